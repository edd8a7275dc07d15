// Stand-in for the game server API's PermissibleBase: permissions from attachments, plugin.yml children and op (not the real server).
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class PermissibleBase {

    private final Server server;
    private final BooleanSupplier op;
    private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();
    private volatile Map<String, Boolean> permissions = new HashMap<>();

    public PermissibleBase(Server server, BooleanSupplier op) {
        this.server = server;
        this.op = op;
        recalculatePermissions();
    }

    /**
     * Ops hold every permission. Otherwise a node set by an attachment or a default, directly or
     * as a child, decides; an unknown node falls back to its plugin.yml default, else false.
     */
    public boolean hasPermission(String name) {
        // Unlike Bukkit, where an op still loses a node an attachment sets false, this stub grants
        // ops every node before looking at attachments.
        if (op.getAsBoolean()) {
            return true;
        }
        String lname = name.toLowerCase();
        Boolean value = permissions.get(lname);
        if (value != null) {
            return value;
        }
        Permission perm = server.getPluginManager().getPermission(lname);
        return perm != null && perm.getDefault().getValue(false);
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        } else if (!plugin.isEnabled()) {
            throw new IllegalArgumentException("Plugin " + plugin.getName() + " is disabled");
        }
        PermissionAttachment attachment = new PermissionAttachment(plugin, this);
        attachments.add(attachment);
        recalculatePermissions();
        return attachment;
    }

    /**
     * Bukkit throws IllegalArgumentException for an attachment not held here; this stub returns
     * false, and recalculates either way.
     */
    public boolean removeAttachment(PermissionAttachment attachment) {
        boolean removed = attachments.remove(attachment);
        recalculatePermissions();
        return removed;
    }

    public void recalculatePermissions() {
        Map<String, Boolean> result = new HashMap<>();
        PluginManager manager = server.getPluginManager();
        boolean isOp = op.getAsBoolean();
        for (Permission perm : manager.getDefaultPermissions(isOp)) {
            result.put(perm.getName().toLowerCase(), true);
            addChildren(manager, result, perm.getChildren(), false, 0);
        }
        for (PermissionAttachment attachment : attachments) {
            for (Map.Entry<String, Boolean> entry : attachment.getPermissions().entrySet()) {
                result.put(entry.getKey(), entry.getValue());
                Permission perm = manager.getPermission(entry.getKey());
                if (perm != null) {
                    addChildren(manager, result, perm.getChildren(), !entry.getValue(), 0);
                }
            }
        }
        permissions = result;
    }

    private void addChildren(PluginManager manager, Map<String, Boolean> result, Map<String, Boolean> children,
            boolean invert, int depth) {
        if (depth > 64) {
            return;
        }
        for (Map.Entry<String, Boolean> child : children.entrySet()) {
            boolean value = child.getValue() ^ invert;
            result.put(child.getKey().toLowerCase(), value);
            Permission perm = manager.getPermission(child.getKey());
            if (perm != null) {
                addChildren(manager, result, perm.getChildren(), !value, depth + 1);
            }
        }
    }
}
