// Stand-in for WorldEdit's LocalSession (not the real plug-in): one player's session holding a region selector.
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.RegionSelector;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.world.World;

import java.util.logging.Logger;

public class LocalSession {

    private final String owner;
    private final Logger log;
    private RegionSelector selector;

    public LocalSession(String owner, Logger log) {
        this.owner = owner;
        this.log = log;
    }

    /**
     * The session's selector, a fresh cuboid one (the default) when there is none yet or it
     * belongs to another world.
     */
    public synchronized RegionSelector getRegionSelector(World world) {
        if (selector == null || !selector.getWorld().equals(world)) {
            selector = new CuboidRegionSelector(world, owner, log);
        }
        return selector;
    }
}
