// Stand-in for the game server API's Block, a view of one block position in a world (not the real server).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getBlockType(x, y, z);
    }

    @Deprecated
    public int getTypeId() {
        return getType().getId();
    }

    @Deprecated
    public byte getData() {
        return world.getBlockData(x, y, z);
    }

    /**
     * applyPhysics is ignored in this stub, so no neighbouring block is updated, unlike the real
     * block, which runs physics when it is true.
     */
    @Deprecated
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        Material material = Material.getMaterial(type);
        if (material == null || !material.isBlock()) {
            return false;
        }
        world.setBlock(x, y, z, material, data);
        return true;
    }

    /**
     * A snapshot of the block; a Sign for sign blocks.
     */
    public BlockState getState() {
        Material type = getType();
        if (type == Material.SIGN_POST || type == Material.WALL_SIGN) {
            return new Sign(this);
        }
        return new BlockState(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Block)) {
            return false;
        }
        Block other = (Block) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
    }
}
