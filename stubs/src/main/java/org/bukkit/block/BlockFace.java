// Stand-in for the game server API's BlockFace (not the real server).
package org.bukkit.block;

public enum BlockFace {
    NORTH,
    EAST,
    SOUTH,
    WEST,
    UP,
    DOWN,
    SELF
}
