/*
 * Stand-in for the in-app billing helper's inventory: the stand-in never owns anything.
 */
package com.candytrivia.android.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The purchase of the given SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
