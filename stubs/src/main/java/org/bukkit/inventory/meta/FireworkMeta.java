// Stand-in for the game server API's FireworkMeta (not the real server).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/**
 * Lacks Bukkit's getPower and setPower.
 */
public class FireworkMeta extends ItemMeta {

    private List<FireworkEffect> effects = new ArrayList<>();

    public List<FireworkEffect> getEffects() {
        return new ArrayList<>(effects);
    }

    /**
     * Adds null without a check, where Bukkit throws IllegalArgumentException.
     */
    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void clearEffects() {
        effects.clear();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && effects.equals(((FireworkMeta) obj).effects);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + effects.hashCode();
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta meta = (FireworkMeta) super.clone();
        meta.effects = new ArrayList<>(effects);
        return meta;
    }
}
