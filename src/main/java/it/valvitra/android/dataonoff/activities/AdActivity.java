/*
 * Shows a screen with a remove-ad button and loads an interstitial ad as soon as it is created.
 * When the ad loads, it is shown unless the user has already pressed the button. Closing the ad
 * finishes the activity. The button opens SettingsActivity with a remove_ad extra, which starts
 * the purchase there.
 */
package it.valvitra.android.dataonoff.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.AdUtils;
import it.valvitra.android.dataonoff.utils.LLog;

public class AdActivity extends Activity {

    private InterstitialAd interstitial;

    /**
     * Set once the user leaves for the purchase screen; it stops a later load from showing the ad.
     */
    private boolean cancelAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        loadAdmobInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume, so the button disappears after the user returns from a
        // successful purchase.
        if (Preferences.isAdRemoved()) {
            findViewById(R.id.remove_ad_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.remove_ad_button).setVisibility(View.VISIBLE);
        }
    }

    public void removeAd(View v) {
        // Must be set before starting SettingsActivity, because the ad may finish loading while
        // that screen is in front.
        cancelAd = true;
        Intent intent = new Intent(AdActivity.this, SettingsActivity.class);
        intent.putExtra("remove_ad", true);
        startActivity(intent);
    }

    private void loadAdmobInterstitial() {
        LLog.error(this, "loadAdmobInterstitial");
        LLog.info(this, AdUtils.getInterstitialAdUnitId());
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdUtils.getInterstitialAdUnitId());

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LLog.error(this, "onAdLoaded");
                super.onAdLoaded();

                // An ad that loads after removeAd is dropped. The activity then stays open,
                // because only onAdClosed finishes it.
                if (!cancelAd)
                    interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load also leaves the activity open, showing its own layout, until the
                // user leaves.
                LLog.error(this, "onAdFailedToLoad");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

}
