// Stand-in for the game server API's Arrow (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {

    public Arrow(EntityType type, Location location) {
        super(type, location);
    }
}
