// Stand-in for the game server API's PlayerRespawnEvent (not the real server).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    private Location respawnLocation;
    private final boolean bedSpawn;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.bedSpawn = isBedSpawn;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }
}
