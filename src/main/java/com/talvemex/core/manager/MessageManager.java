/*
 * Loads chat captions from a config file and serves them through static lookups, translating '&'
 * color codes once at load time. load() rebuilds both static maps from the top-level keys, sending
 * string values to one map and list values to the other. M, ML and the placeholder form of M
 * therefore see only what the most recent load() stored. A missing key gives a red error text
 * instead of a caption, and callers receive it as ordinary text.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Config;
import com.talvemex.core.Core;
import com.talvemex.core.ILoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class MessageManager extends Config implements ILoad {

    /**
     * Prefix shared by every fallback text and log warning; it begins with the red color code, so
     * fallback texts show in red in chat.
     */
    private static final String ERROR = ChatColor.RED + "Error loading caption: ";
    /**
     * Both maps are static, so all instances share them, and they stay null until load() first
     * runs; a lookup before that throws NullPointerException.
     */
    private static Map<String, String> messages;
    private static Map<String, List<String>> messageLists;


    public MessageManager(Core plugin, File file) {
        super(plugin, file);
    }

    @Override
    public void load() {
        reloadConfig();
        // Fresh maps replace the old ones, so keys deleted from the file vanish after a reload
        // instead of lingering.
        messages = new HashMap<>();
        messageLists = new HashMap<>();
        // getKeys(false) yields only top-level keys; a nested section comes back from config.get
        // as neither a list nor a string and gets the unsupported-type warning.
        for (String key : config.getKeys(false)) {
            Object value = config.get(key);
            if (value != null) {
                if (value instanceof List<?>) {
                    // The raw cast treats the elements as strings; the colorized result is a new
                    // list, not the one held by the config.
                    messageLists.put(key, colorize((List) value));
                } else if (value instanceof String) {
                    messages.put(key, colorize((String) value));
                } else {
                    plugin.getLogger().warning(ERROR + "unsupported data type for " + key);
                }
            } else {
                plugin.getLogger().warning(ERROR + "null value for " + key);
            }
        }
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the cached caption until
     * the next load(); the fallback is a fixed-size one-element list.
     */
    public static List<String> ML(String key) {
        if (messageLists.containsKey(key)) {
            return messageLists.get(key);
        }
        return Arrays.asList(ERROR + "messages could not be found");
    }

    public static String M(String key) {
        if (messages.containsKey(key)) {
            return messages.get(key);
        }
        return ERROR + "message could not be found";
    }

    /**
     * objects alternates placeholder and replacement, e.g. M(key, "%n", 3); an Integer also picks
     * a plural form. For "You have %n [vote|votes] left" with 3, the text "[vote|votes]" is found
     * after %n and its bar is at offset 5. Since 3 is not 1, the range is 6 to 11, giving "votes".
     * The message then reads "You have %n votes left", and finally "You have 3 votes left".
     */
    public static String M(String key, Object... objects) {
        if (messages.containsKey(key)) {
            String message = messages.get(key);
            if (objects != null) {
                // An odd count is rejected before any substitution is made.
                if (objects.length % 2 == 0) {
                    for (int i = 0; i < objects.length; i += 2) {
                        Object rawVariable = objects[i];
                        if (rawVariable == null) return ERROR + "variable is null";
                        if (!(rawVariable instanceof String)) return ERROR + "variable is not a String";
                        String variable = (String) rawVariable;
                        // A placeholder absent from the message is skipped without checking its
                        // replacement, so a null or unsupported replacement there raises no error.
                        int index = message.indexOf(variable);
                        if (index != -1) {
                            Object object = objects[i + 1];
                            if (object == null) return ERROR + "replacement is null";
                            if (object instanceof Integer) {
                                int number = (Integer) object;
                                int start = message.indexOf("[", index);
                                // end is one past the closing bracket, so 0 means none was found;
                                // the bracket pair may lie anywhere after the placeholder, not
                                // only next to it.
                                int end = message.indexOf("]", start) + 1;
                                if (start != -1 && end != 0) {
                                    String option = message.substring(start, end);
                                    int middle = option.indexOf("|");
                                    if (middle != -1) {
                                        if (number == 1) {
                                            start = option.indexOf("[") + 1;
                                            end = middle;
                                        } else {
                                            start = middle + 1;
                                            end = option.indexOf("]");
                                        }
                                        String replacement = option.substring(start, end);
                                        // replace swaps every occurrence of that bracketed text,
                                        // not only the one found after the placeholder.
                                        message = message.replace(option, replacement);
                                    }
                                }
                                // The number is written in whether or not a bracket option was
                                // found, and replaces every occurrence of the placeholder.
                                message = message.replace(variable, Integer.toString(number));
                            } else if (object instanceof String) {
                                message = message.replace(variable, (String) object);
                            } else {
                                return ERROR + "unsupported replacement type";
                            }
                        }
                    }
                    return message;
                } else {
                    return ERROR + "number of variables does not match number of replacements";
                }
            } else {
                return ERROR + "objects are null";
            }
        }
        return ERROR + "message could not be found";
    }

    /**
     * Turns '&' codes into the section-sign codes the client renders, e.g. "&cHi" becomes red
     * "Hi".
     */
    private String colorize(String line) {
        return ChatColor.translateAlternateColorCodes('&', line);
    }

    private List<String> colorize(List<String> list) {
        List<String> lines = new ArrayList<>();
        for (String line : list) {
            lines.add(colorize(line));
        }
        return lines;
    }


}
