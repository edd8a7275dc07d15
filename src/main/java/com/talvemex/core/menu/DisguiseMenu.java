/*
 * Builds a per-player disguise menu with its customization screens and turns clicks into
 * disguises. The first screen shows a status item, one spawn-egg item per disguise the player's
 * tier unlocks, and a customize item in the last slot. The customize screen lists option values;
 * colour and profession options open their own choice screens, each with a way back in its last
 * slot. The menu field tracks the screen being shown, and the options map holds the chosen values
 * until a disguise is clicked.
 */
package com.talvemex.core.menu;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.xhawk87.PopupMenuAPI.MenuItem;
import me.xhawk87.PopupMenuAPI.PopupMenu;
import me.xhawk87.PopupMenuAPI.PopupMenuAPI;

import org.bukkit.DyeColor;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;
import org.bukkit.material.SpawnEgg;
import org.bukkit.material.Wool;

public class DisguiseMenu extends DisguiseMenuSystem {

    /**
     * The screen the player currently sees; each switch below reassigns it, so later switches and
     * icon updates act on that screen.
     */
    private PopupMenu menu;
    /**
     * Null until the customize screen is first opened; after that it is shared by every screen,
     * and its Option objects are changed in place by the choice-screen clicks.
     */
    private Map<DisguiseOption, DisguiseOption.Option> options;
    
    public DisguiseMenu(Core plugin, Player p) {
        super(plugin);
        menu = getDisguiseMenu(p);
    }
    
    private PopupMenu getDisguiseMenu(Player p) {
        List<DisguiseType> disguises = getDisguises(p);
        // status item, one slot per disguise, and the customize item
        int size = (int) Math.ceil((disguises.size() + 2) / 9.0);
        PopupMenu disguiseMenu = PopupMenuAPI.createMenu(
                MessageManager.M("disguiseMenuTitle"), size);
        disguiseMenu.addMenuItem(getStatusItem(p), 0);
        int counter = 1;
        while (counter <= disguises.size()) {
            final DisguiseType type = disguises.get(counter - 1);
            SpawnEgg egg = new SpawnEgg(type.getEntityType());
            MenuItem menuItem = new MenuItem(type.toReadable(),
                    new MaterialData(egg.getItemTypeId(), egg.getData())) {

                @Override
                public void onClick(Player p) {
                    // Options apply only once customization has been opened; before then the
                    // disguise is plain.
                    if (options != null) {
                        // Drops entries whose isChanged is false, so only edited options are
                        // applied and listed; the removal happens on the shared map, which the
                        // customize screen reuses afterwards.
                        removeRedundantOptions();
                        optionSelected(p, type, options);
                    } else {
                        optionSelected(p, type);
                    }
                    getMenu().closeMenu(p);
                }
            };
            menuItem.addDescription(MessageManager.M("disguiseClickDisguise"));
            disguiseMenu.addMenuItem(menuItem, counter++);
        }
        // Last slot of the final row, for example 8 when there is one row.
        disguiseMenu.addMenuItem(getCustomizeItem(), (size * 9) - 1);
        return disguiseMenu;
    }

