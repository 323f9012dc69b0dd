/* Stand-in for the Bukkit API: what runs a plug-in's command. */
package org.bukkit.command;

public interface CommandExecutor {

    /**
     * Returning false makes the server send the command's usage.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
