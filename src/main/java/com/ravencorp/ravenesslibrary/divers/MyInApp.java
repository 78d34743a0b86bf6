/*
 * Wraps a BillingClient for the single remove-ads product. It builds the client with a purchase
 * listener, fetches the product details while ads are still on, and launches the purchase flow
 * from those details. The skuDetails field links the two steps: askRemoveAds does nothing until
 * the details callback has filled it.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;

/**
 * The remove-ads purchase. Its details are asked only while ads are still shown; a paid purchase
 * of the product calls hasAdsRemoved.
 */
public class MyInApp {
    public static final String SKU_REMOVE_ADS = "remove_ads";

    public interface OnEvent {
        void hasAdsRemoved();

        void skuInAvaliable();
    }

    public BillingClient.ProductDetails skuDetails;
    private final Activity activity;
    private final BillingClient billingClient;

    public MyInApp(Activity activity, final OnEvent onEvent, boolean adsAlreadyRemoved) {
        this.activity = activity;
        // Only an OK update whose product ids include SKU_REMOVE_ADS fires hasAdsRemoved; other
        // codes and other products are ignored.
        billingClient = new BillingClient(activity, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<String> productIds) {
                if (responseCode == BillingClient.OK && productIds.contains(SKU_REMOVE_ADS))
                    onEvent.hasAdsRemoved();
            }
        });
        if (!adsAlreadyRemoved)
            billingClient.queryProductDetails(SKU_REMOVE_ADS, new BillingClient.ProductDetailsListener() {
                @Override
                public void onProductDetails(BillingClient.ProductDetails details) {
                    // skuInAvaliable tells the caller that the purchase can now be offered, since
                    // askRemoveAds will act from here on.
                    skuDetails = details;
                    onEvent.skuInAvaliable();
                }
            });
    }

    public void askRemoveAds() {
        if (skuDetails != null)
            billingClient.launchBillingFlow(activity, skuDetails);
    }
}
