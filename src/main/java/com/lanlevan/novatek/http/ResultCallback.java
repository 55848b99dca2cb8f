/*
 * Receives a request's outcome: onSuccess or onFailure, then onDone.
 */
package com.lanlevan.novatek.http;

public abstract class ResultCallback<T> {

    public abstract void onFailure(int cmd, int err);

    public abstract void onSuccess(int cmd, int err, T result);

    public void onDone(int cmd) {

    }
}
