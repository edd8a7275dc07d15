/*
 * Broadcasts announcements to online players on each run, alternating between a line group read
 * from the YAML file and a built-in informational message chosen by a rotating counter. load reads
 * and colour-formats the file once, shuffles the groups and sets the loaded flag, and run sends
 * nothing until that has happened. All rotation state is static, so it is shared by every instance
 * and reset by each load. The dynamic messages are built per player because they include that
 * player's vote counts and credits.
 */
package com.talvemex.core.runnable;

import com.talvemex.core.Core;
import com.talvemex.core.ILoad;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Announcer implements Runnable, ILoad {

    /**
     * Name used both for the file in the data folder and for the bundled default resource.
     */
    private static final String FILE_NAME = "annoucements.yml";

    private final Core plugin;

    /**
     * Each inner list is one announcement, holding lines that are already formatted.
     */
    private static List<List<String>> annoucements;
    /**
     * Gates run until load has finished.
     */
    private static boolean loaded = false;

    /**
     * Chooses which kind of message the next run sends; it flips on every run that has players
     * online.
     */
    private static boolean dynamic;
    /**
     * Selects the next dynamic message; index is the position in the shuffled file list.
     */
    private static int counter;
    private static int index;

    public Announcer(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public void load() {
        // Resetting here lets a reload start a fresh cycle.
        annoucements = new ArrayList<List<String>>();
        index = 0;
        counter = 0;
        dynamic = false;
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        if (!file.exists()) {
            // Copies the bundled default only when no file exists yet, without overwriting.
            plugin.saveResource(FILE_NAME, false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Each top-level key's string list becomes one announcement; the key names themselves are
        // not used.
        for (String key : yaml.getKeys(false)) {
            List<String> lines = yaml.getStringList(key);
            for (int i = 0; i < lines.size(); i++) {
                // Formatting happens once at load rather than on each broadcast.
                String formatted = info(lines.get(i));
                lines.set(i, formatted);
            }
            annoucements.add(lines);
        }
        Collections.shuffle(annoucements);
        loaded = true;
    }

    @Override
    public void run() {
        Set<Player> players = new HashSet<Player>(plugin.getServer().getOnlinePlayers());
        // With nobody online nothing is sent and dynamic does not flip, so the alternation simply
        // pauses.
        if (loaded && players.size() > 0) {
            if (dynamic) {
                // Wraps so the counter cycles 0, 1, 2: after message 2 is sent it becomes 3, and
                // it resets to 0 at the next dynamic turn.
                if (counter == 3) {
                    counter = 0;
                }
                for (Player player : players) {
                    sendDynamicAnnoucement(player, counter);
                }
                counter++;
                dynamic = false;
            } else {
                List<String> annoucement = randomAnnoucement();
                for (Player player : players) {
                    for (String line : annoucement) {
                        player.sendMessage(line);
                    }
                }
                dynamic = true;
            }
        }
    }

    /**
     * Walks the shuffled list and reshuffles after the last entry, so each announcement is sent
     * once per pass; with 3 entries, index goes 0, 1, 2 and then resets at 3.
     */
    private List<String> randomAnnoucement() {
        // A file without announcements leaves nothing to send.
        if (annoucements.isEmpty()) {
            return new ArrayList<String>();
        }
        if (index == annoucements.size()) {
            index = 0;
            Collections.shuffle(annoucements);
        }
        return annoucements.get(index++);
    }

    /**
     * Prepends the prefix and primary colour, switches text after '[' to tertiary and back to
     * primary after ']', then translates '&' codes; for example "Use [/help]" shows "/help" in the
     * tertiary colour.
     */
    private String info(String line) {
        return translateCodes(MessageManager.M("announcerPrefix") + ThemeManager.C("primary")
                + line.replaceAll("\\[", ThemeManager.C("tertiary") + "").replaceAll("\\]", ThemeManager.C("primary") + ""));
    }

    private String translateCodes(String line) {
        return ChatColor.translateAlternateColorCodes('&', line);
    }

    /**
     * generateBars returns two bar pieces, placed left and right of the heading; the length
     * argument sizes them.
     */
    private String header(String heading, int length) {
        String[] bars = plugin.getPingManager().generateBars(length, ThemeManager.C("announcerBar"));
        return bars[0] + plugin.getPingManager().generateText(heading, ThemeManager.C("announcerHeader")) + bars[1];
    }

    private void sendDynamicAnnoucement(Player player, int number) {
        PlayerData data = plugin.getPlayerManager().getData(player);
        int votes = data.getDayVotes();
        int credits = data.getVoteCredits();
        switch (number) {
            case 0: // VOTE
                player.sendMessage(header("Vote", 35));
                player.sendMessage(ThemeManager.C("primary") + "Voting Links: " + ThemeManager.C("secondary") + "/vote");
                player.sendMessage(ThemeManager.C("primary") + "Daily Rewards:");
                // WorldEdit unlocks at 3 daily votes and Redstone at 6; for example 1 vote shows
                // "2 votes" remaining, and 2 votes uses the singular "1 vote".
                if (votes == 2) {
                    player.sendMessage(ThemeManager.C("primary") + "> WorldEdit: " + ThemeManager.C("secondary") + "1 vote");
                } else if (votes < 3) {
                    player.sendMessage(ThemeManager.C("primary") + "> WorldEdit: " + ThemeManager.C("secondary") + (3 - votes) + " votes");
                } else {
                    player.sendMessage(ThemeManager.C("primary") + "> WorldEdit: " + ThemeManager.C("secondary") + "UNLOCKED");
                }
                if (votes == 5) {
                    player.sendMessage(ThemeManager.C("primary") + "> Redstone: " + ThemeManager.C("secondary") + "1 vote");
                } else if (votes < 6) {
                    player.sendMessage(ThemeManager.C("primary") + "> Redstone: " + ThemeManager.C("secondary") + (6 - votes) + " votes");
                } else {
                    player.sendMessage(ThemeManager.C("primary") + "> Redstone: " + ThemeManager.C("secondary") + "UNLOCKED");
                }
                player.sendMessage(ThemeManager.C("primary") + "It's possible to earn 18 voting credits per day!");
                // Singular wording when exactly one credit is left.
                if (credits == 1) {
                    player.sendMessage(ThemeManager.C("primary") + "You have " + ThemeManager.C("secondary") + credits + ThemeManager.C("primary") + " voting credit to spend:" + ThemeManager.C("secondary") + " /credit");
                } else {
                    player.sendMessage(ThemeManager.C("primary") + "You have " + ThemeManager.C("secondary") + credits + ThemeManager.C("primary") + " voting credits to spend:" + ThemeManager.C("secondary") + " /credit");
                }
                player.sendMessage(header("Vote", 35));
                break;
            case 1: // DONATE
                player.sendMessage(header("Donate", 33));
                player.sendMessage(ThemeManager.C("primary") + "Visit our Webstore: " + ThemeManager.C("secondary") + "mcserver.example/donate");
                player.sendMessage(ThemeManager.C("primary") + "Browse In-Game Packages: " + ThemeManager.C("secondary") + "/buy");
                player.sendMessage(ThemeManager.C("primary") + "You can buy: perks, premium tiers, extra plots, permanent worldedit, and account unlocks");
                player.sendMessage(header("Donate", 33));
                break;
            case 2: // FORUM
                player.sendMessage(header("Forum", 33));
                player.sendMessage(ThemeManager.C("primary") + "Visit our Forum: " + ThemeManager.C("secondary") + "mcserver.example/forum");
                player.sendMessage(ThemeManager.C("primary") + "Engage in server discussion and be part of the community");
                player.sendMessage(ThemeManager.C("primary") + "Join building contests and win cool prizes");
                player.sendMessage(ThemeManager.C("primary") + "Periodically you can even apply for moderator");
                player.sendMessage(header("Forum", 33));
                break;
            case 3: // YOUTUBE
                player.sendMessage(header("Youtube", 33));
                player.sendMessage(ThemeManager.C("primary") + "Check out our Community Youtube Channel");
                player.sendMessage(ThemeManager.C("primary") + "Subscribe at: " + ThemeManager.C("secondary") + "mcserver.example/youtube");
                player.sendMessage(header("Youtube", 33));
                break;
        }
    }

}
