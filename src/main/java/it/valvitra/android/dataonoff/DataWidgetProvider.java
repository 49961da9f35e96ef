/*
 * Receives the widget's broadcasts and forwards their action strings to ActionService. It also
 * holds the action and icon-style constants shared with the service and the settings screens. When
 * it is enabled, it seeds the stored network state from the live setting.
 */
package it.valvitra.android.dataonoff;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class DataWidgetProvider extends AppWidgetProvider {
	/**
	 * Sent by the widget button's pending intent and by the network checkbox in
	 * SettingsSettingsActivity.
	 */
	static final String ACTION_WIDGET_CLICKED = "it.valvitra.android.dataonoff.actionWidgetClicked";
	static final String ACTION_WIDGET_UPDATE = "it.valvitra.android.dataonoff.actionWidgetUpdate";

	/**
	 * Compared with Tools.getPreferencesIcon in ActionService.refreshWidget to choose the icon
	 * pair.
	 */
	static final int iconBright = 0;
	static final int iconFlat = 1;
	static final int iconCyan = 2;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		/* Sync stored network state with the system setting */
		Tools.setPreferencesNetworkState(context, Tools.getNetworkSetting(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass call runs the standard widget dispatch before every action is handed to
		// the service.
		super.onReceive(context, intent);

		/* Pass intent to ActionService */
		Intent actionService = new Intent(context, ActionService.class);
		actionService.setAction(intent.getAction());
		context.startService(actionService);
	}
}
