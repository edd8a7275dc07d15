// Stand-in for the game server API's Villager (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends LivingEntity {

    public Villager(EntityType type, Location location) {
        super(type, location);
    }

    public enum Profession {
        FARMER,
        LIBRARIAN,
        PRIEST,
        BLACKSMITH,
        BUTCHER
    }
}
