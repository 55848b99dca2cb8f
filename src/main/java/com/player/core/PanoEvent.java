package com.player.core;

/**
 * A task queued on GLPlayerView.events and run on the GL thread at the next frame.
 */
public interface PanoEvent {
    /**
     * Runs on the GL thread, so GL calls may be made here.
     */
    void run();
}
