/*
 * Builds one popup inventory holding a slot per credit reward and opens it for players. Clicking a
 * slot passes the player and the reward to the inherited purchase logic, then closes the menu. The
 * menu is kept in a static field, so every CreditMenu shares whichever menu the most recent
 * constructor built.
 */
package com.talvemex.core.menu;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import me.xhawk87.PopupMenuAPI.MenuItem;
import me.xhawk87.PopupMenuAPI.PopupMenu;
import me.xhawk87.PopupMenuAPI.PopupMenuAPI;

import org.bukkit.entity.Player;

public class CreditMenu extends CreditMenuSystem {
    
    /**
     * Static, so a later construction replaces the menu for every instance.
     */
    private static PopupMenu menu;
    
    public CreditMenu(Core plugin) {
        super(plugin);
        menu = getCreditMenu();
    }
    
    private PopupMenu getCreditMenu() {
        CreditOption[] options = CreditOption.values();
        String title = MessageManager.M("creditMenuTitle");
        // Nine slots per row, rounded up; the two rewards fit in one row.
        int rows = (int) Math.ceil(options.length / 9.0);
        PopupMenu creditMenu = PopupMenuAPI.createMenu(title, rows);
        for (int i = 0; i < options.length; i++) {
            final CreditOption option = options[i];
            MenuItem menuItem = new MenuItem(option.getDisplayName(), option.getIcon()) {
                @Override
                public void onClick(Player player) {
                    optionSelected(player, option);
                    getMenu().closeMenu(player);
                }                   
            };
            menuItem.setDescriptions(option.getDescription());
            menuItem.addDescription(option.getPriceDescription());
            creditMenu.addMenuItem(menuItem, i);
        }
        return creditMenu;
    }

    @Override
    public void selectOption(Player player) {
        menu.openMenu(player);
    }
    
}
