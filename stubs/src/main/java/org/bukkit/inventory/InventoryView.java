// Stand-in for the game server API's InventoryView: the player's own inventory window, by raw slot (not the real server).
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {

    private final Player player;

    public InventoryView(Player player) {
        this.player = player;
    }

    /**
     * Raw slots of the player window: 5-8 armour (helmet first), 9-35 the main inventory,
     * 36-44 the hotbar. Returns the inventory index, or -1 for crafting slots.
     */
    public int convertSlot(int rawSlot) {
        if (rawSlot >= 9 && rawSlot <= 35) {
            return rawSlot;
        } else if (rawSlot >= 36 && rawSlot <= 44) {
            return rawSlot - 36;
        }
        return -1;
    }

    public void setItem(int rawSlot, ItemStack item) {
        PlayerInventory inventory = player.getInventory();
        if (rawSlot >= 5 && rawSlot <= 8) {
            ItemStack[] armor = inventory.getArmorContents();
            armor[8 - rawSlot] = item;
            inventory.setArmorContents(armor);
        } else if (convertSlot(rawSlot) != -1) {
            inventory.setItem(convertSlot(rawSlot), item);
        }
    }

    public ItemStack getItem(int rawSlot) {
        PlayerInventory inventory = player.getInventory();
        if (rawSlot >= 5 && rawSlot <= 8) {
            return inventory.getArmorContents()[8 - rawSlot];
        } else if (convertSlot(rawSlot) != -1) {
            return inventory.getItem(convertSlot(rawSlot));
        }
        return null;
    }
}
