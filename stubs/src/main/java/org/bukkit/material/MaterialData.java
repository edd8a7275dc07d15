// Stand-in for the game server API's MaterialData, a material with its data value (not the real server).
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData implements Cloneable {

    private final Material type;
    /**
     * Bukkit offers setData and a public clone; this stub has neither, so data never changes after
     * construction.
     */
    private byte data;

    public MaterialData(Material type) {
        this(type, (byte) 0);
    }

    @Deprecated
    public MaterialData(int type, byte data) {
        this(Material.getMaterial(type), data);
    }

    @Deprecated
    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public Material getItemType() {
        return type;
    }

    @Deprecated
    public int getItemTypeId() {
        return type.getId();
    }

    @Deprecated
    public byte getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MaterialData && ((MaterialData) obj).type == type && ((MaterialData) obj).data == data;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + data;
    }

    @Override
    public String toString() {
        return type + "(" + data + ")";
    }
}
