// Stand-in for PlotMe's Plot (not the real plug-in): a claimed plot with its owner and trusted players.
package com.worldcretornica.plotme;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;

public class Plot {

    /** The plot id "x;z". */
    public String id;

    final World world;
    private final String owner;
    private final List<String> allowed = new ArrayList<>();

    Plot(World world, String id, String owner) {
        this.world = world;
        this.id = id;
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    /** Whether the name owns or is trusted on the plot. */
    public synchronized boolean isAllowed(String name) {
        if (owner.equalsIgnoreCase(name)) {
            return true;
        }
        for (String each : allowed) {
            if (each.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Trusts the name; false when it already was. */
    public synchronized boolean addAllowed(String name) {
        if (isAllowed(name)) {
            return false;
        }
        allowed.add(name);
        return true;
    }
}
