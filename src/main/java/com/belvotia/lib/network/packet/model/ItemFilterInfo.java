/*
 * A serializable filter entry pairing a title and item count with optional class category, store
 * category and region objects.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ItemFilterInfo implements Serializable {
    public String title;
    public int itemCount;

    public ClassCategoryInfo classCategoryInfo;
    public StoreCategoryInfo storeCategoryInfo;
    public RegionInfo regionInfo;
}
