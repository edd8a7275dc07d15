// Stand-in for LibsDisguises' FlagWatcher (not the real plug-in): the looks every disguise has.
package me.libraryaddict.disguise.disguisetypes;

public class FlagWatcher {

    private boolean burning;

    public FlagWatcher() {
    }

    public void setBurning(boolean burning) {
        this.burning = burning;
    }

    @Override
    public String toString() {
        return "burning=" + burning;
    }
}
