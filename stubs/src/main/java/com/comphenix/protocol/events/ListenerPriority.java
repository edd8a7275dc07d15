// Stand-in for ProtocolLib's ListenerPriority (not the real library): listeners run in this order.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
