package it.valvitra.android.dataonoff.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.valvitra.android.dataonoff.App;

/**
 * Utility methods for the store.
 */
public class PlayMarketUtils {

	/**
	 * Opens this app's page in the store. Called from outside an activity, so it starts a new task.
	 */
	public static void openAppPage() {
		Context context = App.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
