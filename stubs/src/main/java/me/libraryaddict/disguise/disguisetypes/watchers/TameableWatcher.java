// Stand-in for LibsDisguises' TameableWatcher (not the real plug-in): looks of a disguise that can be tamed and sit.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class TameableWatcher extends AgeableWatcher {

    private boolean sitting;
    private boolean tamed;

    public TameableWatcher() {
    }

    public void setSitting(boolean sitting) {
        this.sitting = sitting;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    public String toString() {
        return super.toString() + ", sitting=" + sitting + ", tamed=" + tamed;
    }
}
