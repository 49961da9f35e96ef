package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: builds trackers from the app's xml configuration. Hits are
 * logged, not sent anywhere.
 */
public class GoogleAnalytics {

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(mContext.getResources().getXml(configResId));
    }
}
