/*
 * Turns a chosen disguise type into a mob disguise shown to all players and tells the player what
 * was applied. When customization values are given, they are pushed onto the disguise's watcher by
 * reflection before the disguise is shown. The options that took effect are then listed in a
 * second message. Subclasses build the menus and call these methods from their click handlers.
 */
package com.talvemex.core.menu;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public abstract class DisguiseMenuSystem {
    
    protected Core plugin;
    
    public DisguiseMenuSystem(Core plugin) {
        this.plugin = plugin;
    }

    public abstract void selectOption(Player player);    
    
    protected void optionSelected(Player p, DisguiseType type) {
        // A plain mob disguise that keeps the watcher's own values.
        Disguise disguise = new MobDisguise(type);
        DisguiseAPI.disguiseToAll(p, disguise);
        p.sendMessage(MessageManager.M("disguised", "{disguise}", type.toReadable()));
    }
    
    protected void optionSelected(Player p, DisguiseType type, Map<DisguiseOption, DisguiseOption.Option> options) {
        Disguise disguise = new MobDisguise(type);
        ArrayList<String> changed = new ArrayList<>();
        // An empty map skips reflection, leaving changed empty, so the options message is not
        // sent.
        if (options.size() > 0) { 
            changed = runOptions(disguise, options); 
        }
        // Options are set on the watcher before disguising, so the disguise appears with them
        // already applied.
        DisguiseAPI.disguiseToAll(p, disguise);
        p.sendMessage(MessageManager.M("disguised", "{disguise}", type.toReadable()));
        if (changed.size() > 0) {
            p.sendMessage(MessageManager.M("disguiseOptions", "{options}", StringUtils.join(changed, ", ")));
        }
    }
    
    /**
     * Matches watcher methods to options by name only, keyed by each option's method name; options
     * that share a name, such as Color and Horse Color, are each tried. Every public method with
     * that name is invoked with the option value, and an option whose name matches no method is
     * silently ignored. Returns one "(name:value)" entry per successful invoke.
     */
    private ArrayList<String> runOptions(Disguise disguise, Map<DisguiseOption, DisguiseOption.Option> options) {
        ArrayList<String> changed = new ArrayList<>();
        // A multimap, because several options can share one method name and each must be kept.
        ListMultimap<String, OptionInfo> map = ArrayListMultimap.create();
        for (DisguiseOption option : options.keySet()) {
            DisguiseOption.Option value = options.get(option);
            map.put(option.getMethodName(), new OptionInfo(option.getDisplayName(), value));
        }
        // getMethods returns public methods, inherited ones included; overloads share a name, and
        // each is tried with the same value.
        for (Method method : disguise.getWatcher().getClass().getMethods()) {
            String methodName = method.getName();
            for (OptionInfo info : map.get(methodName)) {
                try {
                    DisguiseOption.Option value = info.getOption();
                    if (value instanceof DisguiseOption.BooleanOption) {
                        DisguiseOption.BooleanOption option = (DisguiseOption.BooleanOption) value;
                        method.invoke(disguise.getWatcher(), option.getValue());               
                    } else if (value instanceof DisguiseOption.AnimalColorOption) {
                        DisguiseOption.AnimalColorOption option = (DisguiseOption.AnimalColorOption) value;
                        method.invoke(disguise.getWatcher(), option.getColor());
                    } else if (value instanceof DisguiseOption.ProfessionOption) {
                        DisguiseOption.ProfessionOption option = (DisguiseOption.ProfessionOption) value;
                        method.invoke(disguise.getWatcher(), option.getProfession());
                    } else if (value instanceof DisguiseOption.HorseColorOption) {
                        DisguiseOption.HorseColorOption option = (DisguiseOption.HorseColorOption) value;
                        method.invoke(disguise.getWatcher(), option.getColor());                         
                    } else {
                        // Option kinds not handled here are skipped and not listed.
                        continue;
                    }                        
                    // Reached only after invoke returns normally, so each entry records a call
                    // that succeeded; value.toString supplies the shown value.
                    changed.add(ChatColor.GOLD + "(" + ChatColor.RED + info.getDisplayName() 
                            + ChatColor.GOLD + ":" + ChatColor.RED + value.toString() 
                            + ChatColor.GOLD + ")");
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) { }    
            }
        }
        return changed;
    }
    
    /**
     * Pairs an option's display name with its value, because the multimap key is the method name
     * while the message needs the display name.
     */
    private static class OptionInfo {

        private final String displayName;
        private final DisguiseOption.Option option;

        public OptionInfo(String displayName, DisguiseOption.Option option) {
            this.displayName = displayName;
            this.option = option;
        }

        public String getDisplayName() {
            return displayName;
        }

        public DisguiseOption.Option getOption() {
            return option;
        }
    }
    
}
