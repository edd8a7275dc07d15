/*
 * Caches PlayerData per player under the lowercased username, so lookups ignore case. load fetches
 * stored data through plugin.getConsumer() or registers a new player there. getData(Player)
 * creates and caches a bare entry when none exists. The callback form of getData answers at once
 * from the cache, or else queries offline data on a Bukkit async task and reports back from that
 * task's thread without caching the result.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PlayerManager {

    private final Map<String, PlayerData> users;
    private final Core plugin;

    public PlayerManager(Core plugin) {
        this.plugin = plugin;
        users = new ConcurrentHashMap<>();
    }

    public int getSize() {
        return users.size();
    }

    public void unload(Player player) {
        users.remove(getKey(player));
    }

    private String getKey(Player player) {
        return player.getName().toLowerCase();
    }

    private String getKey(String username) {
        return username.toLowerCase();
    }

    public boolean isLoaded(String username) {
        return users.containsKey(username.toLowerCase());
    }

    public Collection<PlayerData> getAllUsers() {
        // Returns the map's live values view, which reflects later loads and unloads.
        return users.values();
    }

    public void load(String username, UUID uuid) {
        PlayerData data = plugin.getConsumer().loadPlayer(username, uuid);
        if (data != null) {
            users.put(getKey(username), data);
        } else {
            // A new player is cached only when addPlayer returns a positive id; otherwise nothing
            // is cached and load returns without a sign of failure.
            int id = plugin.getConsumer().addPlayer(username, uuid);
            if (id > 0) {
                users.put(getKey(username), new PlayerData(plugin, id, username));
            }
        }
    }

    public PlayerData getData(Player player) {
        PlayerData data = users.get(getKey(player));
        if (data == null) {
            // This fallback uses the constructor without an id, unlike load.
            data = new PlayerData(plugin, player.getName());
            users.put(getKey(player), data);
        }
        return data;
    }

    /**
     * The cached flag is true only for the in-memory hit; onSuccess with false and onFailure both
     * run on the scheduler's async thread, not the main thread.
     */
    public void getData(String username, Callback<PlayerData> callback) {
        PlayerData data = users.get(username.toLowerCase());
        if (data != null) {
            callback.onSuccess(data, true);
        } else {
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                @Override
                public void run() {
                    PlayerData data = plugin.getConsumer().getOfflinePlayerData(username);
                    if (data != null) {
                        callback.onSuccess(data, false);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    public interface Callback<T> {
        void onSuccess(T object, boolean cached);

        void onFailure();
    }

    public interface LoadCallback {
        void onFinish();
    }

}
