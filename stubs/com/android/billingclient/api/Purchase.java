// Stand-in for the Play Billing library's Purchase: one bought item. Its original JSON holds
// orderId, productId, purchaseToken and purchaseTime; the signature is empty (no signing key here).
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mPurchaseToken;
    private final String mOriginalJson;

    Purchase(String orderId, String sku, String purchaseToken, long purchaseTime) {
        mOrderId = orderId;
        mSku = sku;
        mPurchaseToken = purchaseToken;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("productId", sku);
        json.put("purchaseToken", purchaseToken);
        json.put("purchaseTime", purchaseTime);
        mOriginalJson = new JSONObject(json).toString();
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return "";
    }
}
