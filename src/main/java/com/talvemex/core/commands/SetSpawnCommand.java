/*
 * Moves the spawn of the world a player stands in to that player's block position and confirms
 * with spawnSet. A sender that is not a player gets notPlayer, and every branch returns true.
 */
package com.talvemex.core.commands;

import com.talvemex.core.manager.MessageManager;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sets the spawn of the player's world to where the player stands.
 */
public class SetSpawnCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Location location = ((Player) sender).getLocation();
            // Block coordinates are floored, so a player at 30.7, 70.0, -5.2 sets the spawn to 30,
            // 70, -6.
            location.getWorld().setSpawnLocation(location.getBlockX(), location.getBlockY(), location.getBlockZ());
            sender.sendMessage(MessageManager.M("spawnSet"));
            return true;
        }
        sender.sendMessage(MessageManager.M("notPlayer"));
        return true;
    }

}
