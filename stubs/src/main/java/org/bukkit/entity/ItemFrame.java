// Stand-in for the game server API's ItemFrame (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;

public class ItemFrame extends Hanging {

    public ItemFrame(EntityType type, Location location) {
        super(type, location);
    }
}
