/*
 * Tests the app's rules through their public entry points: the automation receiver's decision, the
 * rating and widget style states, history ids, the log tag format, and two string and number
 * helpers. Every automation case goes through decide, which sends a battery-changed broadcast to
 * AutomationBroadcastReceiver and returns the status it stored. Preferences that a test sets
 * before calling decide stay in force for each later call in that test.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldeno.framework.android.math.MathUtil;
import com.caldeno.framework.android.string.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import it.valvitra.android.dataonoff.broadcast.receiver.AutomationBroadcastReceiver;
import it.valvitra.android.dataonoff.broadcast.receiver.BatteryBroadcastReceiver;
import it.valvitra.android.dataonoff.db.DbManager;
import it.valvitra.android.dataonoff.dialogs.RateDialog;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

public class RulesTest extends AppTestSupport {

    /**
     * Turns auto mode on, sets the policy and the battery level, broadcasts, and returns the
     * decision the receiver stored.
     */
    private static boolean decide(int policy, int level) {
        Preferences.setPreferencesAutoIsEnabled(true);
        Preferences.setPreferencesAutoPolicy(policy);
        Preferences.setPreferencesBatteryLevel(level);
        // The stored status is flipped first, so the value read back is known to be the receiver's
        // new decision and not one left over from before.
        Preferences.setPreferencesAutoNetworkStatus(!Preferences.getPreferencesAutoNetworkStatus());
        // Exactly one service start is expected: the widget icon update that the receiver requests
        // after storing its decision.
        assertEquals(Collections.singletonList("it.valvitra.android.dataonoff.autoUpdateWidgetIcon"),
                broadcast(new Intent(app(), AutomationBroadcastReceiver.class).setAction(BatteryBroadcastReceiver.actionBatteryChanged)));
        return Preferences.getPreferencesAutoNetworkStatus();
    }

    @Test
    public void automationKeepsDataOnFromEachPolicysFloor() {
        // The floors are 50, 30 and 15 percent for policies 0, 1 and 2. Each pair checks one point
        // below the floor and exactly at it.
        assertFalse(decide(0, 49));
        assertTrue(decide(0, 50));
        assertFalse(decide(1, 29));
        assertTrue(decide(1, 30));
        assertFalse(decide(2, 14));
        assertTrue(decide(2, 15));
    }

    @Test
    public void automationTakesTheHigherThresholdAndChargingKeepsDataOn() {
        // The Settings threshold is 40 and policy 2's floor is 15, so the higher value, 40,
        // applies: 39 gives off and 40 gives on.
        Preferences.setPreferencesNetworkBattery(40);
        assertFalse(decide(2, 39));
        assertTrue(decide(2, 40));
        Preferences.setPreferencesBatteryIsCharging(true);
        // While charging, the level is not checked, so even 5 percent under the strictest policy
        // keeps data on.
        assertTrue(decide(0, 5));
    }

    @Test
    public void automationOptionsNarrowAndARingingCallWidens() {
        Preferences.setPreferencesAutoDisplayOn(true);
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        // With the display option set, a screen that is off turns data off even at 90 percent.
        assertFalse(decide(2, 90));
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
        assertTrue(decide(2, 90));

        Preferences.setPreferencesAutoDisplayUnlocked(true);
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        // With the unlocked option also set, a locked keyguard turns data off as well.
        assertFalse(decide(2, 90));

        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call alone changes nothing: at 5 percent under policy 2, data stays off while
        // the incoming-call option is unset.
        assertFalse(decide(2, 5));
        Preferences.setPreferencesAutoIncomingCall(true);
        // With the option set, the call check runs before the battery and display checks, so data
        // goes on even though the keyguard is still locked.
        assertTrue(decide(2, 5));
    }

    @Test
    public void rateDialogStatesAndItsGuard() {
        assertTrue(RateDialog.isInitialized());
        RateDialog.setState(3);
        // Setting state 3 marks the dialog as viewed, and setting state 7 is expected to leave
        // that unchanged.
        assertTrue(RateDialog.isViewed());
        RateDialog.setState(7);
        assertTrue(RateDialog.isViewed());
        RateDialog.setState(2);
        assertTrue(RateDialog.isDenied());
        assertFalse(RateDialog.isAgreed());
    }

    @Test
    public void widgetStyleGuardAndUnknownStoredStyle() {
        DashboardWidget.setIconFlatStyle();
        DashboardWidget.setIconStyle(7);
        // Setting the unsupported style 7 is expected to leave the flat style in place.
        assertEquals(DashboardWidget.ICON_FLAT_STYLE, DashboardWidget.getIconStyle());
        Preferences.setInt("dashboard_widget.icon_style", 9);
        Preferences.setOurMobileDataStateOn(false);
        // With style 9 written directly under the widget's key and data off, the icon is expected
        // to be ic_icon_off.
        assertEquals(R.drawable.ic_icon_off, DashboardWidget.getIconResId());
    }

    @Test
    public void clearingTheHistoryResetsIds() {
        DbManager dbManager = new DbManager(app());
        assertTrue(dbManager.open());
        ContentValues values = new ContentValues();
        values.put(DbManager.COL_EVENT, "event");
        dbManager.insertEntry(values);
        // The second insert is expected to return id 2. After clearDatabase the table is empty,
        // and the next insert gets id 1 again.
        assertEquals(2, dbManager.insertEntry(values));
        dbManager.clearDatabase();
        assertEquals(0, dbManager.getAllEntries().getCount());
        assertEquals(1, dbManager.insertEntry(values));
        dbManager.close();
    }

    @Test
    public void logTagsAndMessages() {
        ShadowLog.clear();
        LLog.error("Caller", "a", "b");
        LLog.error(this);
        LLog.error(new Object() { }, "x");
        ShadowLog.LogItem named = ShadowLog.getLogs().get(0);
        assertEquals(Log.ERROR, named.type);
        // The tag is the given name right-aligned in a 30-character field after the arrow, and the
        // extra arguments come at the end of the message in list form.
        assertEquals(String.format("-->%30s", "Caller"), named.tag);
        assertTrue(named.msg.endsWith(" [a, b]"));
        assertEquals(String.format("-->%30s", "RulesTest"), ShadowLog.getLogs().get(1).tag);
        // Called with only an object, the tag uses its class's simple name, and the message has no
        // bracketed list.
        assertFalse(ShadowLog.getLogs().get(1).msg.contains("["));
        // For an anonymous class, the expected tag is the arrow plus the full binary name ending
        // in $1, with no padding.
        assertEquals("-->" + RulesTest.class.getName() + "$1", ShadowLog.getLogs().get(2).tag);
    }

    @Test
    public void stringAndMathHelpers() {
        // capitalize returns an empty string for both null and empty input.
        assertEquals("", StringUtil.capitalize(null));
        assertEquals("", StringUtil.capitalize(""));
        assertEquals("Data", StringUtil.capitalize("data"));
        // Examples of the rounding: 1.23 goes to 1.25 and 1.22 goes to 1.2, within a tolerance of
        // 0.0001.
        assertEquals(1.25f, new MathUtil().roundToSecondDecimalFiveEnded(1.23f), 0.0001f);
        assertEquals(1.2f, new MathUtil().roundToSecondDecimalFiveEnded(1.22f), 0.0001f);
    }
}
