package com.talvemex.core;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Base of the YAML backed managers. The file lives in the data folder; when it is missing, the
 * bundled file of the same name is copied there first.
 */
public class Config {

    protected final Core plugin;
    protected final File file;
    protected YamlConfiguration config;

    public Config(Core plugin, File file) {
        this.plugin = plugin;
        this.file = file;
    }

    public void reloadConfig() {
        if (!file.exists()) {
            plugin.saveResource(file.getName(), false);
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file.getName(), ex);
        }
    }
}
