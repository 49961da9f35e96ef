/*
 * App-widget provider that records the current mobile data state when the first widget is added.
 * It hands every broadcast it receives to ActionService with the incoming action unchanged, so the
 * widget's handling lives in the service.
 */
package it.valvitra.android.dataonoff.broadcast.receiver;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.utils.LLog;
import it.valvitra.android.dataonoff.utils.NetworkUtils;

public class DataWidgetProvider extends AppWidgetProvider {

  public static final String ACTION_WIDGET_CLICKED = "it.valvitra.android.dataonoff.actionWidgetClicked";
  public static final String ACTION_WIDGET_UPDATE = "it.valvitra.android.dataonoff.actionWidgetUpdate";

  @Override
  public void onEnabled(Context context) {
    LLog.error(this, "onEnabled");
    super.onEnabled(context);
    Preferences.setOurMobileDataStateOn(NetworkUtils.isMobileDataOn());
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    LLog.error(this, "onReceive");
    // super.onReceive runs first, so AppWidgetProvider callbacks such as onEnabled have stored the
    // data state before the service is started.
    super.onReceive(context, intent);
    Intent actionIntent = new Intent(context, ActionService.class);
    actionIntent.setAction(intent.getAction());
    context.startService(actionIntent);
  }
}
