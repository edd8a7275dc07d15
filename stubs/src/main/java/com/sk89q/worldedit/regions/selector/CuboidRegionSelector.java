// Stand-in for WorldEdit's CuboidRegionSelector (not the real plug-in): the default selector, a box between two corners.
package com.sk89q.worldedit.regions.selector;

import com.sk89q.worldedit.regions.RegionSelector;
import com.sk89q.worldedit.world.World;

import java.util.logging.Logger;

public class CuboidRegionSelector extends RegionSelector {

    public CuboidRegionSelector(World world, String owner, Logger log) {
        super(world, owner, log);
    }
}
