// Stand-in for the game server internals' NBTTagList (not the real server): a list of tags of one type.
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> list = new ArrayList<>();

    @Override
    public byte getTypeId() {
        return 9;
    }

    /** Tags of another type than the first one are refused, as the real list does. */
    public void add(NBTBase tag) {
        if (list.isEmpty() || tag.getTypeId() == getElementTypeId()) {
            list.add(tag);
        }
    }

    public int size() {
        return list.size();
    }

    int getElementTypeId() {
        return list.isEmpty() ? 0 : list.get(0).getTypeId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagList && list.equals(((NBTTagList) other).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
