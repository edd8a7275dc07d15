/*
 * Covers several plugin jobs against a live server. A creepypasta story file is turned into
 * written books after a yes-or-no warning, and rollback undoes one player's blocks only in the
 * plot the caller stands in. The tests also fit a selection to the current plot, spend vote
 * credits through a menu, and remove power tools from Essentials user files. Block and item checks
 * read the world directly through the server API rather than the output.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /creepypasta, /rollback, /selection, /credit and Core.clearEssentialsPowerTools.
 */
class PluginJobsTest extends ServerTest {

    private static World world() {
        // Returns the first loaded world, where the tests place and read blocks.
        return console.getServer().getWorlds().get(0);
    }

    @Test
    void creepypastaWarnsThenGivesTheBooksOfAStoryFile() throws Exception {
        File stories = new File(runDir, "plugins/Core/creepypastas");
        stories.mkdirs();
        // The file name gives the title, with dashes read as spaces.
        Files.writeString(new File(stories, "The-Red-Door.txt").toPath(), "It was a dark night.\nThe end.\n");
        // The reload picks up the new story file.
        run("/core reload", "join Steve", "join Alex 127.0.0.2", "wait 60");
        // Alex answers no, so his next /creepypasta warns again instead of working, which is why
        // the question is counted twice.
        List<String> lines = run("Steve: /creepypasta", "Alex: /creepypasta", "Alex: no", "Alex: /creepypasta");
        assertHas(lines, "[Steve] Creepypastas are scary stories.");
        assertHas(lines, "[Steve] Type yes or no in chat.");
        assertHas(lines, "[Alex] Creepypastas not enabled.");
        assertEquals(2, lines.stream().filter(line -> line.equals("[Alex] Do you want to continue?")).count());
        // Story 2 does not exist, since only one file was written.
        lines = run("Steve: yes", "Steve: /creepypasta list", "Steve: /creepypasta 1", "Steve: /creepypasta 2");
        assertHas(lines, "[Steve] Creepypastas enabled");
        assertHas(lines, "[Steve] [1] The Red Door");
        assertHas(lines, "[Steve] Here is story 1: The Red Door");
        assertHas(lines, "[Steve] That story was not found.");
        ItemStack book = console.getServer().getPlayerExact("Steve").getInventory().getItem(0);
        assertEquals(Material.WRITTEN_BOOK, book.getType());
        BookMeta meta = (BookMeta) book.getItemMeta();
        // The title carries the part number over the part count.
        assertEquals("The Red Door 1/1", meta.getTitle());
        // The line break becomes a space, so both lines share one page.
        assertEquals(List.of("It was a dark night. The end."), meta.getPages());
        // With a full inventory the book is dropped at the player's feet.
        for (int slot = 0; slot < 36; slot++) {
            console.getServer().getPlayerExact("Steve").getInventory().setItem(slot, new ItemStack(Material.DIRT));
        }
        run("Steve: /creepypasta 1");
        assertTrue(world().getEntities().stream().anyMatch(entity -> entity instanceof Item
                && ((Item) entity).getItemStack().getType() == Material.WRITTEN_BOOK));
    }

    @Test
    void rollbackUndoesAPlayersBlocksInThePlotOnly() {
        // Ann places two blocks in the plot around Rob and one at z 80, outside it.
        run("join Rob 127.0.0.3", "join Ann 127.0.0.4", "wait 60", "tp Rob 10 65 50", "tp Ann 12 65 50",
                "hold Ann stone", "place Ann 10 65 51", "place Ann 11 65 51", "tp Ann 12 65 80", "place Ann 12 65 80");
        List<String> lines = run("Rob: /rollback Ann 1h");
        // Two changes are undone; the block at 12 65 80 stays, since the rollback covers only this
        // plot.
        assertHas(lines, "[Rob] Rollback finished: 2 changes undone.");
        assertHas(lines, "[Rob] Rolling back the changes of Ann in this plot.");
        assertEquals(Material.AIR, world().getBlockAt(10, 65, 51).getType());
        assertEquals(Material.STONE, world().getBlockAt(12, 65, 80).getType());
        // The time must parse as a duration such as 1h.
        assertHas(run("Rob: /rollback Ann soon"), "[Rob] Invalid time");
        // x 35 lies outside any plot.
        assertHas(run("tp Rob 35 65 50", "Rob: /rollback Ann 1h"), "[Rob] You are not standing in a plot.");
    }

