// Stand-in for the game server API's HangingPlaceEvent (not the real server).
package org.bukkit.event.hanging;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Extends Event directly, unlike Bukkit, where it extends HangingEvent and getEntity comes from
 * there.
 */
public class HangingPlaceEvent extends Event implements Cancellable {

    private final Hanging hanging;
    private final Player player;
    private final Block block;
    private final BlockFace blockFace;
    private boolean cancel;

    public HangingPlaceEvent(Hanging hanging, Player player, Block block, BlockFace blockFace) {
        this.hanging = hanging;
        this.player = player;
        this.block = block;
        this.blockFace = blockFace;
    }

    public Hanging getEntity() {
        return hanging;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    public BlockFace getBlockFace() {
        return blockFace;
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
