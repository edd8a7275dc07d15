// Stand-in for the game server API's PlayerInventory: 36 slots (0-8 the hotbar) and 4 armour slots (not the real server).
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public PlayerInventory() {
        super(36);
    }

    /**
     * Boots, leggings, chestplate, helmet.
     */
    public synchronized ItemStack[] getArmorContents() {
        ItemStack[] items = new ItemStack[armor.length];
        for (int i = 0; i < armor.length; i++) {
            items[i] = armor[i] == null ? null : armor[i].clone();
        }
        return items;
    }

    public synchronized void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < armor.length; i++) {
            ItemStack item = i < items.length ? items[i] : null;
            armor[i] = item == null || item.getType() == Material.AIR ? null : item.clone();
        }
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * The held stack; an empty air stack when the hand is empty.
     */
    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setItemInHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
