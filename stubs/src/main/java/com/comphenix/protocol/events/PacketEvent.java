// Stand-in for ProtocolLib's PacketEvent (not the real library): one packet on its way to a player.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {

    private final PacketContainer packet;
    private final Player player;

    private PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
        return new PacketEvent(packet, recipient);
    }

    public Player getPlayer() {
        return player;
    }

    public PacketContainer getPacket() {
        return packet;
    }
}
