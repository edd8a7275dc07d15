// Stand-in for the game server API's PluginCommand, a command owned by a plug-in (not the real server).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * The executor set, else the owning plug-in itself.
     */
    public CommandExecutor getExecutor() {
        if (executor != null) {
            return executor;
        }
        return owningPlugin instanceof JavaPlugin ? (JavaPlugin) owningPlugin : null;
    }

    /**
     * Checks the permission, runs the executor and shows the usage when it returns false.
     */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled()) {
            throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin "
                    + owningPlugin.getName() + " - plugin is disabled.");
        }
        if (!testPermission(sender)) {
            return true;
        }
        CommandExecutor commandExecutor = getExecutor();
        boolean success = commandExecutor != null && commandExecutor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }
}
