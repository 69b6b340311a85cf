/*
 * Groups the optional contents of one section under an int sectionType code. Each list or object
 * field may stay null when the section has no such content.
 */
package com.belvotia.lib.network.packet.model;

import java.util.List;

public class AppHomeSection {
    /**
     * A primitive, so it reads 0 when no type is set.
     */
    public int sectionType;
    public List<BannerInfo> bannerInfoList;
    public List<CategoryInfo> categoryInfoList;
    public List<ClassCategoryInfo> classCategoryInfoList;
    public CurationInfo curationInfo;
    public List<CurationInfo> curationInfoList;

    public NotiBannerInfo notiBannerInfo;
    public List<HobbyPlaceCardInfo> hobbyPlaceCardInfoList;
}
