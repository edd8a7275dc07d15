// Stand-in for LibsDisguises' PlayerDisguise (not the real plug-in): a disguise as a named player.
package me.libraryaddict.disguise.disguisetypes;

public class PlayerDisguise extends Disguise {

    private final String name;

    public PlayerDisguise(String name) {
        super(DisguiseType.PLAYER);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Player " + name + " (" + getWatcher() + ")";
    }
}
