/*
 * Delivers one formatted local chat line to the players returned by the plot lookup for the
 * sender. A blocked message is shown only to its sender.
 */
package com.talvemex.chat;

import com.earth2me.essentials.IUser;
import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import java.util.List;

import org.bukkit.entity.Player;

public class LocalChatHandler implements Runnable {
    
    private final Player player;
    private final String message;
    private final boolean cancelled;
    private final Core plugin;
    
    public LocalChatHandler(Core plugin, Player player, String message, boolean cancelled) {
        this.plugin = plugin;
        this.player = player;
        this.message = message;
        this.cancelled = cancelled;
    }
    
    @Override
    public void run() {
        // find players to send message to
        List<Player> players = plugin.getPlots().getPlayersInPlot(player);
        
        // A list of one is treated as the sender alone, who still sees the line plus a notice.
        if (players.size() == 1) { // no players to send message to
            player.sendMessage(message);
            player.sendMessage(MessageManager.M("localNobody"));
        } else if (cancelled) { // cancelled by filter
            player.sendMessage(message);
        } else { // send message
            IUser esender = plugin.getEssentials().getUser(player.getName());
            for (Player recipient : players) {
                // The sender, if in the list, receives it too; a recipient whose Essentials user
                // ignores the sender is skipped.
                if (!plugin.getEssentials().getUser(recipient).isIgnoredPlayer(esender)) {
                    recipient.sendMessage(message);
                }
            }
        }
    }
}
