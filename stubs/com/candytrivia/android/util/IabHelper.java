/*
 * Stand-in for the in-app billing helper: no billing service is reachable, so it answers UNPAID.
 * Setup succeeds, the inventory holds nothing, and a purchase flow reports a failed result, so nothing
 * is credited. Only a test's own call to payNextPurchase() makes the next purchase flow succeed.
 * Listeners are called back synchronously, from the calling thread.
 */
package com.candytrivia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    // One-shot switch set by a test: the next launchPurchaseFlow pays.
    private static boolean sPayNext = false;

    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    /**
     * Context and key are ignored here. The real helper keeps both and uses the key to verify
     * purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next launchPurchaseFlow (of any helper) reports a successful purchase. One-shot. */
    public static synchronized void payNextPurchase() {
        sPayNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pay = sPayNext;
        sPayNext = false;
        return pay;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup (stand-in).");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Answers synchronously here, whereas the real helper queries on a background thread.
        if (mDisposed || listener == null) return;
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // A disposed helper returns silently here, whereas the real one throws
        // IllegalStateException.
        if (mDisposed) return;
        IabResult result;
        Purchase purchase = null;
        if (takePayNext()) {
            purchase = new Purchase(sku, extraData);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Purchase not available here: no billing service");
        }
        logDebug("Purchase flow for " + sku + ": " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        if (mDisposed || listener == null) return;
        listener.onConsumeFinished(purchase,
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** Purchase flows finish at once here, so no activity result is ever pending. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        mDisposed = true;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
