/*
 * Filters chat text against word lists loaded from the plugin's data folder. load() must run
 * before any static check, because the lists live in static fields it fills. process() is the main
 * entry: it builds a cleaned copy of the message, then decides whether the message is blocked by
 * links, repetition of the player's recent messages or profanity, and flags non-printable
 * characters. The result is returned in a CensorResult holding the cleaned text and both flags.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.ILoad;
import com.talvemex.core.PlayerData;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class CensorManager implements ILoad {
    
    /**
     * Matches two or more uppercase letters in a row, such as "HEllo".
     */
    private static final Pattern CAPS_PATTERN = Pattern.compile("([A-Z]){2,}");
    
    /**
     * Strips everything except letters, digits, slash, underscore and whitespace.
     */
    private static final Pattern ADVERT_PATTERN = Pattern.compile("[^a-zA-Z0-9/_\\s]");
    
    private static final Pattern ALPHA_PATTERN = Pattern.compile("[^a-zA-Z\\s]");
    
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_]{2,16}");
    
    /**
     * First branch: four groups of 1 to 3 digits joined by optional punctuation; second branch: a
     * word followed by dotted parts and a 2 to 4 letter ending.
     */
    private static final Pattern URL_PATTERN = Pattern
            .compile("\\b\\d{1,3}+\\p{P}*\\d{1,3}+\\p{P}*\\d{1,3}+\\p{P}*\\d{1,3}+\\b|([\\w-\\.]+)((?:[\\w]+\\.)+)([a-zA-Z]{2,4})");
    
    private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,4}\\D{1,3}\\d{1,4}\\D{1,3}\\d{1,4}\\D{1,3}\\d{1,4}");
    
    /**
     * A non-digit followed by three or more copies of itself, so "noooo" collapses to "no" while
     * "nooo" stays.
     */
    private static final Pattern REPEAT_PATTERN = Pattern.compile("([\\D])\\1{3,}");
    
    private static final String DICTIONARY = "dictionary.txt";
    
    private static final String CENSORED = "censor.txt";
    
    private static final String REPLACEMENTS = "replacements.txt";
    
    private final Core plugin;

    /**
     * Static, so all instances share these collections and every load() replaces them.
     */
    private static HashSet<String> dictionary;

    private static HashSet<String> censored;

    private static HashMap<String, String> replacements;
    
    public CensorManager(Core plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void load() {
        dictionary = new HashSet<>();
        censored = new HashSet<>();
        replacements = new HashMap<>();
        // Censored words are read first so that any dictionary entry that is also censored is left
        // out of the dictionary.
        for (String line : readLines(CENSORED)) {
            censored.add(line.toLowerCase());
        }
        for (String line : readLines(DICTIONARY)) {
            line = line.toLowerCase();
            if (!censored.contains(line)) {
                dictionary.add(line);
            }
        }
        // A line "a:b:c" maps every field but the last to the last, so "u:yu:you" maps both "u"
        // and "yu" to "you"; lines with no colon or with nothing after the last colon are skipped.
        for (String line : readLines(REPLACEMENTS)) {
            if (line.contains(":")) {
                line = line.toLowerCase();
                String[] split = line.split(":");
                if (split.length > 1) {
                    int end = split.length - 1;
                    String replacement = split[end];
                    if (!replacement.isEmpty()) {
                        for (int i = 0; i < end; ++i) {
                            String word = split[i];
                            replacements.put(word, replacement);
                        }
                    }
                }
            }
        }
        plugin.getLogger().log(Level.INFO, "{0} censored words loaded", censored.size());
        plugin.getLogger().log(Level.INFO, "{0} dictionary words loaded", dictionary.size());
        plugin.getLogger().log(Level.INFO, "{0} replacements loaded", replacements.size());
    }
    
    private void saveDefaultFile(String fileName) {
        plugin.saveResource(fileName, true);
    }
    
    /**
     * On a read error the failure is logged and an empty list is returned, so load() continues
     * with that list empty.
     */
    private List<String> readLines(String fileName) {
        File file = getFile(fileName);
        List<String> lines = new ArrayList<>();
        try {
            lines = FileUtils.readLines(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading file {0}", file.getName());
        }
        return lines;
    }
    
    /**
     * A missing file is first copied from the plugin's bundled resource of the same name.
     */
    private File getFile(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            saveDefaultFile(fileName);
        }
        return file;
    }
    
    private static String toAlpha(String message) {
        return ALPHA_PATTERN.matcher(message).replaceAll("");
    }
    
    private static String toAdvert(String message) {
        return ADVERT_PATTERN.matcher(message).replaceAll("");
    }
    
    private static List<String> getLowerCaseWords(String message) {
        return getWords(message.toLowerCase());
    }
    
    private static List<String> getWords(String message) {
        return Arrays.asList(message.split(" "));
    }
    
    /**
     * Each word gets its stripped form plus one form per substitute of each configured letter it
     * contains; only one letter is swapped per form. Example: with '4' mapped to 'a', "h4t" yields
     * "ht" and "hat".
     */
    private static Set<String> getVariations(String message) {
        List<String> words = getLowerCaseWords(message);
        Map<Character, List<Character>> map = Core.getInstance().getSettings().getCensorVariations();
        Set<String> variations = new HashSet<>();
        for (String word : words) {
            if (!isPlayerName(word)) {
                variations.add(toAlpha(word));
                for (Character letter : map.keySet()) {
                    if (word.contains(Character.toString(letter))) {
                        for (Character replacement : map.get(letter)) {
                            String variation = word.replace(letter, replacement);
                            variations.add(toAlpha(variation));
                        }
                    }
                }
            }
        }
        return variations;
    }

    private static boolean isValidUsername(String word) {
        return USERNAME_PATTERN.matcher(word).find();
    }
    
    private static boolean isPlayerName(String word) {
        return false;
    }
    
    private static boolean hasURL(String message) {
        return URL_PATTERN.matcher(message).find();
    }
    
    private static boolean hasIP(String message) {
        return IP_PATTERN.matcher(message).find();
    }

    /**
     * A message is profane when any variation contains a censored entry as a substring, unless
     * that whole variation is a dictionary word. Example: with "bad" censored and "badge" in the
     * dictionary, "badge" passes but "badly" is caught.
     */
    public static boolean hasProfanity(String message) {
        Set<String> variations = getVariations(message);
        for (String profanity : censored) {
            for (String word : variations) {
                if (word.contains(profanity) && !dictionary.contains(word)) return true;
            }
        }
        return false;
    }
    
    /**
     * Emoticons pass. A single letter is flagged unless it is a configured single-letter word.
     * Longer words are flagged on two capitals in a row, or when the word equals its upper case,
     * which also holds for words with no letters, where lowercasing changes nothing.
     */
    private static boolean hasTooManyCaps(String word) {
        if (Core.getInstance().getSettings().isEmoticon(word)) {
            return false;
        } else if (word.length() == 1) {
            if (Core.getInstance().getSettings().isSingleLetterWord(word)) {
                return false;
            } else {
                return true;
            }
        } else if (CAPS_PATTERN.matcher(toAlpha(word)).find()) {
            return true;
        }
        return word.equals(word.toUpperCase());
    }
    
    /**
     * A null advert list is treated as having no adverts.
     */
    private static boolean isPlotAdvertisement(String message) {
        List<String> adverts = Core.getInstance().getSettings().getMessagePlotAdverts();
        if (adverts != null) {
            for (String advert : adverts) {
                if (message.contains(advert)) return true;
            }
        }
        return false;
    }

    /**
     * Counts letters, digits, whitespace characters and other characters
     *
     * @param toCount the string to count
     * @return letter count at index 0, digit count at index 1, whitespace at index 2, symbols at index 3
     */
    public static int[] count(String toCount) {
        int[] count = new int[4];
        for (int i = 0; i < toCount.length(); i++) {
            char ch = toCount.charAt(i);
            // isSpaceChar counts Unicode space separators only, so tabs and newlines land in the
            // symbol count.
            if (Character.isLetter(ch)) {
                ++count[0];
            } else if (Character.isDigit(ch)) {
                ++count[1];
            } else if (Character.isSpaceChar(ch)) {
                ++count[2];
            } else {
                ++count[3];
            }
        }
        return count;
    }

    /**
     * Splits on single spaces, so extra spaces add empty words that lower the average. Example:
     * "ab cd" gives 4/2 = 2.0; an empty string gives 0.0.
     */
    public static double getAverageWordLength(String message) {
        int length = 0;
        String[] words = message.split(" ");
        for (String word : words) {
            length += word.length();
        }
        return (double)length / (double)words.length;
    }
    
    private static String clean(String message) {
        // Plot adverts lose their symbols before replacements run. Replacement keys are lowercase
        // and matched as case-sensitive substrings, so only lowercase text is rewritten.
        if (isPlotAdvertisement(message)) message = toAdvert(message);
        for (String key : replacements.keySet()) {
            if (message.contains(key)) message = message.replace(key, replacements.get(key));
        }
        List<String> words = getWords(message);
        // Truncation applies only to messages of more than three words averaging over 10
        // characters; each word longer than 10 is cut to its first 4.
        if (words.size() > 3) {
            if (getAverageWordLength(message) > 10) {
                // The list from Arrays.asList has a fixed size but allows set(), which is all this
                // loop uses.
                for (int i = 0; i < words.size(); ++i) {
                    String word = words.get(i);
                    if (word.length() > 10) words.set(i, word.substring(0, 4));
                }
            }
        }
        for (int i = 0; i < words.size(); ++i) {
            String word = words.get(i);
            if (hasTooManyCaps(word)) {
                words.set(i, word.toLowerCase());
            }
        }
        String result = StringUtils.join(words, " ");
        return REPEAT_PATTERN.matcher(result).replaceAll("$1");
    }
    
    private static boolean hasBlockedLink(String message) {
        // Whitespace is removed first, so spaced-out links such as "example . com" are still
        // matched.
        message = StringUtils.deleteWhitespace(message);
        return hasURL(message) || hasIP(message);
    }
    
    private static boolean hasIllegalCharacters(String message) {
        // Anything outside ASCII 32 to 126 counts, including tabs and newlines.
        return !StringUtils.isAsciiPrintable(message);
    }
    
    /**
     * A message repeats a recent one if it matches it ignoring case, or if both are longer than
     * the configured minimum and their Levenshtein distance is below it. Example: with a minimum
     * of 3, "hello there" and "hello there!" differ by 1 and count as similar.
     */
    private static boolean isTooSimilar(PlayerData data, String clean) {
        if (data.getRecentMessages() != null) {
            int min = Core.getInstance().getSettings().getMessageMinLevenshteinDistance();
            for (String archived : data.getRecentMessages()) {
                if (archived != null) {
                    if (archived.equalsIgnoreCase(clean)) {
                        return true;
                    } else if (clean.length() > min && archived.length() > min) {
                        int distance = StringUtils.getLevenshteinDistance(clean, archived);
                        if (distance < min) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Checks a message with no player context: links and profanity only, with no repetition check.
     */
    public static boolean isCensored(String message) {
        return hasBlockedLink(message) || hasProfanity(message);
    }
    
    /**
     * Staff skip the link and repetition checks but are still checked for profanity; links are
     * searched in the raw message, repetition in the cleaned one.
     */
    private static boolean isCensored(PlayerData data, String message, String clean) {
        if (!data.isStaff() && (hasBlockedLink(message) || isTooSimilar(data, clean))) {
            return true;
        }
        return hasProfanity(message);
    }
    
    /**
     * The output is the cleaned text, but the blocking checks mostly use the original message;
     * illegal characters are reported apart from the blocked flag.
     */
    public static CensorResult process(PlayerData data, String message) {
        String clean = clean(message);
        boolean blocked = isCensored(data, message, clean);
        boolean illegalCharacters = hasIllegalCharacters(message);
        return new CensorResult(clean, blocked, illegalCharacters);
    }

    public static class CensorResult {

        private final String output;
        
        private final boolean blocked;
        
        private final boolean illegalCharacters;

        /**
         * Ties the constructor parameters to the getter names for tools that read this annotation.
         */
        @ConstructorProperties({"output", "blocked", "illegalCharacters"})
        public CensorResult(String output, boolean blocked, boolean illegalCharacters) {
            this.output = output;
            this.blocked = blocked;
            this.illegalCharacters = illegalCharacters;
        }
        
        public String getOutput() {
            return output;
        }
        
        public boolean isBlocked() {
            return blocked;
        }
        
        public boolean isIllegalCharacters() {
            return illegalCharacters;
        }
        
    }

}
