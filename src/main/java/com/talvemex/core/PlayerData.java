/*
 * Holds one player's stored profile and live session counters, and sends each persistent change to
 * the plugin's consumer keyed by the numeric id. Setters update the field first and then log the
 * new value, so memory and the consumer agree on what was written. Chat and list names are built
 * from the group, channel, tier, gender and display name, with theme colours and message text.
 * Chat, command and item-drop rate limits each pair a last-action time with a counter. The counter
 * is reset lazily when its limit is checked after the cooldown has passed.
 */
package com.talvemex.core;

import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.ThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Maintains player state and settings
 */
public class PlayerData {

    /**
     * Database key for this player; stays 0 when built from a username alone, which makes hasId
     * false.
     */
    private int id;
    private final String username;
    private int tier;
    private int plotLimit;
    private String displayName;
    private String group;
    private String channel;
    private DateTime plotClearTime;
    private String gender;
    private DateTime firstLogin;
    private DateTime lastLogin;
    private Duration playTime;
    private int voteCredits;
    private int dayVotes;
    private int monthVotes;
    private String spouse;

    /**
     * Null until loaded or until the first add, so every reader checks for null before use.
     */
    private Set<String> perks;
    private Set<String> toggled;
    private DateTime lastMessageTime;
    private int messagesSent;
    private int messageIndex;
    /**
     * Fixed-size ring of recent chat and private messages, created on the first message;
     * messageIndex is the next slot to write.
     */
    private String[] messages;
    private DateTime lastCommandTime;
    private int commandsSent;
    private String lastRecipientName;
    private DateTime lastItemDropTime;
    private int itemsDropped;

    private final Core plugin;

    /**
     * The perk and toggle sets are stored as given rather than copied, so later adds and removes
     * here also change the caller's sets.
     */
    public PlayerData(Core plugin, 
            int id, 
            String username, 
            int tier, 
            int plotLimit,
            String displayName, 
            String group, 
            String channel, 
            DateTime plotClearTime, 
            String gender, 
            DateTime firstLogin, 
            DateTime lastLogin, 
            Duration playTime, 
            int voteCredits, 
            int dayVotes,
            int monthVotes,
            Set<String> perks, 
            Set<String> toggled, 
            String spouse) {
        this.plugin = plugin;
        this.id = id;
        this.username = username;
        this.tier = tier;
        this.plotLimit = plotLimit;
        this.displayName = displayName;
        this.group = group;
        this.channel = channel;
        this.plotClearTime = plotClearTime;
        this.gender = gender;
        this.firstLogin = firstLogin;
        this.lastLogin = lastLogin;
        this.playTime = playTime;
        this.voteCredits = voteCredits;
        this.dayVotes = dayVotes;
        this.monthVotes = monthVotes;
        this.perks = perks;
        this.toggled = toggled;
        this.spouse = spouse;
    }

    /**
     * Builds a new player whose first and last login are both set to the same instant, the time of
     * construction, with the column default plot limit of 1.
     */
    public PlayerData(Core plugin, int id, String username) {
        this.id = id;
        this.username = username;
        this.plugin = plugin;
        this.lastLogin = new DateTime();
        this.firstLogin = lastLogin;
        this.plotLimit = 1;
    }

    /**
     * Leaves id, tier and plotLimit at 0 and the strings null; getPlotLimit, getGroup and
     * getChannel then report 1, "default" and "global".
     */
    public PlayerData(Core plugin, String username) {
        this.username = username;
        this.plugin = plugin;
    }

    public Player getPlayer() {
        // Resolves the online player by exact name each call, so it yields null while the player
        // is offline.
        return plugin.getServer().getPlayerExact(username);
    }

    public String getName() {
        return username;
    }

    public int getId() {
        return id;
    }

    public boolean hasId() {
        return id > 0;
    }

    public void setSpouse(String spouse) {
        this.spouse = spouse;
    }

    /**
     * Clears the spouse only in memory and logs the divorce by this player's id alone; the
     * partner's own spouse field is left as it is.
     */
    public void divorce() {
        spouse = null;
        plugin.getConsumer().logDivorce(id);
    }

