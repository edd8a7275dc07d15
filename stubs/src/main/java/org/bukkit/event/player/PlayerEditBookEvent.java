// Stand-in for the game server API's PlayerEditBookEvent (not the real server).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {

    private final int slot;
    private final BookMeta previousBookMeta;
    private BookMeta newBookMeta;
    private final boolean signing;
    private boolean cancel;

    public PlayerEditBookEvent(Player who, int slot, BookMeta previousBookMeta, BookMeta newBookMeta, boolean isSigning) {
        super(who);
        this.slot = slot;
        this.previousBookMeta = previousBookMeta;
        this.newBookMeta = newBookMeta;
        this.signing = isSigning;
    }

    /**
     * This is the only accessor here; Bukkit also reads the previous meta, slot and signing state
     * and has setNewBookMeta.
     */
    public BookMeta getNewBookMeta() {
        return newBookMeta.clone();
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
