package com.belvotia.app.sssd.jobs;

import static com.belvotia.app.sssd.jobs.StoreJobsTest.cartWith;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.orderForm;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.payByCard;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.saveAddress;
import static com.belvotia.app.sssd.jobs.StoreJobsTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.sspay.activity.AccountAddWebViewActivity;
import com.belvotia.app.sssd.sspay.activity.CardPaymentActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiCardActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiPinActivity;
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity;
import com.belvotia.app.sssd.sspay.fragment.SpayARSFragment;
import com.belvotia.app.sssd.sspay.fragment.SpayAccountAddFragment;
import com.belvotia.app.sssd.sspay.fragment.SpayAddAgreeFragment;
import com.belvotia.app.sssd.sspay.fragment.SpayBankAddFragment;
import com.belvotia.app.sssd.sspay.fragment.SpayCreateCompleteFragment;
import com.belvotia.app.sssd.sspay.fragment.SpayInputPwdFragment;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The web payment page, SomSsi Pay registration, corporate card, VIP membership. */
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
        assertTrue(texts(shop).toString(), texts(shop).contains("1개월"));   // the item's period, in months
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
    public void aPhonePaymentKeptForNextTimeStillOpensTheVipPayForm() throws Exception {
        // goods paid by phone, with the method kept for the next payment
        Activity form = orderForm();
        tap(form.findViewById(R.id.radioCellPhoneMicroPay));
        tap(form.findViewById(R.id.layoutSaveContainer));
        click(form.getWindow().getDecorView(), "결제하기");
        ShadowActivity.IntentForResult started = startedForResult(form, PaymentActivity.class);
        Activity page = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://api.shop.example/svc/inicispayresult?pId=1");
        assertTrue(mServer.markPaid(Integer.parseInt(started.intent.getStringExtra("PAYMENTIDX"))));
        shadowOf(form).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        next(form);
        // the VIP pay form, which offers only SomSsi Pay and card, still opens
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
        assertEquals("CS", startedForResult(payReq, PaymentActivity.class).intent.getStringExtra("ITEM_TYPE"));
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

    /** The step the account form shows once it reached the given one (its steps are fragments laid over each other). */
    private static View step(Activity add, Class<? extends Fragment> cls) throws InterruptedException {
        waitFor(() -> {
            List<Fragment> steps = ((FragmentActivity) add).getSupportFragmentManager().getFragments();
            return !steps.isEmpty() && cls.isInstance(steps.get(steps.size() - 1));
        });
        List<Fragment> steps = ((FragmentActivity) add).getSupportFragmentManager().getFragments();
        Fragment top = steps.get(steps.size() - 1);
        assertTrue(cls.getSimpleName() + " is not shown", cls.isInstance(top));
        waitFor(() -> top.getView() != null && top.getView().getWidth() > 0);
        return top.getView();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Keys a PIN in on the shuffled keypad, as a member does: the key that shows each digit. */
    private static void keyIn(View keypad, String pin) throws InterruptedException {
        for (char digit : pin.toCharArray()) click(keypad, String.valueOf(digit));
        settle();
    }

    /** The PIN screen the pay form opens for its SomSsi Pay payment. */
    private static Activity payBySomSsiPay(Activity form) throws Exception {
        tap(form.findViewById(R.id.btnPayRequest));
        ShadowActivity.IntentForResult asked = startedForResult(form, SomSsiPinActivity.class);
        assertEquals(4, asked.intent.getIntExtra("MODE_TYPE", 0));
        return Robolectric.buildActivity(SomSsiPinActivity.class, asked.intent).setup().get();
    }

    @Test
    public void registerASomSsiPayAccountPayWithItAndReleaseIt() throws Exception {
        Activity form = orderForm();
        // nothing registered yet: the form's SomSsi Pay part offers to add an account
        click(form.getWindow().getDecorView(), "계좌 등록");
        ShadowActivity.IntentForResult started = startedForResult(form, SpaySimpleAccountAddActivity.class);
        Activity add = Robolectric.buildActivity(SpaySimpleAccountAddActivity.class, started.intent).setup().get();
        click(step(add, SpayBankAddFragment.class), "신한은행");
        View account = step(add, SpayAccountAddFragment.class);
        type(account, R.id.editTextAccountNumber, "110123456789");
        type(account, R.id.editTextMobileUserName, "박취미");
        type(account, R.id.editTextBirth, "920315");
        type(account, R.id.editTextGenderNumber, "2");
        tap(account.findViewById(R.id.textViewNext));
        // the phone's carrier and number, and the two terms
        View agree = step(add, SpayAddAgreeFragment.class);
        click(agree, "통신사를 선택해 주세요");
        click(agree, "SKT");
        type(agree, R.id.editTextPhoneNumber, "01055556666");
        tap(agree.findViewById(R.id.layoutAllAgreeContainer));
        tap(agree.findViewById(R.id.textViewNext));
        // the bank took the details: the member chooses the PIN, twice
        View pin = step(add, SpayInputPwdFragment.class);
        keyIn(pin, "135790");
        keyIn(pin, "135790");
        // the bank's phone check: the member asks for its call and keys in the number shown there
        View ars = step(add, SpayARSFragment.class);
        assertTrue(((TextView) ars.findViewById(R.id.textviewAuthNumber)).getText().toString().matches("[0-9]{4}"));
        tap(ars.findViewById(R.id.textViewNext));
        settle();
        assertEquals("ARS 인증 전화를 먼저 요청해 주세요.", ShadowToast.getTextOfLatestToast());
        tap(ars.findViewById(R.id.layoutAccountNumberContainer));
        waitFor(() -> ars.findViewById(R.id.textViewNext).isSelected());
        tap(ars.findViewById(R.id.textViewNext));
        tap(step(add, SpayCreateCompleteFragment.class).findViewById(R.id.textViewNext));
        assertTrue(add.isFinishing());

        // the form's SomSsi Pay picker shows the account
        waitFor(() -> texts(form).contains("신한은행"));
        assertTrue(texts(form).toString(), texts(form).contains("********6789"));

        // paying with it: a wrong PIN is refused, the right one sends the order to the gateway, unpaid
        Activity pinScreen = payBySomSsiPay(form);
        keyIn(pinScreen.getWindow().getDecorView(), "246802");
        assertEquals("비밀번호가 일치하지 않습니다. (1/5)", ShadowToast.getTextOfLatestToast());
        assertFalse(pinScreen.isFinishing());
        keyIn(pinScreen.getWindow().getDecorView(), "135790");
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        shadowOf(form).receiveResult(pinScreen.getIntent(), Activity.RESULT_OK, shadowOf(pinScreen).getResultIntent());
        ShadowActivity.IntentForResult pay = startedForResult(form, PaymentActivity.class);
        assertEquals("S", pay.intent.getStringExtra("ITEM_TYPE"));
        assertTrue(mServer.markPaid(Integer.parseInt(pay.intent.getStringExtra("PAYMENTIDX"))));

        // releasing it: the PIN screen's "forgot" step, then the member leaves the method choice
        Activity forgot = payBySomSsiPay(form);
        click(forgot.getWindow().getDecorView(), "비밀번호를 잊으셨나요?");
        click(shownDialog(), "네");
        Activity select = next(forgot);
        assertTrue(forgot.isFinishing());
        tap(select.findViewById(R.id.layoutClose));
        click(shownDialog(), "네");
        waitFor(() -> !texts(form).contains("신한은행"));
        assertFalse(texts(form).contains("신한은행"));
        assertTrue(texts(form).contains("계좌 등록"));
    }

    @Test
    public void registerASomSsiPayCardAndFiveWrongPinsReleaseIt() throws Exception {
        Activity form = orderForm();
        click(form.getWindow().getDecorView(), "카드 등록");
        Activity terms = next(form);
        click(terms.getWindow().getDecorView(), "전자금융거래 이용약관 동의 (필수)");
        click(terms.getWindow().getDecorView(), "개인정보 제공 및 위탁 동의 (필수)");
        click(terms.getWindow().getDecorView(), "정기결제 이용약관 동의 (필수)");
        click(terms.getWindow().getDecorView(), "개인정보 처리방침 동의 (필수)");
        tap(terms.findViewById(R.id.textViewNext));
        ShadowActivity.IntentForResult started = startedForResult(terms, SomSsiCardActivity.class);
        Activity card = Robolectric.buildActivity(SomSsiCardActivity.class, started.intent).setup().get();
        int[] fields = {R.id.editCard1, R.id.editCard2, R.id.editCard3, R.id.editCard4};
        String[] parts = {"9410", "1234", "5678", "9012"};
        for (int i = 0; i < fields.length; i++) ((EditText) card.findViewById(fields[i])).setText(parts[i]);
        ((EditText) card.findViewById(R.id.editMM)).setText("12");
        ((EditText) card.findViewById(R.id.editYY)).setText("39");
        ((EditText) card.findViewById(R.id.editPassword)).setText("12");
        ((EditText) card.findViewById(R.id.editBirth)).setText("920315");
        tap(card.findViewById(R.id.textViewNext));
        started = startedForResult(card, SomSsiPinActivity.class);
        Activity pin = Robolectric.buildActivity(SomSsiPinActivity.class, started.intent).setup().get();
        keyIn(pin.getWindow().getDecorView(), "864200");
        keyIn(pin.getWindow().getDecorView(), "864200");
        assertEquals("카드 등록에 성공하였습니다.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(form).contains("************9012"));
        assertTrue(texts(form).toString(), texts(form).contains("************9012"));

        // five wrong PINs in a row: the card is released and leaves the picker
        Activity pinScreen = payBySomSsiPay(form);
        for (int i = 1; i <= 4; i++) {
            keyIn(pinScreen.getWindow().getDecorView(), "111111");
            assertEquals("비밀번호가 일치하지 않습니다. (" + i + "/5)", ShadowToast.getTextOfLatestToast());
        }
        keyIn(pinScreen.getWindow().getDecorView(), "111111");
        waitFor(pinScreen::isFinishing);
        assertTrue(pinScreen.isFinishing());
        waitFor(() -> !texts(form).contains("************9012"));
        assertFalse(texts(form).contains("************9012"));
        assertTrue(texts(form).contains("카드 등록"));
    }

    @Test
    public void theCardTermsScreenStaysForACardWhenRecreated() throws Exception {
        Activity form = orderForm();
        click(form.getWindow().getDecorView(), "카드 등록");
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(form);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity terms = screen.get();
        assertTrue(texts(terms).toString(), texts(terms).contains("간편 카드 추가"));
        click(terms.getWindow().getDecorView(), "전자금융거래 이용약관 동의 (필수)");
        click(terms.getWindow().getDecorView(), "개인정보 제공 및 위탁 동의 (필수)");
        click(terms.getWindow().getDecorView(), "정기결제 이용약관 동의 (필수)");
        click(terms.getWindow().getDecorView(), "개인정보 처리방침 동의 (필수)");
        tap(terms.findViewById(R.id.textViewNext));
        startedForResult(terms, SomSsiCardActivity.class);
    }

    /** The member takes a coupon of the server's data into their coupon box. */
    static void holdCoupon(int couponIdx) throws Exception {
        Request.ReqGetCoupon get = new Request.ReqGetCoupon();
        get.userId = "1001";
        get.couponIdx = couponIdx;
        send(get);
    }

    /** The cart's pay form of the mug and macaron kits, the member holding the 키트 10% 할인 coupon (2) for both. */
    private static Activity cartFormWithTheKitCoupon() throws Exception {
        signIn("1001");
        saveAddress("1001");
        holdCoupon(2);   // 10% off goods 101 and 102
        Activity cart = cartWith(new String[]{"101", "머그컵 만들기 DIY 키트", "화이트 점토"}, new String[]{"102", "마카롱 베이킹 키트", "기본"});
        click(cart.getWindow().getDecorView(), "구매하기");
        Activity form = next(cart);
        TextView charged = form.findViewById(R.id.textViewOrderPrice);
        waitFor(() -> "59,000".contentEquals(charged.getText()));   // both kits and both sellers' delivery
        return form;
    }

    /** Pays the form by card and gives what the order charges, as the server has it. */
    private static int chargedByCard(Activity form) throws Exception {
        tap(form.findViewById(R.id.radioCreditCard));
        click(form.getWindow().getDecorView(), "결제하기");
        return ClassJobsTest.orderDetail(startedForResult(form, PaymentActivity.class).intent.getStringExtra("PAYMENTIDX"), "S").approvalPrice;
    }

    @Test
    public void pickACouponByItsRowOnTheCartPayForm() throws Exception {
        Activity form = cartFormWithTheKitCoupon();
        TextView charged = form.findViewById(R.id.textViewOrderPrice);
        click(form.getWindow().getDecorView(), "쿠폰 보기");
        Activity coupons = next(form);
        tap(coupons.findViewById(R.id.imageViewChecked));   // 최대 할인 적용 off: no coupon on either kit
        // each kit's coupon button opens its coupon sheet, where the member picks the coupon by its row
        click(coupons.getWindow().getDecorView(), "사용안함");
        View sheet = shownDialog();
        click(sheet, "키트 10% 할인");
        tap(sheet.findViewById(R.id.btnCouponApply));
        click(coupons.getWindow().getDecorView(), "할인 2,900원 적용하기");
        waitFor(() -> "56,100".contentEquals(charged.getText()));
        assertTrue(texts(form).contains("(-)2,900원"));
        // the order charges what the form shows
        assertEquals(56100, chargedByCard(form));
    }

    @Test
    public void theCartCouponScreenAppliesTheMostDiscountOnOpeningAndOnItsCircle() throws Exception {
        Activity form = cartFormWithTheKitCoupon();
        click(form.getWindow().getDecorView(), "쿠폰 보기");
        Activity coupons = next(form);
        TextView off = coupons.findViewById(R.id.textViewSalePrice), toPay = coupons.findViewById(R.id.textViewResultPrice);
        // the coupon on the kit it takes most off (10% of the mug kit's 29,000원 rather than the macaron kit's 24,000원), the other kit none
        assertEquals("2,900원 50,100원", off.getText() + " " + toPay.getText());
        assertTrue(texts(coupons).containsAll(java.util.Arrays.asList("2,900원 할인", "사용안함")));
        tap(coupons.findViewById(R.id.imageViewChecked));
        assertEquals("0원 53,000원", off.getText() + " " + toPay.getText());
        tap(coupons.findViewById(R.id.imageViewChecked));
        assertEquals("2,900원 50,100원", off.getText() + " " + toPay.getText());
        click(coupons.getWindow().getDecorView(), "할인 2,900원 적용하기");
        waitFor(() -> "56,100".contentEquals(((TextView) form.findViewById(R.id.textViewOrderPrice)).getText()));
        assertTrue(texts(form).contains("(-)2,900원"));
        assertEquals(56100, chargedByCard(form));
    }

    @Test
    public void theSomSsiPayCardStaysOnThePayFormWhenRecreated() throws Exception {
        Request.ReqRegistCardInfo card = new Request.ReqRegistCardInfo();   // what the card form and its PIN screen send
        card.userId = "1001";
        card.cardNum = "9410123456789012";
        card.cardExMonth = "12";
        card.cardExYear = "39";
        card.birth = "920315";
        card.cardPW = "12";
        card.passWord = "864200";
        send(card);
        Activity form = ClassJobsTest.openPayPage(host());
        ActivityController<SingleFragmentActivity> screen =
                Robolectric.buildActivity(SingleFragmentActivity.class, form.getIntent()).setup();
        waitFor(() -> texts(screen.get()).contains("************9012"));
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        waitFor(() -> texts(screen.get()).contains("************9012"));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("************9012"));
    }

    @Test
    public void theCouponListOfAPayPageStillAppliesItsCouponWhenRecreated() throws Exception {
        holdCoupon(1);   // 신규 가입 5,000원 할인
        Activity pay = ClassJobsTest.openPayPage(host());
        click(pay.getWindow().getDecorView(), "쿠폰 적용");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> coupons = nextScreen(pay);
        coupons.recreate();   // e.g. the phone turned
        settle();
        click(coupons.get().getWindow().getDecorView(), "할인 5,000원 적용하기");   // the list opens with it chosen
        waitFor(coupons.get()::isFinishing);
        assertTrue(coupons.get().isFinishing());
    }
}
