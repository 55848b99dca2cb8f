/*
 * Declares an empty class with no fields or methods.
 */
package com.lanlevan.remux;

public class ReVideoStitchThread {
}
