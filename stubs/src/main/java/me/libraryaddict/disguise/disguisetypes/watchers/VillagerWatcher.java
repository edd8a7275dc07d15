// Stand-in for LibsDisguises' VillagerWatcher (not the real plug-in): looks of a villager disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import org.bukkit.entity.Villager;

public class VillagerWatcher extends AgeableWatcher {

    private Villager.Profession profession = Villager.Profession.FARMER;

    public VillagerWatcher() {
    }

    public void setProfession(Villager.Profession profession) {
        this.profession = profession;
    }

    @Override
    public String toString() {
        return super.toString() + ", profession=" + profession;
    }
}
