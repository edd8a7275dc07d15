// Stand-in for the game server API's CommandSender: a player or the console (not the real server).
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    void sendMessage(String[] messages);

    Server getServer();

    boolean isOp();

    boolean hasPermission(String name);

    PermissionAttachment addAttachment(Plugin plugin);

    void recalculatePermissions();
}
