/*
 * Builds the server-list MOTD string in one of three modes chosen by setMotdMode. Mode 0 gives two
 * lines: bold top text from settings between struck-through bars, then a randomly picked bottom
 * line from settings. Mode 1 keeps the top line but uses the custom MOTD as the bottom, and mode 2
 * returns the custom MOTD alone. Colors come from the theme lists motdTop and motdBottom and are
 * picked again on every call.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.event.Listener;

public class PingManager implements Listener {

    private static final Random random = new Random();
    /**
     * Empty until setCustomMotd runs, so modes 1 and 2 give an empty custom part before that.
     */
    private String customMotd = "";
    private int mode = 0;
    private final Core plugin;

    public PingManager(Core plugin) {
        this.plugin = plugin;
    }

    public String setCustomMotd(String text) {
        customMotd = ChatColor.translateAlternateColorCodes('&', text);
        return customMotd;
    }

    /**
     * Any int is stored, even one outside 0 to 2; generate then returns an empty string, and the
     * label returned here is "unknown".
     */
    public String setMotdMode(int input) {
        mode = input;
        switch (mode) {
            case 0:
                return "regular";
            case 1:
                return "append";
            case 2:
                return "overwrite";
            default:
                return "unknown";
        }
    }

    public String generate() {
        switch (mode) {
            case 0:
                return generateMotd(getBottomText());
            case 1:
                return generateMotd(customMotd);
            case 2:
                return customMotd;
            default:
                return "";
        }
    }

    private String generateMotd(String bottomText) {
        StringBuilder str = new StringBuilder();
        // The bar color is picked once, while each top-text entry picks its own color through
        // randomText, so entries can differ from the bars and from each other.
        String[] bars = generateRandomBars(plugin.getSettings().getMotdBarLength());
        str.append(bars[0]);
        List<String> topText = plugin.getSettings().getMotdTopText();
        for (int i = 0; i < topText.size(); i++) {
            str.append(randomText(topText.get(i)));
            // Entries are joined by single spaces, with none after the last one.
            if (i < topText.size() - 1) {
                str.append(" ");
            }
        }
        str.append(bars[1]);
        str.append("\n");
        // The bottom line gets one color code chosen from motdBottom, placed just before the text.
        str.append(getColor(ThemeManager.CL("motdBottom")));
        str.append(bottomText);
        return str.toString();
    }

    /**
     * A single color is used without drawing a random number; an empty list falls back to white.
     */
    private static ChatColor getColor(List<ChatColor> colors) {
        if (colors.size() == 1) return colors.get(0);
        else if (colors.size() > 1) return colors.get(random.nextInt(colors.size()));
        else return ChatColor.WHITE;
    }

    private String getBottomText() {
        List<String> lines = plugin.getSettings().getMotdBottomText();
        if (lines.size() == 1) return lines.get(0);
        else if (lines.size() > 1) return lines.get(random.nextInt(lines.size()));
        else return "";
    }

    public String[] generateRandomBars(int length) {
        return generateBars(length, getColor(ThemeManager.CL("motdTop")));
    }

    public String spaces(int length) {
        return repeat(" ", length);
    }

    public String repeat(String text, int times) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < times; i++) {
            str.append(text);
        }
        return str.toString();
    }

    public String randomText(String text) {
        return generateText(text, getColor(ThemeManager.CL("motdTop")));
    }

    public String[] generateBars(int length, ChatColor color) {
        String[] bars = new String[2];
        // Example: length 3 with GOLD gives bars[0] = GOLD, strikethrough, three spaces, GOLD, "["
        // and bars[1] = GOLD, "]", strikethrough, three spaces. The repeated color code ends the
        // strikethrough, so the brackets are not struck.
        String bar = ChatColor.STRIKETHROUGH + spaces(length);
        bars[0] = color + bar + color + "[";
        bars[1] = color + "]" + bar;
        return bars;
    }

    public String generateText(String text, ChatColor color) {
        // The empty string makes the expression a String concatenation, since two ChatColor values
        // cannot be added directly.
        return color + "" + ChatColor.BOLD + text;
    }


}
