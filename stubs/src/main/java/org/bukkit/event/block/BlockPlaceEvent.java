// Stand-in for the game server API's BlockPlaceEvent (not the real server).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event implements Cancellable {

    private final Block placedBlock;
    private final BlockState replacedBlockState;
    /**
     * This block has no getter here, where the Bukkit API offers getBlockAgainst.
     */
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private boolean canBuild;
    private boolean cancel;

    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
        this.placedBlock = placedBlock;
        this.replacedBlockState = replacedBlockState;
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
        this.player = thePlayer;
        this.canBuild = canBuild;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return placedBlock;
    }

    public BlockState getBlockReplacedState() {
        return replacedBlockState;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    /**
     * The value is fixed once the event is built, since this stub has no setBuild, which in the
     * Bukkit API lets a listener change it.
     */
    public boolean canBuild() {
        return canBuild;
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
