// Stand-in for LibsDisguises' HorseWatcher (not the real plug-in): looks of a horse disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import org.bukkit.entity.Horse;

public class HorseWatcher extends AgeableWatcher {

    private Horse.Color color = Horse.Color.WHITE;

    public HorseWatcher() {
    }

    public void setColor(Horse.Color color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return super.toString() + ", color=" + color;
    }
}
