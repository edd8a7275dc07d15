// Stand-in for the game server API's OfflinePlayer, a player known by name and UUID (not the real server).
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final String name;
    private final UUID uniqueId;

    public OfflinePlayer(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer && ((OfflinePlayer) obj).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "OfflinePlayer{name=" + name + "}";
    }
}
