package it.valvitra.android.dataonoff.billing.util;

/**
 * Part of the in-app billing stand-in: one owned product.
 */
public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
