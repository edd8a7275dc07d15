/*
 * Shared flow for commands that move a player, named by argument, between permission groups.
 * onCommand asks PlayerManager for the target's data through a callback. Subclasses supply
 * calculate to map the current group to the new one. save writes the new group and refreshes
 * permissions, and info reports the resulting group to the command sender.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.PlayerManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class RankBaseCommand implements CommandExecutor {
    
    protected Core plugin;

    public RankBaseCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {                   
        if (args.length == 1) {                        
            String targetName = args[0];
            // onCommand returns true right after handing over this callback; success or failure is
            // reported only from inside it.
            plugin.getPlayerManager().getData(targetName, new PlayerManager.Callback<PlayerData>() {
                @Override
                public void onSuccess(PlayerData data, boolean online) {
                    // Example: a player in default passed through PromoteCommand.calculate gets
                    // moderator, which save then stores.
                    String group = calculate(data.getGroup()); // Get new group
                    save(data, group); // Save data
                    info(sender, data); // Print info
                }
                
                @Override
                public void onFailure() {
                    sender.sendMessage(MessageManager.M("configNotFound"));
                }
            });
            
        } else { // Invalid arguments
            sender.sendMessage(MessageManager.M("argumentOutOfRange"));
            return false;
        }
        return true;
    }
    
    public abstract String calculate(String group);
    
    private void save(PlayerData data, String group) {
        // The comparison ignores case, so a result that differs only in case is not written and
        // permissions are not refreshed.
        if (!group.equalsIgnoreCase(data.getGroup())) { // Only save if new group
            data.setGroup(group);
            plugin.getPermissionManager().update(data.getName(), false);
        }
    }
    
    public void info(CommandSender sender, PlayerData data) {
        sender.sendMessage(MessageManager.M("updateGroup", "{player}", data.getName(), "{group}", data.getGroup()));
    }

}
