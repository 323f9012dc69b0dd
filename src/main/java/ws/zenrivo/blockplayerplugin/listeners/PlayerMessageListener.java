/*
 * Listener that only stores the plugin passed to its constructor; it declares no event handlers.
 */
package ws.zenrivo.blockplayerplugin.listeners;

import org.bukkit.event.Listener;

import ws.zenrivo.blockplayerplugin.BlockPlayerPlugin;

public class PlayerMessageListener implements Listener {
    private final BlockPlayerPlugin plugin;

    public PlayerMessageListener(BlockPlayerPlugin plugin) {
        this.plugin = plugin;
    }
}
