// Stand-in for the PvPToggle plug-in (not the real one): PvP status per player and world, /pvp [on|off].
package com.sleelin.pvptoggle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PvPToggle extends JavaPlugin {

    /** Per world name, the players with PvP on. Everyone starts with PvP off. */
    private final Map<String, Set<UUID>> enabled = new HashMap<>();

    public PvPToggle() {
    }

    public synchronized boolean checkPlayerStatus(Player player, String world) {
        Set<UUID> players = enabled.get(world);
        return players != null && players.contains(player.getUniqueId());
    }

    public synchronized void setPlayerStatus(Player player, String world, boolean status) {
        Set<UUID> players = enabled.get(world);
        if (players == null) {
            players = new HashSet<>();
            enabled.put(world, players);
        }
        if (status) {
            players.add(player.getUniqueId());
        } else {
            players.remove(player.getUniqueId());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can toggle PvP.");
            return true;
        }
        Player player = (Player) sender;
        String world = player.getWorld().getName();
        boolean status;
        if (args.length == 0) {
            status = !checkPlayerStatus(player, world);
        } else if (args.length == 1 && args[0].equalsIgnoreCase("on")) {
            status = true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("off")) {
            status = false;
        } else {
            player.sendMessage("Usage: /pvp [on|off]");
            return true;
        }
        setPlayerStatus(player, world, status);
        player.sendMessage("PvP is now " + (status ? "enabled" : "disabled") + " in " + world + ".");
        return true;
    }
}
