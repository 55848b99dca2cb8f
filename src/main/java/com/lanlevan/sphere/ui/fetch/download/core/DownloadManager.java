/*
 * Keeps download tasks under their keys in the order they were added. start hands each task not
 * yet queued to one worker thread, which runs download. cancel, remove and stopAll only set
 * volatile flags on the task, and download checks them before it connects and after each read.
 * Events reach the listener through post on the handler's looper. init must run before the first
 * download event, because post uses the handler. It must also run before adding a task with no
 * save path, because that path is built from downloadDir.
 */
package com.lanlevan.sphere.ui.fetch.download.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Download engine: HTTP GET of each task's URL into its save path, one task at a time in the order
 * they were added, with progress, pause (cancel), failure and completion sent to the listener on
 * the main thread.
 */
public class DownloadManager {

    private static final String TAG = "DownloadEngine";
    private static final int TIMEOUT_MS = 15000;

    private static DownloadManager instance;

    /**
     * Insertion order decides the order in which start queues tasks.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /**
     * A single worker, so downloads run one after another and never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;
    private DownloadListener listener;
    private String appKey;
    private String downloadDir;
    private boolean verbose;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Events are posted to the context's main thread; downloads go to its files dir until
     * setDownloadDir.
     */
    public DownloadManager init(Context context) {
        // post dereferences this handler, so no event can be sent before init.
        handler = new Handler(context.getMainLooper());
        downloadDir = context.getFilesDir().getAbsolutePath();
        return this;
    }

    public DownloadManager setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /** The folder a task without a save path is written to. */
    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    /** Sent as the User-Agent of each request. */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a task, replacing one under the same key; it runs at the next start, or at once when
     * startNow is set.
     */
    public synchronized void addTask(String key, String url, String fileName, String savePath, boolean startNow) {
        // An empty save path becomes downloadDir plus fileName, e.g. files dir + "/a.jpg".
        if (TextUtils.isEmpty(savePath)) {
            savePath = new File(downloadDir, fileName).getAbsolutePath();
        }
        // Removing first marks any older task under this key as removed, so its running download
        // ends silently. It also makes put place the new task at the end of the order.
        remove(key);
        tasks.put(key, new DownloadTask(key, url, fileName, savePath));
        if (startNow) {
            start();
        }
    }

    /** Queues every task that is not queued yet. */
    public synchronized void start() {
        for (final DownloadTask task : tasks.values()) {
            // The queued flag keeps repeated start calls from running a task twice. A paused task
            // keeps the flag, so start never reruns it; it must be added again.
            if (!task.queued) {
                task.queued = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(task);
                    }
                });
            }
        }
    }

    /** Stops the task, which reports the pause and stays until it is removed or added again. */
    public synchronized void cancel(String key) {
        DownloadTask task = tasks.get(key);
        if (task != null) {
            // The running download notices the flag at its next check and posts PAUSED there.
            task.paused = true;
        }
    }

    /** Stops the task without a report and forgets it. */
    public synchronized void remove(String key) {
        DownloadTask task = tasks.remove(key);
        if (task != null) {
            // A removed task stops at its next check with no PAUSED report, and fail drops its
            // failures too.
            task.removed = true;
        }
    }

    /** Stops and forgets every task. */
    public synchronized void stopAll() {
        for (DownloadTask task : tasks.values()) {
            task.removed = true;
        }
        tasks.clear();
    }

    private void download(final DownloadTask task) {
        // A task cancelled or removed while it waits in the queue never opens a connection.
        if (task.removed || stopIfPaused(task)) {
            return;
        }
        post(task, Event.START, 0, null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (appKey != null) {
                connection.setRequestProperty("User-Agent", appKey);
            }
            // getResponseCode performs the request. Any status but 200, even 206, fails with that
            // code, e.g. 404 and "HTTP 404 Not Found".
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(task, new DownloadFailReason(code, "HTTP " + code + " " + connection.getResponseMessage()));
                return;
            }
            // -1 when the server sends no length. Progress then stays 0 until COMPLETE reports
            // 100, and the size check below is skipped.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            File file = new File(task.getSavePath());
            // Creates any missing folders of the save path before the file is opened.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read and before writing it, so a stop takes effect within
                    // one 8 KB chunk. The finally closes both streams.
                    if (task.removed || stopIfPaused(task)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Long math keeps done * 100 from overflowing. With total 2,000,000, done 8192
                    // gives 0 and done 20480 gives 1. Only changed percents are posted, so at most
                    // 101 PROGRESS events go out.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(task, Event.PROGRESS, progress, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The stream ended early. With total 1000 and done 600, this reports -1 and
            // "connection closed at 600 of 1000 bytes".
            if (total > 0 && done < total) {
                fail(task, new DownloadFailReason(-1, "connection closed at " + done + " of " + total + " bytes"));
                return;
            }
            // Drops the finished task only if the map still holds this same object. A task added
            // again under the key during the download stays.
            synchronized (this) {
                if (tasks.get(task.getKey()) == task) {
                    tasks.remove(task.getKey());
                }
            }
            post(task, Event.COMPLETE, 100, null);
        } catch (IOException e) {
            // Covers connect and read timeouts (15 s each), network errors and file write errors,
            // all with code -1.
            fail(task, new DownloadFailReason(-1, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private boolean stopIfPaused(DownloadTask task) {
        if (task.paused) {
            // Each check that finds the flag posts PAUSED, but the caller returns at once, so a
            // run reports it once.
            post(task, Event.PAUSED, 0, null);
        }
        return task.paused;
    }

    private void fail(DownloadTask task, DownloadFailReason reason) {
        if (!task.removed) {
            post(task, Event.FAILED, 0, reason);
        }
    }

    private enum Event {START, PROGRESS, PAUSED, FAILED, COMPLETE}

    private void post(final DownloadTask task, final Event event, final int progress, final DownloadFailReason reason) {
        if (verbose) {
            // With verbose set, each event is also logged with its key, progress and any reason.
            Log.d(TAG, event + " " + task.getKey() + " " + progress + (reason != null ? " " + reason.getDescription() : ""));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the event runs, not when it was posted; with none set
                // the event is dropped.
                DownloadListener listener = DownloadManager.this.listener;
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case START:
                        listener.onDownloadStart(task);
                        break;
                    case PROGRESS:
                        listener.onDownloadProgress(task, progress);
                        break;
                    case PAUSED:
                        listener.onDownloadPaused(task);
                        break;
                    case FAILED:
                        listener.onDownloadFailed(task, reason);
                        break;
                    // Only COMPLETE reaches this branch.
                    default:
                        listener.onDownloadComplete(task);
                }
            }
        });
    }
}
