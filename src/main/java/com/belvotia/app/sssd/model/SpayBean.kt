/*
 * Serializable holder of a bank's code, name and icon plus the user's mobile.
 */
package com.belvotia.app.sssd.model

import java.io.Serializable

class SpayBean : Serializable {
    @JvmField var bankCode: String? = null
    @JvmField var bankName: String? = null
    @JvmField var bankIcon: String? = null
    @JvmField var userMobile: String? = null
}
