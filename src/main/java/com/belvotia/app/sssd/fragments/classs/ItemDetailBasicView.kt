/*
 * Base view for item detail screens that wraps a host fragment, configures shared WebView and map
 * settings, and inflates the section layouts that fit the current item type. setItemType should be
 * called before initController, because initController passes that type into the
 * ItemDetailController it creates or reuses, together with a RequestCommon built from the
 * fragment's activity. The section getters inflate a layout only for the class item type, and
 * return null for other types or when Const.isAppErrorCheck flags the fragment. FAQ loading and
 * updating go through the controller, so they do nothing until initController has run.
 */
package com.belvotia.app.sssd.fragments.classs

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.naver.maps.map.NaverMap
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.lib.network.packet.model.ReplyInfo

/**
 * The host fragment must already be attached when this view is constructed, since its context
 * comes from requireContext.
 */
open class ItemDetailBasicView(private val mFragment: Fragment) : FrameLayout(
    mFragment.requireContext()
) {
    protected var mItemDetailController: ItemDetailController? = null

    var mRequestCommon: RequestCommon? = null
    protected var mItemIdx = -1
    protected var mItemType: String? = null

    /**
     * Creates the request helper and the controller only on the first call. Later calls reuse both
     * but send the current fragment and item type again, so calling this after setItemType updates
     * the controller.
     */
    fun initController() {
        if (mRequestCommon == null) {
            mRequestCommon = RequestCommon(mFragment.activity)
        }
        if (mItemDetailController == null) {
            mItemDetailController = ItemDetailController()
        }
        mItemDetailController?.setItemDefault(mFragment, mItemType)
        mItemDetailController?.setRequestCommon(mRequestCommon)
    }

    fun setItemType(mItemType: String?) {
        this.mItemType = mItemType
    }

    protected fun setCommonWebView(webView: WebView?) {
        if (webView == null) return
        // The cache is cleared here and the cache mode is set to LOAD_NO_CACHE below, so loads go
        // to the network instead of the cache.
        webView.clearCache(true)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val ws = webView.settings
        ws.javaScriptEnabled = true // javascript 허용
        ws.setSupportMultipleWindows(false)
        ws.javaScriptCanOpenWindowsAutomatically = true // javascript가 window.open()을 사용할 수 있도록 설정
        ws.allowFileAccess = true // 파일 접근을 가능하게
        ws.loadWithOverviewMode = true // html의 컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정한다.
        ws.useWideViewPort = true // html의 viewport메타 태그로 설정한다.
        ws.defaultTextEncodingName = "utf-8"
        ws.domStorageEnabled = true
        ws.allowContentAccess = true
        ws.cacheMode =
            WebSettings.LOAD_NO_CACHE

        ws.userAgentString = ws.userAgentString + " " + "SSSD" // 웹뷰의 사용자 에이전트 정보에 앱 식별자 추가
        // The mixed content and third-party cookie settings need API 21, so older devices only get
        // the plugin state set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(webView, ws)
        } else {
            ws.pluginState = WebSettings.PluginState.ON
        }


        // Uses a hardware layer from API 19 up and a software layer below that. The activity
        // window is then flagged as hardware accelerated in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        mFragment.requireActivity().window
            .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
    }

    protected fun setNaverMapView(naverMap: NaverMap?) {
        if (naverMap == null) return
        // Lite mode, with every gesture and control turned off and both minimum and maximum zoom
        // fixed at ZOOM_LEVEL_DEFAULT, leaves a static map that the user cannot move or zoom.
        naverMap.isLiteModeEnabled = true

        naverMap.uiSettings.isCompassEnabled = false
        naverMap.uiSettings.isScaleBarEnabled = false
        naverMap.uiSettings.isZoomControlEnabled = false
        naverMap.uiSettings.isLocationButtonEnabled = false
        naverMap.uiSettings.isRotateGesturesEnabled = false
        naverMap.uiSettings.isZoomGesturesEnabled = false
        naverMap.uiSettings.isScrollGesturesEnabled = false
        naverMap.minZoom = ZOOM_LEVEL_DEFAULT.toDouble()
        naverMap.maxZoom = ZOOM_LEVEL_DEFAULT.toDouble()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun callMixedContentMode(webView: WebView, ws: WebSettings) {
        ws.mixedContentMode =
            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // https 페이지 안의 http 스크립트/프레임 로딩 차단

        WebView.enableSlowWholeDocumentDraw()
        // Lets this particular WebView accept third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    fun getItemDetailQaView(): View? {
        // Returns null before inflating anything when the fragment fails the app error check.
        // Because attachToRoot is false, the inflated view is not added to this view, and the
        // caller must attach it.
        if (Const.isAppErrorCheck(mFragment)) return null
        val fl = LayoutInflater.from(mFragment.context)
        // Only the class item type gets a layout; the store type and every other type return null.
        return if (StringUtils.isItemTypeClass(mItemType)) {
            fl.inflate(R.layout.view_class_detail_qa_layout, this, false)
        } else if (StringUtils.isItemTypeStore(mItemType)) {
            null
        } else {
            null
        }
    }

    /**
     * Follows the same rules as getItemDetailQaView, but with the refund layout.
     */
    fun getItemDetailRefundView(): View? {
        if (Const.isAppErrorCheck(mFragment)) return null
        val fl = LayoutInflater.from(mFragment.context)
        return if (StringUtils.isItemTypeClass(mItemType)) {
            fl.inflate(R.layout.view_class_detail_refund_layout, this, false)
        } else if (StringUtils.isItemTypeStore(mItemType)) {
            null
        } else {
            null
        }
    }

    /**
     * Follows the same rules as getItemDetailQaView, but with the reply layout.
     */
    fun getItemDetailReplyView(): View? {
        if (Const.isAppErrorCheck(mFragment)) return null
        val fl = LayoutInflater.from(mFragment.context)
        return if (StringUtils.isItemTypeClass(mItemType)) {
            fl.inflate(R.layout.view_class_detail_reply_layout, this, false)
        } else if (StringUtils.isItemTypeStore(mItemType)) {
            null
        } else {
            null
        }
    }

    /**
     * Follows the same rules as getItemDetailQaView, but with the vpass layout.
     */
    fun getItemVpassView(): View? {
        if (Const.isAppErrorCheck(mFragment)) return null
        val fl = LayoutInflater.from(mFragment.context)
        return if (StringUtils.isItemTypeClass(mItemType)) {
            fl.inflate(R.layout.view_class_detail_vpass_layout, this, false)
        } else if (StringUtils.isItemTypeStore(mItemType)) {
            null
        } else {
            null
        }
    }

    /**
     * Unlike the getters above, this inflates the vpass layout for any item type, and still
     * returns null when the error check fails.
     */
    val itemDetailView: View?
        get() {
            if (Const.isAppErrorCheck(mFragment)) return null
            val fl = LayoutInflater.from(mFragment.context)
            return fl.inflate(R.layout.view_class_detail_vpass_layout, this, false)
        }

    /**
     * These lookups search the given inflated layout rather than this view, and return null when
     * the id is not present in it.
     */
    fun getReplyTitleView(binding: View): View? {
        return binding.findViewById(R.id.scrollView)
    }

    fun getIntroduceTitleView(binding: View): View? {
        return binding.findViewById(R.id.textViewClassIntroduce)
    }

    fun getMdPickView(binding: View): View? {
        return binding.findViewById(R.id.layoutMdPickContainer)
    }

    fun getChartView(binding: View): View? {
        return binding.findViewById(R.id.textViewGatheringTitle)
    }

    fun getVPassReplyView(binding: View): View? {
        return binding.findViewById(R.id.webView)
    }

    /**
     * Looks up the same scrollView id as getReplyTitleView.
     */
    fun getVpassReplyTitleView(binding: View): View? {
        return binding.findViewById(R.id.scrollView)
    }

    /**
     * Hides the view and returns true when conv is null or "N" in either case, such as "n". Any
     * other value shows the view and returns false, so the result is never null.
     */
    fun setConvStateView(binding: View, conv: String?): Boolean? {
        if (conv == null) {
            binding.visibility = View.GONE
            return true
        }
        if (conv.equals("N", ignoreCase = true)) {
            binding.visibility = View.GONE
            return true
        }
        binding.visibility = View.VISIBLE
        return false
    }

    /**
     * Does nothing until initController has created the controller.
     */
    protected fun getFaqList(listenerParam: OnCompleteListenerParam?) {
        mItemDetailController?.getItemFaqList(listenerParam)
    }

    protected fun setFaqListUpdate(faqInfos: Array<ReplyInfo>?) {
        mItemDetailController?.setItemFaqList(faqInfos)
    }

    companion object {
        /**
         * Used as both the minimum and the maximum zoom in setNaverMapView.
         */
        val ZOOM_LEVEL_DEFAULT = 14
    }
}
