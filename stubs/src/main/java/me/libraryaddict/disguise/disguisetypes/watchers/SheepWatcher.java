// Stand-in for LibsDisguises' SheepWatcher (not the real plug-in): looks of a sheep disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import me.libraryaddict.disguise.disguisetypes.AnimalColor;

public class SheepWatcher extends AgeableWatcher {

    private AnimalColor color = AnimalColor.WHITE;

    public SheepWatcher() {
    }

    public void setColor(AnimalColor color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return super.toString() + ", color=" + color;
    }
}
