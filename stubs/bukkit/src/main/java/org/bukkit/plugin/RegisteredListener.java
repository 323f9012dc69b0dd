/* Stand-in for the Bukkit API: one @EventHandler method of a registered listener. */
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class RegisteredListener {

    private final Listener listener;
    private final JavaPlugin plugin;
    private final Method method;

    public RegisteredListener(Listener listener, JavaPlugin plugin, Method method) {
        this.listener = listener;
        this.plugin = plugin;
        this.method = method;
    }

    public Listener getListener() {
        return listener;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public EventPriority getPriority() {
        return method.getAnnotation(EventHandler.class).priority();
    }

    /**
     * Calls the method if it takes this kind of event, unless it ignores cancelled events and
     * this one is cancelled.
     */
    public void callEvent(Event event) {
        if (!method.getParameterTypes()[0].isInstance(event)
                || method.getAnnotation(EventHandler.class).ignoreCancelled() && event.isCancelled()) {
            return;
        }
        try {
            method.invoke(listener, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
        }
    }
}
