/*
 * Serializable bundle of class indexes, a listFrom value, a category and two class list request
 * objects; serializing it with non-null requests needs those types to be Serializable too.
 */
package com.belvotia.app.sssd.model

import com.belvotia.lib.network.packet.Request
import java.io.Serializable

class ClassRecommendItem : Serializable {

    @JvmField var idxList: MutableList<Int>? = null
    @JvmField var classIdx: Int = 0
    @JvmField var listFrom
            : Int? = null
    @JvmField var category: String? = null
    @JvmField var reqClassListInfo: Request.ReqClassListInfo? = null
    @JvmField var reqClassListInfoV3: Request.ReqClassListInfoV2? = null
}
