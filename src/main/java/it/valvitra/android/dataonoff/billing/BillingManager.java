/*
 * Keeps the ad-removal preference in step with billing results and passes inventory events on.
 * init builds a BillingHelper with this object as its listener, registers the remove-ad product id
 * and starts setup. Inventory and purchase callbacks then set Preferences.AD_REMOVED, and
 * inventory events are forwarded to an optional second listener set through setSkuListener. buy
 * delegates to the helper, so it needs init first.
 */
package it.valvitra.android.dataonoff.billing;

import android.app.Activity;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class BillingManager implements BillingHelper.SkuListener {

    private static final String TAG = BillingManager.class.getSimpleName();
    private BillingHelper mBillingHelper;
    private BillingHelper.SkuListener mSkuListener;

    @Override
    public void onPurchaseSuccessful(String skuName) {
        LLog.error(TAG, "onPurchaseSuccessful - " + skuName);
        // A purchase can only set the flag to true. Purchases of other ids are ignored, and
        // purchase results are not forwarded.
        if (skuName.equals(App.string(R.string.google_play_sku_remove_ad))) {
            Preferences.setBoolean(Preferences.AD_REMOVED, true);
        }
    }

    @Override
    public void onPurchaseFailed(String skuName, String errorMessage) {
        LLog.error(TAG, "onPurchaseFailed - " + skuName + " / " + errorMessage);
    }

    @Override
    public void onInventorySuccessful(String skuName, String price, boolean isSkuOwned) {
        LLog.error(TAG, "onInventorySuccessful - " + skuName + " / " + price + " / " + isSkuOwned);
        if (skuName.equals(App.string(R.string.google_play_sku_remove_ad))) {
            // The inventory writes the owned state either way, so a later query that finds no
            // purchase for the remove-ad id sets the flag back to false.
            Preferences.setBoolean(Preferences.AD_REMOVED, isSkuOwned);
        }
        // The second listener is optional. With none set, only the preference is updated.
        if (mSkuListener != null) {
            mSkuListener.onInventorySuccessful(skuName, price, isSkuOwned);
        }
    }

    @Override
    public void onInventoryFailed(String skuName) {
        LLog.error(TAG, "onInventoryFailed - " + skuName);
    }

    @Override
    public void onInventoryFinished() {
        LLog.error(TAG, "onInventoryFinished");
        if (mSkuListener != null) {
            mSkuListener.onInventoryFinished();
        }
    }

    /**
     * mBillingHelper is null until this runs, so buy and getBillingHelper depend on init having
     * been called.
     */
    public void init() {
        LLog.error(this, "init");
        mBillingHelper = new BillingHelper(this);
        mBillingHelper.addSku(App.string(R.string.google_play_sku_remove_ad));
        mBillingHelper.startSetup(App.getContext(), App.string(R.string.google_play_hash));
    }

    public void buy(Activity activity, String skuName) {
        LLog.error(this, "buy");
        mBillingHelper.buy(activity, skuName);
    }

    public BillingHelper getBillingHelper() {
        return mBillingHelper;
    }

    public void setSkuListener(BillingHelper.SkuListener skuListener) {
        mSkuListener = skuListener;
    }
}
