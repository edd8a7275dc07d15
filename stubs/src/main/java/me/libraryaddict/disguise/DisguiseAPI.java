// Stand-in for LibsDisguises' DisguiseAPI (not the real plug-in): which entity wears which disguise, in memory.
package me.libraryaddict.disguise;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.events.DisguiseEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class DisguiseAPI {

    private static final Map<UUID, Disguise> disguises = new HashMap<>();

    private DisguiseAPI() {
    }

    /**
     * Fires a DisguiseEvent and, unless a listener cancelled it, puts the disguise on the entity
     * for everyone, replacing any it wore.
     */
    public static void disguiseToAll(Entity entity, Disguise disguise) {
        DisguiseEvent event = new DisguiseEvent(entity, disguise);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            log(name(entity) + "'s disguise as " + disguise + " was cancelled.");
            return;
        }
        synchronized (disguises) {
            disguises.put(entity.getUniqueId(), disguise);
        }
        log(name(entity) + " is now disguised as " + disguise + ".");
    }

    public static void undisguiseToAll(Entity entity) {
        Disguise removed;
        synchronized (disguises) {
            removed = disguises.remove(entity.getUniqueId());
        }
        if (removed != null) {
            log(name(entity) + " is no longer disguised.");
        }
    }

    public static boolean isDisguised(Entity entity) {
        return getDisguise(entity) != null;
    }

    /** The entity's disguise, or null. */
    public static Disguise getDisguise(Entity entity) {
        synchronized (disguises) {
            return disguises.get(entity.getUniqueId());
        }
    }

    private static String name(Entity entity) {
        return entity instanceof Player ? ((Player) entity).getName() : entity.getUniqueId().toString();
    }

    private static void log(String message) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("LibsDisguises");
        if (plugin != null) {
            plugin.getLogger().info(message);
        }
    }
}
