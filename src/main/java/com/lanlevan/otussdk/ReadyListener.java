/*
 * Single-method callback invoked to signal readiness; it carries no data.
 */
package com.lanlevan.otussdk;

public interface ReadyListener
{
    public void onReady();
}
