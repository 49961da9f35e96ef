package it.valvitra.android.dataonoff.billing.util;

/**
 * Part of the in-app billing stand-in: a product as the store lists it.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
