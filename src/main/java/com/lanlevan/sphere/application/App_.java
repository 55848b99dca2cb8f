/*
 * Subclass of App that stores itself as a static instance before App.onCreate runs and moves
 * initStoragePaths onto BackgroundExecutor. Any throwable from that background work is handed to
 * the thread's default uncaught-exception handler rather than lost.
 */
package com.lanlevan.sphere.application;

import org.androidannotations.api.BackgroundExecutor;

public final class App_
        extends App {

    private static App instance;

    public App_() {
    }

    public static App getInstance() {
        return instance;
    }

    public static void setInstance(App app) {
        instance = app;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance already works during App's own startup.
        instance = this;
        initComponents();
        super.onCreate();
    }

    private void initComponents() {
    }

    @Override
    public void initStoragePaths() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Calls App's body of the method; calling initStoragePaths without super would
                    // re-queue this same override.
                    App_.super.initStoragePaths();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
