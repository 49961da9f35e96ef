/*
 * Static helpers for the widget: typed getters and setters over stored settings, reflective access
 * to the platform's hidden mobile-data switch, a notification, a widget refresh broadcast and a
 * low-battery check. Most settings live in the private file named by PREFS_FILE_NAME, but
 * persistent mode and notifications are read from the default shared preferences, which is a
 * separate store. checkBattery ties the pieces together: it reads the saved battery threshold and
 * queries the data switch. When it turns data off, setNetworkSetting also records that state in
 * the private file.
 */
package it.valvitra.android.dataonoff;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;

class Tools {
	
	/**
	 * Name of the private preferences file used by every get/set pair below; the keys that follow
	 * are entries in it, except the two read from the default preferences.
	 */
	final static String PREFS_FILE_NAME = "SETTINGS_FILE_NAME";
	final static String PREFS_NETWORK_STATE_KEY = "NETWORK_STATE";
	final static String PREFS_NETWORK_BATTERY_KEY = "NETWORK_BATTERY";
	final static String PREFS_ICON_KEY = "ICON";
	final static String PREFS_HISTORY_ENABLED_KEY = "HISTORY_ENABLED";
	final static String PREFS_PERSISTENT_MODE_KEY = "PERSISTENT_MODE";
	final static String PREFS_SETTINGS_PAGE_KEY = "SETTINGS_PAGE";
	final static String PREFS_NOTIFICATIONS_KEY = "NOTIFICATIONS";
    
	/**
	 * Reads the default shared preferences rather than PREFS_FILE_NAME, and no setter in this
	 * class writes this key; false when unset.
	 */
	static boolean getPreferencesPersistentMode(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_PERSISTENT_MODE_KEY, false);
	}
    
	static boolean getPreferencesNotifications(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_NOTIFICATIONS_KEY, false);
	}
	
	static void setPreferencesNetworkState(Context context, boolean state) {
		// commit writes synchronously before returning.
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_NETWORK_STATE_KEY, state);
		editor.commit();
    }
	
	static boolean getPreferencesNetworkState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFS_NETWORK_STATE_KEY, false);
	}
	
	static void setPreferencesNetworkBattery(Context context, int state) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_NETWORK_BATTERY_KEY, state);
		editor.commit();
    }
	
	/**
	 * Whole-percent threshold compared with the battery level in checkBattery; the default 0 never
	 * exceeds a non-negative level, so nothing is switched off until a threshold is saved.
	 */
	static int getPreferencesNetworkBattery(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(PREFS_NETWORK_BATTERY_KEY, 0);
	}

	static void setPreferencesIcon(Context context, int icon) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_ICON_KEY, icon);
		editor.commit();
    }
	
	static int getPreferencesIcon(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(PREFS_ICON_KEY, 0);
	}
	
	static void setPreferencesHistoryEnabled(Context context, boolean historyEnabled) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_HISTORY_ENABLED_KEY, historyEnabled);
		editor.commit();
    }
	
	static boolean getPreferencesHistoryEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFS_HISTORY_ENABLED_KEY, false);
	}
	
	static void setPreferencesSettingsPage(Context context, int page) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_SETTINGS_PAGE_KEY, page);
		editor.commit();
    }
	
	static int getPreferencesSettingsPage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(PREFS_SETTINGS_PAGE_KEY, 0);
	}
	
	static boolean getNetworkSetting(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts as true, so if the hidden getMobileDataEnabled method is missing, inaccessible or
		// throws, the exception is swallowed and data is reported as on.
		boolean data = true;
		try {
			Class cmClass = ConnectivityManager.class;
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			data = (Boolean) method.invoke(connectivityManager);
		} catch (Exception e) {
		}
		return data;
	}
	
	static void setNetworkSetting(Context context, boolean state) {
		
		/* Remember the requested state */
		Tools.setPreferencesNetworkState(context, state);
		
		// The preference was saved before this reflective call, so it holds the requested state
		// even when the call below fails and its exception is dropped.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = ConnectivityManager.class;
			Class[] argClasses = new Class[1];
			argClasses[0] = boolean.class;
			Method method = cmClass.getDeclaredMethod("setMobileDataEnabled", argClasses);
			method.setAccessible(true);
			method.invoke(connectivityManager, state);
		} catch (Exception e) {
		}
	}
	
	static void notification(Context context) {
		String appName = context.getString(R.string.app_name);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.notification, appName, System.currentTimeMillis());

		Context applicationContext = context.getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.notificationTitle);
		CharSequence contentText = context.getString(R.string.notificationText);

		Intent notificationIntent = new Intent(applicationContext, NotificationInfoActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0);

		notification.setLatestEventInfo(applicationContext, contentTitle, contentText, contentIntent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 1 is fixed, so each call replaces any notification still shown from an earlier one;
		// FLAG_AUTO_CANCEL removes it once tapped, which opens NotificationInfoActivity through
		// the pending intent.
		mNotificationManager.notify(1, notification);
	}
	
	static void updateIcon(Context applicationContext) {
		// An explicit intent, so the broadcast is delivered only to DataWidgetProvider, carrying
		// the update action.
		Intent intent = new Intent(applicationContext, DataWidgetProvider.class);
    	intent.setAction(DataWidgetProvider.ACTION_WIDGET_UPDATE);
    	applicationContext.sendBroadcast(intent);
	}
	
	static boolean checkBattery(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        boolean result = false;
        // Converts the level to a percentage, e.g. level 15 of scale 100 gives 15.0; if both
        // extras are missing, the -1/-1 defaults give 100.0.
        double levelPerc = 100.0 * level / scale;
    	// Example: with threshold 20 and level 15.0 this passes; data must also be on and the
    	// battery not charging, so a full or discharging status still turns data off and returns
    	// true.
    	if (Tools.getPreferencesNetworkBattery(context) > levelPerc) {
    		if (Tools.getNetworkSetting(context)) {
    			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    			if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
    				Tools.setNetworkSetting(context, false);
    				result = true;
    			}
    		} 
    	}
    	return result;        
    }
	
}
