/*
 * Drives the test server through scripted chat lines and checks who sees each message and in what
 * form. It covers tagged global chat, the message cooldown, blocked words and links, replacements,
 * the local plot channel, anti-spam mode, private messages with social spy, and /me. chatLog joins
 * the text of every file in the plugin's logs folder. Each test quits its players at the end.
 */
package com.talvemex.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Chat, channels, private messages and /me. Each test uses its own players, and its own plots
 * (32 blocks a side, 7 of road between them) where the plot matters.
 */
class ChatTest extends ServerTest {

    private static String chatLog() throws IOException {
        StringBuilder text = new StringBuilder();
        // Every log file is read, in the order listFiles returns them, and their text is joined.
        for (File file : new File(Core.getInstance().getDataFolder(), "logs").listFiles()) {
            text.append(Files.readString(file.toPath()));
        }
        return text.toString();
    }

    @Test
    void globalChatIsFormattedSentToAllAndLogged() throws Exception {
        // Tier 2 and the admin group give the "[2]" and "[Admin]" tags. The log line is matched
        // from its "]" because each log line starts with a bracketed timestamp.
        run("join Gus", "join Hal 127.0.0.2", "wait 60", "/tier set Gus 2", "/group set Gus admin");
        List<String> lines = run("Gus: hello there");
        assertHas(lines, "[Gus] [G] [2] [Admin] Gus: hello there");
        assertHas(lines, "[Hal] [G] [2] [Admin] Gus: hello there");
        assertTrue(chatLog().contains("] [G] [2] [Admin] Gus: hello there"));
        run("quit Gus", "quit Hal");
    }

    @Test
    void fourthMessageWithinTheCooldownIsRefused() {
        run("join Ivy", "wait 60");
        // The first three messages go through; the fourth falls inside the 5-second window and is
        // refused unshown.
        List<String> lines = run("Ivy: one apple", "Ivy: two bananas", "Ivy: three cherries", "Ivy: four dates");
        assertHas(lines, "[Ivy] [G] Ivy: three cherries");
        assertHas(lines, "[Ivy] You can send only 3 messages every 5 seconds.");
        assertLacks(lines, "four dates");
        run("quit Ivy");
    }

    @Test
    void blockedMessagesReachOnlyTheSenderAndIllegalCharactersAreRefused() throws Exception {
        run("join Jay", "join Kai 127.0.0.2", "wait 60");
        // The insult and the link are echoed only to Jay, and the accented character is refused.
        // Kai sees none of it, and "stupid" stays out of the chat log.
        List<String> lines = run("Jay: you are stupid", "Jay: visit mysite.com now", "Jay: caf\u00e9 time");
        assertHas(lines, "[Jay] [G] Jay: you are stupid");
        assertHas(lines, "[Jay] [G] Jay: visit mysite.com now");
        assertHas(lines, "[Jay] Your message contains characters that are not allowed.");
        assertLacks(lines, "[Kai]");
        assertFalse(chatLog().contains("stupid"));
        run("quit Jay", "quit Kai");
    }

    @Test
    void replacementsReachTheOthersReplaced() {
        run("join Lea", "join Max 127.0.0.2", "wait 60");
        assertHas(run("Lea: plz gonna help"), "[Max] [G] Lea: please going to help");
        run("quit Lea", "quit Max");
    }

    @Test
    void localChatReachesOnlyThePlotSkippingThoseWhoIgnore() {
        // Plots are 32 wide with 7 of road, so x 45 and 46 share the plot from 39 to 70, while Ned
        // at x 85 is in the next plot.
        run("join Lou", "join Mia 127.0.0.2", "join Ned 127.0.0.3", "wait 60",
                "tp Lou 45 65 5", "tp Mia 46 65 5", "tp Ned 85 65 5");
        List<String> lines = run("Lou: /local", "Lou: anyone around", "wait 1");
        assertHas(lines, "[Lou] You are now in the local channel.");
        assertHas(lines, "[Mia] [L] Lou: anyone around");
        assertLacks(lines, "[Ned]");
        // Once Mia ignores Lou, Lou still sees his own local message but Mia gets nothing.
        lines = run("Mia: /ignore Lou", "Lou: hello neighbour", "wait 1");
        assertHas(lines, "[Lou] [L] Lou: hello neighbour");
        assertLacks(lines, "[Mia] [L]");
        assertHas(run("Ned: /local", "Ned: lonely here", "wait 1"), "[Ned] Nobody else is in your plot to hear you.");
        lines = run("Lou: /global", "Lou: back to everyone");
        assertHas(lines, "[Lou] You are now in the global channel.");
        assertHas(lines, "[Ned] [G] Lou: back to everyone");
        run("quit Lou", "quit Mia", "quit Ned");
    }

