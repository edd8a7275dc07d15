// Stand-in for PopupMenuAPI's PopupMenu (not the real library): a titled menu of numbered slots shown to players.
package me.xhawk87.PopupMenuAPI;

import java.util.Map;

import org.bukkit.entity.Player;

public class PopupMenu {

    private final String title;
    private final MenuItem[] items;

    PopupMenu(String title, int rows) {
        this.title = title;
        this.items = new MenuItem[Math.max(rows, 1) * 9];
    }

    /** Puts the item in a free slot; players who have the menu open see it appear. */
    public boolean addMenuItem(MenuItem item, int index) {
        if (index < 0 || index >= items.length || items[index] != null) {
            return false;
        }
        items[index] = item;
        item.setMenu(this);
        for (Map.Entry<Player, PopupMenu> entry : PopupMenuAPI.open.entrySet()) {
            if (entry.getValue() == this) {
                show(entry.getKey(), index);
            }
        }
        return true;
    }

    public boolean removeMenuItem(int index) {
        if (index < 0 || index >= items.length || items[index] == null) {
            return false;
        }
        items[index].setMenu(null);
        items[index] = null;
        return true;
    }

    MenuItem getMenuItem(int index) {
        return (index < 0 || index >= items.length) ? null : items[index];
    }

    /** Shows the menu: the player sees its title and every filled slot. */
    public void openMenu(Player player) {
        PopupMenuAPI.open.put(player, this);
        player.sendMessage("menu " + title + " (" + items.length + " slots):");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                show(player, i);
            }
        }
    }

    public void closeMenu(Player player) {
        if (PopupMenuAPI.open.remove(player, this)) {
            player.sendMessage("menu " + title + " closed");
        }
    }

    public void switchMenu(Player player, PopupMenu to) {
        closeMenu(player);
        to.openMenu(player);
    }

    /**
     * This stub prints each slot as a chat line to the player, where the real library shows menus
     * as an inventory window.
     */
    private void show(Player player, int index) {
        MenuItem item = items[index];
        StringBuilder line = new StringBuilder("menu " + title + ": " + index + " " + item.getText());
        if (item.getIcon() != null) {
            line.append(" (").append(item.getIcon().getItemType());
            if (item.getIcon().getData() != 0) {
                line.append(':').append(item.getIcon().getData());
            }
            line.append(')');
        }
        for (String description : item.getDescriptions()) {
            line.append(" | ").append(description);
        }
        player.sendMessage(line.toString());
    }
}
