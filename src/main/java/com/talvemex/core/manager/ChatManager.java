/*
 * Tracks players by name in two sets guarded by this object's lock: players who have turned
 * incoming chat off, and players who have opted into a command. clearPlayerSet removes players
 * with chat off from a recipient set. listen() takes a player's chat reply to a yes/no prompt,
 * records the choice and then turns chat back on for them.
 */
package com.talvemex.core.manager;

import static com.talvemex.core.manager.MessageManager.M;

import com.talvemex.core.Core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.entity.Player;

public class ChatManager {
    
    /**
     * Holds the names of players whose incoming chat is hidden.
     */
    private final HashSet<String> disabled = new HashSet<>();
    
    /**
     * Holds the names of players who answered yes in listen().
     */
    private final HashSet<String> enabled = new HashSet<>();

    /**
     * The plugin argument is not kept.
     */
    public ChatManager(Core plugin) {
    }
    
    public synchronized boolean isDisabled(Player player) {
        return disabled.contains(player.getName());
    }
    
    public synchronized void enableChat(Player player) {
        disabled.remove(player.getName());
    }
    
    public synchronized void disableChat(Player player) {
        disabled.add(player.getName());
    }
    
    public synchronized void setCommandEnabled(Player player) {
        enabled.add(player.getName());
    }
    
    public synchronized void setCommandDisabled(Player player) {
        enabled.remove(player.getName());
    }
    
    public synchronized boolean isCommandEnabled(Player player) {
        return enabled.contains(player.getName());
    }
    
    /**
     * Removes entries from the given set in place through its iterator, so the set must support
     * removal.
     */
    public synchronized void clearPlayerSet(Set<Player> players) {
        Iterator<Player> it = players.iterator();
        while (it.hasNext()) {
            if (disabled.contains(it.next().getName())) it.remove();
        }
    }
    
    /**
     * Not synchronized itself, but each call it makes is. Any message containing "yes" in any
     * case, such as "Yes!", counts as agreement.
     */
    public void listen(Player player, String message) {
        if (message.toLowerCase().contains("yes")) {
            setCommandEnabled(player);
            player.sendMessage(M("creepypastaEnabled"));
        } else {
            player.sendMessage(M("creepypastaAborted"));
        }
        // Chat is turned back on whatever the answer was.
        enableChat(player);
    }
    
}
