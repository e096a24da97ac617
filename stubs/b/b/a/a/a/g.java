package b.b.a.a.a;

import org.json.JSONObject;

/** Stand-in for the billing library's product listing: g the price, f its currency code. */
public class g {
    public final double g;
    public final String f;

    public g(JSONObject listing) {
        g = listing.optLong("price_amount_micros") / 1e6;
        f = listing.optString("price_currency_code");
    }
}
