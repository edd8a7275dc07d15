// Stand-in for LibsDisguises' Disguise (not the real plug-in): a disguise's kind and its watcher.
package me.libraryaddict.disguise.disguisetypes;

public class Disguise {

    private final DisguiseType type;
    private final FlagWatcher watcher;

    protected Disguise(DisguiseType type) {
        this.type = type;
        this.watcher = type.newWatcher();
    }

    public DisguiseType getType() {
        return type;
    }

    public FlagWatcher getWatcher() {
        return watcher;
    }

    @Override
    public String toString() {
        return type.toReadable() + " (" + watcher + ")";
    }
}
