// Stand-in for Twitter Kit's set-up (com.twitter.sdk.android.core.TwitterConfig).
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores the keys it is given, unlike Twitter Kit, whose built config keeps them for
         * signing in.
         */
        public Builder twitterAuthConfig(TwitterAuthConfig config) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
