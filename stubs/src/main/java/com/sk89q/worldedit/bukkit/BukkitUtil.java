// Stand-in for WorldEdit's BukkitUtil (not the real plug-in): converts server locations and worlds to WorldEdit's.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.world.World;

import org.bukkit.Location;

public class BukkitUtil {

    private BukkitUtil() {
    }

    public static World getLocalWorld(org.bukkit.World world) {
        return new World(world);
    }

    public static Vector toVector(Location location) {
        return new Vector(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
