/*
 * Keeps the running application in a static field once its onCreate has finished the platform
 * setup, so getInstance returns null before that point.
 */
package com.zendeno.libs.core;

import android.app.Application;

/**
 * The application object of the older layer; its one instance serves as the app's Context.
 */
public class WDCore extends Application {
    public static WDCore instance;

    public static WDCore getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
