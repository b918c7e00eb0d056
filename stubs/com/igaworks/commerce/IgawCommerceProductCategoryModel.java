// Stand-in for IGAWorks' product category: it holds the category name and prints as that name.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {
    private final String name;

    private IgawCommerceProductCategoryModel(String name) {
        this.name = name;
    }

    public static IgawCommerceProductCategoryModel create(String name) {
        return new IgawCommerceProductCategoryModel(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
