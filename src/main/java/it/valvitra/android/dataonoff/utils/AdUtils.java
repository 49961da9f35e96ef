/*
 * Supplies the interstitial ad unit id, read on each call from the app's string resources.
 */
package it.valvitra.android.dataonoff.utils;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;

/**
 * Utility methods for ads.
 */
public class AdUtils {

	public static String getInterstitialAdUnitId() {
		return Resources.getString(R.string.admob_interstitial_id);
	}

}
