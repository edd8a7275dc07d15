/*
 * Keeps a set of account UUIDs flagged as bots, read from bots.txt in the plugin data folder. load
 * replaces the set from the file, and the command's reload subcommand calls it again. The kick
 * subcommand removes each online player in the set with KICK_MESSAGE.
 */
package com.talvemex.core.commands;

import com.talvemex.core.ILoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

@RequiredArgsConstructor
public class BotsCommand implements CommandExecutor, ILoad {
	
	@Getter
	private Set<UUID> bots = new HashSet<>();
	
	private final Plugin plugin;
	
	public static final String KICK_MESSAGE = ChatColor.RED + "This account has been flagged for bot activity, "
			+ "if you believe this is an error please make an appeal on the forums";

	@Override
	public void load() {
		// Clearing first means UUIDs deleted from the file drop out on reload; with no file the
		// set stays empty.
		bots.clear();
		File file = new File(plugin.getDataFolder(), "bots.txt");
		if (file.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines without exactly one ':', or whose text after the colon is no UUID,
					// are skipped.
					String[] split = line.split(":");
					if (split.length != 2) continue;
					try {
						// Only the text after the colon is used; the part before it is ignored.
						UUID uuid = UUID.fromString(split[1]);
						bots.add(uuid);
					} catch (IllegalArgumentException e) { }
				}
			} catch (IOException e) {
				// UUIDs read before a read error stay in the set.
				e.printStackTrace();
			}
		}
		plugin.getLogger().log(Level.INFO, bots.size() + " bots loaded");
	}

	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("reload")) {
				load();
				sender.sendMessage(ChatColor.RED + "" + bots.size() + ChatColor.GOLD + " bots loaded!");
			} else if (args[0].equalsIgnoreCase("kick")) {
				for (UUID uuid : bots) {
					Player player = plugin.getServer().getPlayer(uuid);
					// getPlayer returns null for accounts that are offline, and those are skipped.
					if (player != null) player.kickPlayer(KICK_MESSAGE);
				}
			}
		}
        // Always true, so unknown or missing arguments do nothing and show no usage.
        return true;
    }

}
