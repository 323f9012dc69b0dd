/* Stand-in for the Bukkit API: a command that plugin.yml declares. */
package org.bukkit.command;

public class Command {

    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * The plugin.yml usage, with "<command>" still in it.
     */
    public String getUsage() {
        return usage;
    }

    /**
     * False, so that the usage is shown, while no executor is set.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
