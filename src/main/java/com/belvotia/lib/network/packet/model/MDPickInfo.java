/*
 * Serializable record of one pick entry: titles, text, an image list, a thumbnail and a useful
 * count and flag.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class MDPickInfo implements Serializable {
    /**
     * Explicit null matches the default; boxed, so an unset idx stays distinct from 0.
     */
    public Long idx = null;
    public Integer itemIdx;
    public Integer useFulCount;
    public String itemType;
    public String course;
    public String subTitle;
    public String title;
    public String location;
    public String contents;
    public String mdName;
    public boolean isUseFul = false;
    public List<String> imageList;
    public String thumbUrl;
}
