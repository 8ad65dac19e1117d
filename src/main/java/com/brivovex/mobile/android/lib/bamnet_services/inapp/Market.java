package com.brivovex.mobile.android.lib.bamnet_services.inapp;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** The Market contract */
public abstract class Market {
    /**
     * Identifies the store an implementation talks to. Only BILLING_RESPONSE_RESULT_OK is zero.
     * Every other response code below is a plain int for some failure or user outcome that callers
     * must tell apart themselves.
     */
    public enum MarketType { GOOGLE, AMAZON }

	/**
	 * Response code for when the setup of the market fails
	 */
	public static final int BILLING_RESPONSE_SETUP_FAILED= 1;

	/**
	 * Response code for when the query of products fails
	 */
	public static final int BILLING_RESPONSE_QUERY_PRODUCT_FAILED = 2;

	/**
	 * Response code for when the query of purchases fails
	 */
	public static final int BILLING_RESPONSE_QUERY_PURCHASE_FAILED = 3;

	/**
	 * Response code for when billing is unavailable
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 4;

	/**
	 * Response code for when the item is unable to be purchased as a product
	 */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 5;

    /**
     * Response code for a successful turn of events
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * Response code for unable to purchase
     */
    public static final int BILLING_RESPONSE_PURCHASE_FAILED = 6;

    /**
     * Response code for the item already being owned
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Response code for when an unknown error occurs
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 8;

    /**
     * Response code for when the user cancels the purchase flow
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 9;

    /**
     * Setup the market
     * @param activity  The activity context to use for Market calls
     */
	public abstract void setup(Activity activity);

    /**
     * Query the market inventory for the given product ids
     * @param skuList   The list of product identifiers
     */
    public abstract void queryInventory(List<String> skuList);
    
    /**
     * Query the market for purchases
     */
	public abstract void queryPurchases();
    
    /**
	 * Query the market for the given products
	 * 
	 * @param skuList
	 *            restrict the products returned to those in this list
	 */
    public abstract void queryProducts(List<String> skuList);
    
    /**
	 * Purchase a product or subscription
	 * 
	 * @param productId
	 *            the product id for which we will purchase
	 * @param type
	 *            whether the product id is an IAP or subscription
	 * @param requestCode
	 *            the request code used for onActivityResult
	 * @param developerPayLoad
	 *            the developer payload passed to the market
	 */
    public abstract void purchase(String productId, BamnetIAPProduct.BamnetIAPProductType type, int requestCode, String developerPayLoad);
    
    /**
	 * Consume, if possible, the purchased item. For example, upon consumption,
	 * the consumable item (IAP) can now be purchased again.
	 * 
	 * @param purchase
	 *            the purchase to consume
	 */
    public void consumePurchase(BamnetIAPPurchase purchase) {
        // do nothing, override as necessary
    }

    /**
     * Clean up for the current market
     */
	public abstract void cleanup();
	
    /**
	 * @return true if the activity result was handled by the Market
	 */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
	    // Returning false tells the caller this Market did not take the result, so it can be
	    // passed on elsewhere. Implementations that start a purchase flow override this. They
	    // should match the requestCode given to purchase, because otherwise their results are
	    // never handled.
	    return false; // determine in each Market
    }
}
