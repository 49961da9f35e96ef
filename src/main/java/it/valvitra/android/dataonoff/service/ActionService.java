/*
 * Handles widget, connectivity, alarm and automation intents on a background worker, and turns
 * them into mobile-data switches, history rows, notifications and widget redraws. onHandleIntent
 * dispatches on the action. The handlers set historyEnabled, historyEvent and
 * needWidgetIconRefresh, and after dispatch the method writes a history row and redraws the widget
 * icon when those flags ask for it. The progress-bar actions form a self-rescheduling alarm loop
 * driven by a static flag. Each handled intent also makes sure the battery and screen receivers
 * are registered on the application context.
 */
package it.valvitra.android.dataonoff.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.activities.RateDialogActivity;
import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.activities.WarningActivity;
import it.valvitra.android.dataonoff.broadcast.receiver.BatteryBroadcastReceiver;
import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.broadcast.receiver.ScreenBroadcastReceiver;
import it.valvitra.android.dataonoff.db.DbManager;
import it.valvitra.android.dataonoff.dialogs.RateDialog;
import it.valvitra.android.dataonoff.fragments.HistoryFragment;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;
import it.valvitra.android.dataonoff.utils.NetworkUtils;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, and stops once its
 * queue is empty. historyEnabled is reset for each intent; the other flags are not, so a value set
 * by one intent still applies to later intents handled by the same instance. A new instance starts
 * again from the initial values, except for the static progress bar flag.
 */
public class ActionService extends IntentService {

    private static final String ACTION_AUTO_UPDATE_WIDGET_TEXT = "it.valvitra.android.dataonoff.autoUpdateWidgetText";
    private static final String ACTION_AUTO_UPDATE_WIDGET_ICON = "it.valvitra.android.dataonoff.autoUpdateWidgetIcon";
    private static final String ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_UPDATE = "it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarUpdate";
    private static final String ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_START = "it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStart";
    private static final String ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_STOP = "it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStop";
    private static final String ACTION_WIDGET_CLICKED = "it.valvitra.android.dataonoff.actionWidgetClicked";
    private static final String APP_WIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Differs from the id 1 used by Preferences.showNotification, so each notify here replaces
     * only its own earlier copy.
     */
    public static final int NOTIFICATION_ID = 10001;
    /**
     * onWidgetClicked compares with strict greater-than, so the stored count must reach 3 before
     * the rate dialog can show.
     */
    public static final int CLICKS_COUNT_BEFORE_SHOWING_RATE_DIALOG = 2;

    private boolean needWidgetIconRefresh = false;
    private static boolean needProgressBarRefresh = false;
    private PendingIntent progressBarUpdatePendingIntent;
    private boolean historyEnabled = false;
    /**
     * updateHistory reads this only when historyEnabled is true. Every handler that sets
     * historyEnabled to true from the setting also assigns this text before returning.
     */
    private String historyEvent = "";

    /**
     * Static, so each receiver is registered at most once per process no matter how many service
     * instances run. They are registered with the application, which outlives each instance.
     */
    private static BroadcastReceiver batteryReceiver;
    private static BroadcastReceiver screenReceiver;

    public ActionService() {
        super("ActionService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LLog.error(this, "intent = {" + intent + "}", "startId = {" + startId + "}");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getAction may return null. Such intents skip the dispatch but still reach the receiver
        // registration below.
        String action = intent.getAction();
        LLog.error(this, "action = " + action);

        if (action != null) {
            // Reset first, so only the two handlers that read the history setting, auto update and
            // connectivity change, can cause a row to be written.
            historyEnabled = false;
            if (action.equals(ACTION_WIDGET_CLICKED)) {
                onWidgetClicked();
            } else if (action.equals(ACTION_AUTO_UPDATE_WIDGET_ICON)) {
                onAutoUpdateWidgetIcon();
            } else if (action.equals(ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_START)) {
                needProgressBarRefresh = true;
                refreshWidgetProgressBar();
            } else if (action.equals(ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_STOP)) {
                needProgressBarRefresh = false;
            } else if (action.equals(ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_UPDATE)) {
                refreshWidgetProgressBar();
            } else if (action.equals(ACTION_AUTO_UPDATE_WIDGET_TEXT)) {
                refreshWidgetText();
            } else if (action.equals(ACTION_CONNECTIVITY_CHANGE)) {
                onConnectivityChanged();
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || action.equals(DataWidgetProvider.ACTION_WIDGET_UPDATE)) {
                // Only requests a redraw below; the data state is left alone.
                needWidgetIconRefresh = true;
            } else {
                historyEnabled = false;
            }

            // Runs after the handler, so historyEvent has already been filled in.
            if (historyEnabled) {
                updateHistory();
            }

            // Apart from the handlers that set it, only onConnectivityChanged clears this flag,
            // and only when the live and stored states match.
            if (needWidgetIconRefresh) {
                refreshWidgetIcon();
            }
        }

        // Runs for every intent, including those with a null action, so the receivers are in place
        // after the first intent the process handles.
        registerBatteryReceiver();
        registerScreenReceiver();
    }

    private void onWidgetClicked() {
        // Above KitKat (API 19), a click opens WarningActivity instead of toggling data. The
        // toggle, the rate dialog and the click count run only on API 19 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            showWarningActivity();
        } else {
            switchWidget();
            // The count is read before saveClick, so it does not include this click. The dialog is
            // offered only while the user has neither agreed nor denied.
            if (DashboardWidget.getClicksCount() > CLICKS_COUNT_BEFORE_SHOWING_RATE_DIALOG && !RateDialog.isAgreed() && !RateDialog.isDenied()) {
                showRateDialog();
            }
            DashboardWidget.saveClick();
        }
    }

