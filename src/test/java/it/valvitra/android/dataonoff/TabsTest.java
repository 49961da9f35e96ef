/*
 * Robolectric tests that open the settings activity on a chosen ViewPager page, drive that tab
 * through its views, then check the shared preferences, started services and activities, dialogs,
 * history rows and widget icon that result. Every test reaches its page through openTab, which
 * launches the activity and moves the pager, then idles so that fragment() can find the page's
 * fragment among the support fragment manager's fragments. Setup and reading helpers come from
 * AppTestSupport, which the class extends.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.activities.WarningActivity;
import it.valvitra.android.dataonoff.broadcast.receiver.AutomationBroadcastReceiver;
import it.valvitra.android.dataonoff.db.DbManager;
import it.valvitra.android.dataonoff.fragments.HistoryFragment;
import it.valvitra.android.dataonoff.fragments.SettingsFragment;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

public class TabsTest extends AppTestSupport {

    /**
     * Service action that applies the automation rule; the automation test expects it both when
     * the activity pauses and when boot completes.
     */
    private static final String AUTO_ACTION = "it.valvitra.android.dataonoff.autoUpdateWidgetIcon";

    /**
     * Pages used below are 1 settings, 2 automation, 3 style and 4 history; the controller is
     * returned rather than the activity so a test can pause it.
     */
    private static ActivityController<SettingsActivity> openTab(int page) {
        ActivityController<SettingsActivity> controller = openLauncher(new Intent());
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(page);
        // Called after the page change so the page's fragments are attached before any lookup.
        idle();
        return controller;
    }

    /**
     * Returns the first attached fragment of the given class; finding none fails the test with an
     * AssertionError naming the class, never returning null.
     */
    private static <T extends Fragment> T fragment(SettingsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " is not attached");
    }

    /**
     * Settings page: list rows 0 and 1 set the persistent-mode and notification flags, row 2 sends
     * the widget-click service action and opens WarningActivity, row 3 opens the battery-threshold
     * dialog.
     */
    @Test
    public void settingsTabStoresItsCheckboxesSwitchesDataAndSavesTheBatteryLevelOnSave() {
        SettingsActivity activity = openTab(1).get();
        ListView list = fragment(activity, SettingsFragment.class).getListView();
        // Rows are addressed by position with the id equal to it; reading the flags with a false
        // default means the assertions pass only if the clicks stored true.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(Preferences.PERSISTENT_MODE, false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(Preferences.NOTIFICATIONS, false));

        list.performItemClick(null, 2, 2);
        // Exactly one service request is expected, the same click action the widget sends when
        // tapped.
        assertEquals(Collections.singletonList("it.valvitra.android.dataonoff.actionWidgetClicked"), runStartedServices());
        assertEquals(WarningActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 3, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sbBatteryLevel)).setProgress(40);
        // Cancelling after moving the seek bar to 40 must leave the stored threshold at 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, Preferences.getPreferencesNetworkBattery());

        list.performItemClick(null, 3, 3);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sbBatteryLevel)).setProgress(40);
        // The same steps with the positive button: only saving stores the seek bar's 40.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(40, Preferences.getPreferencesNetworkBattery());
    }

    @Test
    public void historyTabListsShowsTogglesFollowsAndClears() {
        // Two rows are written straight to the database before the tab opens, so the history list
        // must load them when it is built.
        DbManager dbManager = new DbManager(app());
        dbManager.open();
        for (String event : new String[] {"first", "second"}) {
            ContentValues values = new ContentValues();
            values.put(DbManager.COL_TIME, "1 dic, 10:00:00");
            values.put(DbManager.COL_EVENT, event);
            values.put(DbManager.COL_BATTERY, "80");
            dbManager.insertEntry(values);
        }
        dbManager.close();

        SettingsActivity activity = openTab(4).get();
        HistoryFragment historyFragment = fragment(activity, HistoryFragment.class);
        ListView list = historyFragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Collects every cursor the injected manager hands out, so the test can check that the
        // fragment closes the one it used.
        final List<Cursor> queried = new ArrayList<>();
        DbManager fragmentDb = new DbManager(app()) {
            @Override
            public Cursor getAllEntries() {
                Cursor cursor = super.getAllEntries();
                queried.add(cursor);
                return cursor;
            }
        };
        // Opened before the swap; the row click below queries through it in place of the
        // fragment's own dbManager field.
        fragmentDb.open();
        ReflectionHelpers.setField(historyFragment, "dbManager", fragmentDb);
        // Position 0 shows "second", the row inserted last, so the list is newest first; the
        // message joins time, event and battery, adding a percent sign.
        list.performItemClick(null, 0, 0);
        assertEquals("Time: 1 dic, 10:00:00\nEvent: second\nBattery level: 80%",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reads queried.get(0), so the click must have run at least one query, and that cursor
        // must be closed once the dialog is up.
        assertTrue(queried.get(0).isClosed());

        // With history turned on, a connectivity broadcast reporting data off while the saved
        // state is on must add a third row to the open list without reopening the tab.
        activity.findViewById(R.id.events_tracker__toggle_button).performClick();
        assertTrue(Preferences.isHistoryEnabled());
        Preferences.setOurMobileDataStateOn(true);
        setLiveMobileData(false);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(3, list.getAdapter().getCount());

        // Confirming the clear dialog must empty both the shown list and the stored history.
        activity.findViewById(R.id.clear_history__button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Collections.emptyList(), history());

        // A second press of the same toggle turns history back off.
        activity.findViewById(R.id.events_tracker__toggle_button).performClick();
        assertFalse(Preferences.isHistoryEnabled());
    }

    /**
     * Automation page: the toggle, the medium economy radio and two of the three option boxes must
     * store enabled, policy 1, display-on and incoming-call true, display-unlocked false.
     */
    @Test
    public void automationTabStoresItsChoicesAndClosingOrBootAppliesTheRule() {
        ActivityController<SettingsActivity> controller = openTab(2);
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.toggle_automation_button).performClick();
        activity.findViewById(R.id.medium_economy__radio_button).performClick();
        activity.findViewById(R.id.cbOptionDisplayOn).performClick();
        activity.findViewById(R.id.cbOptionIncomingCall).performClick();
        assertTrue(Preferences.getPreferencesAutoIsEnabled());
        assertEquals(1, Preferences.getPreferencesAutoPolicy());
        assertTrue(Preferences.getPreferencesAutoDisplayOn());
        assertFalse(Preferences.getPreferencesAutoDisplayUnlocked());
        assertTrue(Preferences.getPreferencesAutoIncomingCall());

        setLiveMobileData(true);
        Preferences.setPreferencesBatteryLevel(20);
        // With data live and the stored battery at 20, leaving the tab must request the automation
        // action and store the auto network status as false.
        controller.pause();
        assertTrue(runStartedServices().contains(AUTO_ACTION));
        assertFalse(Preferences.getPreferencesAutoNetworkStatus());

        // At 80 the boot broadcast asks for exactly that action and the status becomes true, so
        // the outcome follows the battery level.
        Preferences.setPreferencesBatteryLevel(80);
        assertEquals(Collections.singletonList(AUTO_ACTION), broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertTrue(Preferences.getPreferencesAutoNetworkStatus());

        // With automation disabled, neither boot nor the receiver's own action, addressed
        // explicitly to AutomationBroadcastReceiver, may start any service.
        Preferences.setPreferencesAutoIsEnabled(false);
        assertEquals(Collections.emptyList(), broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertEquals(Collections.emptyList(), broadcast(new Intent(app(), AutomationBroadcastReceiver.class)
                .setAction(AutomationBroadcastReceiver.class.getName())));
    }

    /**
     * Style page: picking cyan stores the style at once, yet the widget keeps ic_icon_on until the
     * activity pauses, which requests the widget-update action and redraws it as ic_cyan_on.
     */
    @Test
    public void styleTabStoresThePickAndRedrawsTheWidgetWhenLeft() {
        // A placed widget and a saved on state give widgetIcon an image to read and select the on
        // variant of each style.
        int widgetId = placeWidget();
        Preferences.setOurMobileDataStateOn(true);
        ActivityController<SettingsActivity> controller = openTab(3);
        controller.get().findViewById(R.id.cyan_style__radio_button).performClick();
        assertEquals(DashboardWidget.ICON_CYAN_STYLE, DashboardWidget.getIconStyle());
        assertEquals("ic_icon_on", widgetIcon(widgetId));

        controller.pause();
        assertTrue(runStartedServices().contains("it.valvitra.android.dataonoff.actionWidgetUpdate"));
        assertEquals("ic_cyan_on", widgetIcon(widgetId));
    }
}
