// Stand-in for the game server API's PlayerGameModeChangeEvent (not the real server).
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Has no getHandlers or getHandlerList, unlike the server API's event.
 */
public class PlayerGameModeChangeEvent extends PlayerEvent implements Cancellable {

    private final GameMode newGameMode;
    private boolean cancel;

    public PlayerGameModeChangeEvent(Player player, GameMode newGameMode) {
        super(player);
        this.newGameMode = newGameMode;
    }

    public GameMode getNewGameMode() {
        return newGameMode;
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
