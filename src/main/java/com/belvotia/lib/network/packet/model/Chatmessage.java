/*
 * A minimal chat message record with sender ids and profile, receiver id, text or image URL, and a
 * long timestamp.
 */
package com.belvotia.lib.network.packet.model;

public class Chatmessage {
    public String myUserIdx;
    public String myUserProfileUrl;
    public String myUserName;
    public String youUserIdx;
    public String messageText;
    public String imgUrl;
    public long messageTime;
}
