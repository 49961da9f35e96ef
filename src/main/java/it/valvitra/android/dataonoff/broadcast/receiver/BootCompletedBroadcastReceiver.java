/*
 * On a boot broadcast, re-sends the event to AutomationBroadcastReceiver tagged with
 * actionBootCompleted, but only when automation is enabled; otherwise it does nothing.
 */
package it.valvitra.android.dataonoff.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

  public static final String actionBootCompleted = "DATAONOFF_BOOT_COMPLETED";

  @Override
  public void onReceive(Context context, Intent intent) {
    LLog.error(this, "onReceive() - " + Preferences.getPreferencesAutoIsEnabled());
    if (Preferences.getPreferencesAutoIsEnabled()) {
      Intent automationIntent = new Intent(context, AutomationBroadcastReceiver.class);
      // The action tag lets AutomationBroadcastReceiver know the event came from a boot rather
      // than from a battery change.
      automationIntent.setAction(actionBootCompleted);
      context.sendBroadcast(automationIntent);
    }
  }
}
