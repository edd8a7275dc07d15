/*
 * Reply command: sends all arguments as a private message to the player stored as the sender's
 * last recipient. It reuses the parent class's censoring, delivery and session handling through
 * handlePrivateMessage.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReplyCommand extends PrivateMessageCommand implements CommandExecutor {

	public ReplyCommand(Core plugin) {
		super(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Check if command executor is player
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// Unlike the parent command there is no target argument, so the whole args array is
			// the message, joined from index 0.
			if (args.length >= 1) { // Proper arguments	            
				PlayerData data = plugin.getPlayerManager().getData(player);
				// Without a stored recipient the player gets replyNoRecipient, and the command
				// still returns true, so no usage text is shown.
				if (data.hasRecipient()) { // Check if online
					handlePrivateMessage(player, data.getLastRecipient(), StringUtils.join(args, " ", 0, args.length));
					return true;
				}				
				player.sendMessage(MessageManager.M("replyNoRecipient"));
			} else { // Improper arguments 
				player.sendMessage(MessageManager.M("argumentOutOfRange"));
				return false;
			}
		} else { //Not player
			sender.sendMessage(MessageManager.M("notPlayer"));
		}
		return true;
	}

}
