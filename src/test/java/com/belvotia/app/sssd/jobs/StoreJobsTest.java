package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.database.utils.Pref;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Store homes and lists, goods search and detail, cart, buying goods, addresses, VOD. */
public class StoreJobsTest extends AppTest {

    @Before
    public void freshProcess() throws Exception {
        allowDetailOpen();
    }

    /** The store home's answer, which the store screens take their category lists from. */
    static Response.StoreHomeInfoRes storeHome() throws Exception {
        Request.ReqStoreMainInfo req = new Request.ReqStoreMainInfo();
        return (Response.StoreHomeInfoRes) send(req);
    }

    /** Opens a goods page, picks its one option in the option sheet and returns the sheet. */
    static Dialog pickOption(Activity detail, String title, String option) throws Exception {
        waitFor(() -> texts(detail).contains(title));
        click(detail.getWindow().getDecorView(), "구매하기");
        settle();   // the sheet lays out once it shows
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        View options = sheet.findViewById(R.id.layoutMainOptionContainer);
        View select = options.findViewById(R.id.layout_option_select);
        tap(select);
        settle();
        android.view.ViewGroup list = options.findViewById(R.id.recyclerView);
        View item = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), option) != null) item = list.getChildAt(i);
        }
        assertNotNull(item);
        click(item, option);
        settle();
        return sheet;
    }

    @Test
    public void browseStoreHome() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startStoreMainHome(host);
        Activity a = next(host);
        waitFor(() -> texts(a).contains("머그컵 만들기 DIY 키트"));
        screenshot(a, "store-home.png");
        assertTrue(texts(a).contains("29,000원"));
    }

    @Test
    public void browseStoreCurationAndCategoryList() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startStoreCuration(host, 2);
        Activity curation = next(host);
        waitFor(() -> texts(curation).contains("마카롱 베이킹 키트"));
        assertTrue(texts(curation).contains("머그컵 만들기 DIY 키트"));
        assertTrue(texts(curation).toString(), texts(curation).contains("24,000원"));   // the kit's lowest price
        assertFalse(texts(curation).contains("수제 가죽 키링"));

        // a category of the store home's strip (as its category adapter opens it)
        Response.StoreHomeInfoRes home = storeHome();
        int online = 0;
        while (home.storeCategoryInfos[online].mainCategoryId != 11) online++;
        SingleFragmentActivity.startHomeClassCategoryList(host, online, home.storeCategoryInfos, "온라인 클래스", 0);
        Activity list = next(host);
        waitFor(() -> texts(list).contains("집에서 배우는 마카롱 VOD"));
        assertTrue(texts(list).contains("집에서 배우는 마카롱 VOD"));
        assertFalse(texts(list).contains("마카롱 베이킹 키트"));
    }

    @Test
    public void searchStoreGoods() throws Exception {
        // the search screen the store list's search cover opens, with the store's categories
        Response.StoreHomeInfoRes home = storeHome();
        Activity host = host();
        SingleFragmentActivity.startStoreItemSearchCategory(host, home.storeMainCategoryInfos, home.storeCategoryInfos, null);
        Activity search = next(host);
        settle();
        EditText edit = null;
        for (View v : search.findViewById(R.id.editKeyWord).getTouchables()) {
            if (v instanceof EditText) edit = (EditText) v;
        }
        assertNotNull(edit);
        edit.setText("마카롱");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = next(search);
        waitFor(() -> texts(results).contains("마카롱 베이킹 키트"));
        assertTrue(texts(results).contains("집에서 배우는 마카롱 VOD"));
        assertFalse(texts(results).contains("수제 가죽 키링"));
    }

    @Test
    public void viewGoodsDetail() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 101);
        Activity a = next(host);
        waitFor(() -> texts(a).contains("머그컵 만들기 DIY 키트"));
        List<String> shown = texts(a);
        screenshot(a, "goods-detail.png");
        assertTrue(shown.contains("머그컵 만들기 DIY 키트"));
        assertTrue(shown.contains("25개 한정"));   // what is left of both options
        assertTrue(shown.toString(), shown.contains("10%"));   // the kit coupon's discount, to download
    }

    @Test
    public void addToCartAndManageTheCart() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 101);
        Activity detail = next(host);
        Dialog sheet = pickOption(detail, "머그컵 만들기 DIY 키트", "레드 점토");   // the featured kit, in one of its clay colours
        tap(sheet.findViewById(R.id.btn_right));
        waitFor(() -> !sheet.isShowing());
        assertFalse(sheet.isShowing());

        SingleFragmentActivity.startItemCart1(detail, null);
        Activity cart = next(detail);
        waitFor(() -> texts(cart).contains("머그컵 만들기 DIY 키트"));
        List<String> shown = texts(cart);
        screenshot(cart, "cart.png");
        assertTrue(shown.contains("머그컵 만들기 DIY 키트"));
        assertTrue(shown.toString().contains("31,000"));

        // delete the selected line: it leaves the cart
        click(cart.getWindow().getDecorView(), "선택 삭제");
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_right));
        waitFor(() -> !texts(cart).contains("머그컵 만들기 DIY 키트"));
        assertFalse(texts(cart).contains("머그컵 만들기 DIY 키트"));
    }

    /** The next screen of the given class started for a result (earlier starts are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                    // it was recorded as a started screen too: next() then gives what follows
                    Intent started;
                    do {
                        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    } while (started != null && !cls.getName().equals(started.getComponent().getClassName()));
                    return next;
                }
            }
            settle();
        }
        throw new AssertionError(cls.getSimpleName() + " was not started; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Saves a delivery address for the member, as the address form sends it (ReqAddShippingInfo). */
    static void saveAddress(String userId) throws Exception {
        saveAddress(userId, "서울 마포구 월드컵로 1 ", "04001");
    }

    static void saveAddress(String userId, String baseAddress, String postCode) throws Exception {
        Request.ReqAddShippingInfo req = new Request.ReqAddShippingInfo();
        req.userId = userId;
        req.shippingInfo = new ShippingInfo();
        req.shippingInfo.name = "박취미";
        req.shippingInfo.mobile = "01055556666";
        req.shippingInfo.postCode = postCode;
        req.shippingInfo.baseAddress = baseAddress;
        req.shippingInfo.detailAddress = "101호";
        send(req);
    }

    /**
     * Pays on the order form with a card: the payment page must open for the order with the
     * item type given; the gateway then reaches the result URL given. Returns the payment page.
     */
    static Activity payByCard(Activity form, String itemType, String resultUrl) throws Exception {
        tap(form.findViewById(R.id.radioCreditCard));
        click(form.getWindow().getDecorView(), "결제하기");
        ShadowActivity.IntentForResult started = startedForResult(form, PaymentActivity.class);
        assertEquals(itemType, started.intent.getStringExtra("ITEM_TYPE"));
        assertNotNull(started.intent.getStringExtra("PAYMENTIDX"));
        Activity page = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, resultUrl);
        assertTrue(page.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return page;
    }

    /** The buy-now order form of goods 102, with a saved address. */
    static Activity orderForm() throws Exception {
        signIn("1001");
        saveAddress("1001");
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 102);
        Activity detail = next(host);
        Dialog sheet = pickOption(detail, "마카롱 베이킹 키트", "기본");
        tap(sheet.findViewById(R.id.btn_left));
        Activity form = next(detail);
        waitFor(() -> texts(form).contains("서울 마포구 월드컵로 1 101호"));
        // the orderer's name and phone, which the form saves once the server took them
        waitFor(() -> Pref.load(form, "KEY_STR_LAST_PAYMENT_USER_NAME_STORE") != null);
        return form;
    }

    /** The cart's 구매하기: the order form, once it has saved the orderer's name and phone that the server took. */
    static Activity cartOrderForm(Activity cart) throws Exception {
        // the order button sits at the end of the cart list
        androidx.recyclerview.widget.RecyclerView list = cart.findViewById(R.id.recyclerViewCart);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        click(cart.getWindow().getDecorView(), "구매하기");
        Activity form = next(cart);
        waitFor(() -> Pref.load(form, "KEY_STR_LAST_PAYMENT_USER_NAME_STORE") != null);
        return form;
    }

    /** Pays the form by card, the gateway reports it paid, and gives the order's done screen once it shows the address. */
    private Activity paidOrder(Activity form, String itemType) throws Exception {
        return paidOrder(form, itemType, "서울 마포구 월드컵로 1 101호");
    }

    private Activity paidOrder(Activity form, String itemType, String address) throws Exception {
        Activity page = payByCard(form, itemType, "https://api.shop.example/svc/inicispayresult?pId=1");
        assertTrue(mServer.markPaid(Integer.parseInt(page.getIntent().getStringExtra("PAYMENTIDX"))));
        Activity done = next(form);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the screen's short wait before it loads
        waitFor(() -> texts(done).contains(address));
        return done;
    }

    @Test
    public void buyGoodsNow() throws Exception {
        Activity form = orderForm();
        screenshot(form, "buy-form.png");
        assertTrue(texts(form).contains("27,000"));   // goods and delivery

        Activity done = paidOrder(form, "S");
        assertTrue(texts(done).contains("27,000원"));   // what the order charged: goods and delivery
    }

    @Test
    public void checkOutTheCart() throws Exception {
        signIn("1001");
        saveAddress("1001");
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 102);
        Activity detail = next(host);
        Dialog sheet = pickOption(detail, "마카롱 베이킹 키트", "기본");
        tap(sheet.findViewById(R.id.btn_right));
        waitFor(() -> !sheet.isShowing());
        SingleFragmentActivity.startItemCart1(detail, null);
        Activity cart = next(detail);
        waitFor(() -> texts(cart).contains("마카롱 베이킹 키트"));
        Activity form = cartOrderForm(cart);

        Activity done = paidOrder(form, "SHOPPINGCART_STORE");
        assertTrue(texts(done).contains("27,000원"));   // what the order charged: goods and delivery
        // the bought line has left the cart
        SingleFragmentActivity.startItemCart1(done, null);
        Activity after = next(done);
        settle();
        assertFalse(texts(after).contains("마카롱 베이킹 키트"));
    }

    @Test
    public void addAShippingAddressAndPickIt() throws Exception {
        signIn("1001");
        Object[] picked = new Object[1];
        Activity host = host();
        SingleFragmentActivity.startRecentAddress(host, (a, b) -> picked[0] = a);
        Activity recent = next(host);
        settle();
        tap(recent.findViewById(R.id.layoutAddToAddress));
        Activity input = next(recent);
        ((EditText) input.findViewById(R.id.editTextReceiptsName)).setText("박취미");
        ((EditText) input.findViewById(R.id.editTextReceiptsContacts)).setText("01055556666");
        click(input.getWindow().getDecorView(), "우편번호 검색");
        Activity postcode = next(input);
        // the postcode page answers through its bridge, as its script does
        Object bridge = shadowOf((WebView) postcode.findViewById(R.id.webView)).getJavascriptInterface("SssdApps");
        Method setAddr = bridge.getClass().getMethod("setAddr", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class);
        setAddr.setAccessible(true);
        setAddr.invoke(bridge, "서울 마포구 월드컵로 1 ", "", "R", "", "", "서울", "", "04001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> postcode.isFinishing());
        assertEquals("04001", ((TextView) input.findViewById(R.id.textViewPostCode)).getText().toString());
        ((EditText) input.findViewById(R.id.editTextDetailAddress)).setText("101호");
        click(input.getWindow().getDecorView(), "확인");
        waitFor(() -> input.isFinishing());
        assertTrue(input.isFinishing());

        waitFor(() -> findText(recent.getWindow().getDecorView(), "박취미") != null);
        click(recent.getWindow().getDecorView(), "박취미");
        assertTrue(picked[0] instanceof ShippingInfo);
        assertEquals("101호", ((ShippingInfo) picked[0]).detailAddress);
    }

    /** A paid order of count of a goods' option, ordered through the server as the pay form does; its payIdx. */
    private int paidGoods(String userId, String name, String address, int itemIdx, int optionIdx, int price, int count)
            throws Exception {
        Request.ReqStoreItemPayProgress req = new Request.ReqStoreItemPayProgress();
        req.userId = userId;
        req.itemIdx = itemIdx;
        ClassMainOptionInfo option = new ClassMainOptionInfo();
        option.idx = optionIdx;
        option.price = price;
        option.numberOf = count;
        req.mainOptionList = new ClassMainOptionInfo[]{option};
        req.receiptsName = name;
        req.baseAddress = address;
        req.paymentType = "0";
        int payIdx = Integer.parseInt(((Response.PurchaseOrderItemRes) send(req)).payIdx);
        assertTrue(mServer.markPaid(payIdx));
        return payIdx;
    }

    @Test
    public void watchPurchasedOnlineClass() throws Exception {
        signIn("1001");
        paidGoods("1001", "박취미", "온라인", 104, 1041, 19000, 1);   // a paid order of the VOD goods

        Activity host = host();
        SingleFragmentActivity.startMyVodClassList(host, null);
        Activity list = next(host);
        waitFor(() -> texts(list).contains("집에서 배우는 마카롱 VOD"));
        click(list.getWindow().getDecorView(), "집에서 배우는 마카롱 VOD");
        Activity vod = next(list);
        waitFor(() -> texts(vod).contains("2강 꼬끄 굽기"));
        assertTrue(texts(vod).contains("총 3강"));
        click(vod.getWindow().getDecorView(), "1강 재료 준비와 머랭");
        waitFor(() -> shadowOf(vod).peekNextStartedActivity() != null);
        Intent player = shadowOf(vod).getNextStartedActivity();
        assertEquals("https://vod.service.example/104/1.mp4", player.getStringExtra("URL"));
    }

    @Test
    public void orderWithoutARecipientIsNotSent() throws Exception {
        signIn("1001");   // no saved address
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 102);
        Activity detail = next(host);
        tap(pickOption(detail, "마카롱 베이킹 키트", "기본").findViewById(R.id.btn_left));
        Activity form = next(detail);
        settle();
        tap(form.findViewById(R.id.radioCreditCard));
        click(form.getWindow().getDecorView(), "결제하기");
        settle();
        assertEquals("받는 사람 이름을 입력해 주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.markPaid(1));   // no order was made
    }

    /** Puts each kit {goods idx, title, option} in the member's cart from its page, and opens the cart at its end. */
    static Activity cartWith(String[]... kits) throws Exception {
        Activity host = host();
        for (String[] kit : kits) {
            allowDetailOpen();
            SingleFragmentActivity.startStoreItemDetail(host, Integer.parseInt(kit[0]));
            Dialog sheet = pickOption(next(host), kit[1], kit[2]);
            tap(sheet.findViewById(R.id.btn_right));
            waitFor(() -> !sheet.isShowing());
        }
        SingleFragmentActivity.startItemCart1(host, null);
        Activity cart = next(host);
        androidx.recyclerview.widget.RecyclerView list = cart.findViewById(R.id.recyclerViewCart);
        waitFor(() -> texts(cart).contains(kits[kits.length - 1][1]));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        return cart;
    }

    /** The macaron kit with a gift box picked in its page's option sheet, put in the member's cart; gives the cart. */
    static Activity cartWithGiftBox() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 102);
        Dialog sheet = pickOption(next(host), "마카롱 베이킹 키트", "기본");
        View addOptions = sheet.findViewById(R.id.addOptionSelectView);
        tap(addOptions.findViewById(R.id.layout_option_select));
        click(addOptions, "선물 포장");
        tap(sheet.findViewById(R.id.btn_right));
        waitFor(() -> !sheet.isShowing());
        SingleFragmentActivity.startItemCart1(host, null);
        Activity cart = next(host);
        waitFor(() -> findText(cart.getWindow().getDecorView(), "선물 포장") != null);
        return cart;
    }

    @Test
    public void theCartChargesTheDeliveryTheOrderCharges() throws Exception {
        signIn("1001");
        // 31,000원: under the seller's 50,000원 for free delivery
        Activity cart = cartWith(MUG_RED);
        assertTrue(texts(cart).toString(), texts(cart).contains("34,000원"));   // goods and 3,000원 delivery
        click(cart.getWindow().getDecorView(), "구매하기");
        Activity form = next(cart);
        waitFor(() -> texts(form).contains("34,000"));
        assertTrue(texts(form).toString(), texts(form).contains("34,000"));   // what the order charges
    }

    /** The order form's 배송지 변경: a new address at the postcode given, added on the address list and picked there. */
    static void changeAddress(Activity form, String baseAddress, String postCode) throws Exception {
        click(form.getWindow().getDecorView(), "배송지 변경");
        Activity recent = next(form);
        tap(recent.findViewById(R.id.layoutAddToAddress));
        Activity input = next(recent);
        ((EditText) input.findViewById(R.id.editTextReceiptsName)).setText("받는이" + postCode);
        ((EditText) input.findViewById(R.id.editTextReceiptsContacts)).setText("01055556666");
        click(input.getWindow().getDecorView(), "우편번호 검색");
        Activity postcode = next(input);
        Object bridge = shadowOf((WebView) postcode.findViewById(R.id.webView)).getJavascriptInterface("SssdApps");
        Method setAddr = bridge.getClass().getMethod("setAddr", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class);
        setAddr.setAccessible(true);
        setAddr.invoke(bridge, baseAddress, "", "R", "", "", "", "", postCode);
        waitFor(() -> postcode.isFinishing());
        ((EditText) input.findViewById(R.id.editTextDetailAddress)).setText("101호");
        click(input.getWindow().getDecorView(), "확인");
        waitFor(() -> input.isFinishing());
        click(recent.getWindow().getDecorView(), "받는이" + postCode);
        waitFor(() -> texts(form).contains(baseAddress + "101호"));
        settle();   // the form's delivery fee check
    }

    /** An address with an add-fee (도서산간) postcode, 63309. */
    static final String JEJU = "제주특별자치도 제주시 첨단로 242 ";
    /** The mug kit in red clay, as cartWith takes it. */
    static final String[] MUG_RED = {"101", "머그컵 만들기 DIY 키트", "레드 점토"};

    /** Pays the order form, delivered to JEJU, and checks that the done screen shows the given charge. */
    private void assertPaidToJeju(Activity form, String itemType, String charged) throws Exception {
        Activity done = paidOrder(form, itemType, JEJU + "101호");
        assertTrue(texts(done).toString(), texts(done).contains(charged));   // what the order charged
    }

    /** What the order form shows as its delivery fee and its total to pay. */
    static String feeAndTotal(Activity form) {
        return ((TextView) form.findViewById(R.id.textViewdeliveryFee)).getText() + " " + ((TextView) form.findViewById(R.id.textViewOrderPrice)).getText();
    }

    @Test
    public void theCartFormKeepsItsDeliveryToAnotherAddressAndAddsTheJejuFee() throws Exception {
        signIn("1001");
        saveAddress("1001");
        Activity form = cartOrderForm(cartWith(MUG_RED));
        assertEquals("3,000원 34,000", feeAndTotal(form));   // 31,000원 goods and delivery
        changeAddress(form, "서울 중구 세종대로 110 ", "04524");
        assertEquals("3,000원 34,000", feeAndTotal(form));
        changeAddress(form, JEJU, "63309");
        assertEquals("6,000원 37,000", feeAndTotal(form));   // and the kit's 3,000원 to Jeju

        assertPaidToJeju(form, "SHOPPINGCART_STORE", "37,000원");
    }

    @Test
    public void theCartFormChargesTheJejuFeeOfTheSavedAddress() throws Exception {
        signIn("1001");
        saveAddress("1001", JEJU, "63309");
        Activity form = cartOrderForm(cartWith(MUG_RED));
        waitFor(() -> texts(form).contains("37,000"));
        assertEquals("6,000원 37,000", feeAndTotal(form));   // 31,000원 goods, delivery and 3,000원 to Jeju

        assertPaidToJeju(form, "SHOPPINGCART_STORE", "37,000원");
    }

    @Test
    public void theBuyNowFormAddsTheJejuFee() throws Exception {
        Activity form = orderForm();
        assertEquals("3,000원 27,000", feeAndTotal(form));   // 24,000원 goods and delivery
        changeAddress(form, JEJU, "63309");
        assertEquals("6,000원 30,000", feeAndTotal(form));   // and the kit's 3,000원 to Jeju

        assertPaidToJeju(form, "S", "30,000원");
    }

    @Test
    public void aKitOfCountTwoCostsOneDeliveryInTheCartAsInItsOrder() throws Exception {
        signIn("1001");
        saveAddress("1001");
        // 2 × 24,000원: under the seller's 50,000원 for free delivery
        Activity cart = cartWith(new String[]{"102", "마카롱 베이킹 키트", "기본"});
        tap(cart.findViewById(R.id.imageViewPlus));
        assertTrue(texts(cart).toString(), texts(cart).contains("3,000원") && texts(cart).contains("51,000원"));   // one fee, not 2 × 3,000원
        Activity form = cartOrderForm(cart);
        assertTrue(texts(form).toString(), texts(form).contains("51,000"));   // goods and 3,000원 delivery

        Activity done = paidOrder(form, "SHOPPINGCART_STORE");
        assertTrue(texts(done).toString(), texts(done).contains("51,000원"));   // what the order charged
    }

    @Test
    public void aKitPutInTheCartTwiceCostsTwoDeliveriesInTheCartAsInItsOrder() throws Exception {
        signIn("1001");
        saveAddress("1001");
        // two lines of 24,000원, each under its 50,000원 for free delivery, as is the seller's 48,000원
        String[] kit = {"102", "마카롱 베이킹 키트", "기본"};
        Activity cart = cartWith(kit, kit);
        assertTrue(texts(cart).toString(), texts(cart).contains("6,000원") && texts(cart).contains("54,000원"));   // a fee a line
        Activity form = cartOrderForm(cart);
        assertTrue(texts(form).toString(), texts(form).contains("6,000원") && texts(form).contains("54,000"));

        Activity done = paidOrder(form, "SHOPPINGCART_STORE");
        assertTrue(texts(done).toString(), texts(done).contains("54,000원"));   // what the order charged
    }

    @Test
    public void cartLinesOptionsCountUpAndComeOff() throws Exception {
        signIn("1001");
        Activity cart = cartWithGiftBox();
        View line = (View) findText(cart.getWindow().getDecorView(), "선물 포장").getParent();
        tap(line.findViewById(R.id.imageViewPlus));
        assertEquals("2", ((TextView) line.findViewById(R.id.textViewItemCount)).getText().toString());

        // its 삭제 takes the add option off the line
        settle();   // the cart redraws with the count saved
        View shown = (View) findText(cart.getWindow().getDecorView(), "선물 포장").getParent();
        tap(shown.findViewById(R.id.imageViewAddOptionDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        waitFor(() -> findText(cart.getWindow().getDecorView(), "선물 포장") == null);
        assertNull(findText(cart.getWindow().getDecorView(), "선물 포장"));

        // the line's own ✕ takes its option, and so the line, out of the cart
        assertTrue(texts(cart).contains("마카롱 베이킹 키트"));
        tap(cart.findViewById(R.id.imageViewMainOptionDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        waitFor(() -> !texts(cart).contains("마카롱 베이킹 키트"));
        assertFalse(texts(cart).contains("마카롱 베이킹 키트"));
    }

    @Test
    public void anAddOptionPickedOnTheGoodsPageReachesTheCartAndTheOrder() throws Exception {
        signIn("1001");
        saveAddress("1001");
        Activity cart = cartWithGiftBox();
        View line = (View) findText(cart.getWindow().getDecorView(), "선물 포장").getParent();
        assertTrue(texts(line).toString(), texts(line).contains("2,000원"));
        tap(line.findViewById(R.id.imageViewPlus));   // two gift boxes
        Activity form = cartOrderForm(cart);
        assertTrue(texts(form).toString(), texts(form).contains("31,000"));   // 24,000원 kit, 2 × 2,000원 gift box, 3,000원 delivery
        assertTrue(texts(form).toString(), texts(form).contains("선물 포장 2개"));   // the add option's row, its separator trimmed

        Activity done = paidOrder(form, "SHOPPINGCART_STORE");
        assertTrue(texts(done).toString(), texts(done).contains("31,000원"));   // what the order charged
    }

    @Test
    public void theBuyNowFormsSellerRequestScreenReadsThePickedCount() throws Exception {
        Activity form = orderForm();
        tap(form.findViewById(R.id.layoutAuthorReqMessageContainer));   // 판매자 요청 사항
        Activity requests = next(form);
        settle();
        assertTrue(texts(requests).toString(), texts(requests).contains("DIY 키트")
                && texts(requests).contains("총 구매수량 1개") && texts(requests).contains("기본 1개"));
    }

    @Test
    public void aCartLineOverTheStockOpensItsFormAndIsRefusedAtItsOrder() throws Exception {
        int sold = paidGoods("1002", "최주말", "서울 마포구 월드컵로 1 ", 102, 1021, 24000, 9);   // 9 of the 10 macaron kits

        signIn("1001");
        saveAddress("1001");
        Activity cart = cartWith(new String[]{"102", "마카롱 베이킹 키트", "기본"});
        tap(cart.findViewById(R.id.imageViewPlus));   // 2 of the 1 left
        Activity form = cartOrderForm(cart);
        assertTrue(texts(form).toString(), texts(form).contains("51,000"));   // 2 × 24,000원 and 3,000원 delivery

        tap(form.findViewById(R.id.radioCreditCard));
        click(form.getWindow().getDecorView(), "결제하기");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(shownDialog()).contains("마카롱 베이킹 키트 재고가 부족합니다."));
        assertTrue(texts(shownDialog()).toString(), texts(shownDialog()).contains("마카롱 베이킹 키트 재고가 부족합니다."));
        assertFalse(mServer.markPaid(sold + 1));   // no order was made after the 9 sold
    }

    @Test
    public void anOptionKeptFromACancelledDeleteIsPickedAgainAndOrdered() throws Exception {
        signIn("1001");
        saveAddress("1001");
        Activity host = host();
        SingleFragmentActivity.startStoreItemDetail(host, 101);
        Dialog sheet = pickOption(next(host), "머그컵 만들기 DIY 키트", "화이트 점토");
        View options = sheet.findViewById(R.id.layoutMainOptionContainer);
        tap(options.findViewById(R.id.layout_option_select));
        settle();
        click(options.findViewById(R.id.recyclerView), "레드 점토");   // both colours in one line
        settle();
        tap(sheet.findViewById(R.id.btn_right));
        waitFor(() -> !sheet.isShowing());
        SingleFragmentActivity.startItemCart1(host, null);
        Activity cart = next(host);
        waitFor(() -> texts(cart).contains("레드 점토"));
        View red = findText(cart.getWindow().getDecorView(), "레드 점토");
        while (red.findViewById(R.id.imageViewSelected) == null) red = (View) red.getParent();
        View redBox = red.findViewById(R.id.imageViewSelected);

        // the red clay is left out of a delete, which she then cancels, and picked again
        tap(redBox);
        click(cart.getWindow().getDecorView(), "선택 삭제");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        settle();
        tap(redBox);
        Activity form = cartOrderForm(cart);
        assertTrue(texts(form).toString(), texts(form).contains("60,000"));   // 29,000원 and 31,000원, delivery free from 50,000원
    }

    @Test
    public void aStoreCurationShowsItsKitsAgainWhenTheScreenIsRecreated() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startStoreCuration(host, 2);
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        waitFor(() -> texts(screen.get()).contains("마카롱 베이킹 키트"));
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity curation = screen.get();
        waitFor(() -> texts(curation).contains("마카롱 베이킹 키트"));
        assertTrue(texts(curation).toString(), texts(curation).contains("마카롱 베이킹 키트"));
    }

    @Test
    public void theSellerRequestScreenClosesWhenRecreatedWithoutItsOrder() throws Exception {
        Activity form = orderForm();
        tap(form.findViewById(R.id.layoutAuthorReqMessageContainer));   // 판매자 요청 사항
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(form);
        settle();
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        assertTrue(screen.get().isFinishing());   // back to the form, which keeps the order
    }

    @Test
    public void leavingMyOnlineClassesBeforeTheirListArrivesDoesNotCrash() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyVodClassList(host, null);
        PausedExecutorService network = slowNetwork();
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        screen.get().onBackPressed();   // back while the list is still loading
        leaveBeforeTheAnswers(screen, network);
    }

    @Test
    public void aStoreListWithItsCategoriesUnfoldedComesBackWhenTheScreenIsRecreated() throws Exception {
        Response.StoreHomeInfoRes home = storeHome();
        Activity host = host();
        SingleFragmentActivity.startStoreItemList(host, 0, null, null, home.storeMainCategoryInfos, home.storeCategoryInfos, "전체", null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        waitFor(() -> texts(screen.get()).contains("마카롱 베이킹 키트"));
        tap(screen.get().findViewById(R.id.layoutCategoryName));   // unfolds the categories
        settle();
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity list = screen.get();
        assertTrue(texts(list).toString(), texts(list).contains("마카롱 베이킹 키트"));
    }

    @Test
    public void theItemCurationScreenShowsItsPage() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startItemCuration(host);
        Activity screen = next(host);
        waitFor(() -> screen.findViewById(R.id.layoutNoData) != null && screen.findViewById(R.id.layoutNoData).isShown());
        assertNotNull("the screen opened empty", screen.findViewById(R.id.classInfoRecyClerView));
        tap(screen.findViewById(R.id.imageViewBack));
        assertTrue(screen.isFinishing());
    }
}