    public boolean isMarried() {
        return spouse != null;
    }

    public String getSpouseName() {
        return spouse;
    }

    public Player getSpouse() {
        return plugin.getServer().getPlayerExact(spouse);
    }

    /**
     * Builds the chat line as theme colour, channel letter, optional tier, optional coloured group
     * tag, display name, ": ", then the message. For example, a default-group player on "global"
     * with tier 2 gets "[G] [2] name: hello" after the colour codes.
     */
    public String getChatFormat(String message) {
        ChatColor color = getChatColor();
        StringBuilder builder = new StringBuilder();
        builder.append(ThemeManager.C("chat"));
        builder.append(getChannelPrefix());
        if (isTier()) {
            builder.append(bracket(tier));
        }
        if (isStaff()) {
            builder.append(color);
            builder.append(getGroupPrefix());
        }
        builder.append(getDisplayName());
        builder.append(color);
        builder.append(": ");
        // Only the "local" channel recolours the message body; other channels keep the group
        // colour appended just before.
        if (getChannel().equals("local")) {
            builder.append(ThemeManager.C("channelLocal"));
        }
        builder.append(message);
        return builder.toString();
    }

    private String getGroupPrefix() {
        return bracket(getGroupName());
    }

    public String getGroupName() {
        return MessageManager.M("group" + WordUtils.capitalize(getGroup()));
    }

    private ChatColor getChatColor() {
        return ThemeManager.C("group" + WordUtils.capitalize(getGroup()));
    }

    private String bracket(Object object) {
        return "[" + String.valueOf(object) + "] ";
    }

    private String getChannelPrefix() {
        // Uses the upper-cased first letter of the channel, so "global" becomes "[G] ".
        return bracket(getChannel().toUpperCase().charAt(0));
    }

    /**
     * Any group except "default", compared without case, counts as staff; a null group reads as
     * "default" through getGroup.
     */
    public boolean isStaff() {
        return !getGroup().equalsIgnoreCase("default");
    }

    public void increaseTier(int value) {
        tier = boundTier(tier + value);
        plugin.getConsumer().logTier(id, tier);
    }

    public void decreaseTier(int value) {
        tier = boundTier(tier - value);
        plugin.getConsumer().logTier(id, tier);
    }

    public void setTier(int value) {
        tier = boundTier(value);
        plugin.getConsumer().logTier(id, tier);
    }

    public int getTier() {
        return tier;
    }

    /**
     * Clamps into 0..maxTier. With maxTier 5 and tier 4, increaseTier(3) stores 5, and
     * decreaseTier(9) from 4 stores 0.
     */
    private int boundTier(int value) {
        int maxTier = plugin.getSettings().getMaxTier();
        if (value > maxTier) {
            return maxTier;
        } else if (value < 0) {
            return 0;
        }
        return value;
    }

    public boolean isTier() {
        return tier > 0;
    }

    public boolean hasTier(int value) {
        return tier >= value;
    }

    public void increasePlotLimit(int value) {
        plotLimit = boundPlotLimit(plotLimit + value);
        plugin.getConsumer().logPlotLimit(id, plotLimit);
    }

    public void decreasePlotLimit(int value) {
        plotLimit = boundPlotLimit(plotLimit - value);
        plugin.getConsumer().logPlotLimit(id, plotLimit);
    }

    public void setPlotLimit(int value) {
        plotLimit = boundPlotLimit(value);
        plugin.getConsumer().logPlotLimit(id, plotLimit);
    }

    public int getPlotLimit() {
        // A stored limit of 0 or less, as left by the username-only constructor, is reported as 1,
        // so hasPlotLimit(1) holds for every player.
        return plotLimit <= 0 ? 1 : plotLimit;
    }

    private int boundPlotLimit(int value) {
        return value < 1 ? 1 : value;
    }

    public boolean hasPlotLimit(int value) {
        return getPlotLimit() >= value;
    }

    /**
     * The clear is logged whenever the set exists, even if it was already empty; a null set logs
     * nothing.
     */
    public void clearPerks() {
        if (perks != null) {
            perks.clear();
            plugin.getConsumer().clearPerks(id);
        }
    }

