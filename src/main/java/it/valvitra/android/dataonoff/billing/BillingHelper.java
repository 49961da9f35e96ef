/*
 * Runs in-app billing through an IabHelper for a set of registered product ids. Callers add ids
 * with addSku and then call startSetup. When setup succeeds, the helper queries the inventory and
 * reports each id's price and ownership, or a failure, to the SkuListener, then calls
 * onInventoryFinished. buy and consumeAllSku use mHelper, which startSetup creates, so they must
 * come after it. All results arrive later through IabHelper callbacks, not as return values.
 */
package it.valvitra.android.dataonoff.billing;

import android.app.Activity;
import android.content.Context;

import it.valvitra.android.dataonoff.billing.util.IabHelper;
import it.valvitra.android.dataonoff.billing.util.IabResult;
import it.valvitra.android.dataonoff.billing.util.Inventory;
import it.valvitra.android.dataonoff.billing.util.Purchase;
import it.valvitra.android.dataonoff.utils.LLog;

import java.util.ArrayList;

public class BillingHelper implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

    public static final String SKU_TEST = "android.test.purchased";
    private static final String TAG = BillingHelper.class.getSimpleName();
    /**
     * Request code handed to launchPurchaseFlow when the purchase screen is opened.
     */
    private static final int RC_REQUEST = 10001;
    public IabHelper mHelper;
    private SkuListener mSkuListener;
    /**
     * The ids reported on by onQueryInventoryFinished and consumed by consumeAllSku. Duplicates
     * are kept, so an id added twice is reported twice.
     */
    private ArrayList<String> mSkus = new ArrayList<>();

    public BillingHelper(SkuListener skuListener) {
        mSkuListener = skuListener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            LLog.error(TAG, "Problem setting up In-app Billing: " + result);
        } else {
            // The inventory is queried only after setup succeeds. The true flag asks for product
            // details, which the price lookup in onQueryInventoryFinished depends on.
            mHelper.queryInventoryAsync(true, this);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LLog.error(TAG, "onQueryInventoryFinished");

        // On a failed query the listener gets no call at all, not even onInventoryFinished.
        if (result.isFailure()) {
            LLog.error(TAG, "onQueryInventoryFinished - Query Inventory fail - " + result.getMessage());
        } else {
            // Each registered id gets exactly one callback. If the store returned details for it,
            // the listener gets the price and ownership; otherwise it gets onInventoryFailed. An
            // id counts as owned when the inventory holds a purchase for it.
            for (String s : mSkus) {
                if (inventory.getSkuDetails(s) != null) {
                    mSkuListener.onInventorySuccessful(s, inventory.getSkuDetails(s).getPrice(), inventory.getPurchase(s) != null);
                } else {
                    mSkuListener.onInventoryFailed(s);
                }
            }
            // Sent once, after every id has been reported, so the listener can treat its per-id
            // results as complete.
            mSkuListener.onInventoryFinished();
        }
    }

    public void addSku(String sku) {
        mSkus.add(sku);
    }

    /**
     * Opens the purchase screen for skuName, and the outcome reaches the listener later. A failure
     * passes on the result message. A success is reported only if the returned purchase's id
     * equals skuName; otherwise no callback is made.
     */
    public void buy(Activity activity, final String skuName) {
        LLog.error(TAG, "buy");
        mHelper.launchPurchaseFlow(activity, skuName, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                LLog.error(TAG, "onIabPurchaseFinished");
                if (result.isFailure()) {
                    LLog.error(TAG, "onIabPurchaseFinished - Fail - " + result.getMessage());
                    mSkuListener.onPurchaseFailed(skuName, result.getMessage());
                } else if (purchase.getSku().equals(skuName)) {
                    LLog.error(TAG, "onIabPurchaseFinished - Success");
                    mSkuListener.onPurchaseSuccessful(skuName);
                }
            }
        }, "");
    }

    /**
     * The hash is handed to the IabHelper constructor as given. The setup outcome returns through
     * onIabSetupFinished.
     */
    public void startSetup(Context context, String hash) {
        mHelper = new IabHelper(context, hash);
        mHelper.startSetup(this);
    }

    /**
     * Queries the inventory again and starts a consume for each registered id whose details are
     * known. Consume results are only logged, and the SkuListener is not told.
     */
    public void consumeAllSku() {
        LLog.error(TAG, "consumeAllSku");
        mHelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LLog.error(TAG, "consumeAllSku - onQueryInventoryFinished");
                for (String s : mSkus) {
                    if (inventory.getSkuDetails(s) != null) {
                        mHelper.consumeAsync(inventory.getPurchase(s), new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                LLog.error(TAG, "consumeAllSku - onConsumeFinished - " + result.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Receives purchase and inventory results. The per-id inventory calls all arrive before
     * onInventoryFinished.
     */
    public interface SkuListener {
        void onPurchaseSuccessful(String skuName);

        void onPurchaseFailed(String skuName, String errorMessage);

        void onInventorySuccessful(String skuName, String price, boolean isSkuOwned);

        void onInventoryFailed(String skuName);

        void onInventoryFinished();
    }

}
