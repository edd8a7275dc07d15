// Stand-in for the WorldEdit plug-in (not the real one): a session per player.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalSession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    /**
     * Sessions are never removed here; WorldEdit drops those of players long gone.
     */
    private final Map<UUID, LocalSession> sessions = new HashMap<>();

    public WorldEditPlugin() {
    }

    public synchronized LocalSession getSession(Player player) {
        LocalSession session = sessions.get(player.getUniqueId());
        if (session == null) {
            session = new LocalSession(player.getName(), getLogger());
            sessions.put(player.getUniqueId(), session);
        }
        return session;
    }
}
