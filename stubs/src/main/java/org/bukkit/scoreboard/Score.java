// Stand-in for the game server API's Score (not the real server).
package org.bukkit.scoreboard;

/**
 * A class, not Bukkit's interface, lacking getObjective() and getScoreboard().
 */
public class Score {

    private final Objective objective;
    private final String entry;
    private int score;
    private boolean set;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        this.set = true;
    }

    public boolean isScoreSet() {
        return set;
    }
}
