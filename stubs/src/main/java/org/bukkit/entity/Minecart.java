// Stand-in for the game server API's Minecart (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {

    public Minecart(EntityType type, Location location) {
        super(type, location);
    }
}
