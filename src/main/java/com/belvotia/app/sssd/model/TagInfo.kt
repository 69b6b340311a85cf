/*
 * Serializable tag entry with index, icon, title, colors and category list data, plus flags for
 * child click and parent state.
 */
package com.belvotia.app.sssd.model

import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import java.io.Serializable

class TagInfo : Serializable {
    @JvmField var index = 0
    var icon: Int? = null
    var title: String? = null
    var colorCode: String? = null
    var startColor: String? = null
    var endColor: String? = null
    @JvmField var categoryListViewData: CategoryListViewData? = null
    @JvmField var childClick = false
    var parentState = false
}
