// Stand-in for the game server API's Scoreboard (not the real server).
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class, not Bukkit's interface, covering only objective registration and slot lookup, with no
 * teams, entries or objective unregistering.
 */
public class Scoreboard {

    private final Map<String, Objective> objectives = new LinkedHashMap<>();

    public synchronized Objective registerNewObjective(String name, String criteria) {
        if (name.length() > 16) {
            throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
        }
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(this, name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    public synchronized Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives.values()) {
            if (objective.getDisplaySlot() == slot) {
                return objective;
            }
        }
        return null;
    }

    // One objective a slot: showing one in a slot takes it from the others.
    synchronized void clearSlot(DisplaySlot slot, Objective except) {
        for (Objective objective : objectives.values()) {
            if (objective != except && objective.getDisplaySlot() == slot) {
                objective.setDisplaySlot(null);
            }
        }
    }
}
