package com.player.core;

import java.nio.Buffer;

/**
 * One YUV420 frame: three planes with their own widths and heights.
 */
public class ImageBuffer {
    public int width;
    public int height;
    /**
     * Per plane, index 0 to 2; in YUV420 the two chroma planes are half size in each direction.
     */
    public int[] widths = new int[3];
    public int[] heights = new int[3];
    public Buffer[] planes = new Buffer[3];
}
