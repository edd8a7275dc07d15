/*
 * Follows players through join and quit on a live server. It covers the per-address account limit,
 * the bot list, stored data applied after a delay, forbidden items stripped at join, and what
 * quitting or being kicked does to PvP and play time. Most tests end by quitting their players.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Players arriving and leaving.
 */
class PlayersTest extends ServerTest {

    private static Player player(String name) {
        // Returns null when the name is not online, as after a kick.
        return console.getServer().getPlayerExact(name);
    }

    @Test
    void fourthAccountFromOneIpIsRefusedUntilOneQuits() {
        List<String> lines = run("join Ip1 127.0.0.5", "join Ip2 127.0.0.5", "join Ip3 127.0.0.5", "join Ip4 127.0.0.5");
        // The fourth account on one address is kicked, with the limit of 3 in the message.
        assertHas(lines, "[Ip4] Kicked: Only 3 accounts are allowed per IP address.");
        // Once Ip3 leaves, Ip4 gets in and, after the wait, receives its sidebar.
        lines = run("quit Ip3", "join Ip4 127.0.0.5", "wait 60");
        assertLacks(lines, "Kicked");
        assertHas(lines, "[Ip4] Sidebar");
        run("quit Ip1", "quit Ip2", "quit Ip4");
    }

    @Test
    void accountInBotsTxtIsRefused() throws Exception {
        UUID bot = UUID.nameUUIDFromBytes("OfflinePlayer:Bot".getBytes(StandardCharsets.UTF_8));
        // Each bots.txt line is a name, a colon and a UUID; here the UUID is the offline-mode one
        // for Bot.
        Files.writeString(new File(Core.getInstance().getDataFolder(), "bots.txt").toPath(), "Bot:" + bot + "\n");
        // /bots reload makes the server read the new file.
        List<String> lines = run("/bots reload", "join Bot 127.0.0.6", "wait 5");
        assertHas(lines, "[Bot] Kicked: This account has been flagged for bot activity");
        assertNull(player("Bot"));
    }

    @Test
    void joinLoadsStoredDataAndSetsNamePermissionsAndSidebarAfter40Ticks() throws Exception {
        // The first visit creates Dana's row, which is then edited while she is offline.
        run("join Dana 127.0.0.8", "wait 60", "quit Dana", "wait 45");
        assertNotNull(query("SELECT player_id FROM player_data WHERE username = 'Dana'"));
        sql("UPDATE player_data SET tier = 3, gender = 'female' WHERE username = 'Dana'");
        // Right after rejoining, the stored tier is not yet applied, so /me is refused and the
        // name is plain.
        List<String> early = run("join Dana 127.0.0.8", "Dana: /me waves");
        assertHas(early, "[Dana] You need tier 1 to use /me.");
        assertEquals("Dana", player("Dana").getDisplayName());
        // Sixty ticks later the tier line shows, /me works, and both name forms take the colour.
        List<String> later = run("wait 60", "Dana: /me waves");
        assertHas(later, "[Dana]   Tier: 3");
        assertHas(later, "[Dana] [L] * Dana waves");
        assertEquals(ChatColor.LIGHT_PURPLE + "Dana", player("Dana").getDisplayName());
        assertEquals(ChatColor.LIGHT_PURPLE + "Dana", player("Dana").getPlayerListName());
        run("quit Dana");
    }

    @Test
    void forbiddenItemsAreRemovedOnJoin() {
        // The listener is off, so the frost-walker boots go on and 65 stone enter slot 0; it is
        // switched back on before quitting.
        run("join Finn 127.0.0.9", "/core packetlistener off", "hold Finn diamond_boots frost_walker=1", "use Finn",
                "give Finn stone 65", "/core packetlistener on", "quit Finn");
        // On rejoin, dirt lands in slot 0 and plain boots can be worn, so both forbidden items
        // were removed at join.
        List<String> rejoin = run("join Finn 127.0.0.9", "give Finn dirt", "hold Finn diamond_boots", "use Finn", "quit Finn");
        assertHas(rejoin, "[Server] Finn slot 0: DIRT x1");
        assertHas(rejoin, "[Server] Finn put on DIAMOND_BOOTS x1");
    }

    @Test
    void quitStoresPlayTimeAndKillsInPvpKickEndsPvp() throws Exception {
        run("join Quin 127.0.0.10", "wait 60", "Quin: /pvp on");
        // Quitting with PvP on kills the player, and play time is stored on quit.
        assertHas(run("quit Quin", "wait 45"), "[Quin] You died!");
        assertTrue(Integer.parseInt(query("SELECT play_time FROM player_data WHERE username = 'Quin'")) >= 2);

        run("join Kim 127.0.0.11", "wait 60", "Kim: /pvp on");
        // A kick by /deleteplayerfiles switches the player to creative and does not kill them,
        // even with PvP on.
        List<String> kick = run("/deleteplayerfiles Kim", "wait 5");
        assertHas(kick, "[Kim] Game mode: CREATIVE");
        assertHas(kick, "[Kim] Kicked: Your player files are being reset.");
        assertLacks(kick, "[Kim] You died!");
        // After rejoining, a chat command works, so the deleted files do not block the next join.
        assertHas(run("join Kim 127.0.0.11", "wait 60", "Kim: /local"), "[Kim] You are now in the local channel.");
    }
}
