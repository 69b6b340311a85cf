/*
 * Builds the header row holders for a RecyclerView: a web page header, two horizontal region
 * lists, a banner image, a coupon list and a sort/filter bar. All of them draw their context,
 * activity and image loading from the one Fragment passed in. Each getter makes a new inner holder
 * for the given view, keeps it in a public field, replacing whatever was there, and returns it.
 * The caller is expected to call the holder's binding method after creation and on each rebind.
 * Holders keep their adapters or load state between bindings, so a repeat bind updates data rather
 * than rebuilding.
 */
package com.belvotia.app.sssd.adapter.common

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.ClassLocationAdapter
import com.belvotia.app.sssd.adapter.RegionType2Adapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.views.CouponView
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.sssd.views.ScrollInWebView
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.CouponInfo
import com.belvotia.lib.network.packet.model.ItemFilterInfo
import com.belvotia.lib.network.packet.model.RegionInfo

class CommonViewHolder(
    private val mFragment: Fragment
) {
    /**
     * Last holder made by getWebViewHolder; null until the first call.
     */
    @JvmField var mHeaderWebViewHolder: HeaderWebViewHolder? = null
    /**
     * Each call builds a fresh holder, and the field forgets the previous one even though that
     * holder is still attached to its own view.
     */
    fun getWebViewHolder(view: View): HeaderWebViewHolder {
        mHeaderWebViewHolder = HeaderWebViewHolder(view)
        return mHeaderWebViewHolder!!
    }

    /**
     * Covers the page with a full screen spacer and a frame animation while the WebView loads,
     * then hides both once the page finishes. A JavaScript bridge lets the page open the app's
     * image viewer.
     */
    inner class HeaderWebViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val mWebView: ScrollInWebView
        private val mViewSpaced: View
        private val imageViewAnim: ImageView

        private val mAni: AnimationDrawable
        /**
         * Set after the first load so that later binds skip reloading the page.
         */
        var mbIsDraw = false
        /**
         * Written by the bridge on a JavaScript thread and read later by imageSelectHandler.
         */
        private var mImageUrl: String? = null

        // 전달받은 이미지 URL로 이미지 뷰어를 연다
        private val imageSelectHandler = Handler { msg: Message ->
            val arrImage = ArrayList<String?>()
            // The message content is ignored; the viewer gets a one item list holding the last URL
            // the bridge received, opened at index 0.
            arrImage.add(mImageUrl)
            SingleFragmentActivity.startImageViewer(
                mFragment.requireActivity(),
                arrImage,
                0
            )
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            false
        }

        /**
         * Exposed to page scripts as SssdApps (see initWebView). JavascriptInterface methods run
         * off the UI thread, so the work is passed to the handler, which runs on the looper of the
         * thread that built this holder.
         */
        private inner class AndroidBridge {
            @JavascriptInterface
            fun setImageUrl(strImageUrl: String?) {
                mImageUrl = strImageUrl
                // The viewer opens 50 ms later with whatever URL is stored at that moment.
                imageSelectHandler.sendEmptyMessageDelayed(0, 50)
            }
        }

        init {
            mWebView = itemView.findViewById<View>(R.id.webView) as ScrollInWebView
            mViewSpaced = itemView.findViewById(R.id.viewTempSpaced)
            imageViewAnim = itemView.findViewById(R.id.imageViewAnim)
            // The layout must give imageViewAnim an animation-list background, or this cast
            // throws.
            mAni = imageViewAnim.background as AnimationDrawable

            // Spacer is made as tall as the device screen, so it fills the view while loading; its
            // parent must be a LinearLayout for this cast.
            val param = mViewSpaced.layoutParams as LinearLayout.LayoutParams
            param.height = DisplayHelper.getDeviceHeight(mFragment.requireContext())
            mViewSpaced.layoutParams = param
            initWebView()
            // Set after initWebView; a plain WebViewClient also keeps link navigation inside this
            // WebView instead of handing it to another app.
            mWebView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    mViewSpaced.visibility = View.GONE
                    mAni.stop()
                }
            }

            // Returns false, so touches are not consumed and normal handling continues.
            itemView.setOnTouchListener { v: View, event: MotionEvent -> false }
        }

        private fun initWebView() {
            // true also clears the disk cache, and this runs for every new holder.
            mWebView.clearCache(true)
            mWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            val ws = mWebView.settings
            ws.javaScriptEnabled = true //자바스크립트 가능하게 함
            ws.setSupportMultipleWindows(false) //다중 윈도우를 사용하지 않도록 함
            ws.javaScriptCanOpenWindowsAutomatically = true // javascript가  window.open()을 사용할 수 있도록 설정
            ws.allowFileAccess = true
            ws.loadWithOverviewMode = true
            ws.useWideViewPort = true //wide viewport를 사용하도록 설정
            ws.defaultTextEncodingName = "utf-8" // 텍스트 인코딩 설정

            ws.setDomStorageEnabled(true)
            ws.allowContentAccess = true
            // Pages and servers see the default user agent followed by " SSSD".
            var userAgent = ws.userAgentString //기본설정 되어있는 UserAgent가져옴
            userAgent = "$userAgent SSSD" //기본설정되어있는 UserAgent에 추가
            ws.userAgentString = userAgent

            // The mixed content, cookie and whole document draw calls need API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                callMixedContentMode(mWebView, ws)
            }
            // Page scripts call window.SssdApps.setImageUrl(url) to open the viewer.
            mWebView.addJavascriptInterface(AndroidBridge(), "SssdApps")
        }

        private fun callMixedContentMode(webView: WebView, ws: WebSettings) {
            // Compatibility mode lets an HTTPS page load some insecure content, as browsers do.
            // The whole document draw switch is static and affects every WebView in the process.
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            WebView.enableSlowWholeDocumentDraw()

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        /**
         * The first bind loads the URL. Later binds only hide the spacer and stop the animation,
         * so a new URL passed after the first load is not shown.
         */
        fun binding(url: String?) {
            if (mWebView != null) {
                if (mbIsDraw == true) {
                    mViewSpaced.visibility = View.GONE
                    mAni.stop()
                    return
                } else {
                    // A null URL throws here on the first bind.
                    mWebView.loadUrl(url!!)
                }
                mbIsDraw = true
            }
        }
    }

    /**
     * Last holder made by getHeaderRegion2Holder; replaced on each call.
     */
    @JvmField var mHeaderRegion2Holder: HeaderRegion2Holder? = null
    fun getHeaderRegion2Holder(view: View): HeaderRegion2Holder {
        mHeaderRegion2Holder = HeaderRegion2Holder(view)
        return mHeaderRegion2Holder!!
    }

    /**
     * Horizontal region list backed by RegionType2Adapter, built once and refreshed on later
     * binds.
     */
    inner class HeaderRegion2Holder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var recyclerViewRegion: RecyclerView
        var adapter: RegionType2Adapter? = null

        init {
            recyclerViewRegion = itemView.findViewById<View>(R.id.recyclerViewRegion) as RecyclerView
            val layoutManager = LinearLayoutManager(mFragment.requireContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerViewRegion.layoutManager = layoutManager
            // The animator is then removed entirely, so item changes redraw without animation.
            val animator = recyclerViewRegion.itemAnimator
            if (animator is SimpleItemAnimator) {
                (animator as SimpleItemAnimator).supportsChangeAnimations = false
            }
            recyclerViewRegion.itemAnimator = null
            // 7 dp of left and right padding, converted to pixels for this screen.
            val padding = DisplayHelper.pxFromDp(mFragment.activity, 7f)
            itemView.setPadding(padding, 0, padding, 0)
        }

        fun binding(
            list: List<ItemFilterInfo?>?,
            onItemClickListener: OnItemClickListener?,
            defaultSelectIndex: Int
        ) {
            // Only the first bind creates the adapter and applies defaultSelectIndex. A value of 0
            // or less leaves the adapter's own selection. For example, 3 sets mSelectIndex to 3
            // and scrolls to item 3. Later binds pass only the new list to updateData.
            if (adapter == null) {
                adapter = RegionType2Adapter(mFragment, list)
                if (defaultSelectIndex > 0) {
                    adapter!!.mSelectIndex = defaultSelectIndex
                }
                recyclerViewRegion.adapter = adapter
                recyclerViewRegion.smoothScrollToPosition(defaultSelectIndex)
            } else if (adapter != null) {
                adapter!!.updateData(list)
            }
            // Reapplied on every bind, so the latest listener replaces the old one.
            adapter?.setOnItemClickListener(onItemClickListener)
        }
    }

    /**
     * Last holder made by getRegionHeader; replaced on each call.
     */
    @JvmField var mHeaderRegionHolder: HeaderRegionHolder? = null
    fun getRegionHeader(view: View): HeaderRegionHolder {
        mHeaderRegionHolder =
            HeaderRegionHolder(view)
        return mHeaderRegionHolder!!
    }

    /**
     * Horizontal region list backed by ClassLocationAdapter, with no preset selection.
     */
    inner class HeaderRegionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerViewRegion: RecyclerView
        var classLocationAdapter: ClassLocationAdapter? = null

        init {
            recyclerViewRegion = itemView.findViewById<View>(R.id.recyclerViewRegion) as RecyclerView
            recyclerViewRegion.setLayoutManager(
                LinearLayoutManager(
                    mFragment.requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            val padding = DisplayHelper.pxFromDp(mFragment.requireContext(), 7f)
            itemView.setPadding(padding, 0, padding, 0)
        }

        fun binding(
            regionInfoList: Array<RegionInfo>?,
            onItemClickListener: OnItemClickListener?
        ) {
            // The adapter is created on the first bind; later binds hand the new array to
            // updateData.
            if (classLocationAdapter == null) {
                classLocationAdapter = ClassLocationAdapter(
                    mFragment,
                    regionInfoList
                )
                recyclerViewRegion.adapter = classLocationAdapter
            } else if (classLocationAdapter != null) {
                classLocationAdapter!!.updateData(regionInfoList)
            }
            classLocationAdapter?.setOnItemClickListener(onItemClickListener)
        }
    }

    /**
     * Last holder made by getImageHeader; replaced on each call.
     */
    @JvmField var mHeaderImageHolder: HeaderImageHolder? = null
    fun getImageHeader(view: View): HeaderImageHolder {
        mHeaderImageHolder = HeaderImageHolder(view)
        return mHeaderImageHolder!!
    }

    /**
     * Banner stretched to the screen width with its height kept in the image's proportions.
     */
    inner class HeaderImageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var imageViewBanner: ImageView
        var params: LinearLayout.LayoutParams

        init {
            imageViewBanner = itemView.findViewById<View>(R.id.imageViewBanner) as ImageView
            params = imageViewBanner.layoutParams as LinearLayout.LayoutParams
        }

        /**
         * The height is width times imageHeight divided by imageWidth in integer math. A 750x300
         * image on a 1080 px screen gives 1080*300/750 = 432. A zero width falls back to the raw
         * height, which avoids dividing by zero.
         */
        fun binding(url: String?, iImageWidth: Int, iImageHeight: Int) {
            val imageWidth = iImageWidth
            val imageHeight = iImageHeight
            params.width = DisplayHelper.getDeviceWidth(mFragment.requireContext())
            // 화면 너비에 맞춰 이미지 비율대로 높이를 정함
            params.height = if (imageWidth != 0) params.width * imageHeight / imageWidth else imageHeight
            imageViewBanner.layoutParams = params
            // Loads through the wrapper using the fragment, so loading follows the fragment's
            // lifecycle.
            GlideWrapper.LoadImage(mFragment, url, imageViewBanner)
        }
    }

    /**
     * Last holder made by getCouponHolder; replaced on each call.
     */
    @JvmField var mHeaderCouponHolder: HeaderCouponHolder? = null
    fun getCouponHolder(view: View): HeaderCouponHolder {
        mHeaderCouponHolder = HeaderCouponHolder(view)
        return mHeaderCouponHolder!!
    }

    inner class HeaderCouponHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutCouponContainer: LinearLayout

        init {
            layoutCouponContainer = itemView.findViewById<View>(R.id.layoutCouponContainer) as LinearLayout
        }

        /**
         * Old coupon views are removed first, so rebinding does not stack duplicates. An empty
         * array leaves the container empty.
         */
        fun binding(couponInfoArray: Array<CouponInfo>) {
            if (layoutCouponContainer.childCount > 0) {
                layoutCouponContainer.removeAllViews()
            }
            val count = couponInfoArray.size
            for (i in 0 until count) {
                val cw = CouponView(mFragment)
                cw.setCouponInfo(couponInfoArray[i])
                // Only the final coupon is flagged; with 3 coupons, only index 2 gets
                // setLastBottom(true).
                if (i == couponInfoArray.size - 1) cw.setLastBottom(true)
                layoutCouponContainer.addView(cw)
            }
        }
    }

    /**
     * Last holder made by getHeaderCategoryHolder; replaced on each call.
     */
    @JvmField var mHeaderCategoryHolder: HeaderCategoryHolder? = null
    fun getHeaderCategoryHolder(view: View): HeaderCategoryHolder {
        mHeaderCategoryHolder = HeaderCategoryHolder(view)
        return mHeaderCategoryHolder!!
    }

    /**
     * Sort and filter bar that sends taps to the listeners supplied by the latest bind.
     */
    inner class HeaderCategoryHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textViewListSortName: TextView
        var layoutSortContainer: LinearLayout
        var layoutFilterContainer: LinearLayout
        var textViewFilter: TextView
        var imageViewFilter: ImageView
        var mOnSortClickListener: OnCompleteListenerParam? = null
        var mFilterClickListener: OnCompleteListenerParam? = null

        init {
            textViewListSortName = itemView.findViewById<View>(R.id.textViewListSortName) as TextView
            layoutSortContainer = itemView.findViewById<View>(R.id.layoutSortContainer) as LinearLayout
            layoutFilterContainer =
                itemView.findViewById<View>(R.id.layoutFilterContainer) as LinearLayout
            textViewFilter = itemView.findViewById<View>(R.id.textViewFilter) as TextView
            imageViewFilter = itemView.findViewById<View>(R.id.imageViewFilter) as ImageView

            // Registered once in init, and the handler reads the field at tap time, so rebinding
            // swaps the listener without registering again. With no listener set, the tap does
            // nothing.
            layoutSortContainer.setOnClickListener {
                if (mOnSortClickListener != null) {
                    mOnSortClickListener!!.onComplete("sort", null)
                }
            }

            // The filter tap reports "filter" with an empty string, where the sort tap passes
            // null.
            layoutFilterContainer.setOnClickListener {
                if (mFilterClickListener != null) {
                    mFilterClickListener!!.onComplete("filter", "")
                }
            }
        }

        /**
         * The parameter names shadow the fields, so the assignments below need this.
         */
        fun binding(
            arrItemFilterInfo: ArrayList<Any?>,
            iSortType: Int,
            mOnSortClickListener: OnCompleteListenerParam?,
            mOnFilterClickListener: OnCompleteListenerParam?
        ) {

            this.mOnSortClickListener = mOnSortClickListener
            this.mFilterClickListener = mOnFilterClickListener
            val context = itemView.context

            // A non-empty filter list switches the label colour and icon to the "on" look; an
            // empty list restores the "off" look.
            if (arrItemFilterInfo.size > 0) {
                textViewFilter.setTextColor(Color.parseColor("#ff5862"))
                imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on)
            } else {
                textViewFilter.setTextColor(Color.parseColor("#252525"))
                imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off)
            }
            // The label text comes from Const.getSortName for the given sort type.
            textViewListSortName.text = Const.getSortName(context, iSortType)
        }
    }
}
