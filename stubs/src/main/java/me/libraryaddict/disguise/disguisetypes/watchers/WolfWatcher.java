// Stand-in for LibsDisguises' WolfWatcher (not the real plug-in): looks of a wolf disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import me.libraryaddict.disguise.disguisetypes.AnimalColor;

public class WolfWatcher extends TameableWatcher {

    private boolean angry;
    private AnimalColor collarColor = AnimalColor.RED;

    public WolfWatcher() {
    }

    public void setAngry(boolean angry) {
        this.angry = angry;
    }

    public void setCollarColor(AnimalColor color) {
        this.collarColor = color;
    }

    @Override
    public String toString() {
        return super.toString() + ", angry=" + angry + ", collar=" + collarColor;
    }
}
