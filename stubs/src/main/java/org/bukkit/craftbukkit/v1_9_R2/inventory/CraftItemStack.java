// Stand-in for the game server's CraftItemStack (not the real server): copies an API item into an internal one.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.NBTTagList;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack {

    /**
     * An internal copy whose tag holds the item's attribute modifiers as an "AttributeModifiers"
     * list of compounds (AttributeName, Name, Amount, Operation); no modifiers, no tag. Null or
     * air gives null.
     */
    public static net.minecraft.server.v1_9_R2.ItemStack asNMSCopy(ItemStack original) {
        if (original == null || original.getType() == Material.AIR) {
            return null;
        }
        net.minecraft.server.v1_9_R2.ItemStack stack = new net.minecraft.server.v1_9_R2.ItemStack();
        if (!original.attributeModifiers.isEmpty()) {
            NBTTagList modifiers = new NBTTagList();
            for (String entry : original.attributeModifiers) {
                String[] parts = entry.split(":");
                NBTTagCompound modifier = new NBTTagCompound();
                modifier.setString("AttributeName", parts[0]);
                modifier.setString("Name", parts[0]);
                modifier.setDouble("Amount", parts.length > 1 ? Double.parseDouble(parts[1]) : 0.0);
                modifier.setInt("Operation", parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
                modifiers.add(modifier);
            }
            NBTTagCompound tag = new NBTTagCompound();
            tag.set("AttributeModifiers", modifiers);
            stack.setTag(tag);
        }
        return stack;
    }
}
