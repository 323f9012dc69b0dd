/* Stand-in for the Bukkit API: an online player, with the players it has hidden. */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {

    private final UUID uniqueId;
    private final Set<String> permissions;
    private final Set<Player> hidden = new HashSet<>();

    public Player(String name, UUID uniqueId, Set<String> permissions) {
        super(name);
        this.uniqueId = uniqueId;
        this.permissions = permissions;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /**
     * The plugin argument is ignored here, while Bukkit records which plug-ins hid a player and
     * shows it again only once all of them have shown it.
     */
    public void hidePlayer(JavaPlugin plugin, Player other) {
        if (hidden.add(other)) {
            System.out.println("(" + getName() + " no longer sees " + other.getName() + ")");
        }
    }

    public void showPlayer(JavaPlugin plugin, Player other) {
        if (hidden.remove(other)) {
            System.out.println("(" + getName() + " sees " + other.getName() + " again)");
        }
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other);
    }
}
