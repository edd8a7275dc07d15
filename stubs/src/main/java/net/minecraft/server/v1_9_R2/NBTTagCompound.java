// Stand-in for the game server internals' NBTTagCompound (not the real server): named tag values.
package net.minecraft.server.v1_9_R2;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public byte getTypeId() {
        return 10;
    }

    public void set(String key, NBTBase value) {
        map.put(key, value);
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public void setDouble(String key, double value) {
        map.put(key, value);
    }

    public void setInt(String key, int value) {
        map.put(key, value);
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /**
     * The list under the key if its elements have the given type id (or it is empty), else a new
     * empty list, as the real tag does.
     */
    public NBTTagList getList(String key, int type) {
        Object value = map.get(key);
        if (value instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) value;
            if (list.size() == 0 || list.getElementTypeId() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && map.equals(((NBTTagCompound) other).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
