/*
 * Base class for the Robolectric tests. Before each test it wipes the app's static state, and
 * after each test it sets the SDK level back. Its helpers play the system's part. After a
 * broadcast or a widget placement, runStartedServices feeds each service the app started back into
 * ActionService until none remain, so a test sees the final preferences, widget views and history.
 * Other helpers open the launcher activity, set the live mobile data switch, and read the widget
 * icon and the history table.
 */
package it.valvitra.android.dataonoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.billing.util.IabHelper;
import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.db.DbManager;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;

/**
 * What every test shares. Preferences and ActionService keep static state, which Robolectric keeps
 * across the tests of a run, so each test starts by emptying it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void resetStaticState() {
        // Reads the SharedPreferences that Preferences holds in a static field and removes every
        // key, committing synchronously so the test starts with no stored values.
        SharedPreferences preferences = ReflectionHelpers.getStaticField(Preferences.class, "sharedPreferences");
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) editor.remove(key);
        editor.commit();
        // Clears the receivers and the refresh flag that ActionService keeps statically, so a
        // value set in one test is not seen in the next.
        ReflectionHelpers.setStaticField(ActionService.class, "batteryReceiver", null);
        ReflectionHelpers.setStaticField(ActionService.class, "screenReceiver", null);
        ReflectionHelpers.setStaticField(ActionService.class, "needProgressBarRefresh", false);
        // Resets the store state that the purchase tests set through IabHelper.
        IabHelper.storeClear();
    }

    @After
    public void restoreSdk() {
        // Any test that changes SDK_INT through setSdk gets it put back to 35 after the test.
        setSdk(35);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setSdk(int sdk) {
        // SDK_INT is a static final field; ReflectionHelpers writes it anyway, so code that checks
        // Build.VERSION.SDK_INT sees the new value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The live mobile data setting, which the app reads through ConnectivityManager. */
    static void setLiveMobileData(boolean on) {
        TelephonyManager telephonyManager = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Registers this same manager for the default data subscription, so a lookup by that
        // subscription id finds the shadow whose data setting is set on the next line.
        shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephonyManager);
        shadowOf(telephonyManager).setDataEnabled(on);
    }

    /** Runs the services the app started, as the system would, and returns their actions. */
    static List<String> runStartedServices() {
        List<String> actions = new ArrayList<>();
        idle();
        Intent started;
        // A service may start another, so the queue is drained one intent at a time, with the main
        // looper idled after each, until no started service is left.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            actions.add(started.getAction());
            // handleIntent runs the service's work on the test thread, so its effects are in place
            // before the loop goes on.
            Robolectric.buildIntentService(ActionService.class, started).create().handleIntent();
            idle();
        }
        return actions;
    }

    /** The launcher activity, opened as the home screen opens it, once the main thread is idle. */
    static ActivityController<SettingsActivity> openLauncher(Intent extras) {
        // The launch intent comes from the manifest, and the given extras are merged into it; an
        // empty Intent adds none.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).putExtras(extras);
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, launch).setup();
        idle();
        return controller;
    }

    static List<String> broadcast(Intent intent) {
        app().sendBroadcast(intent);
        return runStartedServices();
    }

    static Intent toWidget(String action) {
        return new Intent(app(), DataWidgetProvider.class).setAction(action);
    }

    static int placeWidget() {
        // Placing the widget makes the provider update it, which can start services; they are run
        // here so the widget is settled when its id is returned.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(DataWidgetProvider.class, R.layout.widget_layout);
        runStartedServices();
        return widgetId;
    }

    static String widgetIcon(int widgetId) {
        ImageView icon = (ImageView) shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId).findViewById(R.id.widget_button);
        // Returns the entry name of the drawable resource the icon was created from, such as
        // ic_icon_off.
        return app().getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Event and battery of each history row, newest first. */
    static List<String> history() {
        List<String> rows = new ArrayList<>();
        DbManager dbManager = new DbManager(app());
        dbManager.open();
        // Event and battery columns are read by name, so the column order of the table does not
        // matter.
        Cursor cursor = dbManager.getAllEntries();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex(DbManager.COL_EVENT)) + " @" + cursor.getString(cursor.getColumnIndex(DbManager.COL_BATTERY)));
        }
        cursor.close();
        dbManager.close();
        return rows;
    }
}
