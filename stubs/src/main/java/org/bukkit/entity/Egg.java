// Stand-in for the game server API's Egg (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Egg extends Projectile {

    public Egg(EntityType type, Location location) {
        super(type, location);
    }
}
