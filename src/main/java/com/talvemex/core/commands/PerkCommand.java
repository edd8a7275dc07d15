/*
 * Manages a player's perk list through the shared permission command syntax. "+" adds a perk, "-"
 * removes one, and "set" replaces the whole list with a single perk. Each change refreshes the
 * player's permissions and then prints the resulting list.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;

import static com.talvemex.core.manager.MessageManager.M;

public class PerkCommand extends PermissionBaseCommand {
    
    public PerkCommand(Core plugin) {
        super(plugin);
    }  
    
    /* Command Execution Start */
    @Override
    public void info(CommandSender sender, PlayerData data) {
        // Perks are joined with a comma and a space, so an empty list prints as an empty string.
        sender.sendMessage(M("perksNotify", "{player}", data.getName(), "{perks}", StringUtils.join(data.getPerks(), ", ")));
    }
    
    @Override
    public boolean add(CommandSender sender, PlayerData data, String perk) {
        data.addPerk(perk);
        // Perk changes call update with false, whereas plot limit changes pass true.
        plugin.getPermissionManager().update(data.getName(), false);
        info(sender, data);
        return true;
    }

    @Override
    public boolean subtract(CommandSender sender, PlayerData data, String perk) {
        data.removePerk(perk);
        plugin.getPermissionManager().update(data.getName(), false);
        info(sender, data);
        return true;
    }

    @Override
    public boolean set(CommandSender sender, PlayerData data, String perk) {
        // Clearing before adding leaves exactly the one given perk.
        data.clearPerks();
        data.addPerk(perk);
        plugin.getPermissionManager().update(data.getName(), false);
        info(sender, data);
        return true;
    }   
    /* Command Execution End */
    
}
