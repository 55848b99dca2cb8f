/*
 * Four directions; the ordinal is sent as x:prealign, so order matters.
 */
package com.lanlevan.sphere.ui.fetch.upload;

public enum Direction {
    UP,
    HZZ,
    DOWN,
    HZB;
}
