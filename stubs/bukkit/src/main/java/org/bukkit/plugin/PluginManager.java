/* Stand-in for the Bukkit API: registers listeners and fires events to them. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<RegisteredListener> listeners = new ArrayList<>();

    /**
     * Registers each @EventHandler method of the listener, kept in priority order.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                listeners.add(new RegisteredListener(listener, plugin, method));
            }
        }
        listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public void callEvent(Event event) {
        listeners.forEach(registered -> registered.callEvent(event));
    }

    public List<RegisteredListener> getRegisteredListeners(JavaPlugin plugin) {
        return listeners.stream().filter(registered -> registered.getPlugin() == plugin).toList();
    }
}
