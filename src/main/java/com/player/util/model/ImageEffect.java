package com.player.util.model;

/**
 * An effect that an ImageProcessor applies; no kind is defined yet.
 */
public class ImageEffect {
}
