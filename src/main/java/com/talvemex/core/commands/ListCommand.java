/*
 * Answers the list command with one onlinePlayers message. It walks the server's online players,
 * asks Essentials for each player's user and keeps the display names of those not vanished. It
 * then fills {number} with the count and {players} with the names joined by a comma and a space.
 */
package com.talvemex.core.commands;

import com.earth2me.essentials.IUser;
import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lists the online players by display name, leaving out those vanished in Essentials.
 */
public class ListCommand implements CommandExecutor {

    private final Core plugin;

    public ListCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        List<String> names = new ArrayList<>();
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            IUser user = plugin.getEssentials().getUser(player);
            if (!user.isVanished()) {
                names.add(player.getDisplayName());
            }
        }
        // With everyone vanished, {number} is 0 and {players} is empty. With Steve and Alex shown,
        // they read 2 and "Steve, Alex".
        sender.sendMessage(MessageManager.M("onlinePlayers", "{number}", names.size(), "{players}", StringUtils.join(names, ", ")));
        return true;
    }

}
