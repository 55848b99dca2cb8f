package com.player.core;

/**
 * Fetches a remote url off the caller's thread and hands the body to the callback.
 */
class UrlLoadTask implements Runnable {
    final String url;
    final UrlLoader.ResultCallback callback;

    UrlLoadTask(String url, UrlLoader.ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The fetch and the callback both run on whatever thread executes this task.
        callback.Success(UrlLoader.fetchUrl(url));
    }
}
