// Stand-in for the game server API's Horse (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends LivingEntity {

    public Horse(EntityType type, Location location) {
        super(type, location);
    }

    public enum Color {
        WHITE,
        CREAMY,
        CHESTNUT,
        BROWN,
        BLACK,
        GRAY,
        DARK_BROWN
    }
}
