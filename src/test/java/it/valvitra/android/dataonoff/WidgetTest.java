/*
 * Robolectric tests of the home-screen widget and its service: each places a widget or sends an
 * update, sets the saved and live mobile-data state, SDK level or preferences, then delivers
 * broadcasts and checks the drawn icon, started services and activities, notifications, alarms and
 * history rows. broadcast returns the service actions that a delivery led to, which the tests
 * compare with expected lists. The progress-bar test drives a single ActionService instance
 * through onHandleIntent by reflection to follow its chain of alarms.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import it.valvitra.android.dataonoff.activities.RateDialogActivity;
import it.valvitra.android.dataonoff.activities.WarningActivity;
import it.valvitra.android.dataonoff.dialogs.RateDialog;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

public class WidgetTest extends AppTestSupport {

    /**
     * Action the widget sends on a tap; the settings tab's switch row sends the same one.
     */
    private static final String CLICK = "it.valvitra.android.dataonoff.actionWidgetClicked";

    /**
     * Icon names combine style and saved state: flat style with data on gives
     * ic_widget_icon_flat_on, cyan with data off gives ic_cyan_off.
     */
    @Test
    public void updateDrawsTheIconOfTheSavedStateInTheChosenStyle() {
        int widgetId = placeWidget();
        Preferences.setOurMobileDataStateOn(true);
        DashboardWidget.setIconFlatStyle();

        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals("ic_widget_icon_flat_on", widgetIcon(widgetId));
        // A home screen that builds the widget anew from the last update draws the same icon.
        shadowOf(AppWidgetManager.getInstance(app())).reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        assertEquals("ic_widget_icon_flat_on", widgetIcon(widgetId));

        Preferences.setOurMobileDataStateOn(false);
        DashboardWidget.setIconCyanStyle();
        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals("ic_cyan_off", widgetIcon(widgetId));
    }

    /**
     * Without setSdk, a click passes on as one service action but opens WarningActivity instead of
     * switching, and the click counter stays at 0.
     */
    @Test
    public void clickOnAndroid5OpensTheWarning() {
        placeWidget();
        assertEquals(Collections.singletonList(CLICK), broadcast(toWidget(CLICK)));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(WarningActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, DashboardWidget.getClicksCount());
    }

    @Test
    public void clickOnKitKatSwitchesCountsAsksForARatingThenNotifies() {
        // On SDK 19 the click switches data itself: with live data on, one click saves off, draws
        // ic_icon_off and counts 1.
        setSdk(19);
        int widgetId = placeWidget();
        setLiveMobileData(true);
        broadcast(toWidget(CLICK));
        assertFalse(Preferences.isOurMobileDataStateOn());
        assertEquals("ic_icon_off", widgetIcon(widgetId));
        assertEquals(1, DashboardWidget.getClicksCount());

        // Two more clicks with live data off end with the saved state on and the on icon, and
        // still start no activity.
        setLiveMobileData(false);
        broadcast(toWidget(CLICK));
        broadcast(toWidget(CLICK));
        assertTrue(Preferences.isOurMobileDataStateOn());
        assertEquals("ic_icon_on", widgetIcon(widgetId));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The fourth click of this test opens the rating request and posts no notification.
        broadcast(toWidget(CLICK));
        assertEquals(RateDialogActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        NotificationManager notificationManager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notificationManager).getNotification(ActionService.NOTIFICATION_ID));

        // With the rating state at 1, a click opens nothing and posts the ActionService
        // notification instead.
        RateDialog.setState(1);
        broadcast(toWidget(CLICK));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNotNull(shadowOf(notificationManager).getNotification(ActionService.NOTIFICATION_ID));

        // Once ads are marked removed no notification appears; cancelAll clears the earlier one,
        // so the null check sees only this click's result.
        Preferences.setAdRemoved(true);
        notificationManager.cancelAll();
        broadcast(toWidget(CLICK));
        assertNull(shadowOf(notificationManager).getNotification(ActionService.NOTIFICATION_ID));
    }

    /**
     * Saved on but live off: the broadcast accepts the change, saves off, redraws, notifies under
     * id 1 and records one row tagged with battery level 100.
     */
    @Test
    public void connectivityChangeIsAcceptedOrSwitchedBackAndRecorded() {
        int widgetId = placeWidget();
        Preferences.setHistoryEnabled(true);
        Preferences.setBoolean(Preferences.NOTIFICATIONS, true);
        Preferences.setOurMobileDataStateOn(true);
        setLiveMobileData(false);

        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(Preferences.isOurMobileDataStateOn());
        assertEquals("ic_icon_off", widgetIcon(widgetId));
        NotificationManager notificationManager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notificationManager).getNotification(1));
        assertEquals(Collections.singletonList("Mobile data switched off @100"), history());

        // The same state again: nothing to record.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, history().size());

        // In persistent mode, live data turning on while the saved state is off is switched back,
        // so the saved state stays off and the newest row, at index 0, records it.
        Preferences.setPersistentMode(true);
        setLiveMobileData(true);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(Preferences.isOurMobileDataStateOn());
        assertEquals("Persistent mode: mobile data switched back off @100", history().get(0));
    }

    /**
     * Threshold 20 with automation off: a reading of 30, or 10 while charging, does nothing; 10
     * while discharging requests the icon action, records the row at 10 and saves data off.
     */
    @Test
    public void batteryUnderTheThresholdWithAutomationOffSwitchesDataOff() {
        setSdk(19);
        int widgetId = placeWidget();
        Preferences.setHistoryEnabled(true);
        Preferences.setPreferencesNetworkBattery(20);
        setLiveMobileData(true);
        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE));

        assertEquals(Collections.emptyList(), broadcast(battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING)));
        assertEquals(Collections.emptyList(), broadcast(battery(10, BatteryManager.BATTERY_STATUS_CHARGING)));
        assertEquals(Collections.emptyList(), history());

        assertEquals(Collections.singletonList("it.valvitra.android.dataonoff.autoUpdateWidgetIcon"),
                broadcast(battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING)));
        assertEquals(Collections.singletonList("Automation: mobile data off @10"), history());
        assertFalse(Preferences.isOurMobileDataStateOn());
        assertEquals("ic_icon_off", widgetIcon(widgetId));
    }

    /**
     * Level 45 on a scale of 50 is stored as 90 percent, together with the charging flag.
     */
    @Test
    public void batteryLevelIsStoredAsAPercentage() {
        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        broadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, Preferences.getPreferencesBatteryLevel());
        assertTrue(Preferences.getPreferencesBatteryIsCharging());
    }

    /**
     * User present must request the progress-bar start action and schedule an alarm about 6000 ms
     * ahead whose pending intent carries the update action.
     */
    @Test
    public void userPresentSchedulesTheProgressBarAndScreenOffStopsIt() {
        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));

        // This reading and the later currentTimeMillis call bracket the scheduling moment, so the
        // trigger must fall 6000 ms after some point between them.
        long before = System.currentTimeMillis();
        assertEquals(Collections.singletonList("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStart"),
                broadcast(new Intent(Intent.ACTION_USER_PRESENT)));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 6000 && alarm.triggerAtTime <= System.currentTimeMillis() + 6000);
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarUpdate", update.getAction());

        // One service instance goes through the chain: an update reschedules until the screen goes off.
        ActionService service = Robolectric.buildIntentService(ActionService.class).create().get();
        handle(service, new Intent("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStart"));
        // getNextScheduledAlarm removes the alarm it returns, so the next check sees only what the
        // update scheduled.
        alarms.getNextScheduledAlarm();
        handle(service, update);
        assertNotNull(alarms.getNextScheduledAlarm());

        assertEquals(Collections.singletonList("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStop"),
                broadcast(new Intent(Intent.ACTION_SCREEN_OFF)));
        handle(service, new Intent("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStop"));
        handle(service, update);
        // After the stop request the same update schedules nothing, which ends the chain.
        assertNull(alarms.getNextScheduledAlarm());
    }

    /**
     * onHandleIntent is protected on IntentService, so it is called through ReflectionHelpers with
     * its Intent parameter type named explicitly.
     */
    private static void handle(ActionService service, Intent intent) {
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /**
     * Uses scale 100 so that the level equals the percentage unless a test overrides the scale
     * extra.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }
}
