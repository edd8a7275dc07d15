// Stand-in for Essentials' IUser (not the real plug-in): one user's vanish flag and ignore list.
package com.earth2me.essentials;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class IUser {

    private final String name;
    private boolean vanished;
    private final Set<String> ignored = new LinkedHashSet<>();

    IUser(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public synchronized boolean isVanished() {
        return vanished;
    }

    synchronized void setVanished(boolean vanished) {
        this.vanished = vanished;
    }

    public synchronized boolean isIgnoredPlayer(IUser user) {
        return user != null && ignored.contains(key(user.getName()));
    }

    /**
     * Adds the name to the ignore list, or removes it when it is already there. Returns true when
     * the user now ignores that name.
     */
    synchronized boolean toggleIgnore(String other) {
        String key = key(other);
        if (ignored.remove(key)) {
            return false;
        }
        ignored.add(key);
        return true;
    }

    synchronized Set<String> getIgnored() {
        return new LinkedHashSet<>(ignored);
    }

    static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
