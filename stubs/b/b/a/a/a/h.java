package b.b.a.a.a;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing library's transaction details: e is when the purchase was made. */
public class h {
    public final Date e;

    public h(e purchase) throws JSONException {
        e = new Date(new JSONObject(purchase.purchaseData).optLong("purchaseTime"));
    }
}
