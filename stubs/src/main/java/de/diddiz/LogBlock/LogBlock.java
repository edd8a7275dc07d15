// Stand-in for the LogBlock plug-in (not the real one): logs block placements in memory for rollbacks.
package de.diddiz.LogBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class LogBlock extends JavaPlugin implements Listener {

    /** Logged changes, oldest first. */
    private final List<BlockChange> changes = new ArrayList<>();
    private final CommandsHandler commandsHandler = new CommandsHandler(this);

    public LogBlock() {
    }

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    public CommandsHandler getCommandsHandler() {
        return commandsHandler;
    }

    /** Logs a placement that went through: who, when, the block replaced and the kind placed. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlock();
        BlockState replaced = event.getBlockReplacedState();
        BlockChange change = new BlockChange(System.currentTimeMillis(), event.getPlayer().getName(), block.getLocation(),
                replaced.getType().getId(), replaced.getRawData(), block.getType().getId());
        synchronized (changes) {
            changes.add(change);
        }
    }

    /** Removes and returns the logged changes matching the query, newest first. */
    List<BlockChange> takeChanges(QueryParams params) {
        long now = System.currentTimeMillis();
        List<BlockChange> taken = new ArrayList<>();
        synchronized (changes) {
            Iterator<BlockChange> it = changes.iterator();
            while (it.hasNext()) {
                BlockChange change = it.next();
                if (params.matches(change, now)) {
                    taken.add(0, change);
                    it.remove();
                }
            }
        }
        return taken;
    }
}
