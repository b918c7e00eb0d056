// Stand-in for the Play Billing library's SkuDetailsParams: the SKUs and type of a details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    /**
     * The library's class exposes these through getters; this stub has none.
     */
    final List<String> mSkus;
    final String mType;

    private SkuDetailsParams(List<String> skus, String type) {
        mSkus = skus;
        mType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> mSkus;
        private String mType;

        public Builder setSkusList(List<String> skus) {
            mSkus = skus;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkus, mType);
        }
    }
}
