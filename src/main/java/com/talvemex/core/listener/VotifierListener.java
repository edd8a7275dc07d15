/*
 * Handles vote events from Votifier by loading the voter's stored data, optionally logging the
 * vote and announcing it. Each vote is worth one credit, or two when the vote's service is listed
 * in the settings. Online voters also get a thank-you and progress toward two rewards unlocked at
 * three and six votes in a day. The data lookup is asynchronous through a callback, so all the
 * work happens in onSuccess.
 */
package com.talvemex.core.listener;

import static com.talvemex.core.manager.MessageManager.M;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.PlayerManager;
import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class VotifierListener implements Listener {


    private final Core plugin;

    public VotifierListener(Core plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onVotifierEvent(VotifierEvent event) {
        final Vote vote = event.getVote();
        final String username = vote.getUsername();
        // Votes with no username are dropped before any lookup.
        if (username == null || username.isEmpty()) {
            return;
        }
        plugin.getPlayerManager().getData(username, new PlayerManager.Callback<PlayerData>() {
            @Override
            public void onSuccess(PlayerData data, boolean online) {
                String service = vote.getServiceName();
                int reward = getReward(service);
                // The vote is written to the player's data only when vote propagation is on; the
                // day count is read after this call.
                if (plugin.getSettings().isVotePropagator()) {
                    data.logVote(reward);
                }
                // votes is compared with the thresholds 3 and 6 below: 3 unlocks WorldEdit and 6
                // unlocks redstone.
                int votes = data.getDayVotes();
                // The broadcast uses the stored player name, while the milestone broadcasts below
                // use the username from the vote.
                plugin.getServer().broadcastMessage(M("voteBroadcast", "{player}", data.getName(), "{number}", reward));
                // Offline voters get only the broadcast; permissions are refreshed only for a
                // player object that can be found.
                if (online) {
                    Player player = data.getPlayer();
                    if (player != null) {
                        plugin.getPermissionManager().update(player, true);
                        player.sendMessage(M("voteThankYou", "{number}", reward));
                        if (votes == 3) {
                            player.sendMessage(M("voteWorldEditEnabled"));
                            plugin.getServer().broadcastMessage(M("voteWorldEditBroadcast", "{player}", username));
                        } else if (votes == 6) {
                            player.sendMessage(M("voteRedstoneEnabled"));
                            plugin.getServer().broadcastMessage(M("voteRedstoneBroadcast", "{player}", username));
                        } else {
                            // Example: with 1 vote the player is told 2 more are needed for
                            // WorldEdit and 5 for redstone; with 4 only the redstone line shows,
                            // with 2; at 7 or more nothing is shown.
                            if (votes < 3) {
                                player.sendMessage(M("votesForWorldEdit", "{number}", 3 - votes));
                            }
                            if (votes < 6) {
                                player.sendMessage(M("votesForRedstone", "{number}", 6 - votes));
                            }
                        }
                    }
                }
            }

            // A failed lookup drops the vote with no message or log.
            @Override
            public void onFailure() {
            }
        });
    }

    private int getReward(String service) {
        return plugin.getSettings().isVoteDoubleCreditServices(service) ? 2 : 1;
    }
}
