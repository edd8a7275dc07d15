// Stand-in for the game server API's BlockDispenseEvent (not the real server).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseEvent extends Event implements Cancellable {

    private final Block block;
    private ItemStack item;
    /**
     * The velocity is kept but has no getter or setter here, where the Bukkit API offers
     * getVelocity and setVelocity.
     */
    private Vector velocity;
    private boolean cancel;

    public BlockDispenseEvent(Block block, ItemStack dispensed, Vector velocity) {
        this.block = block;
        this.item = dispensed;
        this.velocity = velocity;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItem() {
        return item.clone();
    }

    public void setItem(ItemStack item) {
        this.item = item;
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
