/*
 * Lets a player with the group.admin permission toggle a shared on/off flag, and announces each
 * change to the whole server. Turning it on also schedules an asynchronous task that switches the
 * flag back off after 6000 ticks. The id of that task is kept so the next toggle can cancel a
 * timer that is still pending.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Admin command that toggles a mode in which players may only chat in local chat
 *
 */
@RequiredArgsConstructor
public class AntiSpamMode implements CommandExecutor {
	
	/**
	 * The getter hands out the AtomicBoolean itself, so holders see later toggles and the timed
	 * reset.
	 */
	@Getter
	private AtomicBoolean enabled = new AtomicBoolean(false);
	private Integer taskId;
	
	private final Core plugin;

	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("group.admin")) {
				if (enabled.get()) {
					enabled.set(false);
					cancel();
					plugin.getServer().broadcastMessage(ChatColor.RED + player.getName() + " has disabled ANTI-SPAM mode");
					plugin.getServer().broadcastMessage(ChatColor.RED + "You may now chat in any channel");
				} else {
					enabled.set(true);
					cancel();
					plugin.getServer().broadcastMessage(ChatColor.RED + player.getName() + " has activated ANTI-SPAM mode");
					plugin.getServer().broadcastMessage(ChatColor.RED + "During this period, you can ONLY chat in Local");
					// Runs off the main thread, hence the atomic flag; compareAndSet clears it
					// only if it is still on.
					taskId = plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, new Runnable() {
						@Override
						public void run() {
							enabled.compareAndSet(true, false);
						}
					}, 6000l).getTaskId(); // 6000 ticks = 5 minutes
				}
			}
		}
        return true;
    }
	
	private void cancel() {
		if (taskId != null) plugin.getServer().getScheduler().cancelTask(taskId);
	}

}
