// Stand-in for the game server API's Boat (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Boat extends Vehicle {

    public Boat(EntityType type, Location location) {
        super(type, location);
    }
}
