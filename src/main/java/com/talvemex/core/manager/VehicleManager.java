/*
 * Records which vehicle belongs to which player, in one player-to-vehicle bimap for carts and one
 * for boats. The files hold lines of the form "playerUUID:vehicleUUID". Construction loads both
 * files and then empties them, so the mappings live only in memory until writeToFile writes both
 * maps back. Lookups go forward by player or backward by vehicle through inverse(). The class also
 * holds a last player name that only its own accessors read or set.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.google.common.collect.HashBiMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

public class VehicleManager {

    private String lastPlayerName;
    /**
     * Keys are player UUIDs and values are vehicle UUIDs. A BiMap also keeps values unique, so
     * lookups by vehicle use inverse(). A file that cannot be read leaves its map empty.
     */
    private HashBiMap<UUID, UUID> carts = HashBiMap.create();
    private HashBiMap<UUID, UUID> boats = HashBiMap.create();

    /**
     * Static, so each constructor call reassigns the paths for all instances.
     */
    private static File cartFile;
    private static File boatFile;

    private final Core plugin;

    public VehicleManager(Core plugin) {
        this.plugin = plugin;
        // Both files sit in a "vehicles" folder under the plugin's data folder.
        File vehicleFolder = new File(plugin.getDataFolder(), "vehicles");
        cartFile = new File(vehicleFolder, "carts.txt");
        boatFile = new File(vehicleFolder, "boats.txt");
        loadCarts();
        loadBoats();
    }

    private void loadCarts() {
        try {
            carts = loadFromFile(cartFile);
            plugin.getLogger().info("Loaded " + carts.size() + " carts");
        } catch (IOException ex) {
            plugin.getLogger().log(Level.WARNING, "Error loading carts from file", ex);
        }
    }

    private void loadBoats() {
        try {
            boats = loadFromFile(boatFile);
            plugin.getLogger().info("Loaded " + boats.size() + " boats");
        } catch (IOException ex) {
            plugin.getLogger().log(Level.WARNING, "Error loading boats from file", ex);
        }
    }

    /**
     * Each line is split at ':'; UUID text holds only hex digits and hyphens, so a good line
     * splits into exactly two parts. A malformed UUID throws IllegalArgumentException, which the
     * IOException catches in loadCarts and loadBoats do not handle. So does a vehicle listed under
     * two players, since a HashBiMap rejects a value already bound to another key.
     */
    private HashBiMap<UUID, UUID> loadFromFile(File file) throws IOException {
        HashBiMap<UUID, UUID> map = HashBiMap.create();
        if (file.exists()) {
            List<String> lines = FileUtils.readLines(file);
            for (String line : lines) {
                String[] split = line.split(":");
                map.put(UUID.fromString(split[0]), UUID.fromString(split[1]));
            }
            // The file is emptied only after every line has parsed, so a parse failure leaves it
            // intact.
            clearFile(file);
        }
        return map;
    }

    private void clearFile(File file) throws FileNotFoundException {
        // Opening a PrintWriter on the file truncates it to zero length.
        PrintWriter writer = new PrintWriter(file);
        writer.close();
    }

    public void writeToFile() {
        writeToFile("boats", boats, boatFile);
        writeToFile("carts", carts, cartFile);
    }

    private void writeToFile(String name, Map<UUID, UUID> map, File file) {
        try {
            int saved = writeToFile(map, file);
            plugin.getLogger().info("Saved " + saved + " " + name);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error saving " + name, ex);
        }
    }

    private int writeToFile(Map<UUID, UUID> map, File file) throws FileNotFoundException, IOException {
        int count = 0;
        // An empty map writes nothing and leaves the file as it is, which after a load is already
        // empty; the count returned is then 0.
        if (!map.isEmpty()) {
            file.getParentFile().mkdirs();
            // createNewFile does nothing when the file already exists.
            file.createNewFile();
            try (PrintWriter writer = new PrintWriter(file)) {
                for (Map.Entry<UUID, UUID> entry : map.entrySet()) {
                    writer.println(entry.getKey().toString() + ":" + entry.getValue().toString());
                    count++;
                }
            }
        }
        return count;
    }

    public void addCart(UUID player, UUID cart) {
        // put replaces the player's previous vehicle; a vehicle already bound to a different
        // player makes put throw IllegalArgumentException.
        carts.put(player, cart);
    }

    public void addBoat(UUID player, UUID boat) {
        boats.put(player, boat);
    }

    public void removeCart(UUID cart) {
        // Removing through the inverse view also drops the forward entry for the player.
        carts.inverse().remove(cart);
    }

    public void removeBoat(UUID boat) {
        boats.inverse().remove(boat);
    }

    public boolean isCartLoaded(UUID cart) {
        return carts.inverse().containsKey(cart);
    }

    public boolean playerHasCart(UUID player) {
        return carts.containsKey(player);
    }

    public boolean isBoatLoaded(UUID boat) {
        return boats.inverse().containsKey(boat);
    }

    public boolean playerHasBoat(UUID player) {
        return boats.containsKey(player);
    }

    public List<UUID> loadedBoatUUIDs() {
        // Returns a copy, so later adds and removes don't change the list the caller holds.
        return new ArrayList<>(boats.inverse().keySet());
    }

    public List<UUID> loadedCartUUIDs() {
        return new ArrayList<>(carts.inverse().keySet());
    }

    public boolean hasLastPlayerName() {
        return lastPlayerName != null;
    }

    public String getLastPlayerName() {
        return lastPlayerName;
    }

    public void setLastPlayerName(String lastPlayerName) {
        this.lastPlayerName = lastPlayerName;
    }

    public UUID getPlayerUUIDFromBoat(UUID boat) {
        return boats.inverse().get(boat);
    }

    public UUID getPlayerUUIDFromCart(UUID cart) {
        return carts.inverse().get(cart);
    }

}
