/*
 * Calls MessageManager.M and CensorManager.process directly, without going through chat, on a
 * running server with its shipped files loaded. The helpers strip colour codes and run the censor
 * for a new PlayerData. Each check therefore sees no earlier messages, unless a test first logs
 * some on its own PlayerData.
 */
package com.talvemex.core;

import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.CensorManager.CensorResult;
import com.talvemex.core.manager.MessageManager;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the chat jobs rest on: MessageManager.M placeholders and [singular|plural], and the
 * CensorManager checks, with the shipped messages.yml, configuration.yml and word lists.
 */
class MessageRulesTest extends ServerTest {

    /**
     * Colour codes are stripped so that results compare as plain text.
     */
    private static String m(String key, Object... objects) {
        return ChatColor.stripColor(MessageManager.M(key, objects));
    }

    private static CensorResult censor(String message) {
        return CensorManager.process(new PlayerData(Core.getInstance(), "Tester"), message);
    }

    private static boolean blocked(String message) {
        return censor(message).isBlocked();
    }

    private static String clean(String message) {
        return censor(message).getOutput();
    }

    @Test
    void placeholdersPickSingularForOneAndPluralOtherwise() {
        // Arguments alternate between placeholder and value; a count of 1 picks the singular side
        // (1 day, 1 minute), while 0, 2 or 59 pick the plural.
        assertEquals("Steve has played 0 months, 1 day, 2 hours, 1 minute and 59 seconds since today.",
                m("playTime", "{player}", "Steve", "{months}", 0, "{days}", 1, "{hours}", 2, "{minutes}", 1,
                        "{seconds}", 59, "{date}", "today"));
        assertEquals("Only 1 account is allowed per IP address.", m("tooManyAccounts", "{limit}", 1));
        // A placeholder the message lacks is ignored, leaving {limit} and the bracket choice
        // unfilled.
        assertEquals("Only {limit} [account is|accounts are] allowed per IP address.", m("tooManyAccounts", "{other}", 1));
        // A placeholder without a value gives an error text in place of the message.
        assertTrue(m("tooManyAccounts", "{limit}").startsWith("Error loading caption: number of variables"));
        assertTrue(m("noSuchKey").startsWith("Error loading caption: message could not be found"));
    }

    @Test
    void profanityHonoursDictionaryExceptionsAndLetterVariations() {
        assertTrue(blocked("you are stupid"));
        // Digit swaps, capitals and dots between letters still match.
        assertTrue(blocked("you are STUP1D"));
        assertTrue(blocked("s.t.u.p.i.d"));
        // These phrases pass, while scrapyard and checker, which share their starts with them, are
        // blocked.
        assertFalse(blocked("scrap metal and a checkpoint"));
        assertTrue(blocked("a scrapyard"));
        assertTrue(blocked("the checker"));
    }

    @Test
    void linksAndIpsAreBlockedExceptForStaff() {
        assertTrue(blocked("visit mysite.com now"));
        assertTrue(blocked("join 10.0.0.1 today"));
        // Spaces around the dot do not hide a link, but a number on its own is not an address.
        assertTrue(blocked("go to mysite . com"));
        assertFalse(blocked("see you at 10 tonight"));
        PlayerData staff = new PlayerData(Core.getInstance(), "Staffer");
        staff.setGroup("moderator");
        // A moderator may post links but is still held to the profanity check.
        assertFalse(CensorManager.process(staff, "visit mysite.com now").isBlocked());
        assertTrue(CensorManager.process(staff, "you are stupid").isBlocked());
    }

    @Test
    void cleanLowersCapsCollapsesRepeatsAndCutsLongWords() {
        // HELLO, WORLD and HEre are lowered, while I, XD and :D keep their capitals.
        assertEquals("hello world I am here XD :D", clean("HELLO WORLD I am HEre XD :D"));
        // A single capital letter is lowered, while McDonald keeps its mixed case.
        assertEquals("b is McDonald", clean("B is McDonald"));
        // A long run of one letter collapses to a single letter, while the three o's and the zeros
        // of 10000 stay, and five ! become one.
        assertEquals("no way, nooo 10000!", clean("nooooooo way, nooo 10000!!!!!"));
        // With xy added, the three long words are cut to four letters; the same words on their own
        // pass unchanged.
        assertEquals("abcd nopq abcd xy", clean("abcdefghijklm nopqrstuvwxyz abcdefghijklm xy"));
        assertEquals("abcdefghijklm nopqrstuvwxyz abcdefghijklm", clean("abcdefghijklm nopqrstuvwxyz abcdefghijklm"));
    }

    @Test
    void similarMessagesAreBlockedAndIllegalCharactersFlagged() {
        PlayerData data = new PlayerData(Core.getInstance(), "Repeater");
        data.logMessage("hello there my friend");
        // Case and a trailing s do not hide a repeat of the logged message.
        assertTrue(CensorManager.process(data, "Hello there my friends").isBlocked());
        assertFalse(CensorManager.process(data, "something else entirely").isBlocked());
        data.logMessage("ok");
        // Even a two-letter repeat is caught, while a different short word passes.
        assertTrue(CensorManager.process(data, "Ok").isBlocked());
        assertFalse(CensorManager.process(data, "no").isBlocked());
        CensorResult accent = censor("caf\u00e9 time");
        // An accented letter flags the result but does not block it.
        assertTrue(accent.isIllegalCharacters());
        assertFalse(accent.isBlocked());
    }
}
