/*
 * Main settings screen: tabs over a ViewPager filled by SamplePagerAdapter, plus a banner ad, an
 * interstitial ad and in-app billing for a remove-ad purchase. While the interstitial loads, a
 * cover view hides the tabs. When the ad loads or fails, the cover goes away, and the ad is shown
 * only if ads have not been removed. Billing callbacks store the ad-removed flag in Preferences.
 * Changes to that flag, heard through the preference listener, refresh the Info tab's remove-ad
 * button. A remove_ad intent extra starts the purchase once inventory has been queried.
 */
package it.valvitra.android.dataonoff.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.adapters.SamplePagerAdapter;
import it.valvitra.android.dataonoff.billing.BillingHelper;
import it.valvitra.android.dataonoff.billing.BillingManager;
import it.valvitra.android.dataonoff.components.SlidingTabLayout;
import it.valvitra.android.dataonoff.fragments.InfoFragment;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.AdUtils;
import it.valvitra.android.dataonoff.utils.LLog;

public class SettingsActivity extends AppCompatActivity implements BillingHelper.SkuListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Hidden in onCreate whatever the ad-removed flag says; initAdmobBanner only attaches logging
     * to it.
     */
    private AdView mAdView;

    /**
     * Created in onCreate. onDestroy and handleActivityResultForBillingManager use it without a
     * null check.
     */
    private BillingManager mBillingManager;
    private InterstitialAd mInterstitialAd;

    /**
     * Besides feeding the pager, it supplies the Info fragment that the billing and preference
     * callbacks update.
     */
    private SamplePagerAdapter mPagerAdapter;
    private LinearLayout coverView;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        LLog.error(this, "savedInstanceState = {" + savedInstanceState + "}");

        initBillingManager();
        // Preference changes return through onSharedPreferenceChanged, which reacts only to the
        // AD_REMOVED key.
        Preferences.addListener(this);

        mPagerAdapter = new SamplePagerAdapter(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the action bar title matched to the selected tab. The result of
                // getSupportActionBar() is not null-checked, so the theme must provide an action
                // bar.
                getSupportActionBar().setTitle(mPagerAdapter.getPageTitle(position));
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mAdView = (AdView) findViewById(R.id.admob_banner);

        initAdmobBanner();
        mAdView.setVisibility(View.GONE);

        // cover view
        coverView = (LinearLayout) findViewById(R.id.cover_view);
        // The tabs and pager stay hidden until the interstitial either loads or fails to load.
        showCoverView();

        LLog.info(this, AdUtils.getInterstitialAdUnitId());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdUtils.getInterstitialAdUnitId());
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (!Preferences.isAdRemoved()) {
                    // The null check matters because onDestroy clears mInterstitialAd, and a load
                    // can still complete after that.
                    if (mInterstitialAd != null)
                        mInterstitialAd.show();
                }
                // The tabs come out whether or not the ad is shown.
                hideCoverView();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load must also reveal the tabs; otherwise the cover would stay up for
                // good.
                hideCoverView();
            }
        });
    }

    /**
     * Builds a default request and starts loading. The result arrives through the listener set in
     * onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The null checks let this run whichever views have been found so far.
     */
    public void showCoverView() {
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);

        if (mSlidingTabLayout != null)
            mSlidingTabLayout.setVisibility(View.GONE);

        if (mViewPager != null)
            mViewPager.setVisibility(View.GONE);
    }

    /**
     * Reverse of showCoverView. The interstitial listener calls it when loading ends, either way.
     */
    public void hideCoverView() {
        if (coverView != null)
            coverView.setVisibility(View.GONE);

        if (mSlidingTabLayout != null)
            mSlidingTabLayout.setVisibility(View.VISIBLE);

        if (mViewPager != null)
            mViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper field is checked because billing may never have created it; it is disposed
        // only if present.
        if (mBillingManager.getBillingHelper().mHelper != null)
            mBillingManager.getBillingHelper().mHelper.dispose();

        // Clearing the field makes a late onAdLoaded skip show() through its null check.
        this.mInterstitialAd = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("tab")) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        LLog.error(this, "onSharedPreferenceChanged");

        InfoFragment infoFragment = getInfoFragment();

        // The Info tab's button is refreshed only while the tab is attached, because
        // getInfoFragment returns null otherwise.
        if (key.equals(Preferences.AD_REMOVED) && infoFragment != null)
            infoFragment.setRemoveAdButtonVisibility();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also offered to the billing helper.
        handleActivityResultForBillingManager(requestCode, resultCode, data);
    }

    // SKU Listener
    @Override
    public void onPurchaseSuccessful(String skuName) {
        LLog.error(this, "skuName = {" + skuName + "}");

        // Compares the SKU with the remove-ad SKU from string resources, so only that purchase
        // sets the flag.
        if (skuName.equals(App.string(R.string.google_play_sku_remove_ad)))
            Preferences.setAdRemoved(true);
    }

    @Override
    public void onPurchaseFailed(String skuName, String message) {
        LLog.error(this, "skuName = {" + skuName + "}", "message = {" + message + "}");
    }

    @Override
    public void onInventorySuccessful(String skuName, String price, boolean isPurchased) {
        LLog.error(this, "skuName = {" + skuName + "}", "price = {" + price + "}", "isPurchased = {" + isPurchased + "}");

        // Inventory sets the flag either way, so a SKU reported as not purchased clears it to
        // false.
        if (skuName.equals(App.string(R.string.google_play_sku_remove_ad)))
            Preferences.setAdRemoved(isPurchased);
    }

    @Override
    public void onInventoryFinished() {
        LLog.error(this);

        // The Info tab's remove-ad button is enabled only once the inventory query has finished.
        enableRemoveAdButton();
        // Opened from AdActivity's remove-ad button: the purchase starts once, as from the Info tab.
        if (getIntent().getBooleanExtra("remove_ad", false)) {
            // The extra is removed before buying, so a later inventory completion on the same
            // intent does not start the purchase again.
            getIntent().removeExtra("remove_ad");
            buyRemoveAds();
        }
    }

    @Override
    public void onInventoryFailed(String skuName) {
        LLog.error(this, "skuName = {" + skuName + "}");
    }

    public void buyRemoveAds() {
        LLog.error(this, "buyRemoveAds");
        // The SKU id comes from string resources and must match the one the purchase and inventory
        // callbacks compare against.
        mBillingManager.buy(this, App.string(R.string.google_play_sku_remove_ad));
    }

    private void initAdmobBanner() {
        LLog.error(this);

        // The listener is attached only while ads are not removed. It only logs load results to
        // Crashlytics and never changes the banner's visibility.
        if (!Preferences.isAdRemoved()) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LLog.error(this);
                    Crashlytics.log(getString(R.string.log_admob_loaded));
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LLog.error(this, "errorCode = {" + errorCode + "}");
                    Crashlytics.log(getString(R.string.log_admob_failed_to_load));
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

    private void enableRemoveAdButton() {
        InfoFragment infoFragment = getInfoFragment();
        if (infoFragment != null)
            infoFragment.enableRemoveAdButton();
    }

    private void handleActivityResultForBillingManager(int requestCode, int resultCode, Intent data) {
        LLog.error(this, "requestCode = {" + requestCode + "}", "resultCode = {" + resultCode + "}", "data = {" + data + "}");
        // With no helper, billing was never set up, so the result gets no further handling here.
        if (mBillingManager.getBillingHelper().mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!mBillingManager.getBillingHelper().mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LLog.error(this, "handleActivityResultForBillingManager - handled by IABUtil.");
        }
    }

    private void initBillingManager() {
        // Creates and initialises the manager first, then makes this activity the receiver of its
        // purchase and inventory callbacks.
        mBillingManager = new BillingManager();
        mBillingManager.init();
        mBillingManager.setSkuListener(this);
    }

    /**
     * The Info tab's fragment, or null while the pager has it detached.
     */
    private InfoFragment getInfoFragment() {
        // Callers null-check the result, since billing and preference callbacks can arrive while
        // the tab is not attached.
        InfoFragment infoFragment = mPagerAdapter.getInfoFragment();
        return infoFragment.isAdded() ? infoFragment : null;
    }
}
