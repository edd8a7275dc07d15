// Stand-in for ProtocolLib's PacketAdapter (not the real library): a listener for packets by legacy id.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {

    private final ConnectionSide connectionSide;
    private final ListenerPriority listenerPriority;
    private final Set<Integer> packetIds;

    /**
     * The plugin argument is dropped here, while ProtocolLib's PacketAdapter keeps it and returns
     * it from getPlugin.
     */
    public PacketAdapter(Plugin plugin, ConnectionSide connectionSide, ListenerPriority listenerPriority, Integer... packets) {
        this.connectionSide = connectionSide;
        this.listenerPriority = listenerPriority;
        this.packetIds = new HashSet<>(Arrays.asList(packets));
    }

    public void onPacketSending(PacketEvent event) {
    }

    public ConnectionSide getConnectionSide() {
        return connectionSide;
    }

    public ListenerPriority getListenerPriority() {
        return listenerPriority;
    }

    public Set<Integer> getPacketIds() {
        return packetIds;
    }
}
