// Stand-in for the game server API's SpawnEgg material data (not the real server).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class SpawnEgg extends MaterialData {

    public SpawnEgg(EntityType type) {
        super(Material.MONSTER_EGG, (byte) type.getTypeId());
    }

    public EntityType getSpawnedType() {
        for (EntityType type : EntityType.values()) {
            if (type.getTypeId() == (getData() & 0xFF)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "SPAWN EGG{" + getSpawnedType() + "}";
    }
}
