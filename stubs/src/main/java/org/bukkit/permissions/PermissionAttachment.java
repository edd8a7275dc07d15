// Stand-in for the game server API's PermissionAttachment (not the real server).
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {

    /**
     * Bukkit returns this through getPlugin; this stub stores it without any getter.
     */
    private final Plugin plugin;
    private final PermissibleBase permissible;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Plugin plugin, PermissibleBase permissible) {
        this.plugin = plugin;
        this.permissible = permissible;
    }

    /**
     * A copy of the nodes this attachment sets.
     */
    public synchronized Map<String, Boolean> getPermissions() {
        return new LinkedHashMap<>(permissions);
    }

    public void setPermission(String name, boolean value) {
        synchronized (this) {
            permissions.put(name.toLowerCase(), value);
        }
        permissible.recalculatePermissions();
    }

    public void unsetPermission(String name) {
        synchronized (this) {
            permissions.remove(name.toLowerCase());
        }
        permissible.recalculatePermissions();
    }

    public boolean remove() {
        return permissible.removeAttachment(this);
    }
}
