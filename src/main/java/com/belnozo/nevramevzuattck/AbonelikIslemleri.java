/*
 * Shows and manages the state of one yearly subscription: the layouts for buying, for a reminder,
 * and for "already a member". All the code here shares one piece of state, the integer preference
 * "IsSubTck", where 1 means subscribed. refreshState reads it to switch the three layouts,
 * setSubscriptionFlag writes it, and updateSubscriptionView sets it to 1 for any non-empty product
 * id. onCreate draws the stored state, then builds billingProcessor with callbacks that re-render
 * and update the flag. onActivityResult checks purchase results itself and passes them to
 * billingProcessor, and onDestroy unbinds its service connection.
 */
package com.belnozo.nevramevzuattck;

import a.b.k.k;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import b.b.a.a.a.c_2;
import b.b.a.a.a.e;
import b.b.a.a.a.g;
import b.c.b.a.d.p.WindowHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONObject;

public class AbonelikIslemleri extends AppCompatActivity {
    public c_2 billingProcessor;
    /**
     * Set to true only in callback c; nothing in this class reads it.
     */
    public boolean billingReady;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    public String publicKey ="YOUR_BASE64_PUBLIC_KEY"; ;
    /**
     * Sets up the toolbar and the two link labels, and reads the preferences before any layout is
     * switched. The preferences must be read first because refreshState needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uyelik);

//region TOOLBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Abonelik İşlemleri");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WindowHelper.setStatusBarColor(AbonelikIslemleri.this, R.color.grey_900);
        toolbar.setNavigationOnClickListener(new b.e.a.FinishOnClickListener(this));
//endregion

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((TextView) findViewById(R.id.textView32)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.textView32)).setText(Html.fromHtml("<a href=https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=tr>Yenilenme iptali ve Ücret İadesi hakkında yardım için tıklayın</a>"));
        ((TextView)findViewById(R.id.txtAbonelikler)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)findViewById(R.id.txtAbonelikler)).setText( Html.fromHtml("<a href=https://play.google.com/store/account/subscriptions>Aboneliklerinizi Görüntüleyin</a>"));

        // Only when c_2.j returns false are the layouts drawn from the stored flag here; otherwise
        // they keep their layout defaults until a callback calls refreshState.
        if (!c_2.j(this))
        {
            refreshState();
        }
        billingProcessor = new c_2(this, this.publicKey, new c_2.c_3() {
            // Draws the stored state first, then marks every id from m() for which l returns true
            // as subscribed. updateSubscriptionView also writes flag 1 for each of those ids.
            @Override
            public void a() {
                refreshState();
                final ArrayList<String> ownedsubs = (ArrayList<String>) billingProcessor.m();
                for (String subscriptionId : ownedsubs) {
                    if (billingProcessor.l(subscriptionId))
                    {
                        Log.d("tckKanunu", "Owned Subscription: " + subscriptionId);
                        updateSubscriptionView(AbonelikIslemleri.this, subscriptionId);
                    }
                }
            }
            // Fills the price label and then checks owned subscriptions again when n() returns
            // true. If none match, the flag is reset to 0. If n() returns false, the stored flag
            // is left as it is.
            @Override
            public void c() {
                refreshState();
                billingReady = true;
                g sku = billingProcessor.i("nevramevzuat_tck_abonelik");
                TextView lblFiyat = findViewById(R.id.lblFiyat);
                // With sku.g "A" and sku.f "B" the label reads "1 Yıl  (A B)"; a null sku gives
                // the generic text.
                lblFiyat.setText(sku != null ? "1 Yıl  (" + sku.g + " " + sku.f + ")" : "Yıllık Abone Olun");

                boolean purchased = false;
                if (billingProcessor.n())
                {
                    refreshState();
                    final ArrayList<String> ownedsubs = (ArrayList<String>) billingProcessor.m();
                    for (String subscriptionId : ownedsubs) {
                        if (billingProcessor.l(subscriptionId))
                        {
                            Log.d("tckKanunu", "Owned Subscription: " + subscriptionId);
                            updateSubscriptionView(AbonelikIslemleri.this, subscriptionId);
                            purchased = true;
                        }
                    }
                    if (purchased == false)
                        setSubscriptionFlag(0);
                }
            }
            // Shows the numeric error code in a toast. Passing an empty id brings back the
            // purchase layouts without changing the stored flag.
            @Override
            public void b(int error, Throwable thr) {
                Toast.makeText(AbonelikIslemleri.this, "İnternet Bağlantınızı kontrol ediniz. (Error Code) :" + error, Toast.LENGTH_LONG).show();
                updateSubscriptionView(AbonelikIslemleri.this, "");
            }
            // Called from onActivityResult after a purchase is verified. refreshState first draws
            // the old flag, then updateSubscriptionView stores 1 and switches to the member
            // layout.
            @Override
            public void d(String productId, b.b.a.a.a.h details) {
                refreshState();
                updateSubscriptionView(AbonelikIslemleri.this, productId);
            }
        });
        // A tap on the purchase layout sends this activity and the yearly product id to
        // billingProcessor.r.
        final LinearLayout lyAboneOl = findViewById(R.id.lyAboneOl);
        lyAboneOl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingProcessor.r(AbonelikIslemleri.this, "nevramevzuat_tck_abonelik");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Any stored value other than 1, including the default 0 for a missing key, shows the purchase
     * and reminder layouts and hides ly_uyeyim.
     */
    public void refreshState() {
        boolean subscribed = preferences.getInt("IsSubTck", 0) == 1;
        findViewById(R.id.ly_uyeyim).setVisibility(subscribed ? View.VISIBLE : View.GONE);
        findViewById(R.id.lyAboneOl).setVisibility(subscribed ? View.GONE : View.VISIBLE);
        findViewById(R.id.ly_Hatirla).setVisibility(subscribed ? View.GONE : View.VISIBLE);
    }

