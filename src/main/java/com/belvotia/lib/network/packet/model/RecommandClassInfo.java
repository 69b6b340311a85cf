/*
 * Serializable recommendation entry with a banner, list image sizes and labels.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class RecommandClassInfo implements Serializable {
    public int idx;
    public String title;
    public String subTitle;
    public String bannerImageUrl;
    public int type;
    public String bookMarked;
    public String headerHtmlUrl;

    // 오늘은 어디론가 공방
    public String listMainImageUrl;
    public Integer listThumbWidth;
    public Integer listThumbHeight;
    public List<LabelInfo> labelInfos;

    /**
     * Starts at -1, not 0, so an unset value differs from type 0.
     */
    public int todayClassBGType = -1;

}
