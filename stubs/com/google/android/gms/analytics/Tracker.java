package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: reads its tracking id from the xml configuration and
 * logs each hit's fields with the current screen name.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    private String mTrackingId;
    private String mScreenName;

    Tracker(XmlResourceParser config) {
        try {
            for (int event = config.getEventType(); event != XmlPullParser.END_DOCUMENT; event = config.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(config.getAttributeValue(null, "name"))) {
                    mTrackingId = config.nextText();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unreadable tracker configuration", e);
        } finally {
            config.close();
        }
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
