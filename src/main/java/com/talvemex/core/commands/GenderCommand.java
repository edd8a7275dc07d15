/*
 * Sets a player's gender from one argument, accepting several aliases for each value, then
 * refreshes the player's display and tab-list names from their stored data. Only players can use
 * it, and any word outside both alias sets is rejected.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GenderCommand implements CommandExecutor {
    
    /**
     * Aliases are matched after lowercasing, so "Girl" or "XX" work. Each set stands for a single
     * stored value, male or female.
     */
    private static final HashSet<String> male = new HashSet<>(Arrays.asList("male", "boy", "man", "xy"));
    private static final HashSet<String> female = new HashSet<>(Arrays.asList("female", "girl", "woman", "xx"));
    
    private final Core plugin;
    
    public GenderCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length == 1) {
                if (male.contains(args[0].toLowerCase())) {
                    setGender(player, "male");
                    return true;
                } else if (female.contains(args[0].toLowerCase())) {
                    setGender(player, "female");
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
     * The gender is stored before the display and list names are read back from the data, and the
     * stored value is then confirmed to the player.
     */
    private void setGender(Player player, String gender) {
        PlayerData data = plugin.getPlayerManager().getData(player);
        data.setGender(gender);
        player.setDisplayName(data.getDisplayName());
        player.setPlayerListName(data.getPlayerListName());
        player.sendMessage(MessageManager.M("genderSet", "{gender}", gender));
    }
    
}
