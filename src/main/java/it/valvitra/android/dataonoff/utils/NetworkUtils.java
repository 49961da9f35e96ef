package it.valvitra.android.dataonoff.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.preferences.Preferences;

import java.lang.reflect.Method;

/**
 * Utility methods to work with the network and mobile data.
 */
public class NetworkUtils {

    public static final String SET_MOBILE_DATA_ENABLED_METHOD_NAME =
            "setMobileDataEnabled";

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Returns if the provided context has an active network or not.
     * <p>
     * 
     * @param context
     *            the Context to use.
     * @return true if an active network exists, false otherwise.
     */
    public static boolean isNetworkAvailable(final Context context) {

        LLog.debug(TAG);

        boolean available = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only null-ness is tested: any active network counts, whether or not it is connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        
        if (info != null) available = true;

        return available;

    }

    /**
     * Method used to know if the Mobile data is turned on or off.
     * 
     * @return true if on or if it cannot be determined, false otherwise.
     */
    public static boolean isMobileDataOn() {

        LLog.debug(TAG);

        boolean mobileDataEnabled = true;
        ConnectivityManager cm = App.getConnectivityManager();

        try {

            // getMobileDataEnabled is looked up by reflection; any failure, including a null
            // manager, falls back to reporting on.
            Method m =
                    ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            mobileDataEnabled = (Boolean) m.invoke(cm);

        } catch (Exception e) {

            Crashlytics.logException(e);
            mobileDataEnabled = true;
        }

        return mobileDataEnabled;
    }

    /**
     * Method used to turn on/off the Mobile data.
     * <p>
     * Above API Level 19 it only logs that the operation is not supported.
     * 
     * @param enabled
     *            true to turn on, false to turn off.
     */
    public static void setMobileDataOn(final boolean enabled) {

        LLog.debug(TAG);

        // Above KITKAT only a log entry is written; neither the preference nor the data state
        // changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) Crashlytics.log("Trying to setMobileDataOn on Android 5.0+");
        else {
            // Saved before the reflective call, so the preference holds the requested state even
            // if that call fails.
            Preferences.setOurMobileDataStateOn(enabled);
            ConnectivityManager cm = App.getConnectivityManager();

            try {

                // Boolean.TYPE matches the primitive boolean parameter; a Boolean.class lookup
                // would not find the method.
                Method m = ConnectivityManager.class.getDeclaredMethod(SET_MOBILE_DATA_ENABLED_METHOD_NAME, Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(cm, enabled);
                
            } catch (Exception e) {
                Crashlytics.logException(e);

            }
        }
    }
}
