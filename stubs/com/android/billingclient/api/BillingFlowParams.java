// Stand-in for the Play Billing library's BillingFlowParams: the SKU and type of a purchase.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * The library's class exposes these through getters; here the stub BillingClient reads the
     * fields directly.
     */
    final String mSku;
    final String mType;

    private BillingFlowParams(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mSku;
        private String mType;

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSku, mType);
        }
    }
}
