// Stand-in for Twitter Kit's sign-in button (com.twitter.sdk.android.core.identity.TwitterLoginButton);
// the app only locks on its class.
package com.twitter.sdk.android.core.identity;

public class TwitterLoginButton {
}
