package b.b.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing library's purchase cache: b_4 holds purchases by product id, kept in SharedPreferences. */
public class b {
    public final Map<String, e> b_4 = new HashMap<>();
    private final SharedPreferences preferences;

    public b(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        j();
    }

    /** Puts a purchase and keeps it as its signature, a space and its JSON. */
    public void i(String productId, String purchaseData, String signature) {
        preferences.edit().putString(productId, signature + " " + purchaseData).commit();
        b_4.put(productId, new e(purchaseData, signature));
    }

    /** Reloads the purchases kept. */
    public void j() {
        b_4.clear();
        preferences.getAll().forEach((productId, kept) -> {
            String[] parts = ((String) kept).split(" ", 2);
            b_4.put(productId, new e(parts[1], parts[0]));
        });
    }

    /** Replaces all it holds with the given purchases: product id to {purchase JSON, signature}. */
    void k(Map<String, String[]> purchases) {
        preferences.edit().clear().commit();
        b_4.clear();
        purchases.forEach((productId, purchase) -> i(productId, purchase[0], purchase[1]));
    }
}
