// Stand-in for the game server API's Entity (not the real server).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private volatile boolean dead;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location.clone();
        this.uniqueId = uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Moves the entity without a teleport (the host's movement of a player or entity).
     */
    public void setLocation(Location location) {
        World from = this.location.getWorld();
        this.location = location.clone();
        if (from != location.getWorld() && !dead) {
            from.removeEntity(this);
            location.getWorld().addEntity(this);
        }
    }

    /**
     * Always returns true, even for a dead entity, which the server refuses to teleport.
     */
    public boolean teleport(Location location) {
        setLocation(location);
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ",uuid=" + uniqueId + "}";
    }
}
