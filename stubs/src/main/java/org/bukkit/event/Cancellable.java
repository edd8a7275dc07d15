// Stand-in for the game server API's Cancellable (not the real server).
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
