/*
 * Maps screen broadcasts to widget progress-bar commands sent to ActionService: user-present
 * starts the progress bar, and any other action received stops it.
 */
package it.valvitra.android.dataonoff.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.utils.LLog;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    LLog.error(this, "onReceive - " + intent.getAction());
    // The intent targets ActionService explicitly, and the action string chosen below tells it
    // whether to start or stop.
    Intent actionIntent = new Intent(context, ActionService.class);
    if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
      actionIntent.setAction("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStart");
    } else {
      actionIntent.setAction("it.valvitra.android.dataonoff.autoUpdateWidgetProgressBarStop");
    }
    context.startService(actionIntent);
  }
}
