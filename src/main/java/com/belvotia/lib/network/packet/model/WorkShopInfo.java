/*
 * Serializable summary of a workshop, with its index, nullable main category id, title, thumbnail
 * and two description strings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class WorkShopInfo implements Serializable {
    public int idx;
    public Integer mainCategoryId;
    public String title;
    public String thumbUrl;
    public String categoryDesc;
    public String classDesc;
}
