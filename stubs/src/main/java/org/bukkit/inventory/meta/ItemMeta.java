// Stand-in for the game server API's ItemMeta: display name, lore and enchantments (not the real server).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

/**
 * A concrete class here, while Bukkit's ItemMeta is an interface whose instances come from the
 * server's item factory; equals below also demands the same runtime class.
 */
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    /**
     * True when the meta carries nothing, so the stack counts as having no meta.
     */
    public boolean isEmpty() {
        return !hasDisplayName() && !hasLore() && !hasEnchants();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ItemMeta other = (ItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && enchants.equals(other.enchants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta meta = (ItemMeta) super.clone();
            meta.lore = lore == null ? null : new ArrayList<>(lore);
            meta.enchants = new LinkedHashMap<>(enchants);
            return meta;
        } catch (CloneNotSupportedException ex) {
            throw new Error(ex);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + displayName + ",lore=" + lore + ",enchants=" + enchants + "}";
    }
}