    public void addPerk(String perk) {
        if (perks == null) {
            perks = new HashSet<>();
        }
        // Set.add returns false for a perk already held, so duplicates are never sent to the
        // consumer again.
        if (perks.add(perk)) {
            plugin.getConsumer().addPerk(id, perk);
        }
    }

    public void removePerk(String perk) {
        if (perks != null) {
            if (perks.remove(perk)) {
                plugin.getConsumer().removePerk(id, perk);
            }
        }
    }

    public ArrayList<String> getPerks() {
        return perks == null ? new ArrayList<>() : new ArrayList<>(perks);
    }

    public boolean hasPerk(String perk) {
        return perks != null && perks.contains(perk);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        plugin.getConsumer().logDisplayName(id, displayName);
    }

    public String getDisplayName() {
        if (displayName != null && !displayName.isEmpty()) {
            // A non-empty custom display name is put in front of the username rather than
            // replacing it; otherwise the gender colour is used.
            return displayName + username;
        }
        return getGenderDisplayName();
    }

    public String getGroup() {
        return group == null ? "default" : group;
    }

    public void setGroup(String group) {
        this.group = group;
        plugin.getConsumer().logGroup(id, group);
    }

    public boolean canClearPlot() {
        // Allows a clear when none was ever logged, or once more than one hour has passed since
        // the last one.
        return plotClearTime == null || new DateTime().isAfter(plotClearTime.plusHours(1));
    }

    public void logPlotClearTime() {
        plotClearTime = new DateTime();
        plugin.getConsumer().logPlotClearTime(id, plotClearTime);
    }

    public String getChannel() {
        return channel == null ? "global" : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        plugin.getConsumer().logChannel(id, channel);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
        plugin.getConsumer().logGender(id, gender);
    }

    public String getGenderDisplayName() {
        if (gender != null) {
            // Gender is matched without case; null or any value other than male or female gets the
            // default colour.
            switch (gender.toLowerCase()) {
                case "male":
                    return ThemeManager.C("genderMale") + username;
                case "female":
                    return ThemeManager.C("genderFemale") + username;
                default:
                    break;
            }
        }
        return ThemeManager.C("genderDefault") + username;
    }

    public String getPlayerListName() {
        String genderDisplayName = getGenderDisplayName();
        // Caps the list name at 16 characters, and the colour code in front counts toward that
        // limit.
        if (genderDisplayName.length() > 16) {
            return genderDisplayName.substring(0, 16);
        }
        return genderDisplayName;
    }

    public DateTime getLastLogin() {
        return lastLogin;
    }

    public DateTime getFirstLogin() {
        return firstLogin;
    }

    public void logLogout() {
        // Saves the stored time plus this session, but lastLogin is not moved here, so a second
        // call without a new login counts the session twice.
        playTime = getCurrentPlayTime();
        plugin.getConsumer().logLogout(id, playTime);
    }

    public Duration getPlayTime() {
        return playTime;
    }

    public Duration getCurrentPlayTime() {
        // Adds the time since lastLogin to the stored total. For example, 2 hours stored and a
        // login 30 minutes ago give 2h30m.
        return playTime == null ? new Duration(getMillisSinceLogin()) : playTime.plus(getMillisSinceLogin());
    }

    private long getMillisSinceLogin() {
        // A Joda Duration with a null end instant measures up to now; no known login counts as
        // zero.
        return lastLogin == null ? 0 : new Duration(lastLogin, null).getMillis();
    }

    public final boolean isToggled(String value) {
        return toggled != null && toggled.contains(value);
    }

    public void setToggled(String value) {
        if (toggled == null) {
            toggled = new HashSet<>();
        }
        if (toggled.add(value)) {
            plugin.getConsumer().setToggled(id, value);
        }
    }

    public void setUntoggled(String value) {
        if (toggled != null) {
            if (toggled.remove(value)) {
                plugin.getConsumer().setUntoggled(id, value);
            }
        }
    }

