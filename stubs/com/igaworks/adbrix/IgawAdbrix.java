// Stand-in for IGAWorks' Adbrix event tracker: events are not sent anywhere, each call is logged
// under the tag "IGAWorks".
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {
    public static void firstTimeExperience(String name) {
        Log.i("IGAWorks", "IgawAdbrix.firstTimeExperience " + name);
    }

    public static void retention(String name) {
        Log.i("IGAWorks", "IgawAdbrix.retention " + name);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.i("IGAWorks", "IgawAdbrix.purchase " + orderId + " " + product + " " + paymentMethod);
    }
}
