/*
 * Holds a boxed Long index, a thumbnail, a link and an item type for one card.
 */
package com.belvotia.lib.network.packet.model;

public class CardInfo {
    public Long idx;
    public String thumbUrl;
    public String linkUrl;
    public String itemType;
}
