// Stand-in for PlotMe's PlotManager (not the real plug-in): the plot grid, claims and trust, in memory.
package com.worldcretornica.plotme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Every world is a grid of square plots with roads between them. Plot "x;z" spans the blocks
 * x * (size + road) to x * (size + road) + size - 1, and the same on z; the blocks in between are
 * road, where the plot id is "".
 */
public class PlotManager {

    private static final int TOP_Y = 255;

    private static final Map<String, PlotMapInfo> maps = new HashMap<>();
    /** Every claimed plot, in the order of claiming. */
    private static final List<Plot> claims = new ArrayList<>();

    private PlotManager() {
    }

    public static synchronized PlotMapInfo getMap(World world) {
        PlotMapInfo info = maps.get(world.getName());
        if (info == null) {
            info = new PlotMapInfo();
            maps.put(world.getName(), info);
        }
        return info;
    }

    /** The id of the plot the player stands in, "" on a road. */
    public static String getPlotId(Player player) {
        return getPlotId(player.getLocation());
    }

    static String getPlotId(Location location) {
        PlotMapInfo info = getMap(location.getWorld());
        int pitch = info.plotSize + info.pathWidth;
        int x = location.getBlockX();
        int z = location.getBlockZ();
        if (Math.floorMod(x, pitch) >= info.plotSize || Math.floorMod(z, pitch) >= info.plotSize) {
            return "";
        }
        return Math.floorDiv(x, pitch) + ";" + Math.floorDiv(z, pitch);
    }

    /** The plot's lowest corner (y 0), null for an id that is not "x;z". */
    public static Location getPlotBottomLoc(World world, String id) {
        int[] xz = parse(id);
        if (xz == null) {
            return null;
        }
        PlotMapInfo info = getMap(world);
        int pitch = info.plotSize + info.pathWidth;
        return new Location(world, xz[0] * pitch, 0, xz[1] * pitch);
    }

    /** The plot's highest corner (y 255), null for an id that is not "x;z". */
    public static Location getPlotTopLoc(World world, String id) {
        int[] xz = parse(id);
        if (xz == null) {
            return null;
        }
        PlotMapInfo info = getMap(world);
        int pitch = info.plotSize + info.pathWidth;
        return new Location(world, xz[0] * pitch + info.plotSize - 1, TOP_Y, xz[1] * pitch + info.plotSize - 1);
    }

    /** The online players standing in that plot of that world. */
    public static List<Player> getPlayersInPlot(World world, String id) {
        List<Player> players = new ArrayList<>();
        if (id == null || id.isEmpty()) {
            return players;
        }
        for (Player player : world.getPlayers()) {
            if (id.equals(getPlotId(player))) {
                players.add(player);
            }
        }
        return players;
    }

    /** The claimed plot the player stands in, null on a road or an unclaimed plot. */
    public static Plot getPlotById(Player player) {
        return getPlot(player.getWorld(), getPlotId(player));
    }

    /** The claimed plot of that id in that world, or null. (Used by the plot stand-in's commands.) */
    public static synchronized Plot getPlot(World world, String id) {
        for (Plot plot : claims) {
            if (plot.world.getName().equals(world.getName()) && plot.id.equals(id)) {
                return plot;
            }
        }
        return null;
    }

    /** Claims a free plot for the owner; null when the id is "" or the plot is taken. */
    public static synchronized Plot claimPlot(World world, String id, String owner) {
        if (parse(id) == null || getPlot(world, id) != null) {
            return null;
        }
        Plot plot = new Plot(world, id, owner);
        claims.add(plot);
        return plot;
    }

    /** The owner's plots (name case ignored), in the order they were claimed. */
    public static synchronized List<Plot> getPlotsOf(String owner) {
        List<Plot> plots = new ArrayList<>();
        for (Plot plot : claims) {
            if (plot.getOwner().equalsIgnoreCase(owner)) {
                plots.add(plot);
            }
        }
        return plots;
    }

    /** The middle of the plot, standing on its ground. */
    public static Location getPlotCenter(Plot plot) {
        PlotMapInfo info = getMap(plot.world);
        Location bottom = getPlotBottomLoc(plot.world, plot.id);
        int half = info.plotSize / 2;
        return new Location(plot.world, bottom.getBlockX() + half, info.RoadHeight + 1, bottom.getBlockZ() + half);
    }

    private static int[] parse(String id) {
        if (id == null) {
            return null;
        }
        String[] parts = id.split(";");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
