/*
 * Checks the item rules in two ways. Through the running server, a given item that breaks a rule
 * leaves its slot empty and the output says "removed)". Called directly, PacketListener.removeItem
 * gets stacks built by the small helpers, and each limit is paired with a value just inside it and
 * one just past it. The two firework stacks are not flagged, but the 11-effect one has its effects
 * stripped in place.
 */
package com.talvemex.core;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import static com.talvemex.core.listener.PacketListener.removeItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Items checked when they reach a slot, and the limits of PacketListener.removeItem.
 */
class ItemRulesTest extends ServerTest {

    @Test
    void givenItemsBreakingTheRulesAreRemovedFromTheSlot() {
        run("join Ida", "wait 60");
        // Each entry breaks one rule: stack size, attribute value, enchantment level or kind, name
        // length or words, lore words, book title or author, potion effect, or data value.
        for (String item : new String[]{"redstone_wire", "stone 65", "diamond_sword attribute=generic.attackDamage:100",
            "diamond_sword damage_all=9", "diamond_boots frost_walker=1", "stone name=" + "a".repeat(65),
            "stone name=darn rock", "stone lore=fine|you idiot", "written_book title=darn", "written_book author=Heck",
            "potion effect=speed:100:1", "double_plant:6"}) {
            assertHas(run("give Ida " + item), "removed)");
        }
        // These are the counterparts that stay within the limits and keep their slot.
        for (String item : new String[]{"stone 64", "diamond_sword damage_all=5", "stone name=Checked rock", "double_plant:8"}) {
            assertLacks(run("give Ida " + item), "removed)");
        }
        // Eleven effects keep the rocket but empty its effects; ten are left whole.
        assertHas(run("give Ida firework fireworks=11"), "FIREWORK x1 with 0 effects");
        assertHas(run("give Ida firework fireworks=10"), "FIREWORK x1 with 10 effects");
    }

    /**
     * The data value is passed as the short durability argument of the legacy constructor.
     */
    private static ItemStack item(Material type, int amount, int data) {
        return new ItemStack(type, amount, (short) data);
    }

    /**
     * Builds a stone whose display name and lore are set together through its meta.
     */
    private static ItemStack named(String name, List<String> lore) {
        ItemStack item = new ItemStack(Material.STONE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The true flag ignores the vanilla level limits, so levels 0 and 6 can be built to test both
     * edges.
     */
    private static ItemStack enchanted(Material type, Enchantment enchantment, int level) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(enchantment, level, true);
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack book(String title) {
        ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setTitle(title);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Adds the same red ball effect the given number of times.
     */
    private static ItemStack firework(int effects) {
        ItemStack item = new ItemStack(Material.FIREWORK);
        FireworkMeta meta = (FireworkMeta) item.getItemMeta();
        for (int i = 0; i < effects; i++) {
            meta.addEffect(FireworkEffect.builder().withColor(Color.RED).with(FireworkEffect.Type.BALL).build());
        }
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void removeItemFlagsItemsJustPastEachLimit() {
        // BED_BLOCK, the placed-block form, is flagged while the BED item is not.
        assertTrue(removeItem(item(Material.BED_BLOCK, 1, 0)));
        assertFalse(removeItem(item(Material.BED, 1, 0)));
        // Ender pearls are allowed up to 16 in a stack.
        assertFalse(removeItem(item(Material.ENDER_PEARL, 16, 0)));
        assertTrue(removeItem(item(Material.ENDER_PEARL, 17, 0)));
        // Here data value 5 is kept while 7 and 9 are flagged, and the give test flags 6 but keeps
        // 8, so the rule is per value rather than a single cutoff.
        assertFalse(removeItem(item(Material.DOUBLE_PLANT, 1, 5)));
        assertTrue(removeItem(item(Material.DOUBLE_PLANT, 1, 7)));
        assertTrue(removeItem(item(Material.DOUBLE_PLANT, 1, 9)));
        // The name and each lore line may be 64 characters long; one 65-character line among fine
        // ones flags the item.
        assertFalse(removeItem(named("a".repeat(64), List.of("b".repeat(64)))));
        assertTrue(removeItem(named("a", List.of("ok", "b".repeat(65)))));
        // DAMAGE_ALL level 1 passes while 0 and 6 are flagged; the give test keeps 5 and removes
        // 9.
        assertFalse(removeItem(enchanted(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 1)));
        assertTrue(removeItem(enchanted(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 0)));
        assertTrue(removeItem(enchanted(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 6)));
        // Book titles follow the same 64-character limit.
        assertFalse(removeItem(book("c".repeat(64))));
        assertTrue(removeItem(book("c".repeat(65))));
        ItemStack firework = firework(11);
        // The 11-effect firework is not flagged, but the meta of the passed stack is left with 0
        // effects; with 10 effects it is left unchanged.
        assertFalse(removeItem(firework));
        assertEquals(0, ((FireworkMeta) firework.getItemMeta()).getEffects().size());
        firework = firework(10);
        assertFalse(removeItem(firework));
        assertEquals(10, ((FireworkMeta) firework.getItemMeta()).getEffects().size());
    }
}
