/*
 * Stand-in for the in-app billing helper's purchase (see IabHelper): the SKU bought, with an
 * empty developer payload.
 */
package com.brasanix.dictafonus.util;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        // Always empty, while a real purchase returns the payload it was bought with.
        return "";
    }
}
