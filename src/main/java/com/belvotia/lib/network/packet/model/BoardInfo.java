/*
 * Holds a post's content, location text, an image URL array, a link and a location point string.
 */
package com.belvotia.lib.network.packet.model;

public class BoardInfo {
    public String content;
    public String locTitle;
    public String[] imagelinkUrls;
    public String linkUrl;
    public String locPoint;
}
