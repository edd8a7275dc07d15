// Stand-in for ProtocolLib's ConnectionSide (not the real library).
package com.comphenix.protocol.events;

public enum ConnectionSide {
    CLIENT_SIDE,
    SERVER_SIDE,
    BOTH
}
