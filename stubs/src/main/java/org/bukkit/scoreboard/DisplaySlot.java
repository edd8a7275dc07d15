// Stand-in for the game server API's DisplaySlot (not the real server).
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME,
    PLAYER_LIST,
    SIDEBAR
}
