/* Stand-in for the Bukkit API: a player's profile, known to the stand-in server by UUID. */
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final UUID uniqueId;
    private final String name;
    boolean playedBefore;

    public OfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /**
     * Null for a UUID the server has never seen.
     */
    public String getName() {
        return name;
    }

    /**
     * True once the name has joined since the server started.
     */
    public boolean hasPlayedBefore() {
        return playedBefore;
    }
}
