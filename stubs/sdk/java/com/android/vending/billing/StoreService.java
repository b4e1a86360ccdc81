package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which can't be reached here. It writes what it
 * receives to the Android log under "Store". Its purchase screen always answers unpaid; only a
 * test's own call to answerPaid(true) makes it answer paid.
 */
public class StoreService {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_RESPONSE = "RESPONSE_CODE";
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    private static final String TAG = "Store";
    private static boolean paid;

    public StoreService(Context context) {
        Log.i(TAG, "connected for " + context.getPackageName());
    }

    /**
     * The intent that opens the store's purchase screen for sku.
     */
    public Intent getPurchaseIntent(String sku) {
        Log.i(TAG, "purchase screen for " + sku);
        return new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku);
    }

    /**
     * What the purchase screen opened by purchaseIntent hands back to the activity's result.
     */
    public static Intent purchaseScreenAnswer(Intent purchaseIntent) {
        Log.i(TAG, (paid ? "paid: " : "unpaid: ") + purchaseIntent.getStringExtra(EXTRA_SKU));
        return new Intent().putExtra(EXTRA_SKU, purchaseIntent.getStringExtra(EXTRA_SKU))
                .putExtra(EXTRA_RESPONSE, paid ? RESPONSE_OK : RESPONSE_USER_CANCELED);
    }

    public void dispose() {
        Log.i(TAG, "disposed");
    }

    /**
     * For tests only.
     */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }
}
