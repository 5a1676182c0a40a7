package com.welvirel.meetmeapplication.app;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. Analytics is a service that is not rebuilt here, so each hit goes to the
 * log as one line.
 */
public class MyApplication extends Application {

    private static final String TAG = "Analytics";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
