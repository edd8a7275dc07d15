/*
 * Takes over player chat and throttles commands. The chat handler cancels the server's own
 * delivery and sends each message itself. Disabled players are handed to the chat manager.
 * Rate-limit and censor checks can stop a message. A blocked message reaches only its sender. The
 * formatted line then goes either to a scheduled local task or straight to the event's recipients.
 */
package com.talvemex.chat;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ChatListener implements Listener {
    
    private final Core plugin;
    
    public ChatListener(Core plugin) {
        this.plugin = plugin;
    }
    
    /**
     * HIGHEST runs after lower-priority listeners, and ignoreCancelled skips chat they already
     * cancelled.
     */
    @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=true)
    public void onPlayerChat(AsyncPlayerChatEvent event){
        // Every path below delivers or drops the message itself, so the server's normal broadcast
        // must not happen.
        event.setCancelled(true);
        Player player = event.getPlayer();
        String message = event.getMessage();
        
        // chat is disabled for this player, hand the message to the chat manager
        if (plugin.getChatManager().isDisabled(player)) {
            plugin.getChatManager().listen(player, message);
            return;
        }
        
        // process message
        PlayerData data = plugin.getPlayerManager().getData(player);
        boolean fake = false;
        boolean local = data.getChannel().equalsIgnoreCase("local");
        // Antispam mode forces local delivery whatever channel the player chose.
        if (plugin.getAntispam().getEnabled().get()) local = true;
        if (data.isMessageLimitReached()) { // cooldown
            int limit = plugin.getSettings().getMessagesPerCooldown();
            int cooldown = plugin.getSettings().getMessageCooldownPeriod();
            player.sendMessage(MessageManager.M("messageCooldown", "{limit}", limit, "{cooldown}", cooldown));
            return;
        }
        CensorManager.CensorResult censor = CensorManager.process(data, message);
        message = censor.getOutput();
        if (message.isEmpty()) { // no message
            player.sendMessage(MessageManager.M("messageEmpty"));
            return;
        }
        if (censor.isIllegalCharacters()) { // illegal characters
            player.sendMessage(MessageManager.M("illegalCharacters"));
            return;
        }
        // The recipient set is cut to the sender alone, so the sender still sees the message; fake
        // also keeps it out of the chat log and marks it for the local handler.
        if (censor.isBlocked()) { // blocked
            fake = true;
            event.getRecipients().clear();
            event.getRecipients().add(player);
        }
        
        // format message
        plugin.getChatManager().clearPlayerSet(event.getRecipients());
        data.logMessage(message);
        // logMessage gets the censored raw text, while delivery and the chat log get the formatted
        // line.
        message = data.getChatFormat(message);
        
        if (local) { // local chat
            // runTask runs the handler on the main thread on a later tick, because this event may
            // fire off it; local delivery picks its own recipients and ignores the event's set.
            plugin.getServer().getScheduler().runTask(plugin, new LocalChatHandler(plugin, player, message, fake));
        } else { // global chat
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(message);
            }
        }
        if (!fake) {
            plugin.logChat(message);
        }
    }
    
    @EventHandler
    public void onCommandPreProcess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerManager().getData(player);
        // Under the limit the command is recorded and allowed; at the limit it is cancelled and
        // not recorded.
        if (!data.isCommandLimitReached()) {
            data.logCommand();
        } else {
            event.setCancelled(true);
            int limit = plugin.getSettings().getCommandsPerCooldown();
            int cooldown = plugin.getSettings().getCommandCooldownPeriod();
            player.sendMessage(MessageManager.M("commandCooldown", "{limit}", limit, "{cooldown}", cooldown));
        }
    }
}
