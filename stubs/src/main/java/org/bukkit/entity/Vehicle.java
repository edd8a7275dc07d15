// Stand-in for the game server API's Vehicle (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Vehicle extends Entity {

    public Vehicle(EntityType type, Location location) {
        super(type, location);
    }
}
