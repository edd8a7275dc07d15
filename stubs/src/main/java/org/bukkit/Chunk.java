// Stand-in for the game server API's Chunk, a 16 by 16 column of a world (not the real server).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public Entity[] getEntities() {
        List<Entity> inside = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            Location location = entity.getLocation();
            if (location.getBlockX() >> 4 == x && location.getBlockZ() >> 4 == z) {
                inside.add(entity);
            }
        }
        return inside.toArray(new Entity[0]);
    }
}
