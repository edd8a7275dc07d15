/*
 * Channel command that moves the issuing player into the "local" channel through the shared
 * changeChannel helper.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

import org.bukkit.entity.Player;

public class LocalCommand extends ChannelBaseCommand {
    
    public LocalCommand(Core plugin) {
        super(plugin);
    }

    @Override
    public void updateChannel(Player player) {
        changeChannel(player, "local");
    }
    
}
