// Stand-in for the game server API's Wool material data (not the real server).
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

public class Wool extends MaterialData {

    public Wool(DyeColor color) {
        super(Material.WOOL, color.getWoolData());
    }

    public DyeColor getColor() {
        return DyeColor.getByWoolData(getData());
    }

    @Override
    public String toString() {
        return getColor() + " " + super.toString();
    }
}
