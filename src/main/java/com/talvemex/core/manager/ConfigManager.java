/*
 * Reads the plugin's settings from the inherited config into typed fields and answers lookups
 * against them for the rest of the plugin. load() does all the reading in one pass: plain string
 * lists become hash sets, colour codes become ChatColor sets, class names become Class objects,
 * and section keys become locations, tier numbers or single characters. The is... methods
 * lowercase their argument and test membership in those sets, and the getters hand out the stored
 * fields themselves. Every field except the one behind getMaxAccountsPerIP stays null until load()
 * has run once, so load() must come before any lookup.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Config;
import com.talvemex.core.Core;
import com.talvemex.core.ILoad;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;

public class ConfigManager extends Config implements ILoad {
    /**
     * Sets of names matched against Material.name() lowercased by the is... methods below, so
     * entries count only if written in lower case in the config.
     */
    private Set<String> bannedPlace, redstone, bannedInteract, pvpOnly, vehicles, dispenserFilter;
    private long entityClearPeriod;
    /**
     * Only names that resolved through Class.forName; unknown names are logged and dropped during
     * load().
     */
    private List<Class<?>> entitiesToClear;
    private int messageCooldownPeriod, messagesPerCooldown, messageArchiveSize, messageMinLevenshteinDistance;
    private List<String> messagePlotAdverts;
    private int commandCooldownPeriod, commandsPerCooldown;
    private String databaseUsername, databasePassword, databaseHost, databaseName;
    private int databasePort, delayBetweenRuns, forceToProcessAtLeast, timePerRun, queueWarningSize;
    private long announcerPeriod;
    private Set<String> bannedPotionEffectTypes;
    private boolean blockWeatherChange, removeProjectilesOnHit, blockHatchlings, disableBlockBurning,
                    disableIronGolems, disableSnowmen, disableWithers;
    private int hangingItemLimit;
    private int motdBarLength;
    private List<String> motdTopText, motdBottomText;
    private boolean votePropagator;
    private long voteUpdaterPeriod;
    private List<String> voteLinksDoubleCredit, voteLinksSingleCredit;
    private HashSet<String> voteDoubleCreditServices;
    private long marriageRequestTimeout, marriageCachePeriod;
    private int maxTier;
    private long defaultPlayerTime;
    /**
     * Colours keep only codes for which ChatColor.isColor() holds; formats keep format codes plus
     * RESET.
     */
    private Set<ChatColor> displayNameColors, displayNameFormats;
    private Set<String> pvpAllowedCommands;
    /**
     * Keyed by block coordinates in a loaded world; only entries with at least one command are
     * present.
     */
    private Map<Location, List<String>> commandButtons;
    private int maxItemDrops, itemDropPeriod;
    private HashSet<String> worldEditBannedCommands, worldEditSelectionCommands;
    private int worldEditMaxBlockTypes;
    private Map<String, Integer> worldEditCommandLimits;
    /**
     * Tier number to a non-empty list of disguise names.
     */
    private Map<Integer, ArrayList<String>> disguises;
    /**
     * One source character to its non-empty list of replacement characters; keys longer than one
     * character are ignored.
     */
    private Map<Character, List<Character>> censorVariations; 
    private HashSet<String> emoticons;
    /**
     * Stored as read, so lookups match only characters written in lower case, because
     * isSingleLetterWord lowercases its input first.
     */
    private Set<Character> singleLetterWords;
    /**
     * Each entry carries a leading slash added at load time.
     */
    private Set<String> spamCommands;
    
    public ConfigManager(Core plugin, File file) {
        super(plugin, file);
    }
    
    @Override
    public void load() {
        // Runs before every read below, all of which go through the inherited config field, so
        // each load() call rebuilds every field from scratch rather than merging with earlier
        // values.
        this.reloadConfig();
        bannedPlace = new HashSet<>(config.getStringList("blocks.banned-place"));
        redstone = new HashSet<>(config.getStringList("blocks.redstone"));
        bannedInteract = new HashSet<>(config.getStringList("items.banned-interact"));
        pvpOnly = new HashSet<>(config.getStringList("items.pvp-only"));
        vehicles = new HashSet<>(config.getStringList("items.vehicles"));
        dispenserFilter = new HashSet<>(config.getStringList("dispenser-filter"));
        entityClearPeriod = config.getLong("entity-clear.period");
        // Class names that fail to resolve do not stop loading; they are only logged by
        // getClassList.
        entitiesToClear = getClassList(config.getStringList("entity-clear.entities"));
        maxItemDrops = config.getInt("settings.max-item-drops", 25);
        itemDropPeriod = config.getInt("settings.item-drop-period", 300);
        messageCooldownPeriod = config.getInt("message.cooldown", 5);
        messagesPerCooldown = config.getInt("message.limit", 3);
        messageArchiveSize = config.getInt("message.archive-size", 3);
        messageMinLevenshteinDistance = config.getInt("message.min-levenshtein-distance", 5);
        messagePlotAdverts = config.getStringList("message.plot-adverts");
        commandCooldownPeriod = config.getInt("command.cooldown", 1);
        commandsPerCooldown = config.getInt("command.limit", 2);
        databaseHost = config.getString("database.host", "localhost");
        databaseName = config.getString("database.database", "minecraft");
        databaseUsername = config.getString("database.username", "username");
        databasePort = config.getInt("database.port", 3306);
        databasePassword = config.getString("database.password", "password");
        delayBetweenRuns = config.getInt("consumer.delayBetweenRuns", 2);
        forceToProcessAtLeast = config.getInt("consumer.forceToProcessAtLeast", 0);
        timePerRun = config.getInt("consumer.timePerRun", 1000);
        queueWarningSize = config.getInt("consumer.queueWarningSize", 1000);
        announcerPeriod = config.getLong("announcer-period", 1200);
        bannedPotionEffectTypes = new HashSet<>(config.getStringList("banned-potion-effect-types"));
        blockWeatherChange = config.getBoolean("settings.block-weather-change", true);
        removeProjectilesOnHit = config.getBoolean("settings.remove-projectiles-on-hit", true);
        blockHatchlings = config.getBoolean("settings.block-hatchlings", true);
        disableBlockBurning = config.getBoolean("settings.disable-block-burning", true);
        disableIronGolems = config.getBoolean("settings.disable-iron-golems", true);
        disableSnowmen = config.getBoolean("settings.disable-snowmen", true);
        disableWithers = config.getBoolean("settings.disable-withers", true);
        hangingItemLimit = config.getInt("settings.hanging-items-per-chunk", 3);
        motdBarLength = config.getInt("motd.top.bar-length", 5);
        motdTopText = config.getStringList("motd.top.text");
        motdBottomText = config.getStringList("motd.bottom.text");
        voteLinksDoubleCredit = config.getStringList("voting.links.double-credit");
        voteLinksSingleCredit = config.getStringList("voting.links.single-credit");
        votePropagator = config.getBoolean("voting.propagator", true);
        voteUpdaterPeriod = config.getLong("voting.updater-period", 72000);
        voteDoubleCreditServices = new HashSet<>(config.getStringList("voting.double-credit-services"));
        marriageRequestTimeout = config.getLong("marriage.request-timeout", 700);
        marriageCachePeriod = config.getLong("marriage.cache-period", 6000);
        maxTier = config.getInt("settings.max-tier", 10);
        defaultPlayerTime = config.getLong("settings.default-player-time", 6000);
        // Character lists go through the ChatColor filters below, so codes of the wrong kind are
        // dropped without a warning.
        displayNameColors = getChatColorSet(config.getCharacterList("display-name.colors"));
        displayNameFormats = getChatFormatSet(config.getCharacterList("display-name.formats"));
        pvpAllowedCommands = new HashSet<>(config.getStringList("pvp-allowed-commands"));
        emoticons = new HashSet<>(config.getStringList("emoticons"));
        singleLetterWords = new HashSet<>(config.getCharacterList("single-letter-words"));
        // Fresh map each load, so buttons removed from the config disappear after a reload.
        commandButtons = new HashMap<>();
        if (getCommandButtonSection() != null) {
            ConfigurationSection section = getCommandButtonSection();
            for (String key : section.getKeys(false)) {
                // Keys that do not parse as world:x:y:z in a loaded world give null and are
                // skipped.
                Location location = getLocation(key);
                if (location != null) {
                    List<String> commands = section.getStringList(key);
                    if (!commands.isEmpty()) {
                        commandButtons.put(location, commands);
                    }
                }
            }
        }
        // Disguise keys are tier numbers; keys that are not all digits, such as "-1" or "vip", are
        // skipped, and "3" maps to tier 3.
        disguises = new HashMap<>();
        if (getDisguiseSection() != null) {
            ConfigurationSection section = getDisguiseSection();
            for (String key : section.getKeys(false)) {
                if (StringUtils.isNumeric(key)) {
                    int tier = NumberUtils.toInt(key);
                    // Copied into an ArrayList because the map's value type requires one, and only
                    // non-empty lists are stored.
                    ArrayList<String> list = new ArrayList<>();
                    for (String disguise : section.getStringList(key)) {
                        list.add(disguise);
                    }
                    if (list.size() > 0) {
                        disguises.put(tier, list);
                    }
                }
            }
        }
        worldEditBannedCommands = new HashSet<>(config.getStringList("worldedit.commands.banned"));
        worldEditSelectionCommands = new HashSet<>(config.getStringList("worldedit.commands.selection"));
        worldEditMaxBlockTypes = config.getInt("worldedit.max-block-types", 2);
        worldEditCommandLimits = new HashMap<>();
        if (getWorldEditCommandLimitsSection() != null) {
            ConfigurationSection section = getWorldEditCommandLimitsSection();
            for (String label : section.getKeys(false)) {
                // Labels are lowercased here so lookups by a lowercased command label match
                // whatever case the config used.
                worldEditCommandLimits.put(label.toLowerCase(), section.getInt(label));
            }
        }
        censorVariations = new HashMap<>();
        if (getCensorVariationSection() != null) {
            ConfigurationSection section = getCensorVariationSection();
            for (String key : section.getKeys(false)) {
                // Only one-character keys are usable, because the map is keyed by the character
                // itself.
                if (key.length() == 1) {
                    List<Character> replacements = section.getCharacterList(key);
                    if (replacements.size() > 0) {
                        censorVariations.put(key.charAt(0), replacements);
                    }
                }
            }
        }
        spamCommands = new HashSet<>();
        for (String command : config.getStringList("spam-commands")) {
            // For example the entry "spawn" is stored as "/spawn", so callers compare it against
            // commands that still carry their slash.
            spamCommands.add('/' + command);
        }
    }
    
    private ConfigurationSection getCensorVariationSection() {
        return config.getConfigurationSection("censor-variations");
    }
    
    private ConfigurationSection getDisguiseSection() {
        return config.getConfigurationSection("disguises");
    }
    
    /**
     * Public, unlike the other section getters; load() calls it twice, so it is read again from
     * the config each time.
     */
    public ConfigurationSection getCommandButtonSection() {
        return config.getConfigurationSection("command-buttons");
    }
    
    private ConfigurationSection getWorldEditCommandLimitsSection() {
        return config.getConfigurationSection("worldedit.commands.limits");
    }

    /**
     * Resolves each name with Class.forName, keeping the order of the input list; a missing class
     * adds a warning to the plugin log and is left out rather than failing the whole list.
     */
    private List<Class<?>> getClassList(List<String> names) {
        List<Class<?>> list = new ArrayList<>();
        for (String name : names) {
            try {
                list.add(Class.forName(name));
            } catch (ClassNotFoundException ex) {
                plugin.getLogger().warning("Class " + name + " not found");
            }
        }
        return list;
    }

    /**
     * ChatColor.getByChar gives null for an unknown code; both null and format codes are
     * discarded, so only true colours survive.
     */
    private HashSet<ChatColor> getChatColorSet(List<Character> codes) {
        HashSet<ChatColor> colors = new HashSet<>();
        for (char code : codes) {
            ChatColor color = ChatColor.getByChar(code);
            if (color != null && color.isColor()) { 
                colors.add(color);
            }
        }
        return colors;
    }

    /**
     * Mirror of getChatColorSet that keeps format codes and RESET, and discards colours and
     * unknown codes.
     */
    private HashSet<ChatColor> getChatFormatSet(List<Character> codes) {
        HashSet<ChatColor> formats = new HashSet<>();
        for (char code : codes) {
            ChatColor format = ChatColor.getByChar(code);
            if (format != null && (format.isFormat() || format == ChatColor.RESET)) {
                formats.add(format);
            }
        }
        return formats;
    }

    /**
     * Expects exactly four colon-separated parts: world name, then x, y and z. For example
     * "world:10:64:-5" gives a location at 10, 64, -5 in that world. Non-numeric coordinates
     * become 0 through NumberUtils.toInt, while a wrong part count or an unloaded world gives
     * null.
     */
    private Location getLocation(String key) {
        String[] split = key.split(":");
        if (split.length == 4) {
            World world = plugin.getServer().getWorld(split[0]);
            if (world != null) {
                int[] coordinates = new int[3];
                for (int i = 1; i < 4; i++) {
                    coordinates[i - 1] = NumberUtils.toInt(split[i]);
                }
                return new Location(world, coordinates[0], coordinates[1], coordinates[2]);
            }
        }
        return null;
    }
    
    public String getDatabaseURL() {
        return "jdbc:mysql://" + databaseHost + ":" + databasePort +
                "/" + databaseName
                + "?useUnicode=true&characterEncoding=utf-8";
    }
    
    /**
     * Returns a new TreeSet, so tiers come out in ascending order and changes to the result do not
     * touch the loaded map.
     */
    public Set<Integer> getDisguiseTiers() {
        return new TreeSet<>(disguises.keySet());
    }
    
    /**
     * Always returns a new list, empty when the tier has no disguises, so callers never get null
     * and cannot alter the stored lists.
     */
    public List<String> getDisguises(int tier) {
        ArrayList<String> list = new ArrayList<>();
        if (disguises.containsKey(tier)) {
            list.addAll(disguises.get(tier));
        }
        return list;
    }
    
    /**
     * Only words of length one can match; the character is lowercased before the lookup, so "A"
     * and "a" give the same answer.
     */
    public boolean isSingleLetterWord(String word) {
        if (word.length() == 1) {
            char ch = word.toLowerCase().charAt(0);
            return singleLetterWords.contains(ch);
        } else {
            return false;
        }
    }
    
    /**
     * A zero value in the low six bits of durability is treated as water, which isPotionBlocked
     * never checks for effects.
     */
    private boolean isWaterPotion(ItemStack item) {
        return (item.getDurability() & 0x3f) == 0;
    }
    
    /**
     * Masks durability to its low six bits; for example a durability of 8193 gives 8193 & 0x3f =
     * 1.
     */
    public int getPotionEffectBits(ItemStack item) {
        return item.getDurability() & 0x3f;
    }
    
    /**
     * For potions with non-zero effect bits, rebuilds the Potion from those bits and blocks it if
     * any effect type name, lowercased, is in the banned set. Non-potion items and water always
     * return false.
     */
    public boolean isPotionBlocked(ItemStack item) {
        if (item.getType() == Material.POTION && !isWaterPotion(item)) {
            Potion potion = Potion.fromDamage(getPotionEffectBits(item));
            for (PotionEffect effect : potion.getEffects()) {
                if (bannedPotionEffectTypes.contains(effect.getType().getName().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean isBannedPlace(Material type) {
        return bannedPlace.contains(type.name().toLowerCase());
    }
    
    public boolean isRedstone(Material type) {
        return redstone.contains(type.name().toLowerCase());
    }
    
    public boolean isBannedInteract(Material type) {
        return bannedInteract.contains(type.name().toLowerCase());
    }
    
    public boolean isPvpOnly(Material type) {
        return pvpOnly.contains(type.name().toLowerCase());
    }
    
    public boolean isVehicle(Material type) {
        return vehicles.contains(type.name().toLowerCase());
    }
    
    public boolean isDispenserFilter(Material type) {
        return dispenserFilter.contains(type.name().toLowerCase());
    }
    
    /**
     * The argument is lowercased but the set is not, so only commands listed in lower case in the
     * config can match.
     */
    public boolean isPvpAllowedCommand(String command) {
        return pvpAllowedCommands.contains(command.toLowerCase());
    }
    
    /**
     * Unlike the lookups above, this test and isEmoticon are case-sensitive.
     */
    public boolean isVoteDoubleCreditServices(String service) {
        return voteDoubleCreditServices.contains(service);
    }
    
    public boolean isWorldEditBannedCommand(String label) {
        return worldEditBannedCommands.contains(label.toLowerCase());
    }
    
    public boolean isWorldEditSelectionCommand(String label) {
        return worldEditSelectionCommands.contains(label.toLowerCase());
    }
    
    public boolean isEmoticon(String word) {
        return emoticons.contains(word);
    }
    
    /**
     * Read from the config on every call instead of from a field cached in load(), defaulting to
     * 3, so it works even before load() has run.
     */
    public int getMaxAccountsPerIP() {
        return config.getInt("max-accounts-per-ip", 3);
    }

    /**
     * The getters from here on return the stored objects themselves, not copies, so a change made
     * by a caller is seen by every later lookup until the next load().
     */
    public Set<String> getBannedPlace() {
        return bannedPlace;
    }

    public Set<String> getRedstone() {
        return redstone;
    }

    public Set<String> getBannedInteract() {
        return bannedInteract;
    }

    public Set<String> getPvpOnly() {
        return pvpOnly;
    }

    public Set<String> getVehicles() {
        return vehicles;
    }

    public Set<String> getDispenserFilter() {
        return dispenserFilter;
    }

    public long getEntityClearPeriod() {
        return entityClearPeriod;
    }

    public List<Class<?>> getEntitiesToClear() {
        return entitiesToClear;
    }

    public int getMessageCooldownPeriod() {
        return messageCooldownPeriod;
    }

    public int getMessagesPerCooldown() {
        return messagesPerCooldown;
    }

    public int getMessageArchiveSize() {
        return messageArchiveSize;
    }

    public int getMessageMinLevenshteinDistance() {
        return messageMinLevenshteinDistance;
    }

    public List<String> getMessagePlotAdverts() {
        return messagePlotAdverts;
    }

    public int getCommandCooldownPeriod() {
        return commandCooldownPeriod;
    }

    public int getCommandsPerCooldown() {
        return commandsPerCooldown;
    }

    public String getDatabaseUsername() {
        return databaseUsername;
    }

    public String getDatabasePassword() {
        return databasePassword;
    }

    public String getDatabaseHost() {
        return databaseHost;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabasePort() {
        return databasePort;
    }

    public int getDelayBetweenRuns() {
        return delayBetweenRuns;
    }

    public int getForceToProcessAtLeast() {
        return forceToProcessAtLeast;
    }

    public int getTimePerRun() {
        return timePerRun;
    }

    public int getQueueWarningSize() {
        return queueWarningSize;
    }

    public long getAnnouncerPeriod() {
        return announcerPeriod;
    }

    public Set<String> getBannedPotionEffectTypes() {
        return bannedPotionEffectTypes;
    }

    public boolean isBlockWeatherChange() {
        return blockWeatherChange;
    }

    public boolean isRemoveProjectilesOnHit() {
        return removeProjectilesOnHit;
    }

    public boolean isBlockHatchlings() {
        return blockHatchlings;
    }

    public boolean isDisableBlockBurning() {
        return disableBlockBurning;
    }

    public boolean isDisableIronGolems() {
        return disableIronGolems;
    }

    public boolean isDisableSnowmen() {
        return disableSnowmen;
    }

    public boolean isDisableWithers() {
        return disableWithers;
    }

    public int getHangingItemLimit() {
        return hangingItemLimit;
    }

    public int getMotdBarLength() {
        return motdBarLength;
    }

    public List<String> getMotdTopText() {
        return motdTopText;
    }

    public List<String> getMotdBottomText() {
        return motdBottomText;
    }

    public boolean isVotePropagator() {
        return votePropagator;
    }

    public long getVoteUpdaterPeriod() {
        return voteUpdaterPeriod;
    }

    public List<String> getVoteLinksDoubleCredit() {
        return voteLinksDoubleCredit;
    }

    public List<String> getVoteLinksSingleCredit() {
        return voteLinksSingleCredit;
    }

    public HashSet<String> getVoteDoubleCreditServices() {
        return voteDoubleCreditServices;
    }

    public long getMarriageRequestTimeout() {
        return marriageRequestTimeout;
    }

    public long getMarriageCachePeriod() {
        return marriageCachePeriod;
    }

    public int getMaxTier() {
        return maxTier;
    }

    public long getDefaultPlayerTime() {
        return defaultPlayerTime;
    }

    public Set<ChatColor> getDisplayNameColors() {
        return displayNameColors;
    }

    public Set<ChatColor> getDisplayNameFormats() {
        return displayNameFormats;
    }

    public Set<String> getPvpAllowedCommands() {
        return pvpAllowedCommands;
    }

    public Map<Location, List<String>> getCommandButtons() {
        return commandButtons;
    }

    public int getMaxItemDrops() {
        return maxItemDrops;
    }

    public int getItemDropPeriod() {
        return itemDropPeriod;
    }

    public HashSet<String> getWorldEditBannedCommands() {
        return worldEditBannedCommands;
    }

    public HashSet<String> getWorldEditSelectionCommands() {
        return worldEditSelectionCommands;
    }

    public int getWorldEditMaxBlockTypes() {
        return worldEditMaxBlockTypes;
    }

    public Map<String, Integer> getWorldEditCommandLimits() {
        return worldEditCommandLimits;
    }
    
    public Map<Character, List<Character>> getCensorVariations() {
        return censorVariations;
    }
    
    public HashSet<String> getEmoticons() {
        return emoticons;
    }
    
    public Set<String> getSpamCommands() {
        return spamCommands;
    }

}
