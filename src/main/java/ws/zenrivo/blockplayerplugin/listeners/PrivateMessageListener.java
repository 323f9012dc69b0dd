package ws.zenrivo.blockplayerplugin.listeners;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;

public class PrivateMessageListener implements Listener {
    private final BlockPlayerPlugin plugin;

    public PrivateMessageListener(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after lower-priority listeners, and commands they already cancelled are
     * skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // The lowercased copy, with a namespace such as "minecraft:" dropped from the command, is
        // only for prefix matching; the original text is split below.
        String message = event.getMessage().toLowerCase().replaceFirst("^/[^ ]*:", "/");

        // Check if it's a command that sends a private message
        if (message.startsWith("/msg ") || message.startsWith("/tell ") || message.startsWith("/w ") || message.startsWith("/whisper ")) {
            String[] parts = event.getMessage().split(" ", 3);
            // Requires command, target and text, so "/msg Bob" alone passes through unchanged.
            if (parts.length < 3) return; // Not a valid message command

            Player sender = event.getPlayer();
            Player recipient = Bukkit.getPlayer(parts[1]);

            if (recipient == null) return; // Recipient not online

            boolean senderBlockedRecipient = plugin.getDatabaseManager().isPlayerBlocked(sender.getUniqueId(), recipient.getUniqueId());
            boolean recipientBlockedSender = plugin.getDatabaseManager().isPlayerBlocked(recipient.getUniqueId(), sender.getUniqueId());

            // A block in either direction cancels the command. No bypass permission applies to
            // private messages.
            if (senderBlockedRecipient || recipientBlockedSender) {
                event.setCancelled(true);
                sender.sendMessage(ChatColor.RED + "You cannot send a message to this player.");
            }
        }
    }
}
