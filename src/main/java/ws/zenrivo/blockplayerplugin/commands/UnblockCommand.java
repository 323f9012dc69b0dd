/*
 * Removes one of the sender's blocks by name and, if the target is online, restores visibility
 * between the two. The name resolves to an online player first, or otherwise to a player who has
 * joined before. The row is deleted only if it exists. For an online target, the work goes to the
 * updateVisibility method of a PlayerVisibilityListener found among this plugin's registered
 * listeners. If none is found, both players are shown to each other directly.
 */
package ws.zenrivo.blockplayerplugin.commands;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredListener;

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;
import ws.zenrivo.blockplayerplugin.listeners.PlayerVisibilityListener;

public class UnblockCommand implements CommandExecutor {

    private final BlockPlayerPlugin plugin;

    public UnblockCommand(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("blockplayer.unblock")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /unblock <playername>");
            return true;
        }

        String targetName = args[0];
        UUID targetUUID;
        // The online lookup comes first, so an online target's UUID is used without an offline
        // profile lookup.
        Player targetOnlinePlayer = Bukkit.getPlayer(targetName);

        if (targetOnlinePlayer != null) {
            targetUUID = targetOnlinePlayer.getUniqueId();
        } else {
            OfflinePlayer targetOfflinePlayer = Bukkit.getOfflinePlayer(targetName);
            // Both a null result and a name that never joined count as not found.
            if (targetOfflinePlayer == null || !targetOfflinePlayer.hasPlayedBefore()) {
                player.sendMessage(ChatColor.RED + "Player " + targetName + " not found.");
                return true;
            }
            targetUUID = targetOfflinePlayer.getUniqueId();
        }

        // An absent pair gets a message instead of a delete that would report no change.
        if (!plugin.getDatabaseManager().isPlayerBlocked(player.getUniqueId(), targetUUID)) {
            player.sendMessage(ChatColor.YELLOW + targetName + " is not on your block list.");
            return true;
        }

        boolean success = plugin.getDatabaseManager().removeBlockedPlayer(player.getUniqueId(), targetUUID);

        if (success) {
            player.sendMessage(ChatColor.GREEN + "You have unblocked " + targetName + ".");
            if (targetOnlinePlayer != null && targetOnlinePlayer.isOnline()) {
                // The listener is located only on this path, after a successful delete with the
                // target online.
                PlayerVisibilityListener pvl = getPlayerVisibilityListener();
                if (pvl != null) {
                    pvl.updateVisibility(player, targetOnlinePlayer);
                } else {
                    // Fallback if listener instance isn't found, though it should be if registered correctly
                    player.showPlayer(plugin, targetOnlinePlayer);
                    // The blocker side was already shown above, and the target side is applied
                    // only while the target is still online.
                    if (targetOnlinePlayer.isOnline()) { // Re-check online status
                         targetOnlinePlayer.showPlayer(plugin, player);
                    }
                }
            }
        } else {
            player.sendMessage(ChatColor.RED + "Failed to unblock player. Please try again.");
            // Returning false makes Bukkit also show the command's usage text.
            return false;
        }
        return true;
    }

    /**
     * It scans the listeners this plugin registered and returns the first
     * PlayerVisibilityListener, scanning anew on each call. It logs a warning and returns null
     * when there is none.
     */
    private PlayerVisibilityListener getPlayerVisibilityListener() {
        for (RegisteredListener registeredListener : HandlerList.getRegisteredListeners(plugin)) {
            if (registeredListener.getListener() instanceof PlayerVisibilityListener) {
                return (PlayerVisibilityListener) registeredListener.getListener();
            }
        }
        plugin.getLogger().warning("PlayerVisibilityListener instance not found for UnblockCommand. Visibility may not update immediately for online players.");
        return null;
    }
}
