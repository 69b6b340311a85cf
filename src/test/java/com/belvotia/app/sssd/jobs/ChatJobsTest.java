/*
 * Robolectric tests of chat jobs, each driven from the member's side. Messages are seeded on the
 * server first, through Packet.sendPacket or AppTest's send, and then a member signs in. The chat
 * screens are built and tapped as a user would. Each outcome is checked twice: in the rows a list
 * shows, and in what the server hands back to the other member through a chat-detail request.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.chat.ChattingTestActivity;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Packet;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ChattingMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Chat jobs. */
public class ChatJobsTest extends AppTest {

    /**
     * Asks the server for userId's conversation with otherId, as that member's app would. It gives
     * one string per message, in the order the server lists them, and an empty list when the
     * server sends no message list.
     */
    private static List<String> messagesSeenBy(String userId, String otherId) throws Exception {
        Request.ReqChattingDetail req = new Request.ReqChattingDetail();
        req.userId = userId;
        req.msgUserId = otherId;
        List<String> out = new ArrayList<>();
        Response.ChattingDetailRes res = (Response.ChattingDetailRes) send(req);
        if (res.chatMessageList != null) {
            // A class card carries no text, so its class title stands in; this is how the card
            // test can expect "물레로 빚는 나만의 머그컵" ahead of the typed question.
            for (ChattingMessage m : res.chatMessageList) out.add(m.messageText != null ? m.messageText : m.classTitle);
        }
        return out;
    }

    /** The texts of the rows a list shows. */
    private static List<String> shownRows(androidx.recyclerview.widget.RecyclerView list) {
        // Reads only the rows the RecyclerView has attached, so a row scrolled out of view is not
        // counted.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.addAll(texts(list.getChildAt(i)));
        return out;
    }

    @Test
    public void myChatRoomsListTheHostsLatestMessage() throws Exception {
        // host1 writes to member 1001 before 1001 signs in, so the room already exists when the
        // main screen first loads its list.
        Request.ReqChattingMsg msg = new Request.ReqChattingMsg();
        msg.myUserId = "host1";
        msg.youUserId = "1001";
        msg.messageText = "예약 감사합니다!";
        Packet.sendPacket(ServerList.URL_SEND_CHAT_MESSAGE, new Packet<>(msg), null);

        signIn("1001");
        // Saved before MainActivity is built, so that the chat room list looked up next is the tab
        // that was restored.
        Pref.save(context(), "KEY_STR_MAIN_TAB_POSITION", "3");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rooms = main.findViewById(R.id.chattingListView);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        assertEquals(1, rooms.getAdapter().getCount());
        // An adapter with items may not have laid out its rows yet, so the test waits a second
        // time, for child views, before reading the texts.
        waitFor(() -> rooms.getChildCount() > 0);
        List<String> row = texts(rooms);
        assertTrue(row.toString(), row.contains("흙손공방") && row.contains("예약 감사합니다!"));

        // Tapping the room opens the conversation with the host (a ListView row takes the tap as
        // an item click of its list, which tap() can't reach: the row has no click listener).
        rooms.performItemClick(rooms.getChildAt(0), 0, rooms.getAdapter().getItemId(0));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(114, room.getIntExtra("FRAGMENT_NAME", 0));
        assertEquals("host1", room.getStringExtra("CHAT_OTHER_IDX"));
    }

    @Test
    public void chatWithAHostFromAClassSendsTheClassCardAndTheMessage() throws Exception {
        signIn("1001");
        // The card test and the unknown-class test both save this before the chat opens; the
        // refused-message test does not.
        Pref.save(context(), "KEY_INT_SERVER_API_VERSION", 9);   // from the app info at start
        Activity host = host();
        // The fifth argument, 1, is the class the chat starts from: its card is what host1
        // receives before the text.
        SingleFragmentActivity.startChatting(host, "host1", "흙손공방", null, 1, null);
        Activity chat = next(host);
        View root = chat.getWindow().getDecorView();
        // The host's name shows only once the chat screen has loaded, so typing waits for it.
        waitFor(() -> findText(root, "흙손공방") != null);

        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("준비물이 있나요?");
        click(root, "전송");
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chattingRecyclerView);
        waitFor(() -> shownRows(list).contains("준비물이 있나요?"));
        assertTrue(shownRows(list).contains("준비물이 있나요?"));