    @Test
    void selectionCoversThePlotStoodIn() {
        run("join Sel 127.0.0.5", "wait 60", "tp Sel 80 65 10");
        List<String> lines = run("Sel: /selection");
        // Standing at x 80, the plot runs from 78 to 109 in x, from 0 to 31 in z, and over the
        // full height from 0 to 255.
        assertHas(lines, "first position set to (78, 0, 0)");
        assertHas(lines, "second position set to (109, 255, 31)");
        assertHas(lines, "[Sel] Your selection now covers this plot.");
        assertHas(run("Sel: /selection now"), "[Sel] Wrong number of arguments.");
        // x 75 lies outside that plot.
        assertHas(run("tp Sel 75 65 10", "Sel: /selection"), "[Sel] You are not standing in a plot.");
    }

    @Test
    void creditMenuBuysAPlotAndABorderWhileCreditsLast() throws Exception {
        // The first visit creates the row; the credits are then set while Cat is offline.
        run("join Cat 127.0.0.6", "wait 60", "quit Cat", "wait 60");
        sql("UPDATE `player_data` SET `vote_credits` = 500 WHERE `username` = 'Cat'");
        run("join Cat 127.0.0.6", "wait 60", "tp Cat 130 65 10", "hold Cat stone");
        // Slot 1 is the border, which is refused while Cat has no plot of his own.
        List<String> lines = run("Cat: /credit", "click Cat 1");
        assertHas(lines, "menu Spend vote credits: 0 Plot (GRASS) | Adds one plot to your plot limit | Price: 350 credits");
        assertHas(lines, "[Cat] Stand in your own plot holding the block for the border.");
        // From 500 credits, the plot at 350 leaves 150, and the border at 150 leaves 0.
        lines = run("Cat: /plot claim", "Cat: /credit", "click Cat 0", "Cat: /credit", "click Cat 1");
        assertHas(lines, "[Cat] You bought a plot for 350 credits.");
        assertHas(lines, "[Cat] You bought a plot border for 150 credits.");
        // The border is built from the held stone along the plot edge.
        assertEquals(Material.STONE, world().getBlockAt(116, 65, 10).getType());
        assertEquals(Material.STONE, world().getBlockAt(130, 65, 32).getType());
        // With 0 credits, a second border is short of the full 150.
        assertHas(run("wait 21", "Cat: /credit", "click Cat 1"), "[Cat] You need 150 more credits.");
        run("wait 50");
        // After the wait, the table shows 0 credits and a plot limit of 2.
        assertEquals("0", query("SELECT `vote_credits` FROM `player_data` WHERE `username` = 'Cat'"));
        assertEquals("2", query("SELECT `plot_limit` FROM `player_data` WHERE `username` = 'Cat'"));
    }

    @Test
    void clearEssentialsPowerToolsEmptiesOnlyUserFilesHoldingThem() throws Exception {
        File users = new File(runDir, "plugins/Essentials/userdata");
        users.mkdirs();
        File tools = new File(users, "a.yml");
        // a.yml holds a powertools section beside a nick, while b.yml has none.
        Files.writeString(tools.toPath(), "powertools:\n  stick: /spawn\nnick: Al\n");
        Files.writeString(new File(users, "b.yml").toPath(), "nick: Bo\n");
        Core.getInstance().clearEssentialsPowerTools();
        // run with no commands collects the output of the direct call; only one file was changed.
        assertHas(run(), "Deleted 1 powertools");
        String text = Files.readString(tools.toPath());
        assertFalse(text.contains("powertools"), text);
        // Only the powertools section is removed; the other keys stay.
        assertTrue(text.contains("nick: Al"), text);
    }
}
