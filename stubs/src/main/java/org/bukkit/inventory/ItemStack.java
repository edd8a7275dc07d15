// Stand-in for the game server API's ItemStack (not the real server).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.material.MaterialData;

/**
 * Unlike Bukkit's ItemStack, equals and isSimilar here also compare the attributeModifiers list,
 * while hashCode leaves that list out.
 */
public class ItemStack implements Cloneable {

    /**
     * Host-only: the stack's attribute modifiers, each "attribute:amount:operation" (for example
     * "generic.attackDamage:10.0:0"); CraftItemStack writes them into the NMS tag.
     */
    public List<String> attributeModifiers = new ArrayList<>();

    private final Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this.type = stack.type;
        this.amount = stack.amount;
        this.durability = stack.durability;
        this.meta = stack.meta == null ? null : stack.meta.clone();
        this.attributeModifiers = new ArrayList<>(stack.attributeModifiers);
    }

    public Material getType() {
        return type;
    }

    @Deprecated
    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public MaterialData getData() {
        return new MaterialData(type, (byte) durability);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /**
     * A copy of the stack's meta, of the meta class its type carries; null for air.
     */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return newMeta(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        ItemMeta blank = newMeta(type);
        if (blank == null || !blank.getClass().isInstance(itemMeta)) {
            return false;
        }
        meta = itemMeta.isEmpty() ? null : itemMeta.clone();
        return true;
    }

    /**
     * Only books, potions, tipped arrows and fireworks get a meta subclass here, and every other
     * non-air type gets plain ItemMeta, while Bukkit's item factory has further classes such as
     * skull and leather armour meta.
     */
    private static ItemMeta newMeta(Material type) {
        switch (type) {
            case AIR:
                return null;
            case WRITTEN_BOOK:
            case BOOK_AND_QUILL:
                return new BookMeta();
            case POTION:
            case SPLASH_POTION:
            case LINGERING_POTION:
            case TIPPED_ARROW:
                return new PotionMeta();
            case FIREWORK:
                return new FireworkMeta();
            default:
                return new ItemMeta();
        }
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta)) && attributeModifiers.equals(stack.attributeModifiers);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) obj;
        return amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amount;
        hash = hash * 31 + (durability & 0xffff);
        hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack stack = (ItemStack) super.clone();
            if (meta != null) {
                stack.meta = meta.clone();
            }
            stack.attributeModifiers = new ArrayList<>(attributeModifiers);
            return stack;
        } catch (CloneNotSupportedException ex) {
            throw new Error(ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("ItemStack{").append(type.name()).append(" x ").append(amount);
        if (hasItemMeta()) {
            str.append(", ").append(meta);
        }
        return str.append('}').toString();
    }
}
