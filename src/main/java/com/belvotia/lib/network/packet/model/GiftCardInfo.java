/*
 * A serializable gift card entry with a long index, a thumbnail, and message and tag strings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class GiftCardInfo implements Serializable {
    public long idx;
    public String thumbUrl;
    public String messageInfo;
    public String tagInfo;
}
