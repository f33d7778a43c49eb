/*
 * Holds one process-wide instance that owns a single AppStateStore and the LoraController built
 * over it. The first get call creates both from the application context, and later calls return
 * the same pair and ignore their context argument.
 */
package com.cylatra.app;

import android.content.Context;

import com.cylatra.app.lora.LoraController;

public final class AppScope {
    private static AppScope instance;

    private final AppStateStore store = new AppStateStore();
    private final LoraController loraController;

    private AppScope(Context context) {
        this.loraController = new LoraController(context.getApplicationContext(), store);
    }

    public static synchronized AppScope get(Context context) {
        if (instance == null) {
            instance = new AppScope(context);
        }
        return instance;
    }

    public AppStateStore store() {
        return store;
    }

    public LoraController lora() {
        return loraController;
    }
}
