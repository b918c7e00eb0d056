/*
 * Drives in-app purchases through one BillingClient. build(context) loads the SKU list from
 * resources, creates the client on the first call with a purchase listener, and starts its
 * connection. queryInventoryInApp and purchaseInApp need that client to report ready; otherwise
 * they call their listener's error method at once. Results arrive later on the client's callbacks
 * and go to listeners held in static fields, so a listener set or cleared through any instance
 * applies to every instance. A purchase reported OK goes first to onPurchaseSuccess; then each of
 * its purchases is consumed asynchronously, and each consume result goes to the consume listener.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton wrapper of the Play Billing client for the in-app SKUs of R.array.inapp_skus. Results
 * go to the four listeners, which cleanListener() drops; each successful purchase is consumed.
 */
public class GoogleBillingUtil {
    /**
     * Made lazily by getInstance(). The implicit constructor is still public, so other instances
     * can exist, and they share the static listeners below.
     */
    private static GoogleBillingUtil mInstance;
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnQueryFinishedListener mOnQueryFinishedListener;
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    private static OnConsumeResponseListener mOnConsumeResponseListener;

    private BillingClient mBillingClient;
    /**
     * Empty until build() runs, so getInAppPositionBySku returns -1 for any SKU before then.
     */
    private List<String> mInAppSkus = Arrays.asList();

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchases);
        void onPurchaseFail(int responseCode);
        void onPurchaseError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String type, List<SkuDetails> skuDetailsList);
        void onQueryFail(int responseCode);
        void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();
        void onSetupFail(int responseCode);
        void onSetupError();
    }

    public interface OnConsumeResponseListener {
        void onConsumeSuccess(String purchaseToken);
        void onConsumeFail(int responseCode);
    }

    /**
     * synchronized so that two threads calling this first at the same time cannot each create an
     * instance.
     */
    public static synchronized GoogleBillingUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleBillingUtil();
        }
        return mInstance;
    }

    /**
     * Each setter replaces the single static listener of its kind and returns this, so calls
     * chain, e.g. getInstance().setOnPurchaseFinishedListener(l).build(context).
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        mOnQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeResponseListener(OnConsumeResponseListener listener) {
        mOnConsumeResponseListener = listener;
        return this;
    }

    /**
     * Static, so it clears the listeners for every instance. Callbacks that arrive afterwards find
     * null and report nothing, but consumption of purchases still goes ahead.
     */
    public static void cleanListener() {
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
        mOnConsumeResponseListener = null;
    }

    public GoogleBillingUtil build(Context context) {
        // Reloaded on every build() call, so a later call picks up the current resource list even
        // though the client is kept.
        mInAppSkus = Arrays.asList(context.getResources().getStringArray(R.array.inapp_skus));
        // The client and its purchase listener are created only on the first build(); later calls
        // reuse them and only reconnect.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                    // A null list with an OK code also counts as a failure, so onPurchaseFail can
                    // receive BillingResponse.OK.
                    if (responseCode != BillingResponse.OK || purchases == null) {
                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
                        }
                        return;
                    }
                    if (mOnPurchaseFinishedListener != null) {
                        mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
                    }
                    // Consumption runs even when no purchase listener is set. Consuming is what
                    // lets a Play Billing in-app item be bought again.
                    for (Purchase p : purchases) {
                        mBillingClient.consumeAsync(p.getPurchaseToken(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int code, String purchaseToken) {
                                // With no consume listener, the result is ignored.
                                if (mOnConsumeResponseListener == null) {
                                    return;
                                }
                                if (code == BillingResponse.OK) {
                                    mOnConsumeResponseListener.onConsumeSuccess(purchaseToken);
                                } else {
                                    mOnConsumeResponseListener.onConsumeFail(code);
                                }
                            }
                        });
                    }
                }
            }).build();
        }
        // Runs on every build(), including when the client already exists. A later disconnect
        // reports onSetupError, and nothing here reconnects by itself.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (mOnStartSetupFinishedListener == null) {
                    return;
                }
                if (responseCode == BillingResponse.OK) {
                    mOnStartSetupFinishedListener.onSetupSuccess();
                } else {
                    mOnStartSetupFinishedListener.onSetupFail(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (mOnStartSetupFinishedListener != null) {
                    mOnStartSetupFinishedListener.onSetupError();
                }
            }
        });
        return this;
    }

    public void queryInventoryInApp() {
        // Reports onQueryError synchronously when build() has not run or the connection is not
        // ready yet, for example right after build() and before onSetupSuccess.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            if (mOnQueryFinishedListener != null) {
                mOnQueryFinishedListener.onQueryError();
            }
            return;
        }
        // Asks only for the INAPP type and for the SKUs loaded by the last build().
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(mInAppSkus).setType(SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (mOnQueryFinishedListener == null) {
                    return;
                }
                // An OK code with a null list is reported as onQueryFail(OK).
                if (responseCode == BillingResponse.OK && skuDetailsList != null) {
                    mOnQueryFinishedListener.onQuerySuccess(SkuType.INAPP, skuDetailsList);
                } else {
                    mOnQueryFinishedListener.onQueryFail(responseCode);
                }
            }
        });
    }

    public int getInAppPositionBySku(String sku) {
        // Index of sku in the resource list, or -1 when it is absent; for a list [a, b], "b" gives
        // 1.
        return mInAppSkus.indexOf(sku);
    }

    /** The outcome goes to OnPurchaseFinishedListener through the client's PurchasesUpdatedListener. */
    public void purchaseInApp(Activity activity, String sku) {
        // Fails at once through onPurchaseError when the client is missing or not ready, and then
        // no billing flow is launched.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            if (mOnPurchaseFinishedListener != null) {
                mOnPurchaseFinishedListener.onPurchaseError();
            }
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(SkuType.INAPP).build();
        mBillingClient.launchBillingFlow(activity, params);
    }
}
