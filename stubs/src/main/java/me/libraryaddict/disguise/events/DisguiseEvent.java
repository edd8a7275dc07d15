// Stand-in for LibsDisguises' DisguiseEvent (not the real plug-in): fired before a disguise is applied; cancelling stops it.
package me.libraryaddict.disguise.events;

import me.libraryaddict.disguise.disguisetypes.Disguise;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Unlike the real event, this stub declares no getHandlers or static getHandlerList.
 */
public class DisguiseEvent extends Event implements Cancellable {

    private final Entity entity;
    private final Disguise disguise;
    private boolean cancelled;

    public DisguiseEvent(Entity entity, Disguise disguise) {
        this.entity = entity;
        this.disguise = disguise;
    }

    public Entity getEntity() {
        return entity;
    }

    public Disguise getDisguise() {
        return disguise;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
