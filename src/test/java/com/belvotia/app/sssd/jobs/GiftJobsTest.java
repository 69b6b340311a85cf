/*
 * Drives the gift-card screens end to end under Robolectric and checks them against what the
 * server stores, read back through direct requests. Each test first signs a member in or has host2
 * buy and pay for a 30,000 card sent to a mobile number. It then walks the activities with next,
 * taps and clicks by visible text, and reads the results back through the giftBox and points
 * helpers. Several tests recreate a screen through its ActivityController to check that its
 * content survives. The 33,000 totals come from member 1001's starting 3,000 points plus the
 * 30,000 card.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MyGiftItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Gift jobs. */
public class GiftJobsTest extends AppTest {

    /**
     * Fetches the user's sent and received gift lists through send rather than the UI, so a test
     * can compare a screen action with what the server stored.
     */
    private static Response.MyGiftBoxItemListRes giftBox(String userId) throws Exception {
        Request.ReqMyGiftBox req = new Request.ReqMyGiftBox();
        req.userId = userId;
        return (Response.MyGiftBoxItemListRes) send(req);
    }

    /**
     * Reads the user's point balance from the my-page answer, for example 3,000 for member 1001
     * before a conversion and 33,000 after it.
     */
    private static int points(String userId) throws Exception {
        Request.ReqUserMypageInfo req = new Request.ReqUserMypageInfo();
        req.userId = userId;
        return ((Response.MyPageInfoRes) send(req)).point;
    }

    /** host2 buys a 30,000 card for the given mobile number and the gateway reports it paid. */
    private long paidGiftFromHost2(String mobile) throws Exception {
        // giftCardIdx and priceInfoIdx both 1 select the card that the tests expect at 30,000,
        // listed as 선물 카드 3만원.
        Request.ReqOrderGiftItem req = new Request.ReqOrderGiftItem();
        req.userId = "host2";
        req.senderUserName = "이오븐";
        req.receivedUserName = "받는분";
        req.receivedUserMobile = mobile;
        req.giftCardIdx = 1;
        req.priceInfoIdx = 1;
        req.paymentType = "1";
        Response.PurchaseOrderItemRes res = (Response.PurchaseOrderItemRes) send(req);
        // payIdx comes back as a string, so it is parsed once to mark the order paid and again to
        // return it as the paymentIdx that later detail requests take; the assertion stops the
        // test at once if the server refuses.
        assertTrue(mServer.markPaid(Integer.parseInt(res.payIdx)));
        return Long.parseLong(res.payIdx);
    }

    /** Confirms the two-button popup on screen. */
    private static void confirmPopup() throws Exception {
        // The popup is found through its yes button id, and settle after the tap lets the
        // confirmed action run before the caller asserts.
        Dialog popup = dialogWith(R.id.textViewYes);
        assertNotNull("no popup", popup);
        tap(popup.findViewById(R.id.textViewYes));
        settle();
    }

    /** Picks the first gift card, fills in a friend and sends it on to the gift's pay page. */
    private static Activity giftPayPage() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startGiftMain(host);
        Activity main = next(host);
        // The card list loads asynchronously, so the card view is awaited first; findViewById
        // returns the first match, which makes this pick the first card.
        waitFor(() -> main.findViewById(R.id.layoutCardView) != null);
        tap(main.findViewById(R.id.layoutCardView));

        Activity detail = next(main);
        ((EditText) detail.findViewById(R.id.editTextRecName)).setText("박친구");
        ((EditText) detail.findViewById(R.id.editTextPhoneNumber)).setText("01099998888");
        ((EditText) detail.findViewById(R.id.editTextGiftComment)).setText("생일 축하해!");
        // The three fields above must be filled before the send button is clicked, because the pay
        // page that opens shows the friend's name from them.
        click(detail.getWindow().getDecorView(), "선물 보내기");

