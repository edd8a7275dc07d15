// Stand-in for the game server API's YamlConfiguration, read and written with snakeyaml (not the real server).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            config.load(reader);
        } catch (FileNotFoundException ex) {
            // A missing file reads as an empty configuration.
        } catch (IOException | YAMLException | IllegalArgumentException ex) {
            logger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | YAMLException | IllegalArgumentException ex) {
            logger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }

    private void load(Reader reader) throws IOException {
        // Comments are dropped on load and none are written on save, so the file's leading comment
        // block is lost, where the real class keeps it as the header.
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        if (root == null) {
            return;
        }
        if (!(root instanceof Map)) {
            throw new IllegalArgumentException("Top level is not a Map.");
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) root).entrySet()) {
            set(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        Map<String, Object> values = toMap();
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writer.write(saveToString());
        }
    }

    private static Logger logger() {
        return Bukkit.getServer() != null ? Bukkit.getLogger() : Logger.getLogger(YamlConfiguration.class.getName());
    }
}