    @Test
    void antispamForcesLocalChatUntilTheAdminEndsIt() {
        // Bea and Cy share the plot from x 117 to 148 and Dee is in the next one. Bea is no admin,
        // so her /antispam does nothing.
        run("join Ada", "join Bea 127.0.0.2", "join Cy 127.0.0.3", "join Dee 127.0.0.4", "wait 60",
                "/group set Ada admin", "tp Bea 120 65 5", "tp Cy 121 65 5", "tp Dee 160 65 5");
        assertLacks(run("Bea: /antispam"), "ANTI-SPAM");
        // With anti-spam on, Bea's message keeps its [G] tag but reaches only Cy in her plot, and
        // /global is refused. Turning it off lets global chat reach Dee again.
        List<String> lines = run("Ada: /antispam", "Bea: calm chat", "wait 1", "Bea: /global");
        assertHas(lines, "[Dee] Ada has activated ANTI-SPAM mode");
        assertHas(lines, "[Cy] [G] Bea: calm chat");
        assertLacks(lines, "[Dee] [G] Bea");
        assertHas(lines, "[Bea] You cannot use that command right now!");
        lines = run("Ada: /antispam", "Bea: everyone hears this now", "wait 1");
        assertHas(lines, "[Dee] Ada has disabled ANTI-SPAM mode");
        assertHas(lines, "[Dee] [G] Bea: everyone hears this now");
        run("quit Ada", "quit Bea", "quit Cy", "quit Dee");
    }

    @Test
    void privateMessagesRepliesSpiesIgnoreAndCensor() throws Exception {
        run("join Pam", "join Rex 127.0.0.2", "join Sid 127.0.0.3", "wait 60");
        // Sid turns on social spy before the message so the spy copy is sent, and /r from Rex goes
        // back to Pam.
        List<String> lines = run("Sid: /socialspy on", "Pam: /msg Rex secret plan", "Rex: /r got it");
        assertHas(lines, "[Sid] Social spy enabled.");
        assertHas(lines, "[Pam] [me -> Rex] secret plan");
        assertHas(lines, "[Rex] [Pam -> me] secret plan");
        assertHas(lines, "[Sid] [Spy] Pam -> Rex: secret plan");
        assertHas(lines, "[Pam] [Rex -> me] got it");
        assertTrue(chatLog().contains("[PM] Pam -> Rex: secret plan"));
        // An insult and a message to someone who ignores the sender are both echoed to Pam but
        // delivered to nobody, and the spy sees neither.
        lines = run("Pam: /msg Rex you are stupid", "Rex: /ignore Pam", "Pam: /msg Rex are you there");
        assertHas(lines, "[Pam] [me -> Rex] you are stupid");
        assertHas(lines, "[Pam] [me -> Rex] are you there");
        assertLacks(lines, "-> me]");
        assertLacks(lines, "[Spy]");
        assertHas(run("Sid: /r hello"), "[Sid] You have nobody to reply to.");
        run("quit Pam", "quit Rex", "quit Sid");
    }

    @Test
    void meEmotesToThePlotOfTierOnePlayers() {
        // Tia and Uma share a plot while Vic at z 85 is in another, so /me reaches only Uma. The
        // censored emote reaches only Tia herself.
        run("join Tia", "join Uma 127.0.0.2", "join Vic 127.0.0.3", "wait 60",
                "tp Tia 5 65 45", "tp Uma 6 65 45", "tp Vic 5 65 85");
        assertHas(run("Tia: /me waves"), "[Tia] You need tier 1 to use /me.");
        List<String> lines = run("/tier set Tia 1", "Tia: /me waves", "Tia: /me is stupid");
        assertHas(lines, "[Uma] [L] * Tia waves");
        assertLacks(lines, "[Vic]");
        assertHas(lines, "[Tia] [L] * Tia is stupid");
        assertLacks(lines, "[Uma] [L] * Tia is stupid");
        run("quit Tia", "quit Uma", "quit Vic");
    }
}
