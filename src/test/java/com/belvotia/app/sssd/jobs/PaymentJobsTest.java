package com.belvotia.app.sssd.jobs;

import static com.belvotia.app.sssd.jobs.StoreJobsTest.orderForm;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.payByCard;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.sspay.activity.AccountAddWebViewActivity;
import com.belvotia.app.sssd.sspay.activity.CardPaymentActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiPinActivity;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Area G: the web payment page, SomSsi Pay registration, corporate card, VIP membership. */
public class PaymentJobsTest extends AppTest {

    @Before
    public void freshProcess() throws Exception {
        allowDetailOpen();
    }

    @Test
    public void paymentPageErrorLeavesTheOrderUnpaid() throws Exception {
        Activity form = orderForm();
        Activity page = payByCard(form, "S", "https://api.shop.example/svc/payerror?code=1");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        settle();
        assertEquals("결제가 완료되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        // the form stays (no completion screen) and the order is still open for the gateway
        assertFalse(form.isFinishing());
        for (Intent next; (next = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertNotEquals(110, next.getIntExtra("FRAGMENT_NAME", 0));
        }
        assertTrue(mServer.markPaid(Integer.parseInt(page.getIntent().getStringExtra("PAYMENTIDX"))));
    }

    @Test
    public void registerSomSsiPayAccountOnTheWebIsNotCompletedByTheService() throws Exception {
        signIn("1001");
        Activity h = host();
        assertTrue(SchemeParser.parseAndRunFromActivity(h, Uri.parse("sssd://spaymain")));
        Activity select = next(h);
        click(select.getWindow().getDecorView(), "계좌 등록");
        ShadowActivity.IntentForResult started = startedForResult(select, AccountAddWebViewActivity.class);
        Activity web = Robolectric.buildActivity(AccountAddWebViewActivity.class, started.intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // the registration page ends on its result address; the app then asks for the new account
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://api3.shop.example/svc/ppresult");
        waitFor(web::isFinishing);
        assertEquals("등록된 간편결제 수단이 없습니다.", ShadowToast.getTextOfLatestToast());
        // no PIN to set for an account that does not exist
        for (Intent next; (next = shadowOf(web).getNextStartedActivity()) != null; ) {
            assertNotEquals(SomSsiPinActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void payWithACorporateCard() throws Exception {
        Activity form = orderForm();
        tap(form.findViewById(R.id.radioSugiCardSub));
        click(form.getWindow().getDecorView(), "결제하기");
        ShadowActivity.IntentForResult started = startedForResult(form, CardPaymentActivity.class);
        Activity card = Robolectric.buildActivity(CardPaymentActivity.class, started.intent).setup().get();
        int[] fields = {R.id.editCard1, R.id.editCard2, R.id.editCard3, R.id.editCard4};
        for (int id : fields) ((EditText) card.findViewById(id)).setText("1234");
        ((EditText) card.findViewById(R.id.editMM)).setText("12");
        ((EditText) card.findViewById(R.id.editYY)).setText("29");
        ((EditText) card.findViewById(R.id.editPassword)).setText("12");
        ((EditText) card.findViewById(R.id.editBirth)).setText("920315");
        click(card.getWindow().getDecorView(), "결제하기");
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        CorpPayCardInfo info = (CorpPayCardInfo) shadowOf(card).getResultIntent().getSerializableExtra("CORP_PAY_CARD_INFO");
        assertEquals("1234123412341234", info.cardNum);

        // the order goes out with the card; the gateway page then opens for it
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        ShadowActivity.IntentForResult pay = startedForResult(form, PaymentActivity.class);
        assertEquals("S", pay.intent.getStringExtra("ITEM_TYPE"));
    }

    @Test
    public void buyVipMembership() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startCouponShopMain(host);
        Activity shop = next(host);
        waitFor(() -> texts(shop).contains("VIP 멤버십 1개월"));
        tap(shop.findViewById(R.id.checkboxAgreePrivacyPolicy));
        click(shop.getWindow().getDecorView(), "VIP 멤버십 시작하기");
        Activity payReq = next(shop);
        settle();
        tap(payReq.findViewById(R.id.radioCreditCard));
        click(payReq.getWindow().getDecorView(), "결제하기");
        ShadowActivity.IntentForResult started = startedForResult(payReq, PaymentActivity.class);
        assertEquals("CS", started.intent.getStringExtra("ITEM_TYPE"));
        Activity page = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://api.shop.example/svc/cspayResult");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(mServer.markPaid(Integer.parseInt(started.intent.getStringExtra("PAYMENTIDX"))));
        shadowOf(payReq).receiveResult(started.intent, Activity.RESULT_OK, null);
        // paid: the app goes on to the member's coupon box (SFA 128)
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(128, next.getIntExtra("FRAGMENT_NAME", 0));

        // a member now: the membership page shows what was bought
        SingleFragmentActivity.startMemberShipDetailInfo(host, 1);
        Activity detail = next(host);
        waitFor(() -> texts(detail).toString().contains("VIP 멤버십 1개월"));
        assertTrue(texts(detail).toString().contains("VIP 멤버십 1개월"));
    }

    @Test
    public void somSsiPayWithNothingRegisteredAsksForAMethod() throws Exception {
        Activity form = orderForm();
        // SomSsi Pay is the preselected method, and the member has registered no account or card
        click(form.getWindow().getDecorView(), "결제하기");
        settle();
        assertEquals("결제수단을 선택해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.markPaid(1));   // no order was made
    }
}
