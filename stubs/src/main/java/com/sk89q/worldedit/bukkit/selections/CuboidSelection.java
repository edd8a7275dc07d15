// Stand-in for WorldEdit's CuboidSelection (not the real plug-in): a box between two corners in a server world.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection {

    private final World world;
    private final Vector min;
    private final Vector max;

    public CuboidSelection(World world, Vector pt1, Vector pt2) {
        this.world = world;
        this.min = new Vector(Math.min(pt1.getBlockX(), pt2.getBlockX()), Math.min(pt1.getBlockY(), pt2.getBlockY()),
                Math.min(pt1.getBlockZ(), pt2.getBlockZ()));
        this.max = new Vector(Math.max(pt1.getBlockX(), pt2.getBlockX()), Math.max(pt1.getBlockY(), pt2.getBlockY()),
                Math.max(pt1.getBlockZ(), pt2.getBlockZ()));
    }

    /** Whether the block position lies in the box, in the selection's world. */
    public boolean contains(Location location) {
        return location.getWorld().getName().equals(world.getName())
                && location.getBlockX() >= min.getBlockX() && location.getBlockX() <= max.getBlockX()
                && location.getBlockY() >= min.getBlockY() && location.getBlockY() <= max.getBlockY()
                && location.getBlockZ() >= min.getBlockZ() && location.getBlockZ() <= max.getBlockZ();
    }
}
