/*
 * Handles a player's request to block another player by name. It checks the sender, permission,
 * argument count and the per-blocker limit, turns the name into a UUID, and refuses self-blocks
 * and pairs that already exist. It then stores the pair through the plugin's database manager.
 * After a successful insert with the target online, the blocker stops seeing the target, and the
 * target stops seeing the blocker unless the target holds the bypass permission.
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

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;
import ws.zenrivo.blockplayerplugin.BlocklistLimit;

public class BlockCommand implements CommandExecutor {

    private final BlockPlayerPlugin plugin;

    public BlockCommand(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("blockplayer.block")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /block <playername>");
            return true;
        }

        // Blocklist Limit Check for Lite version (STRICTLY ONE BLOCK)
        int blockLimit = BlocklistLimit.getBlocklistLimit(); // This should be 1 for Lite

        // Integer.MAX_VALUE counts as no limit and skips the count query. With a limit of 1, a
        // blocker who already has one stored entry gets 1 >= 1 and is refused here, before the
        // name is resolved, so re-blocking the same name also ends here rather than at the
        // already-blocked check.
        if (blockLimit < Integer.MAX_VALUE) { // Check if it's not effectively unlimited
            int currentBlockCount = plugin.getDatabaseManager().getBlockedPlayers(player.getUniqueId()).size();
            if (currentBlockCount >= blockLimit) {
                player.sendMessage(ChatColor.RED + "BlockPlayerLite: You can only block " + blockLimit + " player(s) at a time.");
                return true;
            }
        }

        String targetName = args[0];
        OfflinePlayer targetOfflinePlayer = null;

        // Any exception from the name lookup gets the same reply as an unknown name, and the
        // command still returns true.
        try {
            targetOfflinePlayer = Bukkit.getOfflinePlayer(targetName);
        } catch (Exception e) {
             player.sendMessage(ChatColor.RED + "Could not find a player with that name.");
            Bukkit.getLogger().warning("[BlockPlayer] Could not find profile with name: " + targetName);
            return true;
        }

        Player targetOnlinePlayer = Bukkit.getPlayer(targetName);

        // A name is accepted only if that player is online now or has joined this server before.
        if (targetOnlinePlayer == null && !targetOfflinePlayer.hasPlayedBefore()) {
             player.sendMessage(ChatColor.RED + "Could not find a player with that name.");
            Bukkit.getLogger().warning("[BlockPlayer] Could not find profile with name: " + targetName);
            return true;
        }

        // The online player's UUID is preferred when the target is online.
        UUID targetUUID = targetOnlinePlayer != null ? targetOnlinePlayer.getUniqueId() : targetOfflinePlayer.getUniqueId();

        if (player.getUniqueId().equals(targetUUID)) {
            player.sendMessage(ChatColor.RED + "You cannot block yourself.");
            return true;
        }

        // This pre-check exists only for the friendlier message, because the insert itself uses
        // INSERT OR IGNORE and would just report no change.
        if (plugin.getDatabaseManager().isPlayerBlocked(player.getUniqueId(), targetUUID)) {
            player.sendMessage(ChatColor.YELLOW + targetName + " is already blocked.");
            return true;
        }

        boolean success = plugin.getDatabaseManager().addBlockedPlayer(player.getUniqueId(), targetUUID);

        if (success) {
            player.sendMessage(ChatColor.GREEN + "You have blocked " + targetName + ".");
            // Visibility changes only while the target is online; otherwise the stored row is the
            // only effect.
            if (targetOnlinePlayer != null && targetOnlinePlayer.isOnline()) {
                player.hidePlayer(plugin, targetOnlinePlayer);
                if (!targetOnlinePlayer.hasPermission("blockplayer.bypass")) {
                    targetOnlinePlayer.hidePlayer(plugin, player);
                }
            }
        } else {
            player.sendMessage(ChatColor.RED + "Failed to block player. Please try again.");
            // Returning false makes Bukkit also show the command's usage text.
            return false;
        }

        return true;
    }
}
