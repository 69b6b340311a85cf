/*
 * Shows the detail screen for one hobby road entry, chosen by the idx given to newInstance.
 * onCreateView binds the views, sets up the WebView, forwards onCreate to the map view and then
 * requests the detail from the server. A valid reply is cached in mHobbyRoadDetailInfoRes and
 * fills the header, the region list, the WebView page, the map and the like button. The map is
 * requested only after that reply, because its load listener reads the cached regions to place
 * labeled markers. Tapping the like area sends a request and flips the cached like state locally,
 * and each lifecycle callback is forwarded to the map view.
 */
package com.belvotia.app.sssd.fragments.hobby

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.naver.maps.geometry.LatLng
import com.naver.maps.geometry.LatLngBounds
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.MapView
import com.naver.maps.map.NaverMap
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.OverlayImage
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.ShareHelper
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo

import java.util.Locale

import kotlin.jvm.JvmStatic

class HobbyLoadFragment : BaseFragment(), View.OnClickListener, OnMapReadyCallback {

    private lateinit var mThisView: View
    private lateinit var mWebView: WebView
    /**
     * Cached detail response; null until a reply passes Const.isResponseValidate, and like toggles
     * change its isUserLiked and likeCount in place.
     */
    private var mHobbyRoadDetailInfoRes: Response.HobbyRoadDetailInfoRes? = null

    /**
     * Set only through newInstance; sent as idx in both requests and appended to the share URL.
     */
    private var mHobbyLoadIdx: Long? = null
    private lateinit var mIvTopBanner: ImageView
    private lateinit var mRegionView: RecyclerView
    /**
     * Nullable so onDestroy can drop it; every lifecycle forward uses a safe call and does nothing
     * afterwards.
     */
    private var mMapView: MapView? = null
    private var mNaverMap: NaverMap? = null
    private lateinit var mTvAllLikeCount: TextView
    private lateinit var mTvAllViewCount: TextView

    /**
     * Lists the response's regions in order; row i shows the same Const.getMarkerName(i) label as
     * the i-th map marker built in onMapReady, so a row can be matched to its pin.
     */
    inner class LocationAdapter(context: Context, regionInfoList: List<RegionInfo>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val mInflater: LayoutInflater = LayoutInflater.from(context)
        private val mRegionInfoList: List<RegionInfo> = regionInfoList

        private inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var textViewMarkerName: TextView

            var textViewBrandName: TextView

            var textViewAddressName: TextView

            init {
                textViewMarkerName = itemView.findViewById(R.id.textViewMarkerName)
                textViewBrandName = itemView.findViewById(R.id.textViewBrandName)
                textViewAddressName = itemView.findViewById(R.id.textViewAddressName)
                // tapping a row copies its address to the clipboard
                itemView.setOnClickListener {
                    // Any exception is caught and ignored, such as an index error when
                    // adapterPosition is -1 for a row that is no longer bound, so such a tap does
                    // nothing.
                    try {
                        val shareUrl = mRegionInfoList[adapterPosition].address
                        ShareHelper.shareCodecopyToClipBoard(requireContext(), shareUrl)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view: View = mInflater.inflate(
                R.layout.item_hobby_load_region_layout,
                parent,
                false
            )
            return ViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? ViewHolder)?.let {
                // Upper-cased with the default locale, the same way as the marker text in
                // onMapReady.
                val markerName = Const.getMarkerName(position)
                it.textViewMarkerName.setText(markerName.uppercase(Locale.getDefault()))
                it.textViewBrandName.setText(mRegionInfoList[position].brandName)
                it.textViewAddressName.setText(mRegionInfoList[position].address)
            }
        }

        override fun getItemCount() = mRegionInfoList.size
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_hobby_load_layout, container, false)
        mThisView = view
        // initView must run first, since setListener, setTopBannerParams and setWebViewSetting
        // read the lateinit views it assigns.
        initView()
        setListener()
        setTopBannerParams()
        setWebViewSetting()
        // The map view gets onCreate here, before getMapAsync is called from the response handler.
        mMapView?.onCreate(savedInstanceState)
        reqHobbyRoadDetailInfo()
        return mThisView
    }

    private fun initView() {
        mWebView = mThisView.findViewById(R.id.webView)
        mMapView = mThisView.findViewById(R.id.map_view)
        mIvTopBanner = mThisView.findViewById(R.id.imageViewThumbnail)
        mRegionView = mThisView.findViewById(R.id.recyclerViewLocation)
        mTvAllLikeCount = mThisView.findViewById(R.id.textViewAllLikeCount)
        mTvAllViewCount = mThisView.findViewById(R.id.textViewAllViewCount)
        mRegionView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
    }

    private fun setWebViewSetting() {
        val webSettings = mWebView.settings
        // JavaScript, pop-up windows, file and content access and DOM storage are turned on for
        // whatever page loadUrl opens.
        webSettings?.run {
            javaScriptEnabled = true
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            loadWithOverviewMode = true //web view 화면크기에 맞게 이미지 사이즈를 잡는다.
            useWideViewPort = true //wide viewport를 사용하도록 설정
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //일반적인 컬럼이 한줄로 붙는 형태로 로드된다.
            defaultTextEncodingName = "UTF-8"
            domStorageEnabled = true
            allowContentAccess = true
            domStorageEnabled = true

            // Appends " SSSD" to the default user agent, so every request from this WebView
            // carries that suffix.
            userAgentString += " SSSD"
        }
    }

