/*
 * Opens the block database first, then builds the command executors and the listeners, each handed
 * this plugin so it can reach that one database through getDatabaseManager. Because of that order,
 * the database is ready before any command or event can reach it. Disabling closes it again.
 */
package ws.zenrivo.blockplayerplugin;

import org.bukkit.plugin.java.JavaPlugin;

import ws.zenrivo.blockplayerplugin.commands.BlockCommand;
import ws.zenrivo.blockplayerplugin.commands.BlockListCommand;
import ws.zenrivo.blockplayerplugin.commands.UnblockCommand;
import ws.zenrivo.blockplayerplugin.data.DatabaseManager;
import ws.zenrivo.blockplayerplugin.listeners.PlayerMessageListener;
import ws.zenrivo.blockplayerplugin.listeners.PlayerVisibilityListener;
import ws.zenrivo.blockplayerplugin.listeners.PrivateMessageListener;

/**
 * The main class that plugin.yml names. Enabling opens the database, sets the command executors
 * and registers the listeners; disabling closes the database.
 */
public class BlockPlayerPlugin extends JavaPlugin {

    /**
     * Holds null until onEnable runs; onEnable replaces it on every enable.
     */
    private DatabaseManager databaseManager;

    @Override
    public void onEnable() {
        databaseManager = new DatabaseManager(this);
        databaseManager.initialize();

        // Each label must be declared in plugin.yml, because getCommand gives null for an
        // undeclared one and the chained setExecutor would then throw.
        getCommand("block").setExecutor(new BlockCommand(this));
        getCommand("unblock").setExecutor(new UnblockCommand(this));
        getCommand("blocklist").setExecutor(new BlockListCommand(this));

        getServer().getPluginManager().registerEvents(new PlayerVisibilityListener(this), this);
        getServer().getPluginManager().registerEvents(new PrivateMessageListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerMessageListener(this), this);
    }

    @Override
    public void onDisable() {
        databaseManager.close();
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
}
