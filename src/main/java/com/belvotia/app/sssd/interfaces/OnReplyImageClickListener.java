package com.belvotia.app.sssd.interfaces;

import com.belvotia.lib.network.packet.model.ReplyInfo;

/**
 * Page-move callback taking one of the clickType constants 0 to 2, plus the ReplyInfo and its
 * position.
 */
public interface OnReplyImageClickListener {
    int CLICK_TYPE_1 = 0;
    int CLICK_TYPE_2 = 1;
    int CLICK_TYPE_3 = 2;

    void movePage(int clickType, ReplyInfo replyInfo, int position);
}
