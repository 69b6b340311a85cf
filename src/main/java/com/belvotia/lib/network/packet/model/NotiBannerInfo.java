/*
 * Serializable banner content: colors, title, button text and a url, plus an isAppReview flag that
 * starts false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class NotiBannerInfo implements Serializable {
    public long idx;
    public String fbCategory;
    public String title;
    public String bgColorCode;
    public String titleColorCode;
    public String btnBGColorCode;
    public String btnColorCode;
    public String btnTitle;
    public String btnTitleColor;
    public String url;
    public boolean isAppReview;
}
