/*
 * Checks Packet's string round trip under Robolectric: a request wrapped in a Packet, turned to
 * text with toString and encrypted with encAES, comes back from toPacket with its type and fields
 * intact, and toPacket also accepts the unencrypted text.
 */
package com.belvotia.lib.network.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketTest {

    @Test
    public void encryptedPacketReadsBackAsTheSameRequest() throws Exception {
        Request.ReqUserInfo req = new Request.ReqUserInfo();
        req.userId = "K1001";
        req.reqType = 1;
        req.data = new HashMap<>();
        req.data.put("U_PROFILE_URL", "http://img/1.png");

        String wire = Packet.encAES(new Packet<>(req).toString());
        // The user id must not appear as plain text in the encrypted string, which shows that
        // encAES really changed the payload.
        assertFalse(wire.contains("K1001"));
        Packet<?> back = Packet.toPacket(wire);

        // The type is expected to be the payload's fully qualified class name, and getData to hold
        // an instance of that class with every field set above.
        assertEquals(Request.ReqUserInfo.class.getName(), back.getType());
        Request.ReqUserInfo got = (Request.ReqUserInfo) back.getData();
        assertEquals("K1001", got.userId);
        assertEquals(1, got.reqType);
        assertEquals("http://img/1.png", got.data.get("U_PROFILE_URL"));
    }

    @Test
    public void plainJsonAnswerIsAcceptedToo() throws Exception {
        Response.DefaultRes res = new Response.DefaultRes();
        // No encAES here: toPacket must also parse the plain toString form and still rebuild the
        // payload's own class.
        Packet<?> back = Packet.toPacket(new Packet<>(res).toString());
        assertEquals(Response.DefaultRes.class, back.getData().getClass());
    }
}
