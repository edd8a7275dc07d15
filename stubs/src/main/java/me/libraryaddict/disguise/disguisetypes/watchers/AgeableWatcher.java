// Stand-in for LibsDisguises' AgeableWatcher (not the real plug-in): looks of a disguise that can be a baby.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class AgeableWatcher extends LivingWatcher {

    private boolean baby;

    public AgeableWatcher() {
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public String toString() {
        return super.toString() + ", baby=" + baby;
    }
}
