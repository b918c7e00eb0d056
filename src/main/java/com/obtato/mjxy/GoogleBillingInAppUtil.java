/*
 * Connects the game's pay requests to the in-app purchase flow of GoogleBillingUtil and reports
 * results back through an OnPayListener. Init must run first: it keeps the activity, listener and
 * package name, registers four listener objects on the GoogleBillingUtil builder and queries
 * in-app products. Pay records an OrderDetail in mOrderDetail under the full store SKU and
 * launches the purchase. When a purchase succeeds, the purchase listener finds that OrderDetail by
 * SKU, posts the purchase data to the server through MyAsyncTask, removes the entry and calls
 * onPaySuccess. onDestroy and onBackPressed clear the GoogleBillingUtil listeners.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obtato.utils.HttpRequester;
import com.obtato.utils.ToolKits;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleBillingInAppUtil {
	// Debug tag, for logging
	private static final String TAG = "GoogleBillingInAppUtil";

	/**
	 * Single shared instance, created on first use by getInstance.
	 */
	private static GoogleBillingInAppUtil mInstance = null;

	public void onBackPressed(){
		GoogleBillingUtil.cleanListener();
	}

	/**
	 * The null check is repeated inside the class lock, so two threads racing on the first call
	 * build only one instance.
	 */
	public static GoogleBillingInAppUtil getInstance() {
		if (mInstance == null) {
			synchronized (GoogleBillingInAppUtil.class) {
				if (mInstance == null) {
					mInstance = new GoogleBillingInAppUtil();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Pending orders keyed by full store SKU. Pay adds an entry and a successful purchase of that
	 * SKU removes it. A second Pay for the same SKU before completion replaces the earlier entry.
	 */
	private Map<String, OrderDetail> mOrderDetail = new HashMap<String, OrderDetail>();

	public interface OnPayListener {
		void onPayCancel(String productId);
		void onPayFail(String reason);
		void onPaySuccess(String transactionID, String extrasParams, String productId, String productName, double productPrice, int productCount);
	}

	private GoogleBillingUtil googleBillingUtil = null;
	private OnPayListener mOnPayListener;
	private Activity mActivity;
	private Context mContext;
	private String mPackageName;
	/**
	 * These listener objects live as long as this instance and are handed to GoogleBillingUtil in
	 * Init.
	 */
	private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
	private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
	private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
	private MyOnConsumeResponseListener mOnConsumeResponseListener = new MyOnConsumeResponseListener();

	/**
	 * Sets googleBillingUtil and mPackageName, which Pay reads. A Pay before Init hits a null
	 * googleBillingUtil, and Pay's catch turns that into the complain message.
	 */
	public void Init(Activity activity, OnPayListener listener) {
		Log.e(TAG, "Init");
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mOnPayListener = listener;
		mPackageName = mContext.getPackageName();

		googleBillingUtil = GoogleBillingUtil.getInstance()
				.setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
				.setOnQueryFinishedListener(mOnQueryFinishedListener)
				.setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
				.setOnConsumeResponseListener(mOnConsumeResponseListener)
				.build(mContext);

		// Results arrive in MyOnQueryFinishedListener, which only logs them.
		googleBillingUtil.queryInventoryInApp();
	}

	public void onDestroy() {
		GoogleBillingUtil.cleanListener();
	}

	public void onEnterGame() {
	}

	public void Pay(String token, String orderId, String payload, String orderType, String callbackConnector, String callbackMethod, String callbackParam, String sessionstr,
					String appuserid, String prodid, String prodname, String prodcode, int quantity, int amount, double price, String sku) {
		try {
			String storeSku;
			// The store SKU is the package name followed by the given sku suffix
			storeSku = mPackageName + "." + sku;

			Log.d(TAG, "buy:" + storeSku);

			OrderDetail product = new OrderDetail(orderId, storeSku, prodname, price, quantity, payload);

			// Stored under storeSku because the success callback looks orders up by the Purchase's
			// SKU.
			mOrderDetail.put(storeSku, product);
			ToolKits.ShowDebugMessage(mActivity, "Pay: \n\r" + "productId:" + prodid + "\n\r" + "sku:" + storeSku + "\n\r" + "desc:" + product.getPayload());
			googleBillingUtil.purchaseInApp(mActivity, storeSku);
		} catch (Exception e) {
			// Any exception here is only logged and shown. The OnPayListener is not called.
			complain("Error launching purchase flow. Another async operation in progress.");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	}

	/**
	 * Builds a JSON object with fixed fields, URL-encodes it and posts it with an empty signature
	 * and the given payload. It returns true at once, without waiting for the post.
	 */
	boolean testVerifyDeveloperPayload(String payload) {

		String userData = "{}";
		try {
			JSONObject jo = new JSONObject();

			jo.put("purchaseToken", "13452452345245");
			jo.put("orderId", "3p834u52345u2345");
			jo.put("purchaseTime", 34345354);
			userData = jo.toString();
		} catch (Exception e) {
		}

		// The one-argument encode uses the platform default charset.
		String dataSign = URLEncoder.encode(userData);

		ToolKits.ShowDebugMessage(mActivity, "Submit Sku:\n\r" + dataSign + "\n\r" + "\n\r" + payload);
		new MyAsyncTask(dataSign, "", payload).execute();
		return true;
	}

	boolean verifyDeveloperPayload(Purchase p, OrderDetail product) {
		// The purchase's original JSON is URL-encoded before it goes into the request parameters.
		String dataSign = URLEncoder.encode(p.getOriginalJson());
		String sign = p.getSignature();
		String payLoad = product.getPayload();

		// The purchase is sent to the server for verification; locally it is always accepted
		ToolKits.ShowDebugMessage(mActivity, "Submit Sku:\n\r" + payLoad);
		new MyAsyncTask(dataSign, sign, payLoad).execute();

		return true;
	}

	private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

		@Override
		public void onPurchaseSuccess(List<Purchase> purchases) {

			// A purchase whose SKU has no pending entry, for example one not started by Pay since
			// Init, is only logged. The return inside stops processing of any remaining purchases.
			for (Purchase p : purchases) {
				OrderDetail product = mOrderDetail.get(p.getSku());
				if (product != null) {
			         if (!verifyDeveloperPayload(p, product)) {
			                complain("Error purchasing. Authenticity verification failed.");
			                return;
			         }
			         ToolKits.ShowDebugMessage(mActivity, "Purchase detail: \n\r" + "order:" + p.getOrderId() +
									"\n\nsku:"+product.getProductId() + "\n\nname:" + product.getProductName() + "\n\nprice:" + product.getPrice());
					// The entry is removed before the listener is notified, so a repeated callback
					// for the same SKU finds nothing and does not report success twice.
					mOrderDetail.remove(p.getSku());
					mOnPayListener.onPaySuccess(p.getOrderId(), product.getPayload(), product.getProductId(), product.getProductName(), product.getPrice(), product.getQuantity());
				}
				Log.d(TAG, "Purchase successful.");
			}
		}

		@Override
		public void onPurchaseFail(int responseCode) {
			ToolKits.ShowDebugMessage(mActivity,"Purchase Fail:" + responseCode);
			// The reason is empty. The response code appears only in the debug message.
			mOnPayListener.onPayFail("");
		}

		@Override
		public void onPurchaseError() {
			// Only a debug message is shown. Neither onPayFail nor onPayCancel is called here.
			ToolKits.ShowDebugMessage(mActivity,"Purchase Error");
		}
	}

	private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

		@Override
		public void onQuerySuccess(String type, List<SkuDetails> skuDetailsList) {
			// Logs the SKU, price, type and position given by getInAppPositionBySku for each
			// product found.
			for (SkuDetails skuDetail : skuDetailsList) {
				 Log.e(TAG, "skuDetail:\n\r" + skuDetail.getSku() + "\n\r" + skuDetail.getPrice() + "\n\r" + skuDetail.getType()
				 + "\n\r" + googleBillingUtil.getInAppPositionBySku(skuDetail.getSku()));
			}
		}

		@Override
		public void onQueryFail(int responseCode) {

		}

		@Override
		public void onQueryError() {
		}
	}
	private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

		@Override
		public void onSetupSuccess() {
			Log.e(TAG, "onSetupSuccess");
		}

		@Override
		public void onSetupFail(int responseCode) {
			Log.e(TAG, "onSetupFail");
		}

		@Override
		public void onSetupError() {
			Log.e(TAG, "onSetupError");
		}
	}

	private class MyOnConsumeResponseListener implements GoogleBillingUtil.OnConsumeResponseListener {

		@Override
		public void onConsumeSuccess(String purchaseToken) {
			// The consume result is only displayed. Nothing is passed to the OnPayListener.
			ToolKits.ShowDebugMessage(mActivity, "ConsumeFinished.");
		}

		@Override
		public void onConsumeFail(int responseCode) {
			ToolKits.ShowDebugMessage(mActivity, "Error while consuming: " + responseCode);
			complain("Error while consuming: " + responseCode);
		}
	}

	/**
	 * Logs the message at error level and shows the same text as a debug message.
	 */
	void complain(String message) {
		Log.e(TAG, message);
		ToolKits.ShowDebugMessage(mActivity, message);
	}

	/**
	 * Posts the purchase data, signature and payload as parameters d, s and p to the inapp/google
	 * path through HttpRequester.PostData on a background thread. The response is not read.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set once in the constructor and read later by doInBackground on the worker thread.
		 */
		String PurchaseData;
		String Signature;
		String Payload;

		MyAsyncTask(String purchaseData, String signature, String payload) {
			PurchaseData = purchaseData;
			Signature = signature;
			Payload = payload;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("d", PurchaseData);
			parameters.put("s", Signature);
			parameters.put("p", Payload);
			HttpRequester.PostData("http://billing.example:9010/api", "inapp/google",
					parameters);
			return null;
		}

	}
}
