/*
 * Describes the per-disguise settings offered in a menu. Each constant pairs a label, a setter
 * method name and a type key, and getOption turns that key into a fresh Option holding either a
 * boolean default or an unset value. The static load fills the label-to-icon maps of the
 * value-holding option kinds, so their getMap accessors return null until it has run. format and
 * unformat convert between enum constant names and menu labels, which is how the setters turn a
 * chosen label back into a constant.
 */
package com.talvemex.core.menu;

import com.talvemex.core.Core;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import me.libraryaddict.disguise.disguisetypes.AnimalColor;

import org.apache.commons.lang.WordUtils;
import org.bukkit.DyeColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Villager;
import org.bukkit.material.MaterialData;
import org.bukkit.material.SpawnEgg;
import org.bukkit.material.Wool;

public enum DisguiseOption {

    BURNING("Burning", "setBurning", "false"),
    BABY("Baby", "setBaby", "false"),
    SITTING("Sitting", "setSitting", "false"),
    ANGRY("Angry", "setAngry", "false"),
    TAMED("Tamed", "setTamed", "true"),
    COLLAR("Collar Color", "setCollarColor", "animalColor"),
    ANIMALCOLOR("Color", "setColor", "animalColor"),
    HORSECOLOR("Horse Color", "setColor", "horseColor"),
    PROFESSION("Profession", "setProfession", "profession");

    private final String displayName;
    /**
     * HORSECOLOR and ANIMALCOLOR both use "setColor", so the method name alone does not tell which
     * option it came from.
     */
    private final String methodName;
    /**
     * Key that getOption switches on: "false" and "true" give a boolean option with that default,
     * and the others pick a value-holding option kind.
     */
    private final String optionType;

    DisguiseOption(String displayName, String methodName, String optionType) {
        this.displayName = displayName;
        this.methodName = methodName;
        this.optionType = optionType;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Builds a new instance on every call, so options from separate getMap calls never share
     * state; for example TAMED yields a BooleanOption that starts at true and reports unchanged.
     */
    private Option getOption() {
        switch (optionType) {
            case "false":
                return new BooleanOption(Boolean.FALSE);
            case "true":
                return new BooleanOption(Boolean.TRUE);
            case "animalColor":
                return new AnimalColorOption();
            case "horseColor":
                return new HorseColorOption();
            case "profession":
                return new ProfessionOption();
        }
        // Reached only for a type key outside the cases above; none of the declared constants uses
        // one.
        return null;
    }

    /**
     * Each call replaces the three static icon maps with freshly built ones.
     */
    public static void load() {
        AnimalColorOption.load();
        ProfessionOption.load();
        HorseColorOption.load();
    }

    /**
     * Enum keys sort by declaration order, so iterating the map runs BURNING through PROFESSION,
     * each with its own new option.
     */
    public static TreeMap<DisguiseOption, Option> getMap() {
        TreeMap<DisguiseOption, Option> map = new TreeMap<DisguiseOption, Option>();
        for (DisguiseOption option : DisguiseOption.values()) {
            map.put(option, option.getOption());
        }
        return map;
    }
    
    /**
     * Treats '_' as the word delimiter, then swaps it for a space; for example "DARK_BROWN"
     * becomes "Dark_Brown" and then "Dark Brown".
     */
    public static String format(String input) {
        return (WordUtils.capitalizeFully(input, new char[]{'_'})).replaceAll("_", " ");
    }

    /**
     * Reverses format, for example "Dark Brown" becomes "DARK_BROWN", ready for an enum valueOf
     * lookup.
     */
    public static String unformat(String input) {
        return input.toUpperCase().replace(" ", "_");
    }

    /**
     * isChanged reports whether the option differs from its starting state.
     */
    public static interface Option {

        public MaterialData getIcon();

        public boolean isChanged();

    }

    public static class BooleanOption implements Option {

        /**
         * Default kept so isChanged can compare against it after toggles.
         */
        Boolean standard;
        Boolean value;

        public BooleanOption(Boolean standard) {
            this.value = standard;
            this.standard = standard;
        }

        /**
         * Unboxes value; getOption only ever passes Boolean.TRUE or Boolean.FALSE, and toggle only
         * assigns those constants.
         */
        public void toggle() {
            if (value) {
                value = Boolean.FALSE;
            } else {
                value = Boolean.TRUE;
            }
        }

        @Override
        public MaterialData getIcon() {
            // Red wool shows off and lime wool shows on.
            DyeColor color = DyeColor.RED;
            if (value) {
                color = DyeColor.LIME;
            }
            Wool wool = new Wool(color);
            return new MaterialData(wool.getItemTypeId(), wool.getData());
        }

        public boolean getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value ? "Enabled" : "Disabled";
        }

        /**
         * Compares Boolean references; because value and standard only ever hold the Boolean.TRUE
         * or Boolean.FALSE constants here, identity matches equality, so two toggles report
         * unchanged again.
         */
        @Override
        public boolean isChanged() {
            return value != standard;
        }

    }

    /**
     * The color stays null until setColor succeeds, so a non-null color means the player picked
     * one.
     */
    public static class AnimalColorOption implements Option {

        /**
         * Shared by all instances and keyed by formatted label, so entries come out
         * alphabetically.
         */
        private static TreeMap<String, MaterialData> map;
        private AnimalColor color;

        public static void load() {
            map = new TreeMap<String, MaterialData>();
            AnimalColor[] colors = AnimalColor.values();
            for (AnimalColor type : colors) {
                String title = DisguiseOption.format(type.toString());
                map.put(title, getIcon(type));
            }
        }

        public static Map<String, MaterialData> getMap() {
            return map;
        }

