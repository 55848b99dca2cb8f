// Stand-in for Twitter Kit's result (com.twitter.sdk.android.core.Result).
package com.twitter.sdk.android.core;

/**
 * Empty here, unlike Twitter Kit's Result, which carries the data and the HTTP response.
 */
public class Result<T> {
}
