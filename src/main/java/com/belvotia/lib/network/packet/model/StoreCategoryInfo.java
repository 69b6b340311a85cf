/*
 * Serializable category pair: main and sub ids, names and image urls.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class StoreCategoryInfo implements Serializable {
    /**
     * The Integer ids may be null, and nothing ties the sub id to the main id.
     */
    public Integer mainCategoryId;
    public String mainCategoryName;

    public Integer subCategoryId;
    public String subCategoryName;

    public String mainCategoryIconUrl;
    public String mainCategoryImgUrl;
    public String subCategoryIconUrl;
    public String selectedsubCategoryIconUrl;
    public String subCategoryImgUrl;
}
