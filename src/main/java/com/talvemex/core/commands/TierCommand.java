/*
 * Tier operations for the permission base command. add, subtract and set each accept only digit
 * strings, change the player's tier in PlayerData, refresh permissions through the permission
 * manager and report the new tier with info. Reaching tier 4 through add also puts the lowercased
 * name into the plugin's reserved player list.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;

public class TierCommand extends PermissionBaseCommand {

    public TierCommand(Core plugin) {
        super(plugin);
    }
    
    @Override
    public boolean add(CommandSender sender, PlayerData data, String arg) {
        // isNumeric accepts only digits, so a minus sign or a decimal point leads to
        // argumentInvalid.
        if (StringUtils.isNumeric(arg)) {
            // NumberUtils.toInt returns 0 when parsing fails, so a digit string too large for an
            // int adds nothing.
            int amount = NumberUtils.toInt(arg);
            data.increaseTier(amount);
            // hasTier(4) is checked after the increase, so going from tier 3 to 5 also adds the
            // name; subtract and set never touch the reserved list.
            if (data.hasTier(4)) {
                plugin.getReserved().getPlayers().add(data.getName().toLowerCase());
            }
            plugin.getPermissionManager().update(data.getName(), true);
            info(sender, data);
            return true;
        } else {
            sender.sendMessage(MessageManager.M("argumentInvalid"));
            return false;
        }
    }
    
    @Override
    public boolean subtract(CommandSender sender, PlayerData data, String arg) {
        if (StringUtils.isNumeric(arg)) {
            int amount = NumberUtils.toInt(arg);
            data.decreaseTier(amount);
            plugin.getPermissionManager().update(data.getName(), true);
            info(sender, data);
            return true;
        } else {
            sender.sendMessage(MessageManager.M("argumentInvalid"));
            return false;
        }
    }

    @Override
    public boolean set(CommandSender sender, PlayerData data, String arg) {
        if (StringUtils.isNumeric(arg)) {
            data.setTier(NumberUtils.toInt(arg));
            plugin.getPermissionManager().update(data.getName(), true);
            info(sender, data);
            return true;
        } else {
            sender.sendMessage(MessageManager.M("argumentInvalid"));
            return false;
        }
    }
    
    @Override
    public void info(CommandSender sender, PlayerData data) {
        sender.sendMessage(MessageManager.M("tierNotify", "{player}", data.getName(), "{number}",  data.getTier()));
    }

}
