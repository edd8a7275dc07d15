// Stand-in for the game server API's BukkitTask, a task held by the scheduler (not the real server).
package org.bukkit.scheduler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.plugin.Plugin;

/**
 * A class here, unlike Bukkit's interface, with no public cancel() or isCancelled().
 */
public class BukkitTask {

    private final int id;
    private final Plugin owner;
    private final Runnable task;
    private final boolean sync;
    final long period;
    long nextRun;
    volatile boolean cancelled;
    final AtomicBoolean running = new AtomicBoolean();

    BukkitTask(int id, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    Plugin getOwner() {
        return owner;
    }

    boolean isSync() {
        return sync;
    }

    Runnable getTask() {
        return task;
    }
}
