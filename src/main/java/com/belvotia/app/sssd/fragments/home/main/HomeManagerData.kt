/*
 * One section of the home screen. sectionType says which of the nullable payload fields the
 * section's holder reads. Being Serializable lets sections be stored in a Bundle.
 */
package com.belvotia.app.sssd.fragments.home.main

import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.CategoryInfo
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo
import com.belvotia.lib.network.packet.model.NotiBannerInfo
import java.io.Serializable

class HomeManagerData : Serializable {
    /**
     * -1 means no type has been set; HomeHolderManager maps set values to view types.
     */
    var sectionType = -1

    var bannerInfoList: List<BannerInfo>? = null
    var notiBannerInfo: NotiBannerInfo? = null
    var classCategoryInfoList: List<ClassCategoryInfo>? = null
    var curationInfo: CurationInfo? = null
    var hobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>? = null
    var curationInfoList : List<CurationInfo>? = null
    var categoryInfoList: List<CategoryInfo>? = null
}
