// Stand-in for the game server API's SignChangeEvent (not the real server).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event implements Cancellable {

    private final Block block;
    private final Player player;
    private final String[] lines;
    private boolean cancel;

    public SignChangeEvent(Block theBlock, Player thePlayer, String[] theLines) {
        this.block = theBlock;
        this.player = thePlayer;
        this.lines = theLines;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only the whole array is offered here; Bukkit also reads and writes single lines with getLine
     * and setLine.
     */
    public String[] getLines() {
        return lines;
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
