// Stand-in for LogBlock's RegionContainer (not the real plug-in): the WorldEdit selection a query is limited to.
package de.diddiz.worldedit;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

public class RegionContainer {

    private final CuboidSelection selection;

    public RegionContainer(CuboidSelection selection) {
        this.selection = selection;
    }

    public CuboidSelection getSelection() {
        return selection;
    }
}
