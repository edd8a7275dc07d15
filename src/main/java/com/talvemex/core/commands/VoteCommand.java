/*
 * Shows a player voting information: a header, each double-credit vote link marked in blue, and
 * each single-credit link marked in red. It then shows how many more votes today the player still
 * needs to reach the thresholds of 3 and 6 tied to the WorldEdit and redstone messages.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.ThemeManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VoteCommand implements CommandExecutor {

    private final Core plugin;

    public VoteCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length == 0) {
                
                PlayerData data = plugin.getPlayerManager().getData(player);
                
                // getDayVotes is the count the two thresholds below are compared with.
                int votes = data.getDayVotes();
                
                player.sendMessage(MessageManager.M("voteHeader"));
                
                for (String doubleLink : plugin.getSettings().getVoteLinksDoubleCredit()) {
                    player.sendMessage(format(doubleLink, true));
                }
                
                for (String singleLink : plugin.getSettings().getVoteLinksSingleCredit()) {
                    player.sendMessage(format(singleLink, false));
                }
            	
                // Each line appears only while the count is below its threshold. With 2 votes the
                // player sees 1 more for WorldEdit and 4 more for redstone, and from 6 votes on
                // neither line appears.
                if (votes < 3) {
                    player.sendMessage(MessageManager.M("votesForWorldEdit", "{number}", 3 - votes));
                }
                
                if (votes < 6) {
                    player.sendMessage(MessageManager.M("votesForRedstone", "{number}", 6 - votes));
                }
                return true;
            } else {
                player.sendMessage(MessageManager.M("argumentOutOfRange"));
                return false;
            }
        } else {
            sender.sendMessage(MessageManager.M("notPlayer"));
            return true;
        }
    }

    private String format(String link, boolean doubled) {
    	// Builds a primary-coloured "- ", then the blue or red colour code and a space before the
    	// link, so the link text itself shows in that colour.
    	return ThemeManager.C("primary") + "- " + (doubled ? ChatColor.BLUE : ChatColor.RED) + " " + link;
    }
}
