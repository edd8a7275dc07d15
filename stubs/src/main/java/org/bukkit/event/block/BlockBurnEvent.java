// Stand-in for the game server API's BlockBurnEvent (not the real server).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * This class has no getHandlers or static HandlerList, which every event class in the Bukkit API
 * needs before listeners can receive it.
 */
public class BlockBurnEvent extends Event implements Cancellable {

    private final Block block;
    private boolean cancel;

    public BlockBurnEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
