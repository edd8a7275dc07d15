// Stand-in for WorldEdit's RegionSelector (not the real plug-in): a selection in one world with two corners.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.regions.selector.limit.PermissiveSelectorLimits;
import com.sk89q.worldedit.world.World;

import java.util.logging.Logger;

public class RegionSelector {

    private final World world;
    private final String owner;
    private final Logger log;
    private Vector primary;
    private Vector secondary;

    protected RegionSelector(World world, String owner, Logger log) {
        this.world = world;
        this.owner = owner;
        this.log = log;
    }

    public World getWorld() {
        return world;
    }

    /** Sets the first corner; false when it was there already. */
    public synchronized boolean selectPrimary(Vector position, PermissiveSelectorLimits limits) {
        if (position.equals(primary)) {
            return false;
        }
        primary = position;
        log.info(owner + "'s first position set to " + position + " in " + world.getName() + ".");
        return true;
    }

    /** Sets the second corner; false when it was there already. */
    public synchronized boolean selectSecondary(Vector position, PermissiveSelectorLimits limits) {
        if (position.equals(secondary)) {
            return false;
        }
        secondary = position;
        log.info(owner + "'s second position set to " + position + " in " + world.getName() + ".");
        return true;
    }
}
