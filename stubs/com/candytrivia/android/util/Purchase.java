/*
 * Stand-in for the in-app billing helper's purchase: the SKU bought and the developer payload.
 */
package com.candytrivia.android.util;

public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "PurchaseInfo(sku:" + mSku + ", payload:" + mDeveloperPayload + ")";
    }
}
