/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, one pair per
 * setting key, so any code can read and write settings without a Context. Every setter goes
 * through one shared editor and applies at once, and every getter supplies the default returned
 * when the key was never written. It also holds helpers that read the system mobile-data switch
 * through reflection and that build and post a notification opening NotificationInfoActivity.
 */
package it.valvitra.android.dataonoff.preferences;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.activities.NotificationInfoActivity;

import java.lang.reflect.Method;

public class Preferences {

    private static final String TAG = Preferences.class.getSimpleName();

    public static final String FILE_NAME = "SETTINGS_FILE_NAME";
    /**
     * These key strings are what gets persisted, so renaming one leaves values already stored
     * under the old name unread.
     */
    public static final String BATTERY_LEVEL = "BATTERY_LEVEL";
    public static final String BATTERY_IS_CHARGING = "BATTERY_IS_CHARGING";
    public static final String PERSISTENT_MODE = "PERSISTENT_MODE";
    public static final String NOTIFICATIONS = "NOTIFICATIONS";
    public static final String NETWORK_STATE = "NETWORK_STATE";
    public static final String NETWORK_BATTERY = "NETWORK_BATTERY";
    public static final String HISTORY_ENABLED = "HISTORY_ENABLED";
    public static final String AUTO_ON = "AUTO_ON";
    public static final String AUTO_NETWORK_STATUS = "AUTO_NETWORK_STATUS";
    public static final String AUTO_POLICY = "AUTO_POLICY";
    public static final String AUTO_DISPLAY_ON = "AUTO_DISPLAY_ON";
    public static final String AUTO_DISPLAY_UNLOCKED = "AUTO_DISPLAY_UNLOCKED";
    public static final String AUTO_MISSED_CALL = "AUTO_MISSED_CALL";
    public static final String NEED_SHOW_AD = "NEED_SHOW_AD";
    public static final String AD_REMOVED = "AD_REMOVED";
    public static final String AD_LOADING = "AD_LOADING";

    public static final String SETTINGS_PAGE = "SETTINGS_PAGE";


    /**
     * Created when the class is first loaded, so App.getContext() must already return a context by
     * then; after that, both fields live for the whole process.
     */
    private static final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
    /**
     * One editor is reused by every setter. Each call ends with apply(), which updates the
     * in-memory values at once and writes to disk in the background, so a get right after a set
     * sees the new value.
     */
    private static final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static void remove(String key) {
        sharedPreferencesEditor.remove(key).apply();
    }

