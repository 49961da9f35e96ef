package it.valvitra.android.dataonoff.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-app billing stand-in: what a query found, the owned purchases and the details
 * of their products, by SKU.
 */
public class Inventory {

    final Map<String, Purchase> mPurchases = new HashMap<>();
    final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
