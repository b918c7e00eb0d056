// Stand-in for IGAWorks' commerce constants: only the currency and payment method the game uses.
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