    public static void setBoolean(String key, boolean value) {
        sharedPreferencesEditor.putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        sharedPreferencesEditor.putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void setString(String key, String value) {
        sharedPreferencesEditor.putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        // SharedPreferences keeps listeners only weakly, so the caller must hold its own
        // reference, or the listener can stop being called after garbage collection.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /* PREFERENCES METHODS */

    //-----------------------Ad-Removal-------------------------
    public static void setAdRemoved(boolean adRemoved) {
        setBoolean(AD_REMOVED, adRemoved);
    }

    public static boolean isAdRemoved() {
        return getBoolean(AD_REMOVED, false);
    }

    //-------------------------Battery-------------------------
    public static int getPreferencesBatteryLevel(){
        // Returns 100 until a level is stored, so history rows written before the first battery
        // update record 100.
        return getInt(BATTERY_LEVEL, 100);
    }
    public static void setPreferencesBatteryLevel(int percent) {
        setInt(BATTERY_LEVEL, percent);
    }

    public static boolean getPreferencesBatteryIsCharging() {
        return getBoolean(BATTERY_IS_CHARGING, false);
    }

    public static void setPreferencesBatteryIsCharging(boolean isCharging) {
        setBoolean(BATTERY_IS_CHARGING, isCharging);
    }

    //-----------------------Network-------------------------
    public static boolean getPersistentMode() {
        return getBoolean(PERSISTENT_MODE, false);
    }

    public static void setPersistentMode(boolean state) {
        setBoolean(PERSISTENT_MODE, state);
    }

    public static boolean isNotificationsOn() {
        return getBoolean(NOTIFICATIONS, false);
    }

    public static void setOurMobileDataStateOn(boolean isOn) {
        setBoolean(NETWORK_STATE, isOn);
    }

    public static boolean isOurMobileDataStateOn() {
        // Holds the mobile-data state the app last set or accepted. ActionService compares it with
        // the live state to notice changes made outside the app.
        return getBoolean(NETWORK_STATE, false);
    }

    public static void setPreferencesNetworkBattery(int state) {
        setInt(NETWORK_BATTERY, state);
    }

    public static int getPreferencesNetworkBattery() {
        return getInt(NETWORK_BATTERY, 0);
    }

    //---------------------------History---------------------------
    public static void setHistoryEnabled(boolean historyEnabled) {
        setBoolean(HISTORY_ENABLED, historyEnabled);
    }

    public static boolean isHistoryEnabled() {
        return getBoolean(HISTORY_ENABLED, false);
    }

    //---------------------------Automation---------------------------
    public static void setPreferencesAutoIsEnabled(boolean isEnabled) {
        setBoolean(AUTO_ON, isEnabled);
    }

    public static boolean getPreferencesAutoIsEnabled() {
        return getBoolean(AUTO_ON, false);
    }

    public static void setPreferencesAutoNetworkStatus(boolean isEnabled) {
        setBoolean(AUTO_NETWORK_STATUS, isEnabled);
    }

    public static boolean getPreferencesAutoNetworkStatus() {
        return getBoolean(AUTO_NETWORK_STATUS, false);
    }

    public static void setPreferencesAutoPolicy(int policy) {
        setInt(AUTO_POLICY, policy);
    }

    public static int getPreferencesAutoPolicy() {
        return getInt(AUTO_POLICY, 0);
    }

    public static void setPreferencesAutoDisplayOn(boolean on) {
        setBoolean(AUTO_DISPLAY_ON, on);
    }

    public static boolean getPreferencesAutoDisplayOn() {
        return getBoolean(AUTO_DISPLAY_ON, false);
    }

    public static void setPreferencesAutoDisplayUnlocked(boolean unlocked) {
        setBoolean(AUTO_DISPLAY_UNLOCKED, unlocked);
    }

    public static boolean getPreferencesAutoDisplayUnlocked() {
        return getBoolean(AUTO_DISPLAY_UNLOCKED, false);
    }

    public static void setPreferencesAutoIncomingCall(boolean state) {
        setBoolean(AUTO_MISSED_CALL, state);
    }

    public static boolean getPreferencesAutoIncomingCall() {
        return getBoolean(AUTO_MISSED_CALL, false);
    }

    /* AUXILIARY METHODS */

    public static boolean getNetworkSetting(){
        ConnectivityManager connectivityManager = App.getConnectivityManager();
        // Starts as true, so if the hidden method cannot be found, opened or invoked, the caught
        // exception leaves the result as true.
        boolean mobileDataEnabled = true;
        try {
            // getMobileDataEnabled is not public API, so it is looked up by name and made
            // accessible before being invoked on the system ConnectivityManager.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // invoke returns an Object and the cast unboxes it; a null result would throw inside
            // the try and so also fall back to true.
            mobileDataEnabled = (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }

    public static void showNotification() {
        Log.e(TAG, "showNotification");
        Intent notificationIntent = new Intent(App.getContext(), NotificationInfoActivity.class);
        String title = Resources.getString(R.string.notificationTitle);
        String text = Resources.getString(R.string.notificationText);
        Notification notification = buildNotification(App.getContext(), title, text, notificationIntent).build();
        // Uses the fixed id 1, so each call replaces the previous notification of this kind
        // instead of stacking a new one.
        showNotification(App.getContext(), 1, notification);
    }

    public static NotificationCompat.Builder buildNotification(Context context, String title,
                                                               String text, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent for the same
        // target and overwrites its extras with the new intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Returned unbuilt so callers can add options before build(). setAutoCancel dismisses the
        // notification on tap, and BigTextStyle shows the whole text when expanded.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    public static void showNotification(Context context, int notificationId, Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calling notify with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notification);
    }
}
