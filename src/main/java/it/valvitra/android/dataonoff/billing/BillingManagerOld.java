/*
 * Handles the remove-ad purchase for a settings screen through an IabHelper. The constructor casts
 * its context to SettingsActivity and builds three callbacks that share mSku and the optional
 * PurchaseListener. mHelper is a public field this class never assigns, so it must be set from
 * outside before buyRemoveAd is called. Inventory results report whether the remove-ad id is
 * owned, and a successful purchase of that id triggers onPurchaseSuccess.
 */
package it.valvitra.android.dataonoff.billing;

import android.content.Context;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.billing.util.IabHelper;
import it.valvitra.android.dataonoff.billing.util.IabResult;
import it.valvitra.android.dataonoff.billing.util.Inventory;
import it.valvitra.android.dataonoff.billing.util.Purchase;
import it.valvitra.android.dataonoff.utils.LLog;

public class BillingManagerOld {

    private static final String TAG = BillingManagerOld.class.getSimpleName();
    private final int RC_REQUEST = 10001;
    public IabHelper mHelper;
    public IabHelper.QueryInventoryFinishedListener mQueryFinishedListener;
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    private SettingsActivity mActivity;
    private String mSku;
    private PurchaseListener mListener;

    /**
     * The context must be a SettingsActivity, or the cast throws ClassCastException. The listeners
     * are built before mSku is set, which works because they read mSku only when they are invoked.
     */
    public BillingManagerOld(Context c) {
        mActivity = (SettingsActivity) c;
        initListeners();
        mSku = Resources.getString(R.string.google_play_sku_remove_ad);
    }

    /**
     * Without a listener, every callback only logs.
     */
    public BillingManagerOld(Context c, PurchaseListener listener) {
        this(c);
        mListener = listener;
    }

    /**
     * The purchase outcome goes to mPurchaseFinishedListener, which checks the returned id against
     * mSku.
     */
    public void buyRemoveAd() {
        LLog.error(this, "buyRemoveAd");
        mHelper.launchPurchaseFlow(mActivity, mSku, RC_REQUEST,
                mPurchaseFinishedListener, "");
    }

    private void initListeners() {
        LLog.error(this, "initListeners");
        mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LLog.error(this, "onQueryInventoryFinished");
                // A failed query is only logged, and the listener gets no call.
                if (result.isFailure()) {
                    LLog.error(TAG, "onQueryInventoryFinished - Query Inventory fail - " + result.getMessage());
                } else {
                    // Ownership means the inventory holds a purchase for mSku. No consume is
                    // started here; the listener only receives true or false.
                    if (inventory.getPurchase(mSku) != null) {
                        LLog.error(TAG, "onQueryInventoryFinished - There are purchases, consuming");
                        if (mListener != null) mListener.onInventoryFinish(true);
                    } else {
                        LLog.error(TAG, "onQueryInventoryFinished - No purchases");
                        if (mListener != null) mListener.onInventoryFinish(false);
                    }
                }
            }
        };
        // Logs whether consumption succeeded, and the PurchaseListener is not told.
        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                LLog.error(this, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (result.isSuccess()) {
                    LLog.error(TAG, "Consumption successful. Provisioning.");
                } else {
                    LLog.error(TAG, "Error while consuming: " + result);
                }
            }
        };
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                LLog.error(TAG, "onIabPurchaseFinished");
                if (result.isFailure()) {
                    LLog.error(TAG, "Error purchasing: " + result);
                } else if (purchase.getSku().equals(mSku)) {
                    LLog.error(TAG, "Success");
                    if (mListener != null) mListener.onPurchaseSuccess();
                }
            }
        };
    }

    public interface PurchaseListener {

        void onInventoryFinish(boolean hasPurchases);

        void onPurchaseSuccess();
    }

}
