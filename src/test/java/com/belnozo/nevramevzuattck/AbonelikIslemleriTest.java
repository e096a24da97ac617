package com.belnozo.nevramevzuattck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import b.b.a.a.a.c_2;
import com.android.vending.billing.IInAppBillingService;

import java.security.*;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AbonelikIslemleriTest {
    private static final String TCK = "nevramevzuat_tck_abonelik";
    /**
     * Prefix of the billing error toasts checked here; the screen appends the code it reports,
     * such as 1, 102 or 110.
     */
    private static final String ERROR = "İnternet Bağlantınızı kontrol ediniz. (Error Code) :";
    // 2023-11-14 22:13:20 UTC
    private static final String PURCHASE = "{\"productId\":\"" + TCK + "\",\"purchaseTime\":1700000000000}";
    private AbonelikIslemleri activity;

    @Before
    public void openWithUnpaidStore() {
        // The store maps are static and outlive each test, so they are emptied first; OWNED's
        // outer map comes from Map.of and cannot be cleared, so only its inner maps are.
        IInAppBillingService.LISTINGS.clear();
        IInAppBillingService.OWNED.values().forEach(Map::clear);
        activity = open();
    }

    @Test
    public void opensWithNothingOwned() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Abonelik İşlemleri", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(activity.getColor(R.color.grey_900), activity.getWindow().getStatusBarColor());
        for (int link : new int[] {R.id.textView32, R.id.txtAbonelikler}) {
            assertTrue(((TextView) activity.findViewById(link)).getMovementMethod() instanceof LinkMovementMethod);
        }
        // The processor connected during setup, since the stub builds its store in
        // onServiceConnected.
        assertTrue(activity.billingReady);
        assertEquals("Yıllık Abone Olun", text(R.id.lblFiyat));
        // With no listing the label keeps its fixed text, and the flag is written as 0 rather than
        // left unset at -1.
        assertEquals(0, flag());
        assertSubscriberPanel(false);
    }

    @Test
    public void opensWithListedProductAndOwnedSubscription() throws Exception {
        // 49990000 micros divided by 1e6 give 49.99, which the label shows with the currency code
        // after a two-space gap.
        IInAppBillingService.LISTINGS.put(TCK, new JSONObject().put("price_amount_micros", 49990000).put("price_currency_code", "TRY"));
        own(TCK);
        // Reopen so the new listing and owned purchase are read on connect; the screen from setup
        // saw an empty store.
        activity = open();
        assertEquals("1 Yıl  (49.99 TRY)", text(R.id.lblFiyat));
        assertEquals(1, flag());
        assertSubscriberPanel(true);
        assertEquals("14-November-2023", text(R.id.lbl_AbonelikBaslangici));
    }

    @Test
    public void navigationClickClosesScreen() {
        // The navigation button is among the toolbar's touchables, so clicking each of them
        // reaches the listener that finishes the screen.
        activity.findViewById(R.id.toolbar).getTouchables().forEach(View::performClick);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscribeTapsStartPurchaseFlows() {
        click(R.id.lyAboneOl);
        assertPurchaseStarted(TCK);
        // Starting a purchase records it as pending under a subs: prefix.
        assertTrue(pendingPurchase().startsWith("subs"));
        click(R.id.btnUyeOl);
        assertPurchaseStarted("nm_tmk_abonelik");
    }

    @Test
    public void validPurchaseIsCachedAndShowsSubscriberPanel() throws Exception {
        // Signs PURCHASE with a fresh RSA key and installs the matching public key as the
        // processor's key d, so the signature check passes for this signature.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(PURCHASE.getBytes());
        activity.billingProcessor.d = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        deliver(Activity.RESULT_OK, purchase(PURCHASE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        assertSubscriberPanel(true);
        assertEquals("14-November-2023", text(R.id.lbl_AbonelikBaslangici));
        assertEquals(1, flag());
        assertNull(pendingPurchase());
        // Reloading the subscription cache from its SharedPreferences proves the purchase was
        // written there, not only kept in memory.
        activity.billingProcessor.f.j();
        assertTrue(activity.billingProcessor.f.b_4.containsKey(TCK));
    }

    @Test
    public void purchaseResultErrors() {
        // c2ln was not made with the processor's key, so verification fails with code 102 and the
        // pending record is dropped.
        deliver(Activity.RESULT_OK, purchase(PURCHASE, "c2ln"));
        assertEquals(ERROR + 102, ShadowToast.getTextOfLatestToast());
        assertNull(pendingPurchase());
        deliver(Activity.RESULT_OK, purchase("{", "c2ln"));
        assertEquals(ERROR + 110, ShadowToast.getTextOfLatestToast());

        // A result with no data shows no toast and leaves the pending record that deliver's tap
        // wrote.
        int toasts = ShadowToast.shownToastCount();
        deliver(Activity.RESULT_OK, null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(pendingPurchase().startsWith("subs"));
    }

    @Test
    public void billingErrorToastsCodeAndShowsSubscribeControls() {
        // Shows the subscriber panel first so the switch back to the subscribe controls can be
        // seen.
        activity.setSubscriptionFlag(1);
        activity.refreshState();
        // deliver taps lyAboneOl while it is GONE; performClick runs the listener regardless of
        // visibility.
        deliver(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(ERROR + 1, ShadowToast.getTextOfLatestToast());
        assertSubscriberPanel(false);
    }

    @Test
    public void restoreReportsNothingOrStoresFound() {
        click(R.id.btnGeriYukle);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Abonelik Bulunamadı !", dialog.getMessage().toString());
        assertEquals(activity.getString(R.string.app_name), dialog.getTitle().toString());
        assertEquals(0, flag());

        // This product id is owned only after the screen opened, so the restore tap itself must
        // read the store.
        own("nevramevzuat_tck_abonelik3tl");
        click(R.id.btnGeriYukle);
        assertEquals(1, flag());
        assertSubscriberPanel(true);
    }

    @Test
    public void detailsRefreshesState() {
        activity.setSubscriptionFlag(1);
        // The flag was set without refreshState, so the panel change comes from the details tap.
        click(R.id.btnDetay);
        assertSubscriberPanel(true);
    }

    @Test
    public void historyRestoredShowsOwnedSubscription() {
        own(TCK);
        // n() copies OWNED into the caches, then g.a() plays the history-restored callback by
        // hand, as a connection would.
        activity.billingProcessor.n();
        activity.billingProcessor.g.a();
        assertEquals(1, flag());
        assertSubscriberPanel(true);
    }

    @Test
    public void closeUnbindsBillingAndLogsUnbindError() {
        // Each pass opens its own screen: first unbind succeeds, then it throws
        // IllegalArgumentException.
        for (boolean unbindThrows : new boolean[] {false, true}) {
            shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(unbindThrows);
            ActivityController<AbonelikIslemleri> controller = Robolectric.buildActivity(AbonelikIslemleri.class).setup();
            c_2 billing = controller.get().billingProcessor;
            controller.destroy();
            assertNull(billing.b_4);
            // The connection counts as unbound only when unbind did not throw.
            assertEquals(!unbindThrows, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(billing.i));
        }
        // The throwing pass is logged under iabv3 rather than breaking destroy.
        assertTrue(ShadowLog.getLogsForTag("iabv3").stream().anyMatch(log -> log.msg.equals("Error in release")));
    }

    private static AbonelikIslemleri open() {
        return Robolectric.buildActivity(AbonelikIslemleri.class).setup().get();
    }

    private void deliver(int resultCode, Intent data) {
        // receiveResult needs an intent that was started for result, so each delivery starts its
        // own purchase.
        click(R.id.lyAboneOl);
        shadowOf(activity).receiveResult(assertPurchaseStarted(TCK).intent, resultCode, data);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void own(String productId) {
        IInAppBillingService.OWNED.get("subs").put(productId, new String[] {PURCHASE, "c2ln"});
    }

    private static Intent purchase(String purchaseData, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private IntentForResult assertPurchaseStarted(String productId) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 32459 is the request code the processor starts purchases with.
        assertEquals(32459, started.requestCode);
        assertEquals(productId, started.intent.getStringExtra("productId"));
        return started;
    }

    private String pendingPurchase() {
        // Key is the package name plus .purchase.last.v2_6 in the default preferences; null when
        // cleared or never set.
        return activity.billingProcessor.c(activity.billingProcessor.b() + ".purchase.last.v2_6", null);
    }

    private int flag() {
        // -1 means IsSubTck was never written; the screen writes 0 for unsubscribed and 1 for
        // subscribed.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("IsSubTck", -1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertSubscriberPanel(boolean shown) {
        // The subscriber panel and the two subscribe layouts exclude each other: either it is
        // VISIBLE and they are GONE, or the reverse.
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.ly_uyeyim).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.lyAboneOl).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.ly_Hatirla).getVisibility());
    }
}
