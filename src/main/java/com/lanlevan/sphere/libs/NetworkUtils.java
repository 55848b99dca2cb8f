package com.lanlevan.sphere.libs;

import com.lanlevan.module.libs.DTUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's network state, and one worker thread for the camera's network jobs.
 */
public class NetworkUtils {

    private static ExecutorService worker;

    public interface Task {
        void run();
    }

    public static boolean isConnected() {
        return DTUtils.isNetworkConnected();
    }

    /**
     * Runs the task on the worker thread, after the tasks handed in before it.
     */
    public static synchronized void execute(final Task task) {
        // Created on first use, and again after reset.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        // One thread, so tasks run one at a time in the order they were handed in.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Drops the waiting tasks and stops the running one; the next execute starts a new worker.
     */
    public static synchronized void reset() {
        if (worker != null) {
            // shutdownNow interrupts the running task; one that ignores interrupts runs on until
            // it ends.
            worker.shutdownNow();
            worker = null;
        }
    }
}
