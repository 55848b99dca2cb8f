package com.player.core;

import com.player.panoplayer.GLPlayerView;

/**
 * Told after each eye of a frame has been drawn.
 */
public interface RenderModeListener {
    /**
     * Called once per eye drawn, so possibly more than once a frame.
     */
    void renderModeType(GLPlayerView.ViewModeType viewModeType);
}
