// Stand-in for the game server API's LivingEntity (not the real server).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private double health = 20.0d;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    protected LivingEntity(EntityType type, Location location, UUID uniqueId) {
        super(type, location, uniqueId);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // The bound here is a fixed 20, where the server checks against getMaxHealth.
        if (health < 0 || health > 20.0d) {
            throw new IllegalArgumentException("Health must be between 0 and 20.0");
        }
        this.health = health;
    }
}
