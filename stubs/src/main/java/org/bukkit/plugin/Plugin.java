// Stand-in for the game server API's Plugin (not the real server).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private volatile boolean enabled;

    /**
     * Gives the plug-in its server, name and data folder, and a logger named after it.
     */
    protected void setup(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        // Bukkit's logger writes to the server log; this one has no handler and ignores parents,
        // dropping records until one is added.
        this.logger = new Logger(name, null) {
        };
        this.logger.setLevel(Level.INFO);
        this.logger.setUseParentHandlers(false);
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
