/*
 * Drives SettingsActivity through its launch, its tabs and the ad removal purchase, using the
 * IabHelper store helpers to make a purchase owned or paid. The cover view and the pager show
 * whether the activity is still waiting on the ad. The remove-ad button and
 * Preferences.isAdRemoved show whether ads are off.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import com.google.android.gms.ads.AdListener;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import it.valvitra.android.dataonoff.activities.AdActivity;
import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.billing.util.IabHelper;
import it.valvitra.android.dataonoff.preferences.Preferences;

public class SettingsActivityTest extends AppTestSupport {

    @Test
    public void launchShowsFiveTabsOnceTheAdAnswersAndTheTitleFollowsTheTab() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Only created, not resumed or idled, the activity still shows the cover and hides the
        // pager.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cover_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());

        // After setup and an idle main thread, the cover is gone and the pager with its tabs is
        // shown.
        activity = openLauncher(new Intent()).get();
        assertEquals(View.GONE, activity.findViewById(R.id.cover_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        assertEquals(5, tabs.getChildCount());
        String[] titles = {"Data On/Off", "Settings", "Automation", "Style", "History"};
        for (int i = 0; i < 5; i++) {
            // Each tab carries its page title as its content description, in this order.
            assertEquals(titles[i], tabs.getChildAt(i).getContentDescription());
        }
        assertTrue(tabs.getChildAt(0).isSelected());

        // A click on the last tab moves the pager to index 4, renames the action bar, and moves
        // the selection mark off the first tab.
        tabs.getChildAt(4).performClick();
        idle();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("History", activity.getSupportActionBar().getTitle());
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void removeAdsButtonBuysAndHidesOnlyWhenPaid() {
        SettingsActivity activity = openLauncher(new Intent()).get();
        View button = activity.findViewById(R.id.remove_ad_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());

        // Without a paid store, the click changes nothing and the button stays visible.
        button.performClick();
        idle();
        assertFalse(Preferences.isAdRemoved());
        assertEquals(View.VISIBLE, button.getVisibility());

        // Once the store reports payment, the same button stores the removal and hides itself.
        IabHelper.storeSetPaid("0.99");
        button.performClick();
        idle();
        assertTrue(Preferences.isAdRemoved());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void anOwnedPurchaseRemovesAdsAtLaunch() {
        // A purchase owned before launch is enough to remove ads when the activity opens.
        IabHelper.storeAddPurchase(app().getString(R.string.google_play_sku_remove_ad), "0.99");
        SettingsActivity activity = openLauncher(new Intent()).get();
        assertTrue(Preferences.isAdRemoved());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_ad_button).getVisibility());

        // An interstitial that loads once ads are removed is not shown, and the tabs come out.
        activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
        // The listener is read from private fields by name, so renaming mInterstitialAd or
        // mAdListener breaks this test.
        AdListener interstitialListener = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mInterstitialAd"), "mAdListener");
        // An interstitial that loads after removal is not shown, and the tabs still come out.
        interstitialListener.onAdLoaded();
        assertEquals(View.GONE, activity.findViewById(R.id.cover_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void adScreenButtonLeadsToThePurchase() {
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class).setup().get();
        idle();
        assertFalse(adActivity.isFinishing());
        adActivity.findViewById(R.id.remove_ad_button).performClick();
        // The button opens SettingsActivity rather than buying directly.
        Intent opened = shadowOf(adActivity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        IabHelper.storeSetPaid("0.99");
        // The opened intent's extras are passed to a launched SettingsActivity. With a paid store,
        // it buys, hides the button, and the remove_ad extra is gone from its intent afterwards.
        SettingsActivity activity = openLauncher(opened).get();
        assertTrue(Preferences.isAdRemoved());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_ad_button).getVisibility());
        assertFalse(activity.getIntent().hasExtra("remove_ad"));
    }
}
