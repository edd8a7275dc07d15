// Stand-in for the game server API's PotionMeta (not the real server).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {

    private List<PotionEffect> customEffects = new ArrayList<>();

    public boolean hasCustomEffects() {
        return !customEffects.isEmpty();
    }

    /**
     * Adds the effect; an effect of the same type is replaced only when overwrite is true.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType().equals(effect.getType())) {
                if (!overwrite) {
                    return false;
                }
                // Bukkit returns false when overwrite meets an effect equal in duration, amplifier
                // and ambience; this stub still replaces it and returns true.
                customEffects.set(i, effect);
                return true;
            }
        }
        customEffects.add(effect);
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && !hasCustomEffects();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && customEffects.equals(((PotionMeta) obj).customEffects);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + customEffects.hashCode();
    }

    @Override
    public PotionMeta clone() {
        PotionMeta meta = (PotionMeta) super.clone();
        meta.customEffects = new ArrayList<>(customEffects);
        return meta;
    }
}
