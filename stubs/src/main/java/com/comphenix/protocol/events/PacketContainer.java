// Stand-in for ProtocolLib's PacketContainer (not the real library): a packet's integer and item fields.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;

import org.bukkit.inventory.ItemStack;

public class PacketContainer {

    /** Legacy id of the set-slot packet: integers [window, slot], items [item]. */
    private static final int SET_SLOT = 103;

    private final int id;
    private final StructureModifier<Integer> integers;
    private final StructureModifier<ItemStack> items;

    public PacketContainer(int id) {
        this.id = id;
        if (id == SET_SLOT) {
            integers = new StructureModifier<>(new Object[]{0, 0});
            items = new StructureModifier<>(new Object[]{null});
        } else {
            integers = new StructureModifier<>(new Object[0]);
            items = new StructureModifier<>(new Object[0]);
        }
    }

    public int getID() {
        return id;
    }

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }

    public StructureModifier<ItemStack> getItemModifier() {
        return items;
    }
}
