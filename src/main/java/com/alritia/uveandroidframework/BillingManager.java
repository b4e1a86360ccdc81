package com.alritia.uveandroidframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.android.vending.billing.StoreService;

/**
 * Buys the full version through the store. The store's purchase screen answers through the
 * activity's onActivityResult under REQUEST_CODE, and the answer is shown in the activity's alert.
 */
class BillingManager {

    static final int REQUEST_CODE = 10001;
    static final String SKU_FULL_VERSION = "full_version";

    private UveAndroidFramework activity;
    private StoreService store;

    BillingManager(UveAndroidFramework activity) {
        this.activity = activity;
        this.store = new StoreService(activity);
    }

    void launchPurchase() {
        this.activity.startActivityForResult(this.store.getPurchaseIntent(SKU_FULL_VERSION), REQUEST_CODE);
    }

    /**
     * Returns false for results that are not the store's, so the activity passes them on.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        boolean paid = resultCode == Activity.RESULT_OK && intent != null
                && intent.getIntExtra(StoreService.EXTRA_RESPONSE, StoreService.RESPONSE_USER_CANCELED) == StoreService.RESPONSE_OK;
        String text = paid ? "Thank you for your purchase!" : "The purchase was not completed.";
        this.activity.messageHandler.sendMessage(Message.obtain(this.activity.messageHandler, 3, text));
        return true;
    }

    void dispose() {
        this.store.dispose();
    }
}
