/*
 * Keeps the running Application in a static field set in onCreate, and serves it as the app-wide
 * Context, as two system services and as string and color lookups. Every static getter goes
 * through sInstance, so they work only after onCreate has stored it; before that, getContext
 * returns null and the rest throw.
 */
package it.valvitra.android.dataonoff;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Application foundation class.
 */
public class App extends Application {
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Crash reporting starts only after sInstance is set, so code it triggers can already use
        // the static getters.
        Fabric.with(this, new Crashlytics());
    }

    // Application Context
    public static Context getContext() {
        return sInstance;
    }

    // Connectivity Manager
    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Notification Manager
    public static NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static String string(int id) {
        return sInstance.getResources().getString(id);
    }

    public static int color(int id){
        return sInstance.getResources().getColor(id);
    }
}
