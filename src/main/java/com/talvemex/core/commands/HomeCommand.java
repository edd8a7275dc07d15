/*
 * Teleports a player to a plot by running "plot v <name> <number>" as that player. With no
 * arguments it targets the player's own first plot. One argument is read as a plot number if it is
 * all digits, otherwise as another player's name for their first plot. Two arguments give a name
 * and then a number.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {
    
    private final Core plugin;
    
    public HomeCommand(Core plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length == 0) {
                teleport(player, 1, player.getName());
                return true;
            } else if (args.length == 1) {
                String plotNumber = args[0];
                // isNumeric accepts digits only, so "-2" or "1.5" is taken as a player name.
                // NumberUtils.toInt returns 0 for digits too large for an int.
                if (StringUtils.isNumeric(plotNumber)) {
                    teleport(player, NumberUtils.toInt(plotNumber), player.getName());
                } else {
                    String username = args[0];
                    // The typed name passes through plugin.completeUsername before it becomes the
                    // target.
                    teleport(player, 1, plugin.completeUsername(username));
                }
                return true;
            } else if (args.length == 2) {
                String username = args[0];
                String plotNumber = args[1];
                if (StringUtils.isNumeric(plotNumber)) {
                    teleport(player, NumberUtils.toInt(plotNumber), plugin.completeUsername(username));
                    return true;
                } else {
                    player.sendMessage(MessageManager.M("argumentInvalid"));
                    return false;
                }
            } else {
                player.sendMessage(MessageManager.M("argumentOutOfRange"));
                return false;
            }
        } else {
            sender.sendMessage(MessageManager.M("notPlayer"));
            return true;
        }
    }
    
    /**
     * Runs through performCommand as the player, not the console, so the outcome depends on what
     * that player may run.
     */
    public static void teleport(Player player, int plotNumber, String targetName) {
        player.performCommand("plot v " + targetName + " " + plotNumber);
    }
    
}
