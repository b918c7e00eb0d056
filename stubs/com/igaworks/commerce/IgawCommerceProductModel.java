// Stand-in for IGAWorks' purchased-product record: it holds the fields it is created with and
// prints them, so the purchase log shows them.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {
    private final String text;

    private IgawCommerceProductModel(String text) {
        this.text = text;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price,
            double discount, int quantity, IgawCommerce.Currency currency,
            IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
        return new IgawCommerceProductModel("{id=" + productId + ",name=" + productName
                + ",price=" + price + ",discount=" + discount + ",quantity=" + quantity
                + ",currency=" + currency + ",category=" + category + ",extra=" + extraAttrs + "}");
    }

    @Override
    public String toString() {
        return text;
    }
}
