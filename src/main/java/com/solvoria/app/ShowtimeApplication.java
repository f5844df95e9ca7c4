package com.solvoria.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.solvoria.Utils.Reachability.NetworkStateReceiver;

/**
 * The application: registers the connectivity receiver and tracks screen views.
 */
public class ShowtimeApplication extends Application {

    private static final String TAG = "ShowtimeApplication";

    private static ShowtimeApplication sInstance;

    public static ShowtimeApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * No analytics service is wired (GenericConstants.GOOGLE_ANALYTICS_KEY is "N/A"): a stand-in
     * that logs the screen name.
     */
    public void trackScreenView(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }
}
