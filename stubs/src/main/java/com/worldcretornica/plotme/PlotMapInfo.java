// Stand-in for PlotMe's PlotMapInfo (not the real plug-in): the plot grid of one world.
package com.worldcretornica.plotme;

public class PlotMapInfo {

    /** Height of the roads and plot ground; blocks stand on RoadHeight + 1. */
    public int RoadHeight = 64;

    /** Side of a square plot, in blocks. */
    int plotSize = 32;

    /** Width of the road between two plots, in blocks. */
    int pathWidth = 7;

    PlotMapInfo() {
    }
}
