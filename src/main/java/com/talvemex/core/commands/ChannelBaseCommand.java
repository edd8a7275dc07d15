/*
 * Base for commands that move a player into one chat channel: onCommand accepts only players who
 * give no arguments and hands them to the subclass's updateChannel, which picks a target and can
 * call changeChannel. changeChannel stores the new channel in the player's PlayerData and
 * refreshes their scoreboard.
 */
package com.talvemex.core.commands;

import static com.talvemex.core.manager.MessageManager.M;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class ChannelBaseCommand implements CommandExecutor {
	
    private final Core plugin;

    public ChannelBaseCommand(Core plugin) {
    	this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length == 0) {
                updateChannel(player);
                return true;
            }
            player.sendMessage(M("argumentOutOfRange"));
            // Returning false after the message also makes Bukkit show the command's usage.
            return false;
        }
        sender.sendMessage(M("notPlayer"));
        return true;
    }

    public abstract void updateChannel(Player player);

    public void changeChannel(Player player, String targetChannel) {
    	PlayerData data = this.plugin.getPlayerManager().getData(player);
    	String currentChannel = data.getChannel();
    	// Compared ignoring case, so asking for Local while in local counts as the same channel
    	// and changes nothing.
    	if (currentChannel.equalsIgnoreCase(targetChannel)) {
    		player.sendMessage(M("channelSame", "{channel}", currentChannel));
    	} else {
    		data.setChannel(targetChannel);
    		this.plugin.getTeamManager().updateScoreboard(player);
    		player.sendMessage(M("channelChange", "{channel}", targetChannel));
    	}
    }

}
