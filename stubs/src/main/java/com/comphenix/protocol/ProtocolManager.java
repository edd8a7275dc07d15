// Stand-in for ProtocolLib's ProtocolManager (not the real library): server packets pass its listeners.
package com.comphenix.protocol;

import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class ProtocolManager {

    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePacketListener(PacketAdapter listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a packet from the server to a player: every listener for the server side and this
     * packet id sees it, lowest priority first, before it leaves.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        List<PacketAdapter> sending = new ArrayList<>();
        for (PacketAdapter listener : listeners) {
            if (listener.getConnectionSide() == ConnectionSide.SERVER_SIDE
                    && listener.getPacketIds().contains(packet.getID())) {
                sending.add(listener);
            }
        }
        sending.sort(Comparator.comparing(PacketAdapter::getListenerPriority));
        PacketEvent event = PacketEvent.fromServer(this, packet, receiver);
        for (PacketAdapter listener : sending) {
            listener.onPacketSending(event);
        }
    }
}
