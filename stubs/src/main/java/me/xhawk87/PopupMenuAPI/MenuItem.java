// Stand-in for PopupMenuAPI's MenuItem (not the real library): a slot's text, icon and descriptions; subclasses handle clicks.
package me.xhawk87.PopupMenuAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;

public abstract class MenuItem {

    private final String text;
    private final MaterialData icon;
    private final List<String> descriptions = new ArrayList<>();
    private PopupMenu menu;

    public MenuItem(String text, MaterialData icon) {
        this.text = text;
        this.icon = icon;
    }

    public abstract void onClick(Player player);

    public String getText() {
        return text;
    }

    public MaterialData getIcon() {
        return icon;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> lines) {
        descriptions.clear();
        descriptions.addAll(lines);
    }

    public void addDescription(String line) {
        descriptions.add(line);
    }

    public PopupMenu getMenu() {
        return menu;
    }

    void setMenu(PopupMenu menu) {
        this.menu = menu;
    }
}
