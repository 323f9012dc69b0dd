/*
 * Shows a blocklist. With no argument it shows the sender's own list; only players can do this,
 * and they need the blocklist permission. With one name it shows that player's list; this needs
 * the blocklist.others permission and also works from the console. Any other argument count prints
 * usage. displayBlocklist reads the blocked UUIDs from the database manager, resolves each to a
 * known name and prints the names joined by commas.
 */
package ws.zenrivo.blockplayerplugin.commands;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;

public class BlockListCommand implements CommandExecutor {

    private final BlockPlayerPlugin plugin;

    public BlockListCommand(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A non-player with no argument is turned away here, before the Player cast below could
        // fail.
        if (!(sender instanceof Player) && args.length == 0) {
            sender.sendMessage(ChatColor.RED + "This command must be run by a player to see their own blocklist, or specify a player name.");
            return true;
        }

        if (args.length == 0) { // View own blocklist
            Player player = (Player) sender;
            if (!player.hasPermission("blockplayer.blocklist")) {
                player.sendMessage(ChatColor.RED + "You don't have permission to view your blocklist.");
                return true;
            }
            displayBlocklist(player, player.getUniqueId(), player.getName());
            return true;
        }

        if (args.length == 1) { // View another player's blocklist (admin)
            if (!sender.hasPermission("blockplayer.blocklist.others")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to view other players' blocklists.");
                return true;
            }
            String targetName = args[0];
            OfflinePlayer targetOfflinePlayer = Bukkit.getOfflinePlayer(targetName);
            // Names that never joined this server are refused, even though getOfflinePlayer still
            // returns an object for them.
            if (!targetOfflinePlayer.hasPlayedBefore()) {
                sender.sendMessage(ChatColor.RED + "Player " + targetName + " not found or has never played on this server.");
                return true;
            }
            // The name stored on the OfflinePlayer is shown, not the typed argument, so its
            // capitalisation may differ.
            displayBlocklist(sender, targetOfflinePlayer.getUniqueId(), targetOfflinePlayer.getName());
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Usage: /blocklist [playername]");
        return true;
    }

    /**
     * The "Your" or "<name>'s" prefix comes from comparing the sender's name with the owner name.
     * An admin who looks up their own name therefore also sees "Your".
     */
    private void displayBlocklist(CommandSender sender, UUID listOwnerUUID, String listOwnerName) {
        Set<UUID> blockedUUIDs = plugin.getDatabaseManager().getBlockedPlayers(listOwnerUUID);

        if (blockedUUIDs.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + (sender.getName().equals(listOwnerName) ? "Your" : listOwnerName + "'s") + " blocklist is empty.");
            return;
        }

        // UUIDs with no known name (null or empty) are dropped. For example, three stored UUIDs
        // with one unknown name print two names.
        String blockedPlayerNames = blockedUUIDs.stream()
                .map(uuid -> Bukkit.getOfflinePlayer(uuid).getName())
                .filter(name -> name != null && !name.isEmpty()) // Ensure name is not null or empty
                .collect(Collectors.joining(", "));

        // Empty here means every stored UUID failed to resolve, since the set was already known to
        // be non-empty.
        if (blockedPlayerNames.isEmpty()){
            sender.sendMessage(ChatColor.YELLOW + (sender.getName().equals(listOwnerName) ? "Your" : listOwnerName + "'s") + " blocklist contains players whose names could not be retrieved.");
        } else {
            // The count is the size of the UUID set, not the number of printed names. With three
            // UUIDs and one unresolved, the header says (3) above two names.
            sender.sendMessage(ChatColor.GREEN + (sender.getName().equals(listOwnerName) ? "Your" : listOwnerName + "'s") + " blocklist (" + blockedUUIDs.size() + "):");
            sender.sendMessage(ChatColor.WHITE + blockedPlayerNames);
        }
    }
}
