// Stand-in for ProtocolLib's ConnectionSide (not the real library).
package com.comphenix.protocol.events;

public enum ConnectionSide {
    SERVER_SIDE
}
