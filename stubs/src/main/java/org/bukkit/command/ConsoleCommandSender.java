// Stand-in for the game server API's ConsoleCommandSender; the console holds every permission (not the real server).
package org.bukkit.command;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * In the server API ConsoleCommandSender is an interface; this stub is a class that wraps a
 * server.
 */
public class ConsoleCommandSender implements CommandSender {

    private final Server server;
    private final PermissibleBase perm;

    public ConsoleCommandSender(Server server) {
        this.server = server;
        this.perm = new PermissibleBase(server, () -> true);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            server.print("[Console] " + ChatColor.stripColor(line));
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return perm.addAttachment(plugin);
    }

    @Override
    public void recalculatePermissions() {
        perm.recalculatePermissions();
    }
}
