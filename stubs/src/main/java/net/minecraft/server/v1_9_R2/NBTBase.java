// Stand-in for the game server internals' NBTBase (not the real server): a value in an item's tag.
package net.minecraft.server.v1_9_R2;

public abstract class NBTBase {

    public abstract byte getTypeId();
}
