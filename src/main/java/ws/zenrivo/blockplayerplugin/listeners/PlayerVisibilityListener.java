/*
 * Replaces the server's join and quit broadcasts with per-player delivery that skips any pair
 * where either player has blocked the other. On join, it also sets visibility in both directions
 * between the newcomer and each online player. Both handlers save the event's message and clear
 * it, then loop over online players and query the plugin's database manager once in each
 * direction. updateVisibility decides each direction separately. A viewer hides the other player
 * if the viewer blocked them, or if the other player blocked the viewer and the viewer lacks
 * blockplayer.bypass.
 */
package ws.zenrivo.blockplayerplugin.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;

public class PlayerVisibilityListener implements Listener {
    private final BlockPlayerPlugin plugin;

    public PlayerVisibilityListener(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player joiningPlayer = event.getPlayer();
        plugin.getLogger().info("Player " + joiningPlayer.getName() + " joining. Processing visibility and join message.");

        // Keep the original join message so it can be delivered per player
        String originalJoinMessage = event.getJoinMessage();
        // Without clearing it, the server would still broadcast to everyone, including blocked
        // players, and listed players would get the message twice.
        event.setJoinMessage(null); // We will handle message sending individually

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Players are compared by UUID rather than by object reference.
            if (onlinePlayer.getUniqueId().equals(joiningPlayer.getUniqueId())) {
                // The joining player always sees their own join message
                 if (originalJoinMessage != null && !originalJoinMessage.isEmpty()) {
                     joiningPlayer.sendMessage(originalJoinMessage);
                 }
                continue;
            }

            // Update visibility between joiningPlayer and onlinePlayer
            updateVisibility(joiningPlayer, onlinePlayer);

            // These two lookups repeat the ones done inside updateVisibility, so a join with N
            // other players costs 4N block checks.
            boolean player1BlockedPlayer2 = plugin.getDatabaseManager().isPlayerBlocked(joiningPlayer.getUniqueId(), onlinePlayer.getUniqueId());
            boolean player2BlockedPlayer1 = plugin.getDatabaseManager().isPlayerBlocked(onlinePlayer.getUniqueId(), joiningPlayer.getUniqueId());

            // If neither player has blocked the other, and the original join message was not empty, send it
            if (!player1BlockedPlayer2 && !player2BlockedPlayer1) {
                if (originalJoinMessage != null && !originalJoinMessage.isEmpty()) {
                    onlinePlayer.sendMessage(originalJoinMessage);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player quittingPlayer = event.getPlayer();
        plugin.getLogger().info("Player " + quittingPlayer.getName() + " quitting. Processing quit message.");

        // A null or empty quit message means no one is sent anything, but the broadcast is still
        // cleared.
        String originalQuitMessage = event.getQuitMessage();
        event.setQuitMessage(null); // We will handle message sending individually

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (onlinePlayer.getUniqueId().equals(quittingPlayer.getUniqueId())) {
                continue; // Don't send quit message to self
            }

            // A block in either direction suppresses the notice. If only the online player blocked
            // the quitter, that player still gets no quit message.
            boolean player1BlockedPlayer2 = plugin.getDatabaseManager().isPlayerBlocked(quittingPlayer.getUniqueId(), onlinePlayer.getUniqueId());
            boolean player2BlockedPlayer1 = plugin.getDatabaseManager().isPlayerBlocked(onlinePlayer.getUniqueId(), quittingPlayer.getUniqueId());

            // If neither player has blocked the other, and the original quit message was not empty, send it
            if (!player1BlockedPlayer2 && !player2BlockedPlayer1) {
                if (originalQuitMessage != null && !originalQuitMessage.isEmpty()) {
                    onlinePlayer.sendMessage(originalQuitMessage);
                }
            }
        }
    }

    public void updateVisibility(Player player1, Player player2) {
        // A null, offline or identical pair returns with no change, so callers can pass any two
        // players.
        if (player1 == null || !player1.isOnline() || player2 == null || !player2.isOnline() || player1.getUniqueId().equals(player2.getUniqueId())) {
            return;
        }

        boolean p1BlockedP2 = plugin.getDatabaseManager().isPlayerBlocked(player1.getUniqueId(), player2.getUniqueId());
        boolean p2BlockedP1 = plugin.getDatabaseManager().isPlayerBlocked(player2.getUniqueId(), player1.getUniqueId());

        // Bypass only lets its holder keep seeing someone who blocked them. It never overrides the
        // holder's own blocks.
        boolean p1HasBypass = player1.hasPermission("blockplayer.bypass");
        boolean p2HasBypass = player2.hasPermission("blockplayer.bypass");

        // Visibility for player1 regarding player2
        if (p1BlockedP2 || (p2BlockedP1 && !p1HasBypass)) {
            // If player2 blocked player1 and player1 lacks bypass, player1 hides player2. With
            // bypass, player1 keeps seeing player2 unless player1 blocked them too.
            if (player1.canSee(player2)) {
                player1.hidePlayer(plugin, player2);
                plugin.getLogger().info("Visibility: " + player1.getName() + " is now hiding " + player2.getName());
            }
        } else {
            // The canSee checks make this idempotent, so an unblocked pair that is already visible
            // causes no call and no log line.
            if (!player1.canSee(player2)) {
                player1.showPlayer(plugin, player2);
                plugin.getLogger().info("Visibility: " + player1.getName() + " is now showing " + player2.getName());
            }
        }

        // Visibility for player2 regarding player1
        if (p2BlockedP1 || (p1BlockedP2 && !p2HasBypass)) {
            // This mirrors the first rule: player2's bypass only overrides player1's block.
            if (player2.canSee(player1)) {
                player2.hidePlayer(plugin, player1);
                plugin.getLogger().info("Visibility: " + player2.getName() + " is now hiding " + player1.getName());
            }
        } else {
            if (!player2.canSee(player1)) {
                player2.showPlayer(plugin, player1);
                plugin.getLogger().info("Visibility: " + player2.getName() + " is now showing " + player1.getName());
            }
        }
    }
}
