// Stand-in for LibsDisguises' ZombieWatcher (not the real plug-in): looks of a zombie disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class ZombieWatcher extends LivingWatcher {

    private boolean baby;

    public ZombieWatcher() {
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public String toString() {
        return super.toString() + ", baby=" + baby;
    }
}
