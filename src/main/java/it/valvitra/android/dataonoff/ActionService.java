/*
 * An IntentService that handles actions forwarded by DataWidgetProvider: battery change, widget
 * click and connectivity change. A click flips the network setting. A connectivity change either
 * records the new state or, in persistent mode, restores the stored one. Every action except a
 * battery change then redraws every widget instance from the stored state. When history is on and
 * the branch had something to record, a row with time, event text and battery percent is written
 * through DbManager. The first redraw also registers a process-wide DataWidgetProvider for battery
 * broadcasts, which come back here as ACTION_BATTERY_CHANGED.
 */
package it.valvitra.android.dataonoff;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActionService extends IntentService {
	
	/**
	 * Static, so it is shared by every service instance in the process; null until the first
	 * refreshWidget call, which uses it to register only once.
	 */
	private static DataWidgetProvider batteryReceiver;
	
	public ActionService() {
		super("ActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Stays true for every branch except the battery one, so unknown actions still redraw the
		// widget.
		boolean changed = true;
		
		String actionString = intent.getAction();
		// Without an action nothing is refreshed or recorded.
		if (actionString == null) {
			return;
		}
		
		// Reused as the "write a history row" flag; branches clear it when there is nothing to
		// record.
		boolean historyEnabled = Tools.getPreferencesHistoryEnabled(context);
		String eventHistory = "";
		
		/* Action for battery change */
		if (actionString.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// A battery event never redraws the widget and is recorded only when
			// Tools.checkBattery returns true and history is on.
			changed = false;
			if (Tools.checkBattery(context, intent) && historyEnabled)
				eventHistory = context.getString(R.string.historyEventBattery);
			else
				historyEnabled = false;
		}
		/* Action for widget click */
		else if (actionString.equals(DataWidgetProvider.ACTION_WIDGET_CLICKED)) {
			// The new state is the negation of the current setting: if getNetworkSetting returns
			// true, false is written and the "disabled" text is recorded.
			boolean widgetState = !Tools.getNetworkSetting(context);
			Tools.setNetworkSetting(context, widgetState);
			if (historyEnabled)
				eventHistory = widgetState 
					? context.getString(R.string.historyEventWidgetDataEnabled)
					: context.getString(R.string.historyEventWidgetDataDisabled);
		}
		/* Action for network change */
		else if (actionString.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			/* Set widget state depending on network state */
			boolean newState = Tools.getNetworkSetting(context);
			// The stored preference is compared with the live setting; if they are equal, nothing
			// is recorded.
			boolean previousState = Tools.getPreferencesNetworkState(context);
			if (newState != previousState) {
				if (Tools.getPreferencesNotifications(context))
					Tools.notification(context);
				
				// Persistent mode writes the stored state back. The preference is left as it was,
				// so the widget keeps its old icon.
				if (Tools.getPreferencesPersistentMode(context)) {
					Tools.setNetworkSetting(context, previousState);
					if (historyEnabled)
						eventHistory = previousState
							? context.getString(R.string.historyEventPersistentReenabling)
							: context.getString(R.string.historyEventPersistentRedisabling);
				} else {
					// Otherwise the new state is adopted into preferences, which refreshWidget
					// reads to pick the icon.
					Tools.setPreferencesNetworkState(context, newState);
					if (historyEnabled)
						eventHistory = newState 
							? context.getString(R.string.historyEventConnectionEnabled)
							: context.getString(R.string.historyEventConnectionDisabled);
				}
			} else
				historyEnabled = false;
		} else
			historyEnabled = false;
		
		if (changed)
			refreshWidget();

		/* Write event to history */
		if (historyEnabled) {
			/* Calculate time */
			DateFormat dateFormat = new SimpleDateFormat("d MMM, HH:mm:ss");
			// The pattern yields text such as "5 Mar, 14:07:09", with month names in the default
			// locale.
			String time = dateFormat.format(Calendar.getInstance().getTime());
			
			/* Calculate battery level */
			Intent battery = context.getApplicationContext().registerReceiver(
					null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Registering a null receiver only returns the sticky battery intent, whose level and
			// scale extras give the percent.
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Multiplying before the integer division keeps the precision: level 45, scale 50
			// gives 4500 / 50 = 90.
			String batteryLevel = Integer.toString(level * 100 / scale);
			
			/* Open database and write to it */
			DbManager dbManager = new DbManager(context);
			// The row is written only when open() got a writable database; close runs either way.
			if (dbManager.open()) {
				ContentValues values = new ContentValues();
				values.put(DbManager.COL_TIME, time);
				values.put(DbManager.COL_EVENT, eventHistory);
				values.put(DbManager.COL_BATTERY, batteryLevel);
				dbManager.insertEntry(values);
			}
			
			/* Close database */
			dbManager.close();
		}
	}
	
	/**
	 * Bright icons are the default and are kept for iconBright or any value not matched below.
	 */
	private void refreshWidget() {
		int iconOnResource = R.drawable.on_bright;
		int iconOffResource = R.drawable.off_bright;
		
		switch (Tools.getPreferencesIcon(this)) {
			case DataWidgetProvider.iconFlat:
				iconOnResource = R.drawable.on_flat;
				iconOffResource = R.drawable.off_flat;
				break;
			case DataWidgetProvider.iconCyan:
				iconOnResource = R.drawable.on_cyan;
				iconOffResource = R.drawable.off_cyan;
				break;
		}
		
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.widget_layout);
		// The icon follows the stored preference state, not the live network setting.
		if (Tools.getPreferencesNetworkState(this))
			remoteView.setImageViewResource(R.id.widgetButton, iconOnResource);
		else
			remoteView.setImageViewResource(R.id.widgetButton, iconOffResource);
		
		/* Set pending intent broadcast on widget click */
		Intent intent = new Intent(this, DataWidgetProvider.class);
		intent.setAction(DataWidgetProvider.ACTION_WIDGET_CLICKED);
		// A broadcast to DataWidgetProvider, which forwards ACTION_WIDGET_CLICKED back to the
		// click branch of onHandleIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		remoteView.setOnClickPendingIntent(R.id.widgetButton, pendingIntent);
		
		/* Update widget */
		ComponentName componentName = new ComponentName(this, DataWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Updating by ComponentName applies the same view to every placed instance of the widget.
		appWidgetManager.updateAppWidget(componentName, remoteView);
		
		// The first refresh registers a DataWidgetProvider for battery broadcasts, once per
		// process. Those broadcasts return here as ACTION_BATTERY_CHANGED.
		if (batteryReceiver == null) {
			batteryReceiver = new DataWidgetProvider();
			getApplicationContext().registerReceiver(
					batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}
}
