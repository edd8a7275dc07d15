/*
 * Keeps pending marriage proposals in memory and turns accepted ones into spouse links in each
 * player's PlayerData. Proposals sit in a bimap from the target's name to the sender's name, so
 * one lookup finds the sender and the inverse view finds whether someone has already proposed.
 * Each proposal starts a delayed server task that drops it after the configured timeout and tells
 * both players if they are still unmarried. Marriage and divorce edit both players' data, and
 * marriage is also passed to the plugin's consumer for logging.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.google.common.collect.HashBiMap;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class MarriageManager {

    /**
     * Target name to sender name. Because HashBiMap rejects a value already bound to a different
     * key, a sender may have only one pending proposal at a time.
     */
    private final HashBiMap<String, String> requests;
    /**
     * Maps each target's name to the timeout task of their latest request, so a new request
     * cancels the timeout of an earlier one.
     */
    private final Map<String, Integer> timeouts = new HashMap<>();
    private final Core plugin;

    public MarriageManager(Core plugin) {
        this.plugin = plugin;
        this.requests = HashBiMap.create();
    }

    public String getSpouseName(Player player) {
        return this.plugin.getPlayerManager().getData(player).getSpouseName();
    }

    public Player getSpouse(Player player) {
        return this.plugin.getPlayerManager().getData(player).getSpouse();
    }

    public boolean isMarried(Player player) {
        return this.plugin.getPlayerManager().getData(player).isMarried();
    }

    /**
     * Sets both spouse links before logging, and the log call takes the two players' data IDs.
     */
    public void marry(Player player1, Player player2) {
        PlayerData data1 = this.plugin.getPlayerManager().getData(player1);
        PlayerData data2 = this.plugin.getPlayerManager().getData(player2);
        data1.setSpouse(player2.getName());
        data2.setSpouse(player1.getName());
        this.plugin.getConsumer().logMarriage(data1.getId(), data2.getId());
    }

    /**
     * The spouse's record is cleared only when getSpouse returns a player; the caller's own record
     * is always cleared.
     */
    public void divorce(Player player) {
        PlayerData data = this.plugin.getPlayerManager().getData(player);
        Player spouse = data.getSpouse();
        if (spouse != null) {
            PlayerData spouseData = this.plugin.getPlayerManager().getData(spouse);
            spouseData.divorce();
        }
        data.divorce();
    }

    public void request(Player sender, Player target) {
        // Callers must first check that the sender has no pending proposal to another target, or
        // the bimap put throws. A repeat proposal to the same target simply replaces the sender.
        requests.put(target.getName(), sender.getName());
        scheduleRemoval(sender, target);
    }

    public boolean hasAnyRequest(Player player) {
        // True whether the player received a proposal (key side) or sent one (inverse side).
        return requests.containsKey(player.getName()) || requests.inverse().containsKey(player.getName());
    }

    public boolean hasRequest(Player player) {
        return requests.containsKey(player.getName());
    }

    private void scheduleRemoval(final Player sender, final Player target) {
        final String name = target.getName();
        // The delay is the configured timeout in server ticks, as runTaskLater expects. The task
        // removes the proposal only if one for this target still exists, which may be a later one
        // if it was not cancelled.
        int task = plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

            @Override
            public void run() {
                if (requests.containsKey(name)) {
                    requests.remove(name);
                    for (Player player : new Player[] { sender, target }) {
                        if (player.isOnline() && !isMarried(player)) {
                            player.sendMessage(MessageManager.M("marriageTimedOut"));
                        }
                    }
                }
            }
        }, plugin.getSettings().getMarriageRequestTimeout()).getTaskId();
        // Remembers this task as the target's timeout and cancels any earlier one, so only the
        // latest proposal's timer can remove the entry.
        Integer earlier = timeouts.put(name, task);
        if (earlier != null) {
            plugin.getServer().getScheduler().cancelTask(earlier);
        }
    }

    /**
     * Leaves the timeout task running; when it fires it finds no entry and does nothing.
     */
    public void removeRequest(Player target) {
        requests.remove(target.getName());
    }

    public Player getRequestSender(Player target) {
        String playerName = requests.get(target.getName());
        // getPlayerExact returns null when the sender is no longer online.
        return this.plugin.getServer().getPlayerExact(playerName);
    }
}
