/*
 * Channel command that moves the issuing player into the "global" channel through the shared
 * changeChannel helper.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

import org.bukkit.entity.Player;

public class GlobalCommand extends ChannelBaseCommand {
    
    public GlobalCommand(Core plugin) {
        super(plugin);
    }
    
    @Override
    public void updateChannel(Player player) {
        changeChannel(player, "global");
    }
    
}
