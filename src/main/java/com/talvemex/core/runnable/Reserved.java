/*
 * Caches the set of reserved names fetched from the consumer each time it runs; isReserved
 * lower-cases the name it checks and answers false until the first run.
 */
package com.talvemex.core.runnable;

import com.talvemex.core.Core;

import java.util.Set;

public class Reserved implements Runnable {

    private Set<String> players;

    private final Core plugin;

    public Reserved(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Replaces the cached set wholesale on each run.
        players = plugin.getConsumer().getReservedPlayers();
    }

    public boolean isReserved(String player) {
        return players != null && players.contains(player.toLowerCase());
    }

    public Set<String> getPlayers() {
        return players;
    }

}
