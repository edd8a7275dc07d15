// Stand-in for WorldEdit's PermissiveSelectorLimits (not the real plug-in): selection limits that allow any size.
package com.sk89q.worldedit.regions.selector.limit;

public class PermissiveSelectorLimits {

    private static final PermissiveSelectorLimits INSTANCE = new PermissiveSelectorLimits();

    private PermissiveSelectorLimits() {
    }

    public static PermissiveSelectorLimits getInstance() {
        return INSTANCE;
    }
}
