/*
 * All ticks run on one shared daemon Timer thread, so onTick runs off the main thread and a slow
 * tick delays the others; cancelAll drops every pending and repeating task at once.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot and repeating ticks for the environment probe, on a background timer thread.
 */
public class EnvironmentTimer {
    private static Timer timer = new Timer(true);

    public interface Listener {
        void onTick();
    }

    public static synchronized void schedule(int delayMs, Listener listener) {
        timer.schedule(task(listener), delayMs);
    }

    public static synchronized void scheduleRepeating(int periodMs, Listener listener) {
        // The first tick comes after one period, then one every periodMs, e.g. 5000 gives ticks at
        // 5 s, 10 s, 15 s.
        timer.schedule(task(listener), periodMs, periodMs);
    }

    public static synchronized void cancelAll() {
        // A cancelled Timer refuses new tasks, so a fresh one replaces it; synchronized keeps
        // schedule from reaching the cancelled instance in between.
        timer.cancel();
        timer = new Timer(true);
    }

    private static TimerTask task(final Listener listener) {
        return new TimerTask() {
            @Override
            public void run() {
                listener.onTick();
            }
        };
    }
}
