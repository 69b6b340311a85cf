/*
 * Bundles one BoardInfo with its array of ReplyInfo entries.
 */
package com.belvotia.lib.network.packet.model;

public class BoardDetailInfo {
    public BoardInfo boardInfo;
    public ReplyInfo[] replyList;
}
