/*
 * For each loaded world, prints its total entity count, the cached player and IP counts, and a
 * breakdown of entities by type with each type's share of the total. Counts are tallied in a map
 * and ordered from most to least common before printing. Only the bare command is accepted, and
 * any argument is rejected.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.listener.PlayerListener;
import com.talvemex.core.manager.MessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class EntityCountCommand implements CommandExecutor {
    
    private final Core plugin;
    
    public EntityCountCommand(Core plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            for (World world : Bukkit.getWorlds()) {
                // A fresh tally for each world. Keys are type names, with every player grouped
                // under "Player".
                Map<String, Integer> emap = new HashMap<>();
                List<Entity> entities = world.getEntities();
                for (Entity entity : entities) {
                    String name = entity instanceof Player ? "Player" : entity.getType().getName();
                    if (emap.containsKey(name)) {
                        emap.put(name, emap.get(name) + 1);
                    } else {
                        emap.put(name, 1);
                    }
                }
                List<Map.Entry<String, Integer>> entries = new ArrayList<>(emap.entrySet());
                // Sorts ascending by count, and the reverse makes that descending. Types with
                // equal counts come out in no fixed order, since they start from a HashMap.
                Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
                        return entry1.getValue().compareTo(entry2.getValue());
                    }
                });
                Collections.reverse(entries);
                sender.sendMessage(MessageManager.M("worldTotalEntities", "{world}", world.getName(), "{number}", entities.size()));
                // These two lines don't depend on the world, so they repeat unchanged under each
                // world's header.
                sender.sendMessage(MessageManager.M("cachedPlayers", "{number}", plugin.getPlayerManager().getSize()));
                sender.sendMessage(MessageManager.M("cachedIPs", "{number}", PlayerListener.accounts.size()));
                // Each share is rounded down on its own, so the printed percentages can add up to
                // less than 100.
                for (Map.Entry<String, Integer> entry : entries) {
                    int count = entry.getValue();
                    int total = entities.size();
                    // Integer division rounds down, e.g. 7 of 30 entities shows 23. total is never
                    // zero here, because entries exist only when the world has entities.
                    int percentage = count * 100 / total;
                    sender.sendMessage(MessageManager.M("entityPercentage", "{number}", count, "{entity}", entry.getKey(), "{percentage}", percentage));
                }
            }
            return true;
        } else {
            sender.sendMessage(MessageManager.M("argumentOutOfRange"));
            return false;
        }
    }
    
}
