/*
 * Sends a player the spawnTeleport message and then teleports them to the spawn location of the
 * first world in the server's world list. A sender that is not a player only gets notPlayer.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Teleports the player to the spawn of the main world.
 */
public class SpawnCommand implements CommandExecutor {

    private final Core plugin;

    public SpawnCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            player.sendMessage(MessageManager.M("spawnTeleport"));
            // Only the first world's spawn is used, whatever world the player is in, so a spawn
            // set with setspawn in another world is not reached here.
            player.teleport(plugin.getServer().getWorlds().get(0).getSpawnLocation());
            return true;
        }
        sender.sendMessage(MessageManager.M("notPlayer"));
        return true;
    }

}
