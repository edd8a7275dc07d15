// Stand-in for the game server API's Command: name, usage, permission and aliases (not the real server).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {

    private final String name;
    private String usage = "";
    private String permission;
    private String permissionMessage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public List<String> getAliases() {
        return new ArrayList<>(aliases);
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    /**
     * True when the command has no permission or the sender holds one of its ';'-separated
     * permissions; otherwise tells the sender the permission message ("" tells nothing).
     */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        for (String node : permission.split(";")) {
            if (target.hasPermission(node)) {
                return true;
            }
        }
        if (permissionMessage == null) {
            target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command. "
                    + "Please contact the server administrators if you believe that this is in error.");
        } else if (!permissionMessage.isEmpty()) {
            for (String line : permissionMessage.replace("<permission>", permission).split("\n")) {
                target.sendMessage(line);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
