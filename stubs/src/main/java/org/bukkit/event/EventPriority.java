// Stand-in for the game server API's EventPriority, in calling order (not the real server).
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
