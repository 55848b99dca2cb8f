// Stand-in for Twitter Kit's start (com.twitter.sdk.android.core.Twitter).
package com.twitter.sdk.android.core;

public class Twitter {
    /**
     * Does nothing here; Twitter Kit sets itself up from the config.
     */
    public static void initialize(TwitterConfig config) {
    }
}
