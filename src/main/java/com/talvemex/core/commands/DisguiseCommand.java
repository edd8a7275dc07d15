/*
 * Handles the disguise command. A player sender gets a DisguiseMenu built for that player, and
 * selectOption is called on it. Any other sender gets the notPlayer message. Both branches return
 * true.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.menu.DisguiseMenu;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens a new disguise menu for the player.
 */
public class DisguiseCommand implements CommandExecutor {

    private final Core plugin;

    public DisguiseCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // The same player is passed both to the menu's constructor and to selectOption.
            new DisguiseMenu(plugin, player).selectOption(player);
            return true;
        }
        sender.sendMessage(MessageManager.M("notPlayer"));
        return true;
    }

}