    /**
     * commit writes the value synchronously, so the file is updated before any following
     * refreshState.
     */
    public void setSubscriptionFlag(int f) {
        prefsEditor = preferences.edit();
        prefsEditor.putInt("IsSubTck", f);
        prefsEditor.commit();
    }

    /**
     * Static, so it takes the activity as an argument and reaches its views and billingProcessor
     * through act. An empty id only switches the layouts; any other id also stores flag 1 and
     * shows the start date.
     */
    public static void updateSubscriptionView(AbonelikIslemleri act, String productId)
    {
        LinearLayout lyHatirla = act.findViewById(R.id.ly_Hatirla);
        LinearLayout lyAboneOl = act.findViewById(R.id.lyAboneOl);
        LinearLayout lyUyeyim = act.findViewById(R.id.ly_uyeyim);
        if (productId == "") {
            lyAboneOl.setVisibility(View.VISIBLE);
            lyHatirla.setVisibility(View.VISIBLE);
            lyUyeyim.setVisibility(View.GONE);
        }
        else {
            act.setSubscriptionFlag(1);

            lyAboneOl.setVisibility(View.GONE);
            lyHatirla.setVisibility(View.GONE);
            lyUyeyim.setVisibility(View.VISIBLE);
            // Reads the details for productId from billingProcessor.f; the format call below uses
            // their field e.
            b.b.a.a.a.h tdet = act.billingProcessor.h(productId, act.billingProcessor.f);
            TextView lblAbonelikBaslangic = act.findViewById(R.id.lbl_AbonelikBaslangici);
            // The month is written out in full in the default locale, and UTC avoids a date shift.
            // For example, epoch 0 becomes "01-January-1970" in an English locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            lblAbonelikBaslangic.setText(simpleDateFormat.format(tdet.e));
        }
    }

