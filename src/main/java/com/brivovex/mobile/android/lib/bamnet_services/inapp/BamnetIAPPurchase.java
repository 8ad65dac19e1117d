package com.brivovex.mobile.android.lib.bamnet_services.inapp;

/**
 * A purchase made through a Market.
 */
public class BamnetIAPPurchase {
}
