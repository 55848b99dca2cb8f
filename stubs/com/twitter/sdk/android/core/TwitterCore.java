// Stand-in for Twitter Kit's session store (com.twitter.sdk.android.core.TwitterCore): nobody can
// sign in to Twitter here, so there is never an active session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return new SessionManager();
    }

    public static class SessionManager {
        public TwitterSession getActiveSession() {
            return null;
        }
    }
}
