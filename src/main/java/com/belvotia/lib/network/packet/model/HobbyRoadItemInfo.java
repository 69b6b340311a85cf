/*
 * An item with main and sub titles, a link, and four numbered thumbnail title and URL pairs kept
 * as separate fields rather than a list.
 */
package com.belvotia.lib.network.packet.model;

public class HobbyRoadItemInfo {

    public Long idx;
    public String mainTitle;
    public String subTitle;
    public String linkUrl;
    public String thumb1Title;
    public String thumb1Url;
    public String thumb2Title;
    public String thumb2Url;
    public String thumb3Title;
    public String thumb3Url;
    public String thumb4Title;
    public String thumb4Url;


}
