/*
 * Gives a player a brand-new sidebar scoreboard built from their current PlayerData: daily and
 * monthly votes, voting credits, tier and plot limit. The new board replaces the player's current
 * one on every call, and a null player is ignored.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class TeamManager {

    private final Core plugin;

    public TeamManager(Core plugin) {
        this.plugin = plugin;
    }

    public void updateScoreboard(Player player) {
        if (player != null) {
            PlayerData data = plugin.getPlayerManager().getData(player);
            ScoreboardManager manager = plugin.getServer().getScoreboardManager();
            // A new board on each call means registering the "Info" objective never clashes with
            // an earlier registration of the same name.
            Scoreboard board = manager.getNewScoreboard();
            Objective objective = board.registerNewObjective("Info", "dummy");
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            // Each label is shown as a sidebar entry, with the number from PlayerData as its
            // score.
            objective.getScore("Votes Today").setScore(data.getDayVotes());
            objective.getScore("Month Votes").setScore(data.getMonthVotes());
            objective.getScore("Voting Credits").setScore(data.getVoteCredits());
            objective.getScore("Tier").setScore(data.getTier());
            objective.getScore("Plot Limit").setScore(data.getPlotLimit());
            player.setScoreboard(board);
        }
    }

}