    public void resetToggled() {
        if (toggled != null) {
            toggled.clear();
            plugin.getConsumer().clearToggled(id);
        }
    }

    /**
     * One vote raises both the day and month counts, deposits the reward, and sends the vote and
     * the new credit total to the consumer as separate records.
     */
    public void logVote(int reward) {
        dayVotes++;
        monthVotes++;
        depositVoteCredits(reward);
        plugin.getConsumer().logVote(id);
    }

    public void depositVoteCredits(int value) {
        voteCredits += value;
        plugin.getConsumer().logVoteCredits(id, voteCredits);
    }

    public void widthdrawVoteCredits(int value) {
        voteCredits -= value;
        plugin.getConsumer().logVoteCredits(id, voteCredits);
    }

    public boolean hasVoteCredits(int value) {
        return voteCredits >= value;
    }

    public boolean hasDayVotes(int value) {
        return dayVotes >= value;
    }

    public int getVoteCredits() {
        return voteCredits;
    }

    public boolean hasMonthVotes(int value) {
        return monthVotes >= value;
    }

    public int getMonthVotes() {
        return monthVotes;
    }

    public int getDayVotes() {
        return dayVotes;
    }

    public void logMessage(String message) {
        lastMessageTime = new DateTime();
        addMessage(message);
        messagesSent++;
    }

    /**
     * Private messages are archived and remembered for replies, but they do not touch
     * lastMessageTime or messagesSent, so they never count toward the chat limit.
     */
    public void logPrivateMessage(String message, String recipientName) {
        setLastRecipientName(recipientName);
        addMessage(message);
    }

    public void setLastRecipientName(String recipientName) {
        this.lastRecipientName = recipientName;
    }

    public Player getLastRecipient() {
        if (lastRecipientName != null) {
            return plugin.getPlayerExactIgnoreVanished(lastRecipientName);
        }
        return null;
    }
    
    public boolean hasRecipient() {
        return getLastRecipient() != null;
    }

    public void logCommand() {
        lastCommandTime = new DateTime();
        commandsSent++;
    }

    public void logItemDrop() {
        lastItemDropTime = new DateTime();
        itemsDropped++;
    }

    public String[] getRecentMessages() {
        return messages;
    }

    /**
     * With an archive size of 3, messages go to slots 0, 1 and 2, then the fourth resets the index
     * and overwrites slot 0. The array therefore follows slot order, not age.
     */
    private void addMessage(String message) {
        if (messages == null) {
            messages = new String[plugin.getSettings().getMessageArchiveSize()];
        } else if (messageIndex == messages.length) {
            messageIndex = 0;
        }
        messages[messageIndex++] = message;
    }

    /**
     * The window runs from the most recent message, because logMessage moves lastMessageTime each
     * time. With a 5-second cooldown and a limit of 3, a fourth message within 5 seconds of the
     * third is refused.
     */
    public boolean isMessageLimitReached() {
        int cooldown = plugin.getSettings().getMessageCooldownPeriod();
        if (isCooldownOver(lastMessageTime, cooldown)) {
            messagesSent = 0;
        }
        return messagesSent >= plugin.getSettings().getMessagesPerCooldown();
    }
    
    public boolean isCommandLimitReached() {
        int cooldown = plugin.getSettings().getCommandCooldownPeriod();
        if (isCooldownOver(lastCommandTime, cooldown)) {
            commandsSent = 0;
        }
        return commandsSent >= plugin.getSettings().getCommandsPerCooldown();
    }
    
    /**
     * With no recorded action the cooldown counts as over, so the first check always resets the
     * counter.
     */
    private boolean isCooldownOver(DateTime last, int seconds) {
        if (last != null) {
            return new DateTime().isAfter(last.plusSeconds(seconds));
        }
        return true;
    }

    public boolean isItemDropLimitReached() {
        int cooldown = plugin.getSettings().getItemDropPeriod();
        if (isCooldownOver(lastItemDropTime, cooldown)) {
            itemsDropped = 0;
        }
        return itemsDropped >= plugin.getSettings().getMaxItemDrops();
    }

}
