// Stand-in for Twitter Kit's app keys (com.twitter.sdk.android.core.TwitterAuthConfig).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
