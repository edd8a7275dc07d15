// Stand-in for WorldEdit's Vector (not the real plug-in): a block position.
package com.sk89q.worldedit;

public class Vector {

    /**
     * Whole-number coordinates here; WorldEdit's Vector stores doubles and floors them for
     * getBlockX.
     */
    private final int x;
    private final int y;
    private final int z;

    public Vector(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Vector)) {
            return false;
        }
        Vector v = (Vector) other;
        return v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
