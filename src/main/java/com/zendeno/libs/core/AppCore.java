/*
 * Extends the older application object so that its one instance, set in onCreate, is what every
 * static getter returns as the app's Context. It builds one StringResolver on first use and
 * returns it through three getters of wider types. It also sends log output to android.util.Log at
 * error, info and debug level.
 */
package com.zendeno.libs.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import unnamed.ResourceProvider;
import unnamed.StringResolver;
import unnamed.StringResources;

/**
 * The application: its one instance is the app's Context, hands out the resource helper and logs.
 */
public class AppCore extends WDCore {
    public static final String TAG = "AppCore";

    /**
     * Null until onCreate runs, so the static getters return null before the application is
     * created.
     */
    public static AppCore appInstance;

    // One helper serves under its three names
    public StringResolver resourceProvider;

    public static AppCore getInstance() {
        return appInstance;
    }

    public static Context getAppContext() {
        return appInstance;
    }

    public static Context getContext() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so code that runs during WDCore's onCreate can already reach
        // this instance.
        appInstance = this;
        super.onCreate();
    }

    // Resources
    public ResourceProvider getResourceProvider() {
        // Returns the same object as getStringResolver, seen through its wider type.
        return getStringResources();
    }

    public StringResources getStringResources() {
        return getStringResolver();
    }

    public StringResolver getStringResolver() {
        // Created on the first request and then kept, so every caller shares one resolver bound to
        // this application.
        if (resourceProvider == null) {
            resourceProvider = new StringResolver(this);
        }
        return resourceProvider;
    }

    public Resources getResourcesHelper() {
        return getResources();
    }

    // Logging
    public static void logException(Throwable e) {
        // The full stack trace goes out as a single error-level message under AppCore's tag.
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void handleException(Throwable e) {
        logException(e);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Goes out at debug level, the same as log.
     */
    public static void writeLog(String tag, String message) {
        log(tag, message);
    }
}
