package com.android.vending.billing;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service, a host not rebuilt here. It answers unpaid: nothing is
 * listed and nothing is owned, unless code among the tests fills these maps.
 */
public class IInAppBillingService {
    /** Listings by product id: "price_amount_micros" and "price_currency_code". */
    public static final Map<String, JSONObject> LISTINGS = new HashMap<>();
    /** Owned purchases by type ("subs", "inapp"), then product id: {purchase JSON, signature}. */
    public static final Map<String, Map<String, String[]>> OWNED = Map.of("subs", new HashMap<>(), "inapp", new HashMap<>());

    /** The store's purchase screen for the product; its answer comes back to onActivityResult. */
    public Intent getBuyIntent(String productId) {
        return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", productId);
    }
}
