// Stand-in for WorldEdit's World (not the real plug-in): WorldEdit's handle on a server world.
package com.sk89q.worldedit.world;

public class World {

    private final String name;

    public World(org.bukkit.World world) {
        this.name = world.getName();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof World && ((World) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
