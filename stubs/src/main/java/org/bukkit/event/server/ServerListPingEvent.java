// Stand-in for the game server API's ServerListPingEvent (not the real server).
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.event.Event;

public class ServerListPingEvent extends Event {

    private final InetAddress address;
    private String motd;
    /**
     * Unreadable here, and the maximum is fixed, unlike Bukkit's getNumPlayers and setMaxPlayers.
     */
    private final int numPlayers;
    private final int maxPlayers;

    public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
        this.address = address;
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }
}
