// Stand-in for the Play Billing library's PurchasesUpdatedListener: told the outcome of a purchase
// (purchases is null unless the code is OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
