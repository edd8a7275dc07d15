/*
 * Runs four tests in a fixed order because they share one server whose state carries forward. A
 * reload rereads edited files, the packet listener is switched off and on, and stop writes queued
 * database rows and vehicle files. The last test starts a new console after that stop, with the
 * cart file made unreadable.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /core reload and packetlistener, then stop, and a start with an unreadable cart file.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LifecycleTest extends ServerTest {

    @Test
    @Order(1)
    void reloadRereadsMessagesAndCensorList() throws Exception {
        File data = Core.getInstance().getDataFolder();
        run("join Rita", "join Sam 127.0.0.2", "wait 60");
        File messages = new File(data, "messages.yml");
        // Changes one message text so the reload's own reply proves messages.yml was read again.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("Core reloaded.", "Core read again."));
        // Appending a new word proves censor.txt is reread: after the reload Rita still sees her
        // message, but Sam gets nothing.
        Files.writeString(new File(data, "censor.txt").toPath(), "zonk\n", StandardOpenOption.APPEND);
        List<String> lines = run("/core reload", "Rita: what a zonk");
        assertHas(lines, "[Console] Core read again.");
        assertHas(lines, "[Rita] [G] Rita: what a zonk");
        assertLacks(lines, "[Sam]");
    }

    @Test
    @Order(2)
    void packetListenerOffKeepsForbiddenItemsAndOnRemovesThem() {
        run("join Paco 127.0.0.3", "wait 60");
        // With the listener off, a 65-stone stack stays in slot 0; once it is back on, the next
        // stack lands in slot 1 and is removed.
        List<String> off = run("/core packetlistener off", "give Paco stone 65");
        assertHas(off, "[Console] Packet listener turned off.");
        assertHas(off, "Paco slot 0: STONE x65");
        List<String> on = run("/core packetlistener on", "give Paco stone 65");
        assertHas(on, "[Console] Packet listener turned on.");
        assertHas(on, "Paco slot 1: empty (STONE x65 removed)");
        // An unknown state word gets the argument error.
        assertHas(run("/core packetlistener maybe"), "[Console] Wrong number of arguments.");
    }

    @Test
    @Order(3)
    void stopWritesQueuedRowsAndVehicleFiles() throws Exception {
        run("join Stan 127.0.0.4", "wait 60", "hold Stan minecart", "use Stan", "vehicle Stan minecart",
                "hold Stan boat", "use Stan", "vehicle Stan boat", "Stan: /gender female");
        String gender = "SELECT gender FROM player_data WHERE username = 'Stan'";
        // The gender change is not in the table yet; stop is what writes it.
        assertNull(query(gender));
        run("stop");
        assertEquals("female", query(gender));
        File data = Core.getInstance().getDataFolder();
        // This is the offline-mode UUID Bukkit gives Stan; each vehicle file starts with the
        // owner's UUID and a colon.
        String stan = UUID.nameUUIDFromBytes("OfflinePlayer:Stan".getBytes(StandardCharsets.UTF_8)) + ":";
        assertTrue(Files.readString(new File(data, "vehicles/carts.txt").toPath()).startsWith(stan));
        assertTrue(Files.readString(new File(data, "vehicles/boats.txt").toPath()).startsWith(stan));
        // Stop also leaves a file whose name starts with queue- in the import folder.
        assertTrue(new File(data, "import").list()[0].startsWith("queue-"));
    }

    @Test
    @Order(4)
    void unreadableCartFileStillTracksNewCarts() {
        File carts = new File(Core.getInstance().getDataFolder(), "vehicles/carts.txt");
        // Replacing carts.txt with a directory makes loading fail; startConsole is needed because
        // the previous test stopped the server.
        carts.delete();
        carts.mkdir();
        startConsole();
        List<String> lines = run("join Stan", "wait 60", "hold Stan minecart", "use Stan", "vehicle Stan minecart", "use Stan",
                "vehicle Stan minecart");
        assertHas(lines, "Error loading carts from file");
        // The second minecart is refused, so the limit still holds for carts placed after the
        // failed load.
        assertHas(lines, "[Stan] You can have only one minecart.");
    }
}
