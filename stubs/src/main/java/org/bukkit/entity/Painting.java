// Stand-in for the game server API's Painting (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Painting extends Hanging {

    public Painting(EntityType type, Location location) {
        super(type, location);
    }
}
