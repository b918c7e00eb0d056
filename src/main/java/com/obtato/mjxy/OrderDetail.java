/*
 * Carries one order's fields and builds a payload for it. The constructor parses the given payload
 * as a JSON object and adds the order id and price to it. getPayload returns that merged JSON
 * encoded as Base64.
 */
package com.obtato.mjxy;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail {
    private final String mOrderId;
    private final String mProductId;
    private final String mProductName;
    private final double mPrice;
    private final int mQuantity;
    private final String mPayload;

    private final JSONObject mParsedJson;
    public OrderDetail(
            String orderId, String productId, String productName,
            double price, int quantity, String payload) throws JSONException {
        mOrderId = orderId;
        mProductId = productId;
        mProductName = productName;
        mPrice = price;
        mQuantity = quantity;
        mPayload = payload;

        // Throws JSONException unless the payload is JSON object text, so a null, empty or array
        // payload stops construction.
        mParsedJson = new JSONObject(payload);

        // These put calls replace any "orderId" or "price" already in the payload, so the stored
        // fields win; payload "{}" with id "A1" and price 2.5 ends up holding both keys.
        mParsedJson.put("orderId", orderId);
        mParsedJson.put("price", price);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getProductId() {
        return mProductId;
    }
    public String getProductName() {
        return mProductName;
    }

    public double getPrice() {
        return mPrice;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getPayload() {
        // Base64.DEFAULT breaks the output into lines, and getBytes uses the platform's default
        // charset.
        return Base64.encodeToString(mParsedJson.toString().getBytes(), Base64.DEFAULT);
    }
}
