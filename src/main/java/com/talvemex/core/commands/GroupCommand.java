/*
 * Shows or sets a player's permission group. The arguments are first sorted into an action, then
 * the named player's data is fetched through a PlayerManager callback. On success the group is
 * either reported, or validated, saved and pushed to the permission manager. On failure a
 * not-found message is sent. The command returns true once a lookup has started.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.PlayerManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GroupCommand implements CommandExecutor {
    
    private final Core plugin;
    
    public GroupCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(final CommandSender sender, Command command, String label, final String[] args) {
        // getAction has already told the sender what was wrong, so an ERROR just returns false.
        final Action action = getAction(sender, args);
        if (action != Action.ERROR) {
            // The name is args[0] for "<player>" and args[1] for "set <player> <group>", which
            // puts the group in args[2].
            String username = action == Action.INFO ? args[0] : args[1];
            plugin.getPlayerManager().getData(username, new PlayerManager.Callback<PlayerData>() {
                @Override
                public void onSuccess(PlayerData data, boolean isOnline) {
                    switch(action) {
                        case SET:
                            set(sender, data, args[2]);
                            break;
                        case INFO:
                            info(sender, data);
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onFailure() {
                    sender.sendMessage(MessageManager.M("configNotFound"));
                }
            });
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Exactly one argument means info, and three arguments starting with "set" in any case mean
     * set. Every other shape yields ERROR.
     */
    private Action getAction(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return Action.INFO;
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("set")) {
                return Action.SET;
            } else {
                sender.sendMessage(MessageManager.M("argumentInvalid"));
            }
        } else {
            sender.sendMessage(MessageManager.M("argumentOutOfRange"));
        }
        return Action.ERROR;
    }
    
    /**
     * Lowercases the name and accepts only the five known groups, so "Admin" becomes "admin" while
     * "mod" gives null.
     */
    private String parseGroup(String group) {
        group = group.toLowerCase();
        switch(group) {
            case "default":
            case "moderator":
            case "admin":
            case "coowner":
            case "owner":
                return group;
            default:
                return null;
        }
    }
    
    /**
     * An unknown group changes nothing. A valid one is saved, the permission manager is updated by
     * player name, and the new group is echoed back.
     */
    private void set(CommandSender sender, PlayerData data, String group) {
        group = parseGroup(group);
        if (group != null) {
            data.setGroup(group);
            plugin.getPermissionManager().update(data.getName(), false);
            info(sender, data);
        } else {
            sender.sendMessage(MessageManager.M("argumentInvalid"));
        }
    }
    
    private enum Action {
        SET, INFO, ERROR
    }
    
    public void info(CommandSender sender, PlayerData data) {
        sender.sendMessage(MessageManager.M("updateGroup", "{player}", data.getName(), "{group}", data.getGroup()));
    }
    
}
