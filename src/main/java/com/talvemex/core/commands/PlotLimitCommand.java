/*
 * Adjusts a player's plot limit through the shared permission command syntax. "+" and "-" change
 * the limit by a number, and "set" replaces it. Each change refreshes the player's permissions and
 * then prints the limit as it now stands.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;

import static com.talvemex.core.manager.MessageManager.M;

public class PlotLimitCommand extends PermissionBaseCommand {

    public PlotLimitCommand(Core plugin) {
        super(plugin);
    }

    @Override
    public boolean add(CommandSender sender, PlayerData data, String arg) {
        int amount = 0;
        // Only digit strings are accepted, so the amount is never negative; lowering goes through
        // the "-" operator instead.
        if (StringUtils.isNumeric(arg)) {
            amount = NumberUtils.toInt(arg);
        } else {
            sender.sendMessage(M("argumentInvalid"));
            return false;
        }
        data.increasePlotLimit(amount);
        // Plot limit changes call update with true, whereas perk changes pass false.
        plugin.getPermissionManager().update(data.getName(), true);
        info(sender, data);
        return true;
    }

    @Override
    public boolean subtract(CommandSender sender, PlayerData data, String arg) {
        int amount = 0;
        if (StringUtils.isNumeric(arg)) {
            amount = NumberUtils.toInt(arg);
        } else {
            sender.sendMessage(M("argumentInvalid"));
            return false;
        }
        data.decreasePlotLimit(amount);
        plugin.getPermissionManager().update(data.getName(), true);
        info(sender, data);
        return true;
    }

    @Override
    public boolean set(CommandSender sender, PlayerData data, String arg) {
        int amount = 0;
        if (StringUtils.isNumeric(arg)) {
            amount = NumberUtils.toInt(arg);
        } else {
            sender.sendMessage(M("argumentInvalid"));
            return false;
        }
        // The limit is replaced outright, so "set Name 0" stores 0.
        data.setPlotLimit(amount);
        plugin.getPermissionManager().update(data.getName(), true);
        info(sender, data);
        return true;
    }

    @Override
    public void info(CommandSender sender, PlayerData data) {
        // Reads the limit back from the data, so after a change it shows the updated value.
        sender.sendMessage(M("plotLimitNotify", "{player}", data.getName(), "{number}", data.getPlotLimit()));
    }

}
