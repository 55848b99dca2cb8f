package com.player.util;

import java.text.ParseException;

/**
 * Strict number parsing: surrounding spaces are allowed, anything else that is not a number (or
 * null) throws ParseException, so callers can fall back to their defaults.
 */
public class NumberParser {

    public static float parse(String value) throws ParseException {
        // Same as parseFloat. Example: " 1.5 " gives 1.5, while "abc" throws.
        return parseFloat(value);
    }

    public static float parseFloat(String value) throws ParseException {
        try {
            // "NaN" and "Infinity" parse as well; a null value fails at trim() and is reported
            // below.
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            throw error(value);
        }
    }

    public static int parseInt(String value) throws ParseException {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw error(value);
        }
    }

    public static long parseLong(String value) throws ParseException {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw error(value);
        }
    }

    private static ParseException error(String value) {
        // The error offset is always 0 and does not point at the bad character.
        return new ParseException("not a number: " + value, 0);
    }
}