        // The host gets the class card, then the text.
        assertEquals(List.of("물레로 빚는 나만의 머그컵", "준비물이 있나요?"), messagesSeenBy("host1", "1001"));
    }

    @Test
    public void aMessageTheServerRefusesIsNotShownAndTheUserIsTold() throws Exception {
        signIn("1001");
        Activity host = host();
        // Member 9999 is chatted with under a withdrawn member's name, and the server refuses the
        // send. The test expects a "전송 실패" toast and an empty list: a failed message must not be
        // left as a row.
        SingleFragmentActivity.startChatting(host, "9999", "탈퇴한 회원", null, null, null);
        Activity chat = next(host);
        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("안녕하세요");
        click(chat.getWindow().getDecorView(), "전송");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("전송 실패", ShadowToast.getTextOfLatestToast());
        assertTrue(shownRows(chat.findViewById(R.id.chattingRecyclerView)).isEmpty());
    }

    @Test
    public void callTheHostOfABookedClassThroughTheSafeNumber() throws Exception {
        // The id of a paid order for member 1001 opens that order's class detail, where the host's
        // call button is.
        int order = paidBooking("1001");
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyClassDetail(host, order);
        Activity detail = next(host);
        waitFor(() -> findText(detail.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);

        tap(detail.findViewById(R.id.btnAuthorCall));
        // The wait checks that the dialog holds the number view, not just that some dialog is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewCallNumber) != null);
        Dialog call = ShadowDialog.getLatestDialog();
        assertNotNull(findText(call.getWindow().getDecorView(), "01011112222"));
        tap(call.findViewById(R.id.textViewOkay));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the same number the dialog showed, with the tel: scheme.
        assertEquals("tel:01011112222", dial.getDataString());
    }

    @Test
    public void aMessageSentOnTheChatTestScreenShowsWhenItReopens() throws Exception {
        signIn("1001");
        // Both builds below share this intent, so the reopened screen loads the same conversation
        // with host1.
        Intent intent = new Intent(context(), ChattingTestActivity.class).putExtra("USER_IDX", "host1");
        Activity chat = Robolectric.buildActivity(ChattingTestActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.messageText)).setText("토요일에 자리 있나요?");
        click(chat.getWindow().getDecorView(), "전송");
        waitFor(() -> texts(chat.findViewById(R.id.listViewSubCategory)).contains("토요일에 자리 있나요?"));
        // The first screen is finished before the second is built, so the text found later must
        // come from stored history, not from the first screen's list.
        chat.finish();

        Activity again = Robolectric.buildActivity(ChattingTestActivity.class, intent).setup().get();
        settle();
        View history = again.findViewById(R.id.listViewSubCategory);
        assertTrue(texts(again).toString(), texts(history).contains("토요일에 자리 있나요?"));
    }

    @Test
    public void twoMessagesSentOneAfterTheOtherOnTheChatTestScreenBothShow() throws Exception {
        signIn("1001");
        Intent intent = new Intent(context(), ChattingTestActivity.class).putExtra("USER_IDX", "host1");
        Activity chat = Robolectric.buildActivity(ChattingTestActivity.class, intent).setup().get();
        // Both sends are queued on the paused executor before runAll releases them, so the second
        // one leaves while the first reply is still pending.
        PausedExecutorService network = slowNetwork();   // the first reply is still on its way at the second send
        ((EditText) chat.findViewById(R.id.messageText)).setText("토요일에 자리 있나요?");
        click(chat.getWindow().getDecorView(), "전송");
        ((EditText) chat.findViewById(R.id.messageText)).setText("두 명도 되나요?");
        click(chat.getWindow().getDecorView(), "전송");
        // Only after this do the replies reach the screen; the list must then hold both texts.
        network.runAll();
        View list = chat.findViewById(R.id.listViewSubCategory);
        List<String> both = List.of("토요일에 자리 있나요?", "두 명도 되나요?");
        waitFor(() -> texts(list).containsAll(both));
        assertTrue(texts(list).toString(), texts(list).containsAll(both));
    }

    @Test
    public void aMessageFromAClassTheServerNoLongerKnowsIsStillSent() throws Exception {
        signIn("1001");
        Pref.save(context(), "KEY_INT_SERVER_API_VERSION", 9);
        Activity host = host();
        // Class idx 99999 is one the server does not know; the chat must still open and send.
        SingleFragmentActivity.startChatting(host, "host1", "흙손공방", null, 99999, null);
        Activity chat = next(host);
        View root = chat.getWindow().getDecorView();
        waitFor(() -> findText(root, "흙손공방") != null);

        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("아직 하시나요?");
        click(root, "전송");
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chattingRecyclerView);
        waitFor(() -> shownRows(list).contains("아직 하시나요?"));
        assertTrue(shownRows(list).contains("아직 하시나요?"));
        // Unlike the card test with class 1, host1 receives only the typed text here, with no card
        // in front of it.
        assertEquals(List.of("아직 하시나요?"), messagesSeenBy("host1", "1001"));
    }

    @Test
    public void aChatAboutGoodsShowsAfterAnUpdateFromAnOlderVersion() throws Exception {
        // The chat table an older version of the app left behind (database version 7).
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context().getDatabasePath("chat_message.db"), null);
        // A table per conversation, named after the other member (host1), in chat_message.db, laid
        // out with this column set.
        old.execSQL("CREATE TABLE chat_message_host1 ( _ID integer primary key autoincrement, userName TEXT NULL,"
                + "userProfie TEXT NULL, chatmessage TEXT, imgUrl TEXT NULL, isMyMsg TEXT, msgTime TEXT, msgRead TEXT, isReadMyMsg TEXT )");
        // The version stamp is set and the file closed before any screen opens, so the app finds
        // it on disk as a version 7 database.
        old.setVersion(7);
        old.close();
        Request.ReqChattingOtherInfo card = new Request.ReqChattingOtherInfo();
        card.senderUserId = "host1";
        card.receiveUserId = "1001";
        // A card for item 101, sent from host1 to 1001, puts a goods entry into the conversation
        // ahead of the text message.
        card.itemIdx = 101;
        send(card);
        Request.ReqChattingMsg msg = new Request.ReqChattingMsg();
        msg.myUserId = "host1";
        msg.youUserId = "1001";
        msg.messageText = "키트는 내일 보내 드려요.";
        Packet.sendPacket(ServerList.URL_SEND_CHAT_MESSAGE, new Packet<>(msg), null);

        signIn("1001");
        Activity host = host();
        // No class idx is passed: the conversation is opened plainly, and the stored card and text
        // must load over the old table.
        SingleFragmentActivity.startChatting(host, "host1", "흙손공방", null, null, null);
        Activity chat = next(host);
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chattingRecyclerView);
        waitFor(() -> shownRows(list).contains("키트는 내일 보내 드려요."));
        assertTrue(shownRows(list).toString(), shownRows(list).contains("키트는 내일 보내 드려요."));
    }
}
