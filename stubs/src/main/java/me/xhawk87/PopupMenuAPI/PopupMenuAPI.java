// Stand-in for PopupMenuAPI (not the real library): creates menus and, for the host console, clicks them.
package me.xhawk87.PopupMenuAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PopupMenuAPI {

    /** The menu each player has open. */
    static final Map<Player, PopupMenu> open = new ConcurrentHashMap<>();

    public static PopupMenu createMenu(String title, int rows) {
        return new PopupMenu(title, rows);
    }

    /**
     * Host-facing: the player clicks a slot of the menu they have open. Returns false when no menu
     * is open or the slot is empty.
     */
    public static boolean click(Player player, int slot) {
        PopupMenu menu = open.get(player);
        if (menu == null) {
            return false;
        }
        MenuItem item = menu.getMenuItem(slot);
        if (item == null) {
            return false;
        }
        item.onClick(player);
        return true;
    }
}
