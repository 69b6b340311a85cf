/*
 * A serializable category record holding main and sub category ids, names and several image URLs,
 * plus two local fields that start at defaults.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassCategoryInfo implements Serializable {
    /**
     * The boxed ids may each be null, so either category level can be absent.
     */
    public Integer mainCategoryId;
    public Integer subCategoryId;
    public String mainCategoryName;
    public String subCategoryName;
    public String mainCategoryIconUrl;
    public String subCategoryIconUrl;
    public String pictureIconUrl;

    public String mainCategoryImgUrl;
    public String subCategoryImgUrl;

    public String selectedMainCategoryIconUrl;
    public String selectedsubCategoryIconUrl;

    /**
     * sortType starts at 0 and isSelected at false on each new instance.
     */
    public int sortType = 0;

    public boolean isSelected = false;
}
