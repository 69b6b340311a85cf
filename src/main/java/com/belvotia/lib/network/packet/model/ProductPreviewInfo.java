/*
 * Preview card text with an image url and a link url.
 */
package com.belvotia.lib.network.packet.model;

public class ProductPreviewInfo {
    public int idx;
    public String title;
    public String subTitle;
    public String linkDesc;
    public String imageUrl;
    public String linkUrl;
}