        /**
         * Uses the dye whose constant name matches the AnimalColor's name, and falls back to white
         * wool with a logged warning when no dye has that name.
         */
        private static MaterialData getIcon(AnimalColor input) {
            DyeColor dye = DyeColor.WHITE;
            if (input != null) {
                try {
                    dye = DyeColor.valueOf(input.name());
                } catch (IllegalArgumentException e) {
                    Core.getInstance().getLogger().log(Level.WARNING, "Dye color {0} does not exist!", input.name());
                }
            }
            Wool wool = new Wool(dye);
            return new MaterialData(wool.getItemTypeId(), wool.getData());
        }

        /**
         * The label is converted to a constant name first; an unknown name is logged and leaves
         * any earlier color in place.
         */
        public void setColor(String input) {
            input = DisguiseOption.unformat(input);
            try {
                color = AnimalColor.valueOf(input);
            } catch (IllegalArgumentException e) {
                Core.getInstance().getLogger().log(Level.WARNING, "AnimalColor {0} does not exist!", input);
            }
        }

        public AnimalColor getColor() {
            return color;
        }

        /**
         * Needs a chosen color, so it should only be used once isChanged is true.
         */
        @Override
        public String toString() {
            return DisguiseOption.format(color.toString());
        }

        /**
         * The instance icon is white wool whatever color is chosen; only the static map carries
         * per-color icons.
         */
        @Override
        public MaterialData getIcon() {
            Wool wool = new Wool(DyeColor.WHITE);
            return new MaterialData(wool.getItemTypeId(), wool.getData());
        }

        @Override
        public boolean isChanged() {
            return color != null;
        }

    }

    /**
     * Same pattern as AnimalColorOption: profession is null until set, and the static map serves
     * the menu.
     */
    public static class ProfessionOption implements Option {

        private static TreeMap<String, MaterialData> map;
        private Villager.Profession profession;

        /**
         * An unknown label is logged and keeps the previous profession.
         */
        public void setProfession(String input) {
            input = DisguiseOption.unformat(input);
            try {
                profession = Villager.Profession.valueOf(input);
            } catch (IllegalArgumentException e) {
                Core.getInstance().getLogger().log(Level.WARNING, "Profession {0} does not exist!", input);
            }
        }

        public static void load() {
            map = new TreeMap<String, MaterialData>();
            Villager.Profession[] professions = Villager.Profession.values();
            for (Villager.Profession type : professions) {
                String title = DisguiseOption.format(type.toString());
                map.put(title, getIcon(type));
            }
        }

        public static Map<String, MaterialData> getMap() {
            return map;
        }

        /**
         * Every profession entry gets the same villager spawn egg icon.
         */
        private static MaterialData getIcon(Villager.Profession type) {
            SpawnEgg egg = new SpawnEgg(EntityType.VILLAGER);
            return new MaterialData(egg.getItemTypeId(), egg.getData());
        }

        public Villager.Profession getProfession() {
            return profession;
        }

        @Override
        public MaterialData getIcon() {
            SpawnEgg egg = new SpawnEgg(EntityType.VILLAGER);
            return new MaterialData(egg.getItemTypeId(), egg.getData());
        }

        /**
         * Needs a chosen profession, so it should only be used once isChanged is true.
         */
        @Override
        public String toString() {
            return DisguiseOption.format(profession.toString());
        }

        @Override
        public boolean isChanged() {
            return profession != null;
        }

    }

    /**
     * Same pattern again, holding a horse color that starts unset.
     */
    public static class HorseColorOption implements Option {

        private static TreeMap<String, MaterialData> map;
        private Horse.Color color;

        /**
         * An unknown label is logged and leaves the earlier color unchanged.
         */
        public void setColor(String input) {
            input = DisguiseOption.unformat(input);
            try {
                color = Horse.Color.valueOf(input);
            } catch (IllegalArgumentException e) {
                Core.getInstance().getLogger().log(Level.WARNING, "Horse color {0} does not exist!", input);
            }
        }

        public static void load() {
            map = new TreeMap<String, MaterialData>();
            Horse.Color[] colors = Horse.Color.values();
            for (Horse.Color type : colors) {
                String title = DisguiseOption.format(type.toString());
                map.put(title, getIcon(type));
            }
        }

        public static Map<String, MaterialData> getMap() {
            return map;
        }

        /**
         * Maps horse colors onto the nearest wool dye; for example CREAMY and CHESTNUT both give
         * brown, and any constant not listed keeps the white default.
         */
        private static MaterialData getIcon(Horse.Color input) {
            DyeColor dye = DyeColor.WHITE;
            if (input != null) {
                switch (input) {
                    case BLACK:
                        dye = DyeColor.BLACK;
                        break;
                    case DARK_BROWN:
                    case BROWN:
                    case CHESTNUT:
                    case CREAMY:
                        dye = DyeColor.BROWN;
                        break;
                    case GRAY:
                        dye = DyeColor.GRAY;
                        break;
                    case WHITE:
                        dye = DyeColor.WHITE;
                        break;
                }
            }
            Wool wool = new Wool(dye);
            return new MaterialData(wool.getItemTypeId(), wool.getData());
        }

        public Horse.Color getColor() {
            return color;
        }

        @Override
        public MaterialData getIcon() {
            Wool wool = new Wool(DyeColor.WHITE);
            return new MaterialData(wool.getItemTypeId(), wool.getData());
        }

        /**
         * Needs a chosen color, so it should only be used once isChanged is true.
         */
        @Override
        public String toString() {
            return DisguiseOption.format(color.toString());
        }

        @Override
        public boolean isChanged() {
            return color != null;
        }

    }

}
