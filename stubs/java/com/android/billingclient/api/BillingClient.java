// Stands in for Google Play Billing: products are listed, every purchase attempt stays unpaid; only a test's payForTest pays.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public static class ProductDetails {
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> productIds);
    }

    public interface ProductDetailsListener {
        void onProductDetails(ProductDetails details);
    }

    private static BillingClient last;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        last = this;
    }

    public void queryProductDetails(final String productId, final ProductDetailsListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetails(new ProductDetails());
            }
        });
    }

    /**
     * Unlike Play Billing, which opens its purchase screen, this ignores the activity and details
     * and always posts USER_CANCELED with an empty list to the listener.
     */
    public void launchBillingFlow(Activity activity, ProductDetails details) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(USER_CANCELED, Collections.<String>emptyList());
            }
        });
    }

    public static void payForTest(String productId) {
        if (last != null)
            last.listener.onPurchasesUpdated(OK, Collections.singletonList(productId));
    }
}
