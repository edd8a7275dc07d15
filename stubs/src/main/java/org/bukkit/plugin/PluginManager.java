// Stand-in for the game server API's PluginManager: plug-ins, event dispatch and permission nodes (not the real server).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {

    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> eventType,
            EventPriority priority, boolean ignoreCancelled) {
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, Permission> permissions = new ConcurrentHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Adds a plug-in the host has created and initialised.
     */
    public synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_'));
    }

    /**
     * Marks the plug-in enabled and calls onEnable; a failing plug-in is logged and disabled.
     */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), ex);
            // Bukkit fires PluginEnableEvent and keeps a plug-in whose onEnable threw enabled;
            // this stub fires no event and disables it.
            disablePlugin(plugin);
        }
    }

    /**
     * Calls onDisable, then cancels the plug-in's tasks and drops its listeners.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        try {
            // Bukkit clears the enabled flag before onDisable and fires PluginDisableEvent; here
            // the plug-in still reports enabled during onDisable and no event fires.
            plugin.onDisable();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), ex);
        }
        server.getScheduler().cancelTasks(plugin);
        registrations.removeIf(registration -> registration.plugin() == plugin);
        plugin.setEnabled(false);
    }

    /**
     * Registers every @EventHandler method of the listener (its class and superclasses) whose
     * single parameter is an event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new HashSet<>();
        for (Class<?> clazz = listener.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                methods.add(method);
            }
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                plugin.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            registrations.add(new Registration(plugin, listener, method, parameters[0], handler.priority(),
                    handler.ignoreCancelled()));
        }
    }

    /**
     * Passes the event to each matching handler, LOWEST first and MONITOR last; a handler with
     * ignoreCancelled skips an event already cancelled.
     */
    public void callEvent(Event event) {
        // Bukkit fires non-async events under the manager's lock and rejects async ones from the
        // main thread; this stub takes no lock and checks no thread.
        List<Registration> matching = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.eventType().isInstance(event)) {
                matching.add(registration);
            }
        }
        for (EventPriority priority : EventPriority.values()) {
            for (Registration registration : matching) {
                if (registration.priority() != priority || !registration.plugin().isEnabled()) {
                    continue;
                }
                if (registration.ignoreCancelled() && event instanceof Cancellable
                        && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException ex) {
                    registration.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                            + event.getEventName() + " to " + registration.plugin().getName(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    public void addPermission(Permission perm) {
        String name = perm.getName().toLowerCase();
        // Bukkit then recalculates subscribed permissibles; here a PermissibleBase misses the new
        // node's children until its recalculatePermissions runs again.
        if (permissions.putIfAbsent(name, perm) != null) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
    }

    /**
     * The nodes every player (or every op) holds by default.
     */
    public Set<Permission> getDefaultPermissions(boolean op) {
        Set<Permission> result = new HashSet<>();
        for (Permission perm : permissions.values()) {
            if (perm.getDefault().getValue(op)) {
                result.add(perm);
            }
        }
        return result;
    }
}
