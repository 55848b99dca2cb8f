package com.lanlevan.remux;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The video processing queue: one thread on which all stitching GL work runs, in order.
 */
public class ReGPUImageOutput {
    private static volatile Thread queueThread;
    private static final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Kept so callers can tell when they are already on the queue thread.
            queueThread = new Thread(r, "VideoProcessingQueue");
            return queueThread;
        }
    });

    /**
     * Runs task on the queue and returns when it is done; on the queue itself it runs at once.
     */
    public static void runSynchronouslyOnVideoProcessingQueue(Runnable task) {
        // On the queue thread itself the task runs inline, because waiting on a task queued behind
        // the running one would block forever.
        if (Thread.currentThread() == queueThread) {
            task.run();
            return;
        }
        try {
            queue.submit(task).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and stops waiting; the task itself may still run later.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
