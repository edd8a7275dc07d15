/*
 * Scans every item the server sends in a set-slot packet and empties the matching cursor or
 * open-inventory slot when the item is judged illegal. register and unregister add and remove one
 * shared adapter, built once during class initialisation. removeItem applies the checks in a fixed
 * order. These cover forbidden legacy type ids, oversized stacks, attribute modifiers that differ
 * from a plain stack of the same type, certain double-plant data values, long or censored names,
 * lore, book titles and authors, out-of-range or Frost Walker enchantments, and custom potion
 * effects. Fireworks carrying too many effects are trimmed instead of removed.
 */
package com.talvemex.core.listener;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.talvemex.core.Core;
import com.talvemex.core.manager.CensorManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.NBTTagList;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

@SuppressWarnings("deprecation")
public class PacketListener {

    /**
     * Legacy numeric type ids compared against getTypeId in removeItem. Any item with one of these
     * ids is removed outright, before any other check.
     */
    private static final HashSet<Integer> technical = new HashSet<>(Arrays.asList(
            26, // bed
            34, // piston_extension
            55, // redstone_wire
            59, // wheat
            63, // standing sign block
            64, // wooden_door block
            68, // wall sign block
            71, // iron_door
            74, // lit_redstone_ore
            75, // unlit_redstone_torch
            83, // reeds
            92, // cake
            93, // unpowered_repeater
            94, // powered_repeater
            104, // Pumpkin stem
            105, // melon_stem
            115, // nether_wart
            117, // brewing_stand
            118, // cauldron
            124, // lit_redstone_lamp
            132, // tripwire
            140, // flower_pot
            144, // skull block
            149, // redstone_comparator_off
            150  // redstone_comparator_on
    ));
    /**
     * Built when the class first loads, so Core.getInstance() must already return the plugin by
     * then. Reusing one instance lets unregister remove exactly what register added.
     */
    private static final PacketAdapter listener = getListener();

    public static void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    private static PacketAdapter getListener() {
        // 103 is the legacy id of the set slot packet
        return new PacketAdapter(Core.getInstance(), ConnectionSide.SERVER_SIDE,
                ListenerPriority.HIGH, new Integer[]{103}) {
            @Override
            public void onPacketSending(PacketEvent event) {
                Player player = event.getPlayer();
                // Integer field 0 is the window id and field 1 the slot index; window -1 is the
                // item on the cursor.
                int windowId = event.getPacket().getIntegers().read(0);
                int slotId = event.getPacket().getIntegers().read(1);
                // A null item is an empty slot and needs no check.
                ItemStack item = event.getPacket().getItemModifier().read(0);
                if (item != null) {
                    if (removeItem(item)) {
                        // The packet itself is not cancelled; the cursor or the slot in the
                        // player's open view is emptied instead.
                        if (windowId == -1) {
                            player.setItemOnCursor(null);
                        } else {
                            // slotId is applied to the player's currently open view, so it follows
                            // that view's slot numbering.
                            player.getOpenInventory().setItem(slotId, null);
                        }
                    }
                }
            }
        };
    }

    /**
     * A null stack or a stack without a tag yields an empty compound, so untagged and empty-tagged
     * items compare the same.
     */
    private static NBTTagCompound getTag(net.minecraft.server.v1_9_R2.ItemStack nmsStack) {
        if (nmsStack != null && nmsStack.getTag() != null) {
            return nmsStack.getTag();
        } else {
            return new NBTTagCompound();
        }
    }

    private static NBTTagList getAttributes(NBTTagCompound tag) {
        if (tag.hasKey("AttributeModifiers")) {
            // 10 is the NBT compound type, so the list is read as compound entries. A missing key
            // gives an empty list.
            return tag.getList("AttributeModifiers", 10);
        } else {
            return new NBTTagList();
        }
    }

    /**
     * Compares the item's AttributeModifiers list with that of a fresh stack of the same type. Any
     * difference, such as one extra modifier, flags the item.
     */
    private static boolean hasHackedAttributes(ItemStack item) {
        net.minecraft.server.v1_9_R2.ItemStack nmsStackCurrent = CraftItemStack.asNMSCopy(item);
        net.minecraft.server.v1_9_R2.ItemStack nmsStackVanilla = CraftItemStack.asNMSCopy(new ItemStack(item.getType()));
        NBTTagList amCurrent = getAttributes(getTag(nmsStackCurrent));
        NBTTagList amVanilla = getAttributes(getTag(nmsStackVanilla));
        return !amCurrent.equals(amVanilla);
    }

    /**
     * Returns true when the item should be stripped. The first failing check decides. Fireworks
     * are the only case that changes the item and still return false.
     */
    public static boolean removeItem(ItemStack item) {
        final int maxLength = 64;
        if (technical.contains(item.getTypeId())) {
            return true;
        } else if (item.getAmount() > item.getMaxStackSize()) {
            return true;
        } else if (hasHackedAttributes(item)) {
            return true;
        } else if (item.getType() == Material.DOUBLE_PLANT) {
            int data = item.getData().getData();
            // Data 7 or 9 is flagged, while 8 and anything below 6 pass, e.g. data 5.
            if (data >= 6 && data != 8) {
                return true;
            }
        }
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                // A 65-character name exceeds maxLength and is flagged, as is any name
                // CensorManager reports.
                if (meta.getDisplayName().length() > maxLength || CensorManager.isCensored(meta.getDisplayName())) {
                    return true;
                }
            }
            if (meta.hasLore()) {
                for (String lore : meta.getLore()) {
                    if (lore.length() > maxLength || CensorManager.isCensored(lore)) {
                        return true;
                    }
                }
            }
            if (meta.hasEnchants()) {
                for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
                    int level = entry.getValue();
                    Enchantment enchant = entry.getKey();
                    int start = enchant.getStartLevel();
                    int max = enchant.getMaxLevel();
                    // Frost Walker is flagged at every level. Other enchantments fail only outside
                    // their start-to-max range, e.g. level 6 where the maximum is 5.
                    if (Enchantment.FROST_WALKER.equals(enchant) || level > max || level < start) {
                        return true;
                    }
                }
            }
        }
        if (item.getType() == Material.POTION || item.getType() == Material.SPLASH_POTION || item.getType() == Material.TIPPED_ARROW) {
            // The cast assumes these three types always carry PotionMeta. Any custom effect flags
            // the item, whatever its strength.
            PotionMeta pmeta = (PotionMeta) item.getItemMeta();
            if (pmeta.hasCustomEffects()) {
                return true;
            }
        } else if (item.getType() == Material.WRITTEN_BOOK || item.getType() == Material.BOOK_AND_QUILL) {
            BookMeta bmeta = (BookMeta) item.getItemMeta();
            if (bmeta.hasTitle()) {
                if (bmeta.getTitle().length() > maxLength || CensorManager.isCensored(bmeta.getTitle())) {
                    return true;
                }
            }
            if (bmeta.hasAuthor()) {
                if (bmeta.getAuthor().length() > maxLength || CensorManager.isCensored(bmeta.getAuthor())) {
                    return true;
                }
            }
        } else if (item.getType() == Material.FIREWORK) {
            FireworkMeta fmeta = (FireworkMeta) item.getItemMeta();
            // The limit is checked against the effect count. With 11 effects all of them are
            // cleared, not just the extras, and the emptied meta is written back to the item.
            if (fmeta.getEffects().size() > 10) {
                fmeta.clearEffects();
                item.setItemMeta(fmeta);
            }
        }
        return false;
    }

}
