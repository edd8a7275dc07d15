/*
 * Loads color themes from a config file whose "current-theme" key names a top-level section. In
 * that section each key maps to one color code string or a list of codes, read into two static
 * maps. C and CL read those maps and fall back to white for a missing key. setTheme saves a new
 * choice and reloads, and getThemes lists the other sections.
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
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class ThemeManager extends Config implements ILoad {

    private static final String ERROR = ChatColor.RED + "Error loading theme: ";
    /**
     * Static and shared by all instances; null until load() first runs.
     */
    private static Map<String, ChatColor> colors;
    private static Map<String, List<ChatColor>> colorLists;
    private String currentTheme;

    public ThemeManager(Core plugin, File file) {
        super(plugin, file);
    }

    @Override
    public void load() {
        reloadConfig();
        colors = new HashMap<>();
        colorLists = new HashMap<>();
        // Falls back to "default" when the key is absent.
        currentTheme = config.getString("current-theme", "default");
        ConfigurationSection theme = config.getConfigurationSection(currentTheme);
        // When the named section is missing, both maps stay empty and every lookup returns white.
        if (theme != null) {
            for (String key : theme.getKeys(false)) {
                Object value = theme.get(key);
                if (value != null) {
                    if (value instanceof List<?>) {
                        colorLists.put(key, getColors((List) value));
                    } else if (value instanceof String) {
                        colors.put(key, getColor((String) value));
                    } else {
                        plugin.getLogger().warning(ERROR + "unsupported data type for " + key);
                    }
                } else {
                    plugin.getLogger().warning(ERROR + "null value for " + key);
                }
            }
        } else {
            plugin.getLogger().warning("current theme is null");
        }
    }

    public static List<ChatColor> CL(String key) {
        // Returns the stored list itself, not a copy; the fallback is a fixed-size one-element
        // list.
        if (colorLists.containsKey(key)) {
            return colorLists.get(key);
        }
        return Arrays.asList(ChatColor.WHITE);
    }

    public static ChatColor C(String key) {
        if (colors.containsKey(key)) {
            return colors.get(key);
        }
        return ChatColor.WHITE;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    private ChatColor getColor(String character) {
        return ChatColor.getByChar(character);
    }

    private List<ChatColor> getColors(List<String> list) {
        List<ChatColor> chatColors = new ArrayList<>();
        for (String character : list) {
            chatColors.add(getColor(character));
        }
        return chatColors;
    }

    public List<String> getThemeList() {
        // Copies the set into a new list.
        return new ArrayList<>(getThemes());
    }

    /**
     * Lists top-level keys with the active theme and the current-theme setting removed.
     */
    public Set<String> getThemes() {
        // Removes the active theme and the setting key so that only the other theme sections
        // remain.
        Set<String> themes = config.getKeys(false);
        themes.remove(currentTheme);
        themes.remove("current-theme");
        return themes;
    }

    public void setTheme(String theme) {
        // The config is set and saved before load() runs, so load() reads the new name back from
        // "current-theme" and rebuilds the maps from that section.
        this.currentTheme = theme;
        config.set("current-theme", theme);
        saveConfig();
        load();
    }

}
