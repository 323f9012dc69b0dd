/* Stand-in for the Bukkit API: looks up what a plug-in has registered. */
package org.bukkit.event;

import java.util.List;

import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class HandlerList {

    public static List<RegisteredListener> getRegisteredListeners(JavaPlugin plugin) {
        return plugin.getServer().getPluginManager().getRegisteredListeners(plugin);
    }
}