    /**
     * Handles request code 32459 here and passes every other code, or that code with null data, to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Purchase flow result of the billing processor
        if (requestCode == 32459) {
            if (data == null) {
                Log.e("iabv3", "handleActivityResult: data is null!");
            } else {
                // A missing RESPONSE_CODE extra reads as 0, so only resultCode -1 (RESULT_OK)
                // decides in that case.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                Log.d("iabv3", String.format("resultCode = %d, responseCode = %d", resultCode, responseCode));
                if (resultCode == -1 && responseCode == 0) {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    try {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String productId = purchase.getString("productId");
                        boolean validPurchase = false;
                        try {
                            // The purchase counts as valid only if billingProcessor.d is non-empty
                            // and k.i.a1 returns true; any exception it throws leaves it invalid.
                            if (!TextUtils.isEmpty(billingProcessor.d) && k.i.a1(productId, billingProcessor.d, purchaseData, dataSignature)) {
                                validPurchase = true;
                            }
                        } catch (Exception ignored) {}
                        if (validPurchase) {
                            String lastPurchase = billingProcessor.c(billingProcessor.b() + ".purchase.last.v2_6", null);
                            // For example, JSON with an "autoRenewing" field gives "subs" and is
                            // stored through billingProcessor.f. Without that field, and with no
                            // stored last value starting with "subs", it gives "inapp" and goes to
                            // billingProcessor.e.
                            String purchaseType = (!TextUtils.isEmpty(lastPurchase) && lastPurchase.startsWith("subs")) || purchase.has("autoRenewing") ? "subs" : "inapp";
                            (purchaseType.equals("subs") ? billingProcessor.f : billingProcessor.e).i(productId, purchaseData, dataSignature);
                            if (billingProcessor.g != null) {
                                billingProcessor.g.d(productId, new b.b.a.a.a.h(new e(purchaseData, dataSignature)));
                            }
                        } else {
                            Log.e("iabv3", "Public key signature doesn't match!");
                            // Code 102 reports a signature mismatch; code 110 below covers JSON
                            // and other errors.
                            billingProcessor.p(102, null);
                        }
                    } catch (Exception ex) {
                        Log.e("iabv3", "Error in handleActivityResult", ex);
                        billingProcessor.p(110, ex);
                    }
                    // Runs after both a valid and an invalid purchase, but not when the result was
                    // cancelled or failed.
                    billingProcessor.q(null);
                } else {
                    billingProcessor.p(responseCode, null);
                }
                handled = true;
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Looks up the yearly product's details and then re-renders the layouts from the stored flag.
     */
    public void onButDetailClicked(View view) {
        g sku = billingProcessor.i("nevramevzuat_tck_abonelik");

        if (sku != null) {
            sku.toString();
        }

        refreshState();

    }

    /**
     * Sends this activity and the id "nm_tmk_abonelik" to billingProcessor.r.
     */
    public void onButUyeOlClicked1(View view) {
        billingProcessor.r(this, "nm_tmk_abonelik");
        Log.d("tckKanunu", "Launching purchase flow for infinite gas subscription.");
    }
    
    /**
     * Checks four product ids in a fixed order in the map billingProcessor.f.b_4, calling j()
     * before each check. The first match stores flag 1. For example, a map holding only
     * "nevramevzuat_tck_abonelik3tl" misses twice, matches on the third check and then shows the
     * member layout.
     */
    public void onButRestoreClicked(View view) {
        billingProcessor.n();
        billingProcessor.f.j();
        if (billingProcessor.f.b_4.containsKey("nevramevzuat_tck_abonelik7")) {
            setSubscriptionFlag(1);
            String.format("%s is%s subscribed", "nevramevzuat_tck_abonelik7", "YES");
        }
        else {
            billingProcessor.f.j();
            if (billingProcessor.f.b_4.containsKey("nevramevzuat_tck_abonelik5tl")) {
                setSubscriptionFlag(1);
                String.format("%s is%s subscribed", "nevramevzuat_tck_abonelik5tl", "YES");
            }
            else {
                billingProcessor.f.j();
                if (billingProcessor.f.b_4.containsKey("nevramevzuat_tck_abonelik3tl")) {
                    setSubscriptionFlag(1);
                    String.format("%s is%s subscribed", "nevramevzuat_tck_abonelik3tl", "YES");
                }
                else {
                    billingProcessor.f.j();
                    if (billingProcessor.f.b_4.containsKey("nevramevzuat_tck_abonelik")) {
                        setSubscriptionFlag(1);
                        String.format("%s is%s subscribed", "nevramevzuat_tck_abonelik", "YES");
                    }
                    else
                    {
                        // With no match the flag is reset to 0 and a dialog is shown. The return
                        // skips refreshState, so the layouts still show the old state.
                        setSubscriptionFlag(0);
                        AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
                        alert2.setTitle(getResources().getString(R.string.app_name));
                        alert2.setIcon(R.drawable.nevramevzuatlogo);
                        alert2.setMessage("Abonelik Bulunamadı !");
                        alert2.setNeutralButton("OK", null);
                        AlertDialog alert3 = alert2.create();
                        alert3.show();
                        return;
                    }
                }
            }
        }

        refreshState();
    }

    @Override
    public void onDestroy() {
        // Runs only when billingProcessor exists and k() returns true. An unbind error is logged,
        // not thrown, so super.onDestroy always runs.
        if (billingProcessor != null && billingProcessor.k()) {
            // Release the billing service connection
            ServiceConnection connection = billingProcessor.i;
            if (connection != null) {
                try {
                    billingProcessor.a.unbindService(connection);
                } catch (Exception ex) {
                    Log.e("iabv3", "Error in release", ex);
                }
                // b_4 is cleared only when there was a connection to unbind.
                billingProcessor.b_4 = null;
            }
        }

        super.onDestroy();
    }
}
