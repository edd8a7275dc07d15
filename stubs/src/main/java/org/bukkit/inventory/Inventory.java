// Stand-in for the game server API's Inventory, a fixed number of item slots (not the real server).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * A concrete array-backed class here, while Bukkit's Inventory is an interface implemented by the
 * server.
 */
public class Inventory {

    private final ItemStack[] slots;

    public Inventory(int size) {
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public synchronized ItemStack getItem(int index) {
        return slots[index] == null ? null : slots[index].clone();
    }

    public synchronized void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public synchronized ItemStack[] getContents() {
        ItemStack[] items = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            items[i] = slots[i] == null ? null : slots[i].clone();
        }
        return items;
    }

    public synchronized void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public synchronized int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills similar stacks up to their stack size first, then empty slots. Returns what did not
     * fit, keyed by the index of the argument.
     */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // A null element fails with NullPointerException at the clone below, where Bukkit
        // documents IllegalArgumentException.
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int remaining = item.getAmount();
            int max = Math.max(1, item.getMaxStackSize());
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(item) && stack.getAmount() < max) {
                    int moved = Math.min(remaining, max - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack stack = item.clone();
                    stack.setAmount(Math.min(remaining, max));
                    slots[slot] = stack;
                    remaining -= stack.getAmount();
                }
            }
            if (remaining > 0) {
                item.setAmount(remaining);
                leftover.put(i, item);
            }
        }
        return leftover;
    }

    public synchronized void clear() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }
}