    private void onAutoUpdateWidgetIcon() {
        LLog.error(this);
        historyEnabled = Preferences.isHistoryEnabled();
        // The target state comes from the automation setting, not the live state, so this forces
        // mobile data to match the stored preference.
        final boolean newNetworkSetting = Preferences.getPreferencesAutoNetworkStatus();
        NetworkUtils.setMobileDataOn(newNetworkSetting);
        if (historyEnabled) {
            if (newNetworkSetting) {
                historyEvent = Resources.getString(R.string.historyEventAutoDataEnabled);
            } else {
                historyEvent = Resources.getString(R.string.historyEventAutoDataDisabled);
            }
        }
        needWidgetIconRefresh = true;
    }

    private void onConnectivityChanged() {
        LLog.error(this);
        historyEnabled = Preferences.isHistoryEnabled();
        final boolean newMobileDataState = NetworkUtils.isMobileDataOn();
        boolean lastSavedOurMobileDataState = Preferences.isOurMobileDataStateOn();
        // Example: the stored state is true and the user turns data off, so the live state is
        // false and this branch runs. With persistent mode on, data is switched back on and the
        // re-enabling event is logged; with it off, false is stored and the disabled event is
        // logged.
        if (newMobileDataState != lastSavedOurMobileDataState) {
            needWidgetIconRefresh = true;
            if (Preferences.isNotificationsOn()) {
                // Posted whenever the live state departs from the stored one, before persistent
                // mode may switch it back.
                Preferences.showNotification();
            }
            if (Preferences.getPersistentMode()) {
                // if user manually change state of mobile data need re-switch mobile data state on last state
                NetworkUtils.setMobileDataOn(lastSavedOurMobileDataState);
                if (historyEnabled) {
                    if (lastSavedOurMobileDataState) {
                        historyEvent = Resources.getString(R.string.historyEventPersistentReenabling);
                    } else {
                        historyEvent = Resources.getString(R.string.historyEventPersistentRedisabling);
                    }
                }
            } else {
                // Note: user manually change state of mobile data and we should reflect new state in app prefs
                Preferences.setOurMobileDataStateOn(newMobileDataState);
                if (historyEnabled) {
                    if (newMobileDataState) {
                        historyEvent = Resources.getString(R.string.historyEventConnectionEnabled);
                    } else {
                        historyEvent = Resources.getString(R.string.historyEventConnectionDisabled);
                    }
                }
            }
        } else {
            // Equal states mean nothing new happened, for instance when a broadcast follows a
            // switch that already matches the stored state, so neither a row nor a redraw follows.
            historyEnabled = false;
            needWidgetIconRefresh = false;
        }
    }

    private void updateHistory() {
        LLog.error(this);
        // Formats local time as day, short Italian month name and 24-hour time, whatever the
        // device locale is.
        final SimpleDateFormat sdf = new SimpleDateFormat("d MMM, HH:mm:ss", Locale.ITALY);
        final String time = sdf.format(Calendar.getInstance().getTime());

        DbManager dbManager = new DbManager(this);
        if (dbManager.open()) {
            final ContentValues values = new ContentValues();
            values.put(DbManager.COL_TIME, time);
            values.put(DbManager.COL_EVENT, historyEvent);
            // The battery value is the last level stored in preferences, or 100 if none is stored.
            values.put(DbManager.COL_BATTERY, Preferences.getPreferencesBatteryLevel());
            dbManager.insertEntry(values);
        }
        // close runs whether or not open succeeded.
        dbManager.close();

        // Sent even when no row was inserted, so any history listener is notified either way.
        sendBroadcast(new Intent(HistoryFragment.ACTION_HISTORY_UPDATE));
    }

