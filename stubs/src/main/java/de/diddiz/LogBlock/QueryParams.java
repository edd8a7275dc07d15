// Stand-in for LogBlock's QueryParams (not the real plug-in): which logged changes a lookup or rollback covers.
package de.diddiz.LogBlock;

import de.diddiz.worldedit.RegionContainer;

public class QueryParams {

    public enum BlockChangeType {
        ALL
    }

    /** Kind of changes covered. */
    public BlockChangeType bct = BlockChangeType.ALL;
    /** Only changes newer than this many minutes. */
    public int before;
    /** When false, the sender is told the result. */
    public boolean silent;

    private RegionContainer selection;
    private String player;

    public QueryParams(LogBlock logblock) {
    }

    public void setSelection(RegionContainer selection) {
        this.selection = selection;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    /** Whether the change falls under these parameters at the time now (ms). */
    boolean matches(BlockChange change, long now) {
        return (player == null || change.playerName.equalsIgnoreCase(player))
                && (selection == null || selection.getSelection().contains(change.location))
                && change.date > now - before * 60000L;
    }
}
