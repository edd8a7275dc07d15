// Stand-in for the game server API's Projectile (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {

    public Projectile(EntityType type, Location location) {
        super(type, location);
    }
}
