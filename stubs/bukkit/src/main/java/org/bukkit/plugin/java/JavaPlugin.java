/* Stand-in for the Bukkit API: the base of a plug-in's main class. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;

public class JavaPlugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private Map<String, Command> commands;

    /**
     * Called by the server once, before onEnable.
     */
    public final void init(Server server, String name, File dataFolder, Map<String, Command> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * A command from plugin.yml, or null.
     */
    public Command getCommand(String name) {
        return commands.get(name);
    }
}
