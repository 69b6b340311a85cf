/*
 * Serializable pair of description text and image path for one carousel item.
 */
package com.belvotia.app.sssd.fragments.home.main

import java.io.Serializable

class HomeTopCarouselData(desc: String, imgPath: String) : Serializable {
    var desc = desc
    var imgPath = imgPath
}
