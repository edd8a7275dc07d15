// Stand-in for the game server API's World: blocks, entities, spawn and weather kept in memory (not the real server).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class World {

    private record Pos(int x, int y, int z) {
    }

    private record State(Material type, byte data) {
    }

    private final String name;
    private final File folder;
    /**
     * Only positions that were set are stored, so every other position reads as air with data 0,
     * where a real server's world has generated terrain there.
     */
    private final Map<Pos, State> blocks = new ConcurrentHashMap<>();
    private final Map<Pos, String[]> signs = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private volatile Location spawn;
    private volatile boolean storm;

    public World(String name, File folder) {
        this.name = name;
        this.folder = folder;
        // The spawn starts at the fixed point 0.5, 65, 0.5 in this stub, where a real server's
        // world takes it from its saved world data.
        this.spawn = new Location(this, 0.5, 65, 0.5);
    }

    public String getName() {
        return name;
    }

    public File getWorldFolder() {
        return folder;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    /**
     * The type stored at a block position; unset blocks are air.
     */
    public Material getBlockType(int x, int y, int z) {
        State state = blocks.get(new Pos(x, y, z));
        return state == null ? Material.AIR : state.type();
    }

    public byte getBlockData(int x, int y, int z) {
        State state = blocks.get(new Pos(x, y, z));
        return state == null ? 0 : state.data();
    }

    public void setBlock(int x, int y, int z, Material type, byte data) {
        Pos pos = new Pos(x, y, z);
        if (type == Material.AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, new State(type, data));
        }
        if (type != Material.SIGN_POST && type != Material.WALL_SIGN) {
            signs.remove(pos);
        }
    }

    public String[] getSignLines(int x, int y, int z) {
        String[] lines = signs.get(new Pos(x, y, z));
        return lines == null ? new String[] {"", "", "", ""} : lines.clone();
    }

    public void setSignLines(int x, int y, int z, String[] lines) {
        signs.put(new Pos(x, y, z), lines.clone());
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                players.add((Player) entity);
            }
        }
        return players;
    }

    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * The entity of the type at the location, not yet in the world (addEntity adds it).
     */
    public Entity createEntity(Location location, EntityType type) {
        Class<? extends Entity> clazz = type.getEntityClass();
        if (clazz == null || type == EntityType.PLAYER) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        } else if (clazz == Minecart.class) {
            return new Minecart(type, location);
        } else if (clazz == Boat.class) {
            return new Boat(type, location);
        } else if (clazz == ItemFrame.class) {
            return new ItemFrame(type, location);
        } else if (clazz == Painting.class) {
            return new Painting(type, location);
        } else if (clazz == Hanging.class) {
            return new Hanging(type, location);
        } else if (clazz == Item.class) {
            return new Item(type, location);
        } else if (clazz == Arrow.class) {
            return new Arrow(type, location);
        } else if (clazz == Egg.class) {
            return new Egg(type, location);
        } else if (clazz == Projectile.class) {
            return new Projectile(type, location);
        } else if (clazz == Horse.class) {
            return new Horse(type, location);
        } else if (clazz == Villager.class) {
            return new Villager(type, location);
        } else if (clazz == LivingEntity.class) {
            return new LivingEntity(type, location);
        }
        return new Entity(type, location);
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = new Item(EntityType.DROPPED_ITEM, location);
        drop.setItemStack(item);
        addEntity(drop);
        return drop;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
        return true;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