    /**
     * Deletes through the iterator, the way to remove from a map while walking it without a
     * ConcurrentModificationException.
     */
    private void removeRedundantOptions() {
        Iterator<Map.Entry<DisguiseOption, DisguiseOption.Option>> it = options.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DisguiseOption, DisguiseOption.Option> entry = it.next();
            if (!entry.getValue().isChanged()) {
                it.remove();
            }
        }
    }
    
    private PopupMenu getCustomizationMenu() {
        if (options == null) {
            // Fetched only on first use and kept in the field, so values set earlier are still
            // present when this screen is rebuilt.
            options = DisguiseOption.getMap();
        }
        // One slot per option, plus the back item in the last slot.
        int size = (int) Math.ceil((options.size() + 1) / 9.0);
        PopupMenu customizeMenu = PopupMenuAPI.createMenu(
                MessageManager.M("customizeMenuTitle"), size);
        int counter = 0;
        for (final DisguiseOption  type : options.keySet()) {
            // Slot captured per item so a toggle can replace exactly that slot.
            final int slot = counter;
            final DisguiseOption.Option value = options.get(type);
            MenuItem menuItem = new MenuItem(type.getDisplayName(), value.getIcon()) {
                @Override
                public void onClick(Player p) {
                    if (value instanceof DisguiseOption.BooleanOption) {
                        DisguiseOption.BooleanOption option = (DisguiseOption.BooleanOption) value;
                        // A boolean option flips and redraws its icon in place, with no change of
                        // screen.
                        updateIcon(type, option, slot);
                    } else if (value instanceof DisguiseOption.AnimalColorOption) {
                        PopupMenu open = getAnimalColorMenu(type);
                        // switchMenu is called on the old screen before the field moves to the new
                        // one.
                        menu.switchMenu(p, open);
                        menu = open;
                    } else if (value instanceof DisguiseOption.ProfessionOption) {
                        PopupMenu open = getProfessionMenu(type);
                        menu.switchMenu(p, open);
                        menu = open;
                    } else if (value instanceof DisguiseOption.HorseColorOption) {
                        PopupMenu open = getHorseColorMenu(type);
                        menu.switchMenu(p, open);
                        menu = open;
                    }
                }
            };
            customizeMenu.addMenuItem(menuItem, counter++);            
        }
        customizeMenu.addMenuItem(getDisguiseItem(), (size * 9) - 1);
        return customizeMenu;        
    }
    
    private PopupMenu getAnimalColorMenu(DisguiseOption option) {
        Map<String, MaterialData> map = DisguiseOption.AnimalColorOption.getMap();
        int size = (int) Math.ceil((map.size() + 1) / 9.0);
        // The same Option object stored in options, so the click below changes the value that
        // runOptions later reads.
        final DisguiseOption.Option value = options.get(option);
        PopupMenu animalColorMenu = PopupMenuAPI.createMenu(
                MessageManager.M("animalColorMenuTitle"), size);
        int counter = 0;
        for (final String  name : map.keySet()) {
            MaterialData icon = map.get(name);
            MenuItem menuItem = new MenuItem(name, icon) {
                @Override
                public void onClick(Player p) {
                    DisguiseOption.AnimalColorOption data = (DisguiseOption.AnimalColorOption) value;
                    // Only records the colour; the player stays on this screen and returns through
                    // the last-slot item, which rebuilds the customize screen.
                    data.setColor(name);
                }
            };
            animalColorMenu.addMenuItem(menuItem, counter++);            
        }
        animalColorMenu.addMenuItem(getCustomizeItem(), (size * 9) - 1);
        return animalColorMenu;
    }
    
    private PopupMenu getProfessionMenu(DisguiseOption option) {
        Map<String, MaterialData> map = DisguiseOption.ProfessionOption.getMap();
        int size = (int) Math.ceil((map.size() + 1) / 9.0);
        final DisguiseOption.Option value = options.get(option);
        PopupMenu professionMenu = PopupMenuAPI.createMenu(
                MessageManager.M("professionMenuTitle"), size);
        int counter = 0;
        for (final String  name : map.keySet()) {
            MaterialData icon = map.get(name);
            MenuItem menuItem = new MenuItem(name, icon) {
                @Override
                public void onClick(Player p) {
                    DisguiseOption.ProfessionOption data = (DisguiseOption.ProfessionOption) value;
                    // Records the profession in the shared option without changing screen.
                    data.setProfession(name);
                }
            };
            professionMenu.addMenuItem(menuItem, counter++);            
        }
        professionMenu.addMenuItem(getCustomizeItem(), (size * 9) - 1);
        return professionMenu;
    }
    
    private PopupMenu getHorseColorMenu(DisguiseOption option) {
        Map<String, MaterialData> map = DisguiseOption.HorseColorOption.getMap();
        int size = (int) Math.ceil((map.size() + 1) / 9.0);
        final DisguiseOption.Option value = options.get(option);
        PopupMenu horseColorMenu = PopupMenuAPI.createMenu(
                MessageManager.M("horseColorMenuTitle"), size);
        int counter = 0;
        for (final String  name : map.keySet()) {
            MaterialData icon = map.get(name);
            MenuItem menuItem = new MenuItem(name, icon) {
                @Override
                public void onClick(Player p) {
                    DisguiseOption.HorseColorOption data = (DisguiseOption.HorseColorOption) value;
                    data.setColor(name);
                }
            };
            horseColorMenu.addMenuItem(menuItem, counter++);            
        }
        horseColorMenu.addMenuItem(getCustomizeItem(), (size * 9) - 1);
        return horseColorMenu;
    }
    
    private void updateIcon(final DisguiseOption type, final DisguiseOption.BooleanOption option, final int slot) {
        // Removes the old item, flips the value and adds a fresh item at the same slot whose click
        // repeats this, so every click toggles again; it acts on whatever screen menu holds, which
        // is the customize screen when reached from its items.
        menu.removeMenuItem(slot);
        option.toggle();
        MenuItem menuItem = new MenuItem(type.getDisplayName(), option.getIcon()) {
            @Override
            public void onClick(Player p) {
                updateIcon(type, option, slot);
            }
        };
        menu.addMenuItem(menuItem, slot);
    }
    
    @Override
    public void selectOption(Player player) {
        menu.openMenu(player);
    }
    
    private MenuItem getStatusItem(Player p) {
        ArrayList<String> description = new ArrayList<>();
        Wool wool;
        // Status is read once when the item is built, and the click below acts on that snapshot
        // rather than on the current state.
        final boolean disguised = DisguiseAPI.isDisguised(p);
        if (disguised) {
            // Lime wool, with the current disguise and an undisguise hint, when disguised; red
            // wool otherwise.
            wool = new Wool(DyeColor.LIME);
            Disguise disguise = DisguiseAPI.getDisguise(p);
            description.add(MessageManager.M("disguiseStatus", "{disguise}", disguise.getType().toReadable()));
            description.add(MessageManager.M("disguiseClickUndisguise"));
        } else {
            wool = new Wool(DyeColor.RED);
            description.add(MessageManager.M("disguiseNotDisguised"));
        }
        MaterialData icon = new MaterialData(wool.getItemTypeId(), wool.getData());
        MenuItem item = new MenuItem(MessageManager.M("disguiseStatusTitle"), icon) {
            @Override
            public void onClick(Player p) {
                // A click while not disguised does nothing and leaves the menu open.
                if (disguised) {
                    undisguise(p);
                    getMenu().closeMenu(p);
                }
            }
        };
        item.setDescriptions(description);
        return item;
    }
    
    /**
     * Used by the first screen and by all choice screens as the way to the customize screen; it
     * rebuilds that screen on every click.
     */
    private MenuItem getCustomizeItem() {
        Wool wool = new Wool(DyeColor.BLUE);
        MaterialData icon = new MaterialData(wool.getItemTypeId(), wool.getData());
        return new MenuItem(MessageManager.M("customizeMenuTitle"), icon) {
            @Override
            public void onClick(Player p) {
                PopupMenu open = getCustomizationMenu();
                menu.switchMenu(p, open);
                menu = open;
            }
        };
    }
    
    private MenuItem getDisguiseItem() {
        Wool wool = new Wool(DyeColor.BLUE);
        MaterialData icon = new MaterialData(wool.getItemTypeId(), wool.getData());
        return new MenuItem(MessageManager.M("disguiseMenuTitle"), icon) {
            @Override
            public void onClick(Player p) {
                // The first screen is rebuilt, so its status item reflects the disguise at this
                // moment.
                PopupMenu open = getDisguiseMenu(p);
                menu.switchMenu(p, open);
                menu = open;
            }
        };
    }
    
    private void undisguise(Player p) {
        DisguiseAPI.undisguiseToAll(p);
        p.sendMessage(MessageManager.M("undisguised"));
    }
    
    /**
     * Collects the disguises of configured tiers in order, stopping at the first tier above the
     * player's, so tiers listed after it are skipped; with tiers 1, 2, 3 and a player at tier 2,
     * tiers 1 and 2 contribute. Names are upper-cased before lookup, unknown names are logged and
     * skipped, and a name listed in two tiers appears twice.
     */
    public ArrayList<DisguiseType> getDisguises(Player player) {
        ArrayList<DisguiseType> disguises = new ArrayList<>();
        PlayerData data = plugin.getPlayerManager().getData(player);
        int tier = data.getTier();
        for (int disguiseTier : plugin.getSettings().getDisguiseTiers()) {
            if (tier < disguiseTier) {
                break;
            }
            for (String s : plugin.getSettings().getDisguises(disguiseTier)) {
                try {
                    disguises.add(DisguiseType.valueOf(s.toUpperCase()));
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().log(Level.WARNING, "DisguiseType {0} does not exist", s);
                }
            }
        }
        return disguises;
    }
    
}
