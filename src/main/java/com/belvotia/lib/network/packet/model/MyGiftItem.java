/*
 * Serializable list entry for a gift card: title, state, recipient, thumbnail and two flags.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class MyGiftItem implements Serializable {
    public Long idx;
    public String periodDesc;
    public String title;
    public String cardState;
    public String toUser;
    public String toUserMobile;
    public String thumbUrl;
    public boolean isPossibleRenewal = false;
    /**
     * No initializer, so it starts false, the same as isPossibleRenewal.
     */
    public boolean isSent;
}
