package com.brivovex.mobile.android.lib.bamnet_services.inapp;

/**
 * A product of a Market.
 */
public class BamnetIAPProduct {

    /**
     * Whether a product is an in-app purchase or a subscription.
     */
    public enum BamnetIAPProductType {
        IAP,
        SUBSCRIPTION
    }
}