    private void refreshWidgetIcon() {
        LLog.error(this);
        // A fresh RemoteViews carries only what is set here, so the click handler is attached
        // again on every redraw; without it, the button would lose its action.
        final RemoteViews remoteViews = getWidgetRemoteViews();

        remoteViews.setImageViewResource(R.id.widget_button, DashboardWidget.getIconResId());

        final Intent intent = new Intent(this, DataWidgetProvider.class);
        intent.setAction(ACTION_WIDGET_CLICKED);
        // With request code 0 and flags 0, an existing matching pending intent is returned, so
        // repeated redraws reuse it.
        final PendingIntent pendingButtonIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_button, pendingButtonIntent);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Updating by ComponentName applies the same views to every placed instance of
        // DataWidgetProvider.
        appWidgetManager.updateAppWidget(new ComponentName(this, DataWidgetProvider.class), remoteViews);
    }

    private void refreshWidgetText() {
        LLog.error(this);
    }

    private void refreshWidgetProgressBar() {
        LLog.error(this);
        // START sets this flag and UPDATE reschedules only while it is true, so STOP ends the
        // chain. The flag is static, so an UPDATE delivered to a fresh instance still sees it.
        if (needProgressBarRefresh) {
            startTimerUpdateProgressBar();
        }
    }

    private void registerBatteryReceiver() {
        LLog.error(this);
        // The null check on a static field registers the receiver once per process, whatever
        // number of service instances run.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryBroadcastReceiver();
            // BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current battery
            // state as soon as it is registered.
            getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    private void registerScreenReceiver() {
        LLog.error(this);
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // The filter covers unlock (USER_PRESENT) and screen off, both delivered to the one
            // ScreenBroadcastReceiver.
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            getApplicationContext().registerReceiver(screenReceiver, filter);
        }
    }

    private void startTimerUpdateProgressBar() {
        LLog.error(this);
        Intent updateIntent = new Intent(this, ActionService.class);
        updateIntent.setAction(ACTION_AUTO_UPDATE_WIDGET_PROGRESS_BAR_UPDATE);
        // Request code 0 and flags 0 yield the same pending intent each time, so scheduling again
        // replaces any pending alarm instead of adding a second one.
        progressBarUpdatePendingIntent = PendingIntent.getService(this, 0, updateIntent, 0);

        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm 6000 ms (6 s) ahead on wall-clock time. RTC_WAKEUP wakes the device,
        // and delivery starts this service with the UPDATE action.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000L, progressBarUpdatePendingIntent);
    }

    private void showRateDialog() {
        LLog.error(this);
        // Shown only while the stored data state is on and RateDialog reports being initialized or
        // viewed.
        if (Preferences.isOurMobileDataStateOn() && (RateDialog.isInitialized() || RateDialog.isViewed())) {
            final Intent intent = new Intent(this, RateDialogActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void showWarningActivity() {
        LLog.error(this);

        final Intent intent = new Intent(this, WarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showNotification(boolean isMobileDataOn) {
        LLog.error(this);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(String.format("%s %s", Resources.getString(R.string.notification_title), (isMobileDataOn ? Resources.getString(R.string.on).toUpperCase() : Resources
                        .getString(R.string.off).toUpperCase())))
                .setContentText(Resources.getString(R.string.notification_description));
        Intent resultIntent = new Intent(this, SettingsActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including the one from
        // Preferences, before this one is posted.
        mNotificationManager.cancelAll();
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void switchWidget() {
        LLog.error(this);
        // The new state is the inverse of the live system state, not of the stored one.
        final boolean newMobileDataIsOn = !NetworkUtils.isMobileDataOn();
        NetworkUtils.setMobileDataOn(newMobileDataIsOn);
        needWidgetIconRefresh = true;
        // The notification appears only when ads are not removed and the user has answered the
        // rate dialog either way.
        if (!Preferences.isAdRemoved() && (RateDialog.isAgreed() || RateDialog.isDenied())) {
            showNotification(newMobileDataIsOn);
        }
    }

    private RemoteViews getWidgetRemoteViews() {
        return new RemoteViews(getPackageName(), R.layout.widget_layout);
    }
}