    /**
     * Adds os=android as a query parameter: "/detail" becomes "/detail?os=android", while
     * "/detail?id=3" already has a query and becomes "/detail?id=3&os=android".
     */
    private fun loadUrl(url: String){
        if(!url.contains("?")) {
            mWebView.loadUrl("$url?os=android")
        }else{
            mWebView.loadUrl("$url&os=android")
        }
    }

    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewShare).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutHobbyLoadLikeContainer).setOnClickListener(this)
    }

    /**
     * Paints the like button from the cached response: pink background and icon with the accent
     * text color when liked, gray otherwise, and writes likeCount into both the button label and
     * the header count. It returns without changes when no response is cached. Child 0 of the
     * container must be an ImageView and child 1 a TextView, because both are cast directly.
     */
    private fun changeLikeHoobyLoadState(){
        val layoutHoobyLoadLikeState = mThisView.findViewById<LinearLayout>(R.id.layoutHobbyLoadLikeContainer)
        val imageState: ImageView? = layoutHoobyLoadLikeState.getChildAt(0) as ImageView
        val textState: TextView? = layoutHoobyLoadLikeState.getChildAt(1) as TextView
        val isLike =
            mHobbyRoadDetailInfoRes?.isUserLiked
                ?: return

        if (isLike) {
            layoutHoobyLoadLikeState.setBackgroundResource(R.drawable.shape_rounder_color_1_radius_17)
            imageState?.setBackgroundResource(R.mipmap.hobbyroad_clap_pink)
            textState?.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
            textState?.text = "" + mHobbyRoadDetailInfoRes?.let { it.likeCount }
            mTvAllLikeCount.text = "" + mHobbyRoadDetailInfoRes?.let { it.likeCount }
        } else {
            layoutHoobyLoadLikeState.setBackgroundResource(R.drawable.shape_rounder_gray_radius_17)
            imageState?.setBackgroundResource(R.mipmap.hobbyroad_clap_gray)
            textState?.setTextColor(requireActivity().resources.getColor(R.color.color_gray_1))
            textState?.text = "" + mHobbyRoadDetailInfoRes?.let { it.likeCount }
            mTvAllLikeCount.text = "" + mHobbyRoadDetailInfoRes?.let { it.likeCount }
        }
    }

    private fun reqHobbyRoadDetailInfo(){
        val reqHobbyRoadDetailInfo = Request.ReqHobbyRoadDetailInfo()
        reqHobbyRoadDetailInfo.userId = UserInfoManager.getUserId(requireContext())
        reqHobbyRoadDetailInfo.idx = mHobbyLoadIdx
        showLoadingDlg()
        // The handler runs on the main looper, so handleMessage may update views.
        mRequestCommon.send(reqHobbyRoadDetailInfo, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val res = msg.obj as? Response.HobbyRoadDetailInfoRes

                if (Const.isResponseValidate(res?.result)) {

                    // The response must be cached before the calls below, because
                    // setHoobyLoadData, changeLikeHoobyLoadState and the map's load listener read
                    // the field rather than res.
                    mHobbyRoadDetailInfoRes = res
                    mHobbyRoadDetailInfoRes?.let {
                        setHoobyLoadData()
                        loadUrl(it.htmlUrl)
                        loadNaverMap()
                        changeLikeHoobyLoadState()
                        mThisView.findViewById<View>(R.id.layoutLoadingContainer).visibility = View.VISIBLE
                    }
                }

                // The loading dialog is dismissed on every reply, valid or not.
                dismissLoadingDlg()
            }
        })
    }

    /**
     * Sizes the banner to the full device width at a 375:330 ratio; for a 1080-pixel width the
     * height is 330 * 1080 / 375 = 950 after integer division.
     */
    private fun setTopBannerParams() {
        mIvTopBanner.let {
            val lp = it.layoutParams as LinearLayout.LayoutParams
            lp.width = DisplayHelper.getDeviceWidth(context)
            lp.height = (330 * lp.width) / 375
        }
    }

    private fun loadNaverMap(){
        mMapView?.getMapAsync(this)
    }

    private fun setHoobyLoadData(){
        // Fills the banner image, title, subtitle, tag and counts from the cached response, and
        // installs a new LocationAdapter over regionInfoList.
        mHobbyRoadDetailInfoRes?.let {
            GlideWrapper.LoadImage(this, it.thumbUrl, mIvTopBanner)
            mThisView.findViewById<TextView>(R.id.textViewHobbyLoadTitle).text = it.title
            mThisView.findViewById<TextView>(R.id.textViewHobbyLoadDes).text = it.subTitle
            mThisView.findViewById<TextView>(R.id.textViewTag).text = it.tagInfo
            mTvAllLikeCount.text = "" + it.likeCount
            mTvAllViewCount.text = "" + it.viewCount
            mRegionView.adapter = LocationAdapter(requireContext(), it.regionInfoList)
        }
    }

    private fun requestLikeHoobyLoad(){
        // No like request is sent when Util.isLogin reports false.
        if (!Util.isLogin(requireActivity())) {
            return
        }

        val reqLikeHobbyRoadContents = Request.ReqLikeHobbyRoadContents()
        reqLikeHobbyRoadContents.userId = UserInfoManager.getUserId(requireContext())
        reqLikeHobbyRoadContents.idx = mHobbyLoadIdx

        mRequestCommon?.showLoadingDlg()
        mRequestCommon?.send(reqLikeHobbyRoadContents, object : Handler(Looper.getMainLooper()) {
            // The handler does not read msg: it flips isUserLiked and moves likeCount by one, so
            // not liked with 12 becomes liked with 13, and a second tap goes back to not liked
            // with 12, then repaints the button.
            override fun handleMessage(msg: Message) {
                mRequestCommon?.dismissLoadingDlg()
                mHobbyRoadDetailInfoRes?.let {
                    it.isUserLiked = !it.isUserLiked
                    if(it.isUserLiked) {
                        it.likeCount++
                    } else {
                        it.likeCount--
                    }
                    changeLikeHoobyLoadState()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.imageViewBack -> {
                goBack()
            }

            R.id.imageViewShare -> {
                if (requireActivity() == null) { return }
                // The link is URL_HOBBY_LOAD followed directly by the idx, so an idx of 42 appends
                // "42".
                val url = "${ServerList.URL_HOBBY_LOAD}${mHobbyLoadIdx}"
                val displayDialog = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_HOBBY_LOAD, url, -1)
                displayDialog.show(childFragmentManager, null)
            }

            R.id.layoutHobbyLoadLikeContainer -> {
                requestLikeHoobyLoad()
            }
        }
    }

    override fun onMapReady(naverMap: NaverMap) {
        mNaverMap = naverMap
        mNaverMap?.let {

            // Lite mode and the controls and gestures turned off below leave a static map that
            // only shows the markers.
            it.isLiteModeEnabled = true
            // 나침반 표시
            it.uiSettings.isCompassEnabled = false
            // 스케일 바 표시
            it.uiSettings.isScaleBarEnabled = false
            // zoom 레벨 버튼 표시
            it.uiSettings.isZoomControlEnabled = false
            // 현재 위치 버튼 표시
            it.uiSettings.isLocationButtonEnabled = false

            // 지도 회전 제스처 활성화 설정
            it.uiSettings.isRotateGesturesEnabled = false
            // 지도 확대 및 축소 제스쳐 활성화 설정
            it.uiSettings.isZoomGesturesEnabled = false
            // 지도 스크롤 제스처 활성화 설정
            it.uiSettings.isScrollGesturesEnabled = false

            // Runs once the map has loaded; it does nothing if no response is cached, and an empty
            // region list hides the map container instead of placing markers.
            it.addOnLoadListener {
                val locationList = mHobbyRoadDetailInfoRes?.regionInfoList ?: return@addOnLoadListener

                if (locationList.size == 0){
                    mThisView.findViewById<View>(R.id.layoutMapViewContainer).visibility = View.GONE
                    return@addOnLoadListener
                }else{
                    mThisView.findViewById<View>(R.id.layoutMapViewContainer).visibility = View.VISIBLE
                }

                // The bounds grow to take in every region position, so the camera can frame all
                // markers at once.
                val latLngBoundsBuilder = LatLngBounds.Builder()

                locationList.let {
                    for (i in it.indices){
                        val latitude = it[i].latitude
                        val longitude = it[i].longitude
                        val latLng = LatLng(latitude, longitude)

                        latLngBoundsBuilder.include(latLng)

                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.view_map_hobby_layout, null, false)
                        (view.findViewById<View>(R.id.imageViewLocation) as TextView).text = Const.getMarkerName(i).uppercase(Locale.getDefault())
                        val marker = Marker()
                        // Each marker's icon is drawn from the inflated label view, which carries
                        // the same letter as the matching list row.
                        marker.icon = OverlayImage.fromView(view)
                        marker.width = 0
                        marker.height = 0
                        marker.position = latLng
                        marker.map = mNaverMap
                    }

                    // marker에 따른 카메라 조정
                    val latLngBounds = latLngBoundsBuilder.build()
                    // The padding is 15 percent of the screen width, for example 162 pixels on a
                    // 1080-pixel-wide screen, kept clear around the fitted bounds.
                    val padding = (resources.displayMetrics.widthPixels * 0.15).toInt()
                    mNaverMap?.moveCamera(CameraUpdate.fitBounds(latLngBounds, padding))

                    mMapView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * This and the callbacks below pass each fragment lifecycle event on to the map view.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        mMapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mMapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // After onDestroy the field is null, so later safe calls skip the map view.
        mMapView?.let {
            it.onDestroy()
            mMapView = null
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(idx: Long?): HobbyLoadFragment {
            val hobbyLoadFragment = HobbyLoadFragment()
            hobbyLoadFragment.mHobbyLoadIdx = idx
            return hobbyLoadFragment
        }
    }

}
