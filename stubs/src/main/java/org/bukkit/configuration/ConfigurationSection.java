// Stand-in for the game server API's ConfigurationSection: a map of values by dotted path (not the real server).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection() {
        this.parent = null;
        this.name = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCurrentPath() {
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getCurrentPath();
        return parentPath.isEmpty() ? name : parentPath + "." + name;
    }

    /**
     * The keys in file order; deep gives the full paths of nested keys as well. A new set.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public Object get(String path) {
        // Unlike the real section, a missing value never falls back to a defaults section here;
        // the given default, or null, is the only fallback.
        return get(path, null);
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        ConfigurationSection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (!(child instanceof ConfigurationSection)) {
                return def;
            }
            section = (ConfigurationSection) child;
        }
        Object value = section.map.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    /**
     * Sets the value, creating the sections on the way; null removes it and a Map becomes a section.
     */
    public void set(String path, Object value) {
        // An empty path stores the value under an empty key in this stub, where the real section
        // rejects it with IllegalArgumentException.
        ConfigurationSection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = new ConfigurationSection(section, parts[i]);
                section.map.put(parts[i], child);
            }
            section = (ConfigurationSection) child;
        }
        String key = parts[parts.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map) {
            ConfigurationSection child = new ConfigurationSection(section, key);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                child.set(String.valueOf(entry.getKey()), entry.getValue());
            }
            section.map.put(key, child);
        } else {
            section.map.put(key, value);
        }
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0L);
    }

    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * The strings of the list (numbers and other simple values as text); empty when missing.
     */
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (Object object : list) {
                if (object instanceof String || object instanceof Number || object instanceof Boolean
                        || object instanceof Character) {
                    result.add(String.valueOf(object));
                }
            }
        }
        return result;
    }

    /**
     * The single characters of the list (one-letter strings and character codes); empty when missing.
     */
    public List<Character> getCharacterList(String path) {
        List<?> list = getList(path);
        List<Character> result = new ArrayList<>();
        if (list != null) {
            for (Object object : list) {
                if (object instanceof Character) {
                    result.add((Character) object);
                } else if (object instanceof String && ((String) object).length() == 1) {
                    result.add(((String) object).charAt(0));
                } else if (object instanceof Number) {
                    result.add((char) ((Number) object).intValue());
                }
            }
        }
        return result;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /**
     * The values as plain maps and lists, for writing out.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof ConfigurationSection
                    ? ((ConfigurationSection) value).toMap() : value);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']";
    }
}
