// Stand-in for the game server API's Item, a dropped item stack (not the real server).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private ItemStack stack;

    public Item(EntityType type, Location location) {
        super(type, location);
        this.stack = new ItemStack(Material.STONE);
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }
}
