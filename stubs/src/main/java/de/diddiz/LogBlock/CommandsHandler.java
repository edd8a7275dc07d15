// Stand-in for LogBlock's CommandsHandler (not the real plug-in): runs a rollback of logged changes.
package de.diddiz.LogBlock;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class CommandsHandler {

    private final LogBlock logblock;

    CommandsHandler(LogBlock logblock) {
        this.logblock = logblock;
    }

    /**
     * Constructing it rolls back the matching changes, newest first, putting back the block each
     * replaced, and tells the sender how many unless the query is silent. The stand-in finishes
     * the rollback before the constructor returns, also when asked for async.
     */
    public class CommandRollback {

        public CommandRollback(CommandSender sender, QueryParams params, boolean async) {
            int undone = 0;
            for (BlockChange change : logblock.takeChanges(params)) {
                Block block = change.location.getWorld().getBlockAt(change.location.getBlockX(),
                        change.location.getBlockY(), change.location.getBlockZ());
                // A block changed since by something else is left alone.
                if (block.getType().getId() == change.type) {
                    block.setTypeIdAndData(change.replaced, change.replacedData, false);
                    undone++;
                }
            }
            logblock.getLogger().info(sender.getName() + " rolled back " + undone + " change(s).");
            if (!params.silent) {
                if (undone == 0) {
                    sender.sendMessage("No changes to roll back.");
                } else {
                    sender.sendMessage("Rollback finished: " + undone + (undone == 1 ? " change" : " changes") + " undone.");
                }
            }
        }
    }
}
