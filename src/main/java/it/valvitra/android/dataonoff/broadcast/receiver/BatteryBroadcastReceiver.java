/*
 * Stores the battery percentage and charging flag from a battery broadcast, then either forwards
 * the event to AutomationBroadcastReceiver when automation is enabled or, otherwise, may record
 * mobile data as off and start ActionService. Both preferences are written first, so either branch
 * reads fresh values.
 */
package it.valvitra.android.dataonoff.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.utils.LLog;
import it.valvitra.android.dataonoff.utils.NetworkUtils;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

  /**
   * Action set on the forwarded intent so AutomationBroadcastReceiver can tell this source from
   * the boot one.
   */
  public static final String actionBatteryChanged = "DATAONOFF_BATTERY_CHANGED";

  @Override
  public void onReceive(Context context, Intent intent) {
    LLog.error(this, "onReceive");
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

    // Multiplying before dividing keeps integer precision: level 45 on scale 50 gives 4500 / 50 =
    // 90, whereas 45 / 50 alone would truncate to 0.
    int percentage = (level * 100) / scale;

    Preferences.setPreferencesBatteryLevel(percentage);
    Preferences.setPreferencesBatteryIsCharging(
        intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING);

    if (Preferences.getPreferencesAutoIsEnabled()) {
      Intent automationIntent = new Intent(context, AutomationBroadcastReceiver.class);
      automationIntent.setAction(actionBatteryChanged);
      context.sendBroadcast(automationIntent);
    } else if (percentage < Preferences.getPreferencesNetworkBattery() && !Preferences.getPreferencesBatteryIsCharging()
        && NetworkUtils.isMobileDataOn()) {
      // With automation off the Settings tab's threshold applies here: under it, and not
      // charging, mobile data goes off through ActionService.
      Preferences.setPreferencesAutoNetworkStatus(false);
      Intent actionIntent = new Intent(context, ActionService.class);
      actionIntent.setAction("it.valvitra.android.dataonoff.autoUpdateWidgetIcon");
      context.startService(actionIntent);
    }
  }
}
