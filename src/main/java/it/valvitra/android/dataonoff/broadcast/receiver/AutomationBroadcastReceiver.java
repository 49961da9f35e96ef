package it.valvitra.android.dataonoff.broadcast.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.utils.LLog;

/**
 * Automatic mode. On a battery change, a boot or the automation page closing it decides whether
 * mobile data should be on, stores the decision and lets ActionService apply it.
 */
public class AutomationBroadcastReceiver extends BroadcastReceiver {

  /**
   * Lowest battery level, in percent, that keeps mobile data on, by policy: maximal (0), medium (1)
   * and minimal (2) economy.
   */
  private static final int[] POLICY_BATTERY_FLOORS = {50, 30, 15};

  @Override
  public void onReceive(Context context, Intent intent) {
    LLog.error(this, "onReceive - " + intent.getAction());
    if (Preferences.getPreferencesAutoIsEnabled()) {
      Preferences.setPreferencesAutoNetworkStatus(isMobileDataWanted(context));
      Intent actionIntent = new Intent(context, ActionService.class);
      actionIntent.setAction("it.valvitra.android.dataonoff.autoUpdateWidgetIcon");
      context.startService(actionIntent);
    }
  }

  /**
   * On while charging or while the battery is at least at the higher of the policy's floor and the
   * Settings tab's threshold, then narrowed by the display options; a ringing call, when that
   * option is set, turns it on whatever the rest says.
   */
  private static boolean isMobileDataWanted(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (Preferences.getPreferencesAutoIncomingCall() && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
      return true;
    }
    int floor = POLICY_BATTERY_FLOORS[Preferences.getPreferencesAutoPolicy()];
    boolean wanted = Preferences.getPreferencesBatteryIsCharging()
        || Preferences.getPreferencesBatteryLevel() >= Math.max(floor, Preferences.getPreferencesNetworkBattery());
    if (wanted && Preferences.getPreferencesAutoDisplayOn()) {
      wanted = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }
    if (wanted && Preferences.getPreferencesAutoDisplayUnlocked()) {
      wanted = !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }
    return wanted;
  }
}
