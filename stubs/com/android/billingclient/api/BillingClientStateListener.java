// Stand-in for the Play Billing library's BillingClientStateListener: told when setup ends.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
