/*
 * Handles the private message command for players: onCommand resolves the first argument to an
 * online player through the plugin's vanish-ignoring lookup and joins the remaining arguments into
 * the message. handlePrivateMessage runs the text through CensorManager, and getAction picks an
 * outcome from the censored result. DENY stops everything. FAKE shows the sender the usual
 * confirmation and records the message in the sender's PlayerData, but tells nobody else. SEND
 * also notifies the recipient and social spies, logs the chat and sets the recipient's reply
 * target. ReplyCommand extends this class and calls handlePrivateMessage and the protected plugin
 * field.
 */
package com.talvemex.core.commands;

import com.earth2me.essentials.IUser;
import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.MessageManager;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrivateMessageCommand implements CommandExecutor {
    
    protected final Core plugin;
    
    private enum Action {
        DENY, SEND, FAKE
    }

    public PrivateMessageCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if command executor is player
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // At least a target name and one word are required; for args [Steve, hi, there] the
            // message is joined from index 1 into "hi there".
            if (args.length >= 2) { // Proper arguments
                Player target = plugin.getPlayerIgnoreVanished(args[0]); // Get target
                if (target != null) { // Check if online
                    // If online, handle private messaging
                    handlePrivateMessage(player, target, StringUtils.join(args, " ", 1, args.length));
                } else {
                    player.sendMessage(MessageManager.M("targetNotFound"));
                }
            } else { // Improper arguments
                player.sendMessage(MessageManager.M("argumentOutOfRange"));
                // Returning false makes Bukkit show the command's usage text as well as the
                // argumentOutOfRange message.
                return false;
            }
        } else { // Not player
            sender.sendMessage(MessageManager.M("notPlayer"));
        }
        return true;
    }
    
    /**
     * Checks run in this order and the first match wins. An empty censored message is denied with
     * a notice. After that, self-messages, messages to a player who ignores the sender in
     * Essentials, and messages the censor blocked all become FAKE. Because the empty check comes
     * first, a blocked message that censors down to nothing is denied rather than faked.
     */
    private Action getAction(Player sender, Player recipient, CensorManager.CensorResult censor) {
    	String senderName = sender.getName();
    	String recipientName = recipient.getName();
    	if (censor.getOutput().isEmpty()) { // Empty
    		sender.sendMessage(MessageManager.M("messageEmpty"));
    		return Action.DENY; // Cancel
    	}
    	// Names are compared exactly, and this check comes before the Essentials lookups, so
    	// messaging yourself never reaches them.
    	if (senderName.equals(recipientName)) { // Messaging self, fake delivery
    		return Action.FAKE;
    	}
        IUser esender = plugin.getEssentials().getUser(senderName);
        if (plugin.getEssentials().getUser(recipientName).isIgnoredPlayer(esender)) { // Ignored
        	return Action.FAKE;
        }
        if (censor.isBlocked()) { // Contains banned words
        	return Action.FAKE;
        }
        return Action.SEND; // Valid
    }
    
    public void handlePrivateMessage(Player sender, Player recipient, String message) {
    	PlayerData data = plugin.getPlayerManager().getData(sender);
    	CensorManager.CensorResult censor = CensorManager.process(data, message); // Censor message
    	Action action = getAction(sender, recipient, censor); // Get respective action
    	// From here on, the censored text rather than the raw input is what every notification,
    	// log line and session record receives.
    	message = censor.getOutput();
        if (action == Action.DENY) {
            return; // Cancel if needed
        }
        // The sender gets the same confirmation for FAKE and SEND, so a faked message looks
        // delivered from the sender's side.
        notifySender(sender, recipient, message); // Notify sender
        updateSenderSession(sender, recipient, message); // Update session
        if (action == Action.SEND) {
        	notifyRecipient(sender, recipient, message); // Notify recipient
        	notifySocialSpy(sender, recipient, message); // Notify SocialSpies
            // Log
            plugin.logChat(MessageManager.M("privateMessageLogFormat", "{sender}", sender.getName(), "{recipient}", recipient.getName(), "{message}", message));
            // Only a real delivery makes the sender the recipient's reply target; a faked one
            // leaves the recipient's stored target unchanged.
            updateRecipientSession(sender, recipient, message); // Update session 
        }
    }
    
    /**
     * Stores the sender's name as the recipient's last recipient, which is what ReplyCommand
     * checks with hasRecipient and reads with getLastRecipient.
     */
    private void updateRecipientSession(Player sender, Player recipient, String message) {
    	PlayerData data = plugin.getPlayerManager().getData(recipient);
    	data.setLastRecipientName(sender.getName());
    }
    
    /**
     * Records the message with the recipient's name in the sender's PlayerData; this runs for FAKE
     * as well as SEND.
     */
    private void updateSenderSession(Player sender, Player recipient, String message) {
    	PlayerData data = plugin.getPlayerManager().getData(sender);
    	data.logPrivateMessage(message, recipient.getName());
    }
    
    private void notifySender(Player sender, Player recipient, String message) {
        sender.sendMessage(MessageManager.M("messageNotifySender", "{player}", recipient.getDisplayName(), "{message}", message));
    }
    
    private void notifyRecipient(Player sender, Player recipient, String message) {
        recipient.sendMessage(MessageManager.M("messageNotifyRecipient", "{player}", sender.getDisplayName(), "{message}", message));
    }
    
    /**
     * Every online player with the socialspy toggle on, other than the two participants, gets a
     * copy showing both display names; this is the same key SocialSpyCommand flips.
     */
    private void notifySocialSpy(Player sender, Player recipient, String message) {
        for(Player player : plugin.getServer().getOnlinePlayers()) {
            if(!sender.equals(player) && !recipient.equals(player) && plugin.getPlayerManager().getData(player).isToggled("socialspy")) {
            	player.sendMessage(MessageManager.M("messageNotifySocialSpy", "{sender}", sender.getDisplayName(), "{recipient}", recipient.getDisplayName(), "{message}", message));
            }
        }
    }
    
}
