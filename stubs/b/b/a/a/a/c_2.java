package b.b.a.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing library's processor, served by no registry here. */
public class c_2 {
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");

    /** a: history restored, b: error, c: initialized, d: purchased. */
    public interface c_3 {
        void a();
        void b(int code, Throwable error);
        void c();
        void d(String productId, h details);
    }

    public final Context a;
    public String d;
    public final c_3 g;
    public final b e, f;
    public IInAppBillingService b_4;
    public final ServiceConnection i = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Google Play's service is absent: the stand-in store serves in its place.
            b_4 = new IInAppBillingService();
            g.c();
            if (n()) {
                g.a();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            b_4 = null;
        }
    };

    public c_2(Context context, String key, c_3 handler) {
        a = context;
        d = key;
        g = handler;
        e = new b(context, b() + ".inapp");
        f = new b(context, b() + ".subs");
        context.bindService(BIND, i, Context.BIND_AUTO_CREATE);
    }

    public static boolean j(Context context) {
        return !context.getPackageManager().queryIntentServices(BIND, 0).isEmpty();
    }

    public boolean k() {
        return b_4 != null;
    }

    public String b() {
        return a.getPackageName();
    }

    public String c(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /** Stores the pending purchase; null clears it. */
    public void q(String payload) {
        preferences().edit().putString(b() + ".purchase.last.v2_6", payload).commit();
    }

    public void p(int code, Throwable error) {
        g.b(code, error);
    }

    public g i(String productId) {
        // Listings come from a static map, so only ids put there get a price; Play billing v3
        // instead asks the bound service through getSkuDetails.
        JSONObject listing = k() ? IInAppBillingService.LISTINGS.get(productId) : null;
        return listing == null ? null : new g(listing);
    }

    /** Loads owned purchases from the store into the caches; false when not connected. */
    public boolean n() {
        if (k()) {
            f.k(IInAppBillingService.OWNED.get("subs"));
            e.k(IInAppBillingService.OWNED.get("inapp"));
        }
        return k();
    }

    public List<String> m() {
        return new ArrayList<>(f.b_4.keySet());
    }

    public boolean l(String productId) {
        return f.b_4.containsKey(productId);
    }

    public h h(String productId, b cache) {
        e purchase = cache.b_4.get(productId);
        try {
            return purchase == null ? null : new h(purchase);
        } catch (JSONException ex) {
            return null;
        }
    }

    public void r(Activity activity, String productId) {
        if (k()) {
            q("subs:" + productId);
            // Starts the store screen as a plain activity; in Play billing v3, getBuyIntent
            // returns a Bundle holding a PendingIntent that is started with
            // startIntentSenderForResult.
            activity.startActivityForResult(b_4.getBuyIntent(productId), 32459);
        }
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(a);
    }
}
