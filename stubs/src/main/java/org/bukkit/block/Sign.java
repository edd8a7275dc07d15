// Stand-in for the game server API's Sign block state (not the real server).
package org.bukkit.block;

/**
 * Server API Sign is an interface; this stub is a block-built class.
 */
public class Sign extends BlockState {

    private final String[] lines;

    public Sign(Block block) {
        super(block);
        this.lines = block.getWorld().getSignLines(block.getX(), block.getY(), block.getZ());
    }

    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) {
            return false;
        }
        Block block = getBlock();
        block.getWorld().setSignLines(block.getX(), block.getY(), block.getZ(), lines);
        return true;
    }
}
