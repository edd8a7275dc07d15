// Stand-in for the game server API's Objective (not the real server).
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class rather than Bukkit's interface; unlike Bukkit, getScore and setDisplayName do not reject
 * null, and getSetScores is an extra sorted view of set scores.
 */
public class Objective {

    private final Scoreboard scoreboard;
    private final String name;
    private final String criteria;
    private String displayName;
    private DisplaySlot displaySlot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, String name, String criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.displaySlot = slot;
        if (slot != null) {
            scoreboard.clearSlot(slot, this);
        }
    }

    public synchronized Score getScore(String entry) {
        return scores.computeIfAbsent(entry, key -> new Score(this, key));
    }

    /**
     * The scores that were set, highest first as the sidebar shows them.
     */
    public synchronized List<Score> getSetScores() {
        List<Score> set = new ArrayList<>();
        for (Score score : scores.values()) {
            if (score.isScoreSet()) {
                set.add(score);
            }
        }
        set.sort((a, b) -> a.getScore() != b.getScore() ? Integer.compare(b.getScore(), a.getScore())
                : a.getEntry().compareTo(b.getEntry()));
        return set;
    }
}
