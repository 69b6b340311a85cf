package com.kakao.sdk.share

import android.net.Uri

/**
 * Stand-in for the Kakao SDK's web sharer: builds the address a browser opens to share a
 * message template or a page. There is no sharer service here, so the address is on the
 * reserved ".invalid" domain and only carries what is shared.
 */
class WebSharerClient {

    fun makeCustomUrl(templateId: Long, templateArgs: Map<String, String>? = null): Uri {
        val builder = Uri.Builder().scheme("https").authority(SHARER_HOST).appendPath("custom")
            .appendQueryParameter("template_id", templateId.toString())
        templateArgs?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build()
    }

    fun makeScrapUrl(url: String): Uri {
        return Uri.Builder().scheme("https").authority(SHARER_HOST).appendPath("scrap")
            .appendQueryParameter("url", url).build()
    }

    companion object {
        private const val SHARER_HOST = "sharer.invalid"

        @JvmStatic
        val instance: WebSharerClient by lazy { WebSharerClient() }
    }
}
