/* Stand-in for the Bukkit API: fired for a command line a player typed, before it runs. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    /**
     * The whole line, starting with "/".
     */
    public String getMessage() {
        return message;
    }
}
