/*
 * Drives MainActivity.Pay with fixed arguments and checks what it sends to Unity on OnPay and logs
 * under IGAWorks. The stub BillingClient's static sPaid flag picks the path: false makes the stub
 * refuse billing, and true makes it buy the requested SKU.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Pay as Unity calls it: the payload JSON is the third argument, the SKU's suffix the last. */
public class PayTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void startGame() {
        main = startMain();
    }

    @After
    public void unpaid() throws Exception {
        // sPaid is static, so without this reset a paid test would leave every later test in the
        // same JVM paying.
        setStatic(BillingClient.class, "sPaid", false);
    }

    private void pay(String payload) {
        // The arguments are positional, as Unity passes them: cp-order-7 second, the payload
        // third, price 1100.0, and the SKU suffix gem60 last.
        main.Pay("p60", "cp-order-7", payload, "o1", "", "s1", "role", "10", "0", "server", "Gem 60", "", 1, 0, 1100.0, "gem60");
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        pay("{\"role\":\"r1\"}");
        // The stub reports BILLING_UNAVAILABLE (3) here, yet Unity is expected to get code -1.
        assertEquals(-1, new JSONObject(unity("OnPay").get(0)).getInt("code"));
    }

    @Test
    public void paidPurchaseSendsOrderAndPayloadWithOrderIdAndPrice() throws Exception {
        setStatic(BillingClient.class, "sPaid", true);
        pay("{\"role\":\"r1\"}");
        JSONObject result = new JSONObject(unity("OnPay").get(0));
        assertEquals(0, result.getInt("code"));
        String order = result.getString("sdkOrderID");
        assertFalse(order.isEmpty());
        // cpOrderID repeats the store's order id, while the caller's cp-order-7 shows up only
        // inside extrasParams, as orderId.
        assertEquals(order, result.getString("cpOrderID"));
        JSONObject extras = new JSONObject(new String(Base64.decode(result.getString("extrasParams"), Base64.DEFAULT)));
        assertEquals("r1", extras.getString("role"));
        assertEquals("cp-order-7", extras.getString("orderId"));
        assertEquals(1100.0, extras.getDouble("price"), 0);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IGAWorks")) {
            // Any one matching log line is enough; the space after the order id keeps a longer id
            // that merely starts with it from counting.
            reported |= item.msg.startsWith("IgawAdbrix.purchase " + order + " ") && item.msg.contains("com.monawa.mg.gem60");
        }
        assertTrue(reported);
    }

    @Test
    public void payloadThatIsNotJsonLaunchesNothing() throws Exception {
        setStatic(BillingClient.class, "sPaid", true);
        pay("not json");
        assertTrue(unity("OnPay").isEmpty());
    }
}
