// Stand-in for the game server API's Permission, a node from plugin.yml with its default and children (not the real server).
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {

    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final String description;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
        this.children = new LinkedHashMap<>(children);
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }

    /**
     * Child nodes: true gives a child the parent's value, false the opposite.
     */
    public Map<String, Boolean> getChildren() {
        return children;
    }
}
