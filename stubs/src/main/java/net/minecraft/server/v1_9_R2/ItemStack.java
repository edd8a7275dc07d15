// Stand-in for the game server internals' ItemStack (not the real server): an item with its tag.
package net.minecraft.server.v1_9_R2;

public class ItemStack {

    private NBTTagCompound tag;

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }
}