        Activity pay = next(detail);
        return pay;
    }

    @Test
    public void sendAGiftCardGoesToThePaymentGatewayAndReachesTheFriendOncePaid() throws Exception {
        signIn("1001");
        Activity pay = giftPayPage();
        // Waiting for the friend's name confirms the pay page received the form before a payment
        // method is chosen.
        waitFor(() -> findText(pay.getWindow().getDecorView(), "박친구") != null);
        tap(pay.findViewById(R.id.radioCreditCard));
        click(pay.getWindow().getDecorView(), "결제하기");
        // Payment takes two clicks, the pay button and then the confirmation step, and only after
        // the second is the gateway started.
        click(pay.getWindow().getDecorView(), "결제 확인");
        // The payment gateway's page opens (PaymentActivity), for the gift card order.
        Intent[] opened = new Intent[1];
        // A one-element array holds the result because the lambda can capture only effectively
        // final locals. Each poll drains the started intents and skips those for other activities
        // until one targets PaymentActivity, so intents drained before it are gone for later
        // checks.
        waitFor(() -> {
            for (Intent i = shadowOf(pay).getNextStartedActivity(); i != null && opened[0] == null; i = shadowOf(pay).getNextStartedActivity()) {
                if (PaymentActivity.class.getName().equals(i.getComponent().getClassName())) opened[0] = i;
            }
            return opened[0] != null;
        });
        Intent gateway = opened[0];
        assertNotNull("the payment gateway did not open", gateway);
        // The gateway intent must carry the gift-card item type and the payment index that
        // markPaid takes below.
        assertEquals("GC", gateway.getStringExtra("ITEM_TYPE"));
        int payIdx = Integer.parseInt(gateway.getStringExtra("PAYMENTIDX"));

        // Unpaid: the sender sees it waiting and nobody has it yet.
        MyGiftItem sent = giftBox("1001").sendGiftItemList.get(0);
        // Element 0 is this order, and it must show the waiting state until markPaid runs.
        assertEquals("박친구", sent.toUser);
        assertEquals("결제 대기", sent.cardState);

        assertTrue(mServer.markPaid(payIdx));
        // Once the order is paid, the server's cardState for the sent gift becomes null, so the
        // waiting label no longer applies.
        assertNull(giftBox("1001").sendGiftItemList.get(0).cardState);

        // The gateway's page, done, returns to the app, which opens the sent tab of the gift box.
        shadowOf(pay).receiveResult(gateway, Activity.RESULT_OK, null);
        // Delivering RESULT_OK for the gateway intent stands for the gateway page finishing, and
        // the app answers by starting the gift box, read here as the next started activity.
        Intent box = shadowOf(pay).getNextStartedActivity();
        // Both routing extras are pinned to exact values; the 0 defaults make a missing extra fail
        // here as well.
        assertEquals(234, box.getIntExtra("FRAGMENT_NAME", 0));
        assertEquals(1, box.getIntExtra("GIFT_BOX_INDEX", 0));
    }

    @Test
    public void aReceivedGiftIsTurnedIntoPointsFromItsDetail() throws Exception {
        // The card goes to member 1001's own number, so it lands in that member's received list
        // without a code being registered.
        paidGiftFromHost2("01055556666");   // member 1001's number
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyGiftBox(host);
        Activity box = next(host);
        // The box lists the card by its title, and the detail screen then shows the price
        // formatted as 30,000원.
        waitFor(() -> findText(box.getWindow().getDecorView(), "선물 카드 3만원") != null);
        click(box.getWindow().getDecorView(), "선물 카드 3만원");
        Activity detail = next(box);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, "30,000원") != null);
        assertNotNull(findText(root, "선물 카드 3만원"));

        // The validity text is saved before conversion so the last assertion can show that
        // converting leaves it unchanged.
        String validUntil = giftBox("1001").receivedGiftItemList.get(0).periodDesc;
        click(root, "포인트로 전환");
        confirmPopup();
        // Conversion ends asynchronously, so up to 40 settle rounds poll until the balance reaches
        // 3,000 + 30,000 = 33,000; the bound keeps a stuck conversion from hanging the test, and
        // the next line reports the actual value.
        for (int i = 0; i < 40 && points("1001") != 33000; i++) settle();
        assertEquals(33000, points("1001"));
        assertEquals("사용 완료", giftBox("1001").receivedGiftItemList.get(0).cardState);
        assertEquals(validUntil, giftBox("1001").receivedGiftItemList.get(0).periodDesc);   // using is not renewing
    }

    @Test
    public void registeringAGiftCodeAddsItsValueAsPoints() throws Exception {
        long gift = paidGiftFromHost2("01077778888");   // not a member's number
        // No member holds the number, so no box receives the gift, and the code is read from
        // host2's own detail with isSender true.
        Request.ReqMyGiftDetailInfo info = new Request.ReqMyGiftDetailInfo();
        info.userId = "host2";
        info.paymentIdx = gift;
        info.isSender = true;
        String code = ((Response.MyGiftBoxDetailInfoRes) send(info)).myGiftItemDetailInfo.pCode;

        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyGiftBox(host);
        Activity box = next(host);
        // The register screen takes the code, and its 등록 button both registers the card and
        // converts it to points.
        click(box.getWindow().getDecorView(), "선물 등록");
        Activity register = next(box);
        ((EditText) register.findViewById(R.id.editTextGiftCode)).setText(code);
        click(register.getWindow().getDecorView(), "등록");
        // The outcome is reported as a toast, and on success the balance moves from 3,000 to
        // 33,000.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("선물 카드 등록 및 포인트 전환이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(33000, points("1001"));
    }

    @Test
    public void aCodeThatIsUnknownOrAlreadyRegisteredIsRefusedWithTheServersReason() throws Exception {
        long gift = paidGiftFromHost2("01077778888");
        Request.ReqMyGiftDetailInfo info = new Request.ReqMyGiftDetailInfo();
        info.userId = "host2";
        info.paymentIdx = gift;
        info.isSender = true;
        String code = ((Response.MyGiftBoxDetailInfoRes) send(info)).myGiftItemDetailInfo.pCode;
        // host1 redeems the code first, so member 1001's later attempt meets an already-registered
        // code.
        Request.ReqRegistGiftCardCode first = new Request.ReqRegistGiftCardCode();
        first.userId = "host1";
        first.code = code;
        send(first);

        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startGiftRegister(host, null);
        Activity register = next(host);
        EditText field = register.findViewById(R.id.editTextGiftCode);
        // A code the server never issued is tried first and must be refused as invalid.
        field.setText("ZZZZZZZZZZZZZZZZ");
        click(register.getWindow().getDecorView(), "등록");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("유효하지 않은 선물 코드입니다.", ShadowToast.getTextOfLatestToast());

        field.setText(code);
        click(register.getWindow().getDecorView(), "등록");
        // The first refusal's toast is still the latest one, so waiting for any toast would end at
        // once; the wait matches the second message exactly instead.
        waitFor(() -> "이미 등록된 선물 코드입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("이미 등록된 선물 코드입니다.", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt adds points, so the balance stays at the starting 3,000.
        assertEquals(3000, points("1001"));
    }

    @Test
    public void inviteFriendsShowsMyInviteCodeAndTheEvent() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startInviteFriendActivity(host);
        Activity invite = next(host);
        View root = invite.getWindow().getDecorView();
        // The invite code is awaited first, because the count and the event text belong to the
        // same loaded layout.
        waitFor(() -> findText(root, "USER1001") != null);
        assertNotNull(findText(root, "USER1001"));
        assertNotNull(findText(root, "0명"));
        assertNotNull(findText(root, "친구가 가입할 때 초대 코드를 입력해야 해요."));
    }

    @Test
    public void pointsAboveTheBalanceUseTheWholeBalanceAndLowerThePriceToPay() throws Exception {
        signIn("1001");   // 3,000 points
        Activity pay = giftPayPage();
        // The pay page first shows the 3000원 balance. 5000 is then typed, more than the balance,
        // so only 3,000 is used and the price falls from 30,000 to 27,000.
        waitFor(() -> findText(pay.getWindow().getDecorView(), "3000원") != null);
        ((EditText) pay.findViewById(R.id.editTextPointUse)).setText("5000");
        settle();
        assertEquals("27,000", ((TextView) pay.findViewById(R.id.textViewOrderPrice)).getText().toString());
    }

    @Test
    public void aBackspaceAfterDeletingAHyphenRemovesOnlyOneCharacter() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startGiftRegister(host, null);
        Activity register = next(host);
        EditText field = register.findViewById(R.id.editTextGiftCode);
        // The field regroups as it is typed: eight characters become two groups of four joined by
        // a hyphen.
        field.setText("ABCDEFGH");
        assertEquals("ABCD-EFGH", field.getText().toString());
        field.setSelection(5);
        field.getText().delete(4, 5);   // backspace just after the hyphen: the D goes with it
        // Deleting the hyphen at index 4 with the cursor at 5 also removes the D before it, and
        // regrouping gives ABCE-FGH, seven characters with one letter gone.
        assertEquals("ABCE-FGH", field.getText().toString());
        field.setSelection(field.length());
        field.getText().delete(field.length() - 1, field.length());   // backspace at the end
        // A backspace at the end removes only the H, and the hyphen stays after the first four
        // characters.
        assertEquals("ABCE-FG", field.getText().toString());
    }

    @Test
    public void aGiftCardsSendFormComesBackWhenTheScreenIsRecreated() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startGiftMain(host);
        Activity main = next(host);
        waitFor(() -> main.findViewById(R.id.layoutCardView) != null);
        tap(main.findViewById(R.id.layoutCardView));
        // The test waits until the detail screen's start is pending, because nextScreen returns an
        // ActivityController for it and that controller is what allows recreate.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(main);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity detail = screen.get();
        // Each assertion prints every shown text on failure; the card's tag and title must come
        // back after recreate.
        assertTrue(texts(detail).toString(), texts(detail).contains("생일"));   // the card's tag
        assertTrue(texts(detail).toString(), texts(detail).contains("선물 카드 3만원"));
    }

    @Test
    public void aReceivedGiftsDetailShowsAgainWhenTheScreenIsRecreated() throws Exception {
        paidGiftFromHost2("01055556666");   // member 1001's number
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyGiftBox(host);
        Activity box = next(host);
        click(box.getWindow().getDecorView(), "선물 카드 3만원");
        waitFor(() -> shadowOf(box).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(box);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        // Recreating reloads the detail, so the price is awaited again before the assertion.
        waitFor(() -> texts(screen.get()).contains("30,000원"));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("30,000원"));
    }

    @Test
    public void theSentGiftsShowAgainWhenTheGiftBoxIsRecreated() throws Exception {
        // The sender's box lists the gift under the recipient name set in paidGiftFromHost2.
        giftBoxShowsAgainWhenRecreated("host2", "받는분");
    }

    @Test
    public void theReceivedGiftsShowAgainWhenTheGiftBoxIsRecreated() throws Exception {
        giftBoxShowsAgainWhenRecreated("1001", "선물 카드 3만원");   // member 1001's number gets the gift
    }

    /** After host2 gives a gift to member 1001, the member's gift box shows the text again when recreated. */
    private void giftBoxShowsAgainWhenRecreated(String userId, String text) throws Exception {
        paidGiftFromHost2("01055556666");
        signIn(userId);
        Activity host = host();
        SingleFragmentActivity.startMyGiftBox(host);
        // The text is awaited before recreate, so the check starts from a list that has already
        // loaded once.
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        waitFor(() -> texts(screen.get()).contains(text));
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains(text));
    }

    @Test
    public void extendingASentGiftWithoutAnAnswerFromTheNetworkLeavesTheGiftBoxOpen() throws Exception {
        paidGiftFromHost2("01055556666");
        signIn("host2");
        Activity host = host();
        SingleFragmentActivity.startMyGiftBox(host);
        Activity box = next(host);
        click(box.getWindow().getDecorView(), "보낸 선물");
        // The loop climbs from the recipient text to the first ancestor that holds a validity
        // view, which is that gift's row.
        View row = findText(box.getWindow().getDecorView(), "받는분");
        while (row.findViewById(R.id.textViewValidity) == null) row = (View) row.getParent();
        // Stopping the server before the tap leaves the extension request without an answer; the
        // gift box must still list the gift afterwards.
        mServer.stop();
        tap(row.findViewById(R.id.textViewValidity));
        settle();
        assertTrue(texts(box).toString(), texts(box).contains("받는분"));
    }
}
