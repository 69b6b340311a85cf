/*
 * Drives the app's own network client against a local StubServer: each test starts a fresh server,
 * points ServerList at it, sends requests through Packet.sendPacket to URL_APP_MAIN and checks the
 * typed replies, and the server is stopped after every test. The cases cover a member lookup for a
 * known and an unknown id, a gift card order that reaches the recipient's gift box only after the
 * test marks its payment paid, and the address ServerList now holds.
 */
package com.belvotia.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Packet;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

/** A packet round trip through the app's own client code (Packet.sendPacket) to the stand-in server. */
public class StubServerTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new StubServer();
        mServer.start();
        // Must come after start(): every request goes to ServerList.URL_APP_MAIN, so that address
        // has to name this server before any test sends, as serverListPointsAtTheServer checks.
        mServer.pointServerList();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Sends a user-info request with reqType 1 and an empty data map and casts the reply to
     * UserInfoRes; the tests expect result "a" with the stored nickname for id 1001 and "n" with
     * no nickname for an unknown id.
     */
    private Response.UserInfoRes signInCheck(String userId) throws Exception {
        Request.ReqUserInfo req = new Request.ReqUserInfo();
        req.userId = userId;
        req.reqType = 1;
        req.data = new HashMap<>();
        return (Response.UserInfoRes) Packet.sendPacket(ServerList.URL_APP_MAIN, new Packet<>(req), null).getData();
    }

    @Test
    public void knownUserIsAMemberAlready() throws Exception {
        Response.UserInfoRes res = signInCheck("1001");
        assertEquals("a", res.result);
        assertEquals("취미부자", res.data.get("U_NICK_NAME"));
    }

    @Test
    public void unknownUserIsNotAMember() throws Exception {
        Response.UserInfoRes res = signInCheck("no-such-user");
        assertEquals("n", res.result);
        assertNull(res.data.get("U_NICK_NAME"));
    }

    /** Billing: a bought gift card stays unpaid, and reaches its recipient only once the test pays it. */
    @Test
    public void giftCardReachesRecipientOnlyWhenPaid() throws Exception {
        Request.ReqOrderGiftItem order = new Request.ReqOrderGiftItem();
        order.userId = "host1";
        order.giftCardIdx = 1;
        order.priceInfoIdx = 1;
        order.senderUserName = "김공방";
        order.receivedUserName = "박취미";
        order.receivedUserMobile = "01055556666";
        Response.PurchaseOrderItemRes bought = (Response.PurchaseOrderItemRes) send(order);
        assertEquals("s", bought.result);

        Request.ReqMyGiftBox box = new Request.ReqMyGiftBox();
        box.userId = "1001";
        // Before payment the gift box of user 1001 is expected to be empty; markPaid takes the
        // payIdx string from the order reply as an int and must report success, after which the
        // same box request is expected to list one item.
        assertEquals(0, ((Response.MyGiftBoxItemListRes) send(box)).receivedGiftItemList.size());
        assertTrue(mServer.markPaid(Integer.parseInt(bought.payIdx)));
        assertEquals(1, ((Response.MyGiftBoxItemListRes) send(box)).receivedGiftItemList.size());
    }

    /**
     * The same path as signInCheck for any request type; the caller casts the reply to the
     * response class it expects.
     */
    private Object send(Object req) throws Exception {
        return Packet.sendPacket(ServerList.URL_APP_MAIN, new Packet<>(req), null).getData();
    }

    @Test
    public void serverListPointsAtTheServer() {
        assertTrue(ServerList.URL_APP_MAIN.startsWith(mServer.getUrl()));
    }
}
