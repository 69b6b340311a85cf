/*
 * A serializable preview card with index, title, subtitle, link text, image URL and link URL.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassPreviewInfo implements Serializable {
    public int idx;
    public String title;
    public String subTitle;
    public String linkDesc;
    public String imageUrl;
    public String linkUrl;
}
