// Stand-in for the game server API's BlockState, a snapshot of a block (not the real server).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {

    private final Block block;
    private Material type;
    private byte data;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public Material getType() {
        return type;
    }

    @Deprecated
    public byte getRawData() {
        return data;
    }

    public boolean update() {
        return update(false);
    }

    /**
     * Writes the snapshot back. Without force, only while the block still has the snapshot's type.
     */
    public boolean update(boolean force) {
        if (!force && block.getType() != type) {
            return false;
        }
        block.getWorld().setBlock(block.getX(), block.getY(), block.getZ(), type, data);
        return true;
    }
}
