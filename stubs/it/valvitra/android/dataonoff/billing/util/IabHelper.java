package it.valvitra.android.dataonoff.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper; there is no store to reach here. The store it talks to
 * is the static inventory below: it owns nothing unless a test's own call adds a purchase, and a
 * purchase flow answers unpaid (a failed result) unless a test's own call lets purchases succeed.
 * Answers are posted on the main thread, as the billing service's are.
 */
public class IabHelper {

    public static final String RESPONSE_SKU = "SKU";

    private static final Inventory sStore = new Inventory();
    private static String sPaidPrice;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed;
    private int mPurchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: the store owns this product. */
    public static void storeAddPurchase(String sku, String price) {
        sStore.mPurchases.put(sku, new Purchase(sku));
        sStore.mSkuDetails.put(sku, new SkuDetails(sku, price));
    }

    /** Test hook: purchase flows succeed at this price; null makes them answer unpaid again. */
    public static void storeSetPaid(String price) {
        sPaidPrice = price;
    }

    /** Test hook: the store forgets every purchase. */
    public static void storeClear() {
        sStore.mPurchases.clear();
        sStore.mSkuDetails.clear();
        sPaidPrice = null;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        inventory.mPurchases.putAll(sStore.mPurchases);
        if (querySkuDetails) inventory.mSkuDetails.putAll(sStore.mSkuDetails);
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts the store's purchase screen; its answer comes back through handleActivityResult with
     * the same request code.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
        final boolean paid = sPaidPrice != null;
        post(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        new Intent().putExtra(RESPONSE_SKU, sku));
            }
        });
    }

    /**
     * Returns false for a result that is not the pending purchase's, which the caller handles.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mPurchaseRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mPurchaseRequestCode = -1;
        String sku = data == null ? null : data.getStringExtra(RESPONSE_SKU);
        if (resultCode != Activity.RESULT_OK || sku == null) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
            return true;
        }
        storeAddPurchase(sku, sPaidPrice);
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Purchase successful."), new Purchase(sku));
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean owned = purchase != null && sStore.mPurchases.remove(purchase.getSku()) != null;
        post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(IabResult.BILLING_RESPONSE_RESULT_ERROR, "Item not owned."));
            }
        });
    }

    /** After this no answer reaches a listener. */
    public void dispose() {
        mDisposed = true;
        mPurchaseListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable answer) {
        if (!mDisposed) mHandler.post(answer);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
