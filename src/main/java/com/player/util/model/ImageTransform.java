package com.player.util.model;

/**
 * A transform that an ImageProcessor applies; no kind is defined yet.
 */
public class ImageTransform {
}
