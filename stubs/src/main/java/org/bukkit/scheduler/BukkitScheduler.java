// Stand-in for the game server API's BukkitScheduler: sync tasks run on the server thread by tick (20 a second), async ones on worker threads (not the real server).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    /**
     * Length of one tick: 20 ticks a second.
     */
    public static final long TICK_MILLIS = 50;

    private final AtomicInteger ids = new AtomicInteger(1);
    private final AtomicInteger threads = new AtomicInteger(1);
    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler Thread - " + threads.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A zero or negative period repeats every tick here; Bukkit turns 0 into 1 but runs a
        // negative period only once.
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    public void cancelTask(int taskId) {
        synchronized (tasks) {
            BukkitTask task = tasks.remove(taskId);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            Iterator<BukkitTask> it = tasks.values().iterator();
            while (it.hasNext()) {
                BukkitTask task = it.next();
                if (task.getOwner() == plugin) {
                    task.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here; this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        BukkitTask task;
        synchronized (tasks) {
            // A sync task runs on a later tick; an async one with no delay starts at once.
            long first = sync ? currentTick + Math.max(1, delay) : currentTick + Math.max(0, delay);
            task = new BukkitTask(ids.getAndIncrement(), plugin, runnable, sync, first, period);
            tasks.put(task.getTaskId(), task);
            // Bukkit hands even an undelayed async task to its workers only at the next tick.
            if (!sync && delay <= 0) {
                advance(task);
            }
        }
        if (!sync && delay <= 0) {
            startAsync(task);
        }
        return task;
    }

    /**
     * One tick on the calling (server) thread: sync tasks that are due run here, async ones that
     * are due start on worker threads.
     */
    private void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (tasks) {
            currentTick++;
            for (BukkitTask task : tasks.values()) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((BukkitTask task) -> task.nextRun).thenComparingInt(BukkitTask::getTaskId));
            for (BukkitTask task : due) {
                advance(task);
            }
        }
        for (BukkitTask task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.isSync()) {
                execute(task);
            } else {
                startAsync(task);
            }
        }
    }

    /**
     * Lets n ticks pass at 20 a second.
     */
    public void runTicks(int n) {
        long next = System.nanoTime();
        for (int i = 0; i < n; i++) {
            next += TimeUnit.MILLISECONDS.toNanos(TICK_MILLIS);
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            tick();
        }
    }

    /**
     * Cancels every task and waits a little for running async tasks to end.
     */
    public void shutdown() {
        synchronized (tasks) {
            for (BukkitTask task : tasks.values()) {
                task.cancelled = true;
            }
            tasks.clear();
        }
        workers.shutdown();
        try {
            workers.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    // Called with the lock held: the next run of a repeating task, or its removal.
    private void advance(BukkitTask task) {
        if (task.period > 0) {
            task.nextRun = currentTick + task.period;
        } else {
            tasks.remove(task.getTaskId());
        }
    }

    private void startAsync(BukkitTask task) {
        if (!task.running.compareAndSet(false, true)) {
            return;
        }
        try {
            workers.execute(() -> {
                try {
                    if (!task.cancelled) {
                        execute(task);
                    }
                } finally {
                    task.running.set(false);
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException ex) {
            task.running.set(false);
        }
    }

    private void execute(BukkitTask task) {
        try {
            task.getTask().run();
        } catch (Throwable ex) {
            task.getOwner().getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for "
                    + task.getOwner().getName() + " generated an exception", ex);
        }
    }
}
