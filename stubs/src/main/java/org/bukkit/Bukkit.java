// Stand-in for the game server API's Bukkit: static access to the one Server (not the real server).
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static volatile Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Set by the host when it starts a server (again for each new stand-in server).
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
