/*
 * Stand-in for the in-app billing helper's inventory (see IabHelper): a purchase for each SKU
 * it was given as owned, none for the others.
 */
package com.brasanix.dictafonus.util;

import java.util.Set;

public class Inventory {
    private final Set<String> mOwnedSkus;

    Inventory(Set<String> ownedSkus) {
        mOwnedSkus = ownedSkus;
    }

    public Purchase getPurchase(String sku) {
        return mOwnedSkus.contains(sku) ? new Purchase(sku) : null;
    }
}
