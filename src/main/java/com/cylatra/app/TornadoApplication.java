/*
 * Hooks process startup so crash reporting is installed as soon as the application object is
 * created.
 */
package com.cylatra.app;

import android.app.Application;

/** Application entry: installs crash reporting. */
public final class TornadoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.install(this);
    }
}
