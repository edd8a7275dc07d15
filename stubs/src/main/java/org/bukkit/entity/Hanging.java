// Stand-in for the game server API's Hanging (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Hanging extends Entity {

    public Hanging(EntityType type, Location location) {
        super(type, location);
    }
}
