/*
 * Builds the reply-and-details section of a class item's detail screen from one class-detail
 * response, and adds it to the base detail view. The constructor runs initController, sets the
 * item type to "C", and then calls onCreate, which fetches the section's root view and fills it
 * block by block. The blocks are the MD pick, introduction, place, results, the author's other
 * classes, store items, video or intro image, author, replies, location and same-category classes.
 * Each block reads only the response passed in, hides itself when its data is null or empty, and
 * shows itself otherwise. Taps on registered views go to onClick, which opens dialogs, activities
 * or a reply tab sheet. A shared flag and a main-thread handler suppress repeat taps for 500 ms.
 * Some blocks embed child fragments through the host fragment's child fragment manager, and the
 * video WebView uses MyChrome to show full-screen playback over the activity's decor view.
 */
package com.belvotia.app.sssd.fragments.classs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.naver.maps.geometry.LatLng
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.ReplyDescriptionAdapter
import com.belvotia.app.sssd.adapter.ReplyHorizontalAdapter
import com.belvotia.app.sssd.dialog.ItemReplyTabFragment
import com.belvotia.app.sssd.dialog.detail.ClassDetailMdPickDialog
import com.belvotia.app.sssd.dialog.detail.ClassIntroduceDialog
import com.belvotia.app.sssd.dialog.detail.ClassResultDialog
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.list.CardSectionCurationFragment
import com.belvotia.app.sssd.list.RecommandClassGroupFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.ResultType
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.ReplyInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import com.zoyi.channel.plugin.android.util.ClipboardUtils

/**
 * Every block is built once from mClassDetailInfoRes during construction. The response can be
 * null, and each init method checks for that before reading it.
 */
class ItemDetailReplyView(private val mFragment: Fragment, private val mClassDetailInfoRes: Response.ClassDetailInfoRes?) :
	ItemDetailBasicView(mFragment), View.OnClickListener {

	private lateinit var mThisView: View
	private var mYouTubeThumbnailLoader: YouTubeThumbnailLoader? = null

	private lateinit var btnShowMoreAuthorAnotherClass: FrameLayout
	private lateinit var layoutAuthorOtherClass: LinearLayout
	private lateinit var textViewClassResult: TextView
	private lateinit var otherClassRecyclerView: RecyclerView
	private lateinit var layoutStoreItemContainer: LinearLayout
	private lateinit var storeItemRecyclerView: RecyclerView
	private lateinit var btnMoreClassList: LinearLayout
	private lateinit var youtubePlayerView: WebView
	/**
	 * Set once the intro image or video player has been set up, so a repeat initYoutube call
	 * returns early. It stays false if setup throws or returns before finishing.
	 */
	private var mbIsYoutubePlay = false
	private lateinit var layoutBannerContainer: LinearLayout
	private lateinit var layoutSameCategoryClassItem: LinearLayout
	private lateinit var layoutSameCategoryClass: LinearLayout
	private lateinit var textSameCategoryClassTitle: TextView

	private lateinit var textSameCategoryClassTitleDesc: TextView
	private var mChartTabIndex = -1
	private var mChartMaxHeight = 0
	/**
	 * The largest measured height seen so far for the author's other-class list. It only ever
	 * grows, and it is applied as that list's minimum height so the list does not shrink after a
	 * scroll.
	 */
	var minHeight = 0
	private lateinit var imageViewAuthor: ImageView
	private lateinit var textViewClassAuthorName: TextView
	private lateinit var textViewAuthorDesc: TextView

	private lateinit var layoutBtnShowMoreReply: FrameLayout

	// Reply
	private var mReplyHorizontalAdapter: ReplyHorizontalAdapter? = null
	private var mReplyDescriptionAdapter: ReplyDescriptionAdapter? = null
	private lateinit var userClassReplyRecyclerView: RecyclerView
	private lateinit var recyclerViewReplyDescription: RecyclerView
	/**
	 * The text reply list, taken from the response by initReplyView and again by setReplyAdapter.
	 * Its size decides which reply layouts are shown.
	 */
	private var replyInfos: Array<ReplyInfo?>? = null

	private lateinit var containerYoutubeView: RelativeLayout

	/**
	 * Resolved on first access from the inflated root, so it must not be read before onCreate has
	 * assigned mThisView.
	 */
	val replyTitleView: View? by lazy { getReplyTitleView(mThisView) }

	val introduceTitleView: View? by lazy { getIntroduceTitleView(mThisView) }
	private var sStickAnim = false
	/**
	 * Copied from the class info in setAuthorInfo. The reply image click handler passes it on, so
	 * setAuthorInfo must run before a reply image is tapped.
	 */
	private var mAuthorId: String? = null
	/**
	 * Set to true when a guarded click starts and cleared by dupHandler 500 ms later. A second tap
	 * inside that window is ignored, so one tap opens one screen.
	 */
	private var mbDupClick = false
	/**
	 * Any message delivered on the main looper resets mbDupClick. Clicks post message 0 with a 500
	 * ms delay to end the guard.
	 */
	private val dupHandler: Handler

	/**
	 * The base controller and item type are set before onCreate, because the build steps and later
	 * bookmark requests go through the base class. dupHandler is assigned after onCreate; this
	 * works because it is only used from click handlers.
	 */
	init {
		super.initController()
		super.setItemType("C")
		onCreate()
		dupHandler = object : Handler(Looper.getMainLooper()) {
			override fun handleMessage(msg: Message) {
				super.handleMessage(msg)
				mbDupClick = false
			}
		}
	}

	private fun onCreate() {
		// If the base class provides no root view, nothing is built or added and the lateinit
		// fields stay unset. The steps below run in a fixed order: initView binds the fields that
		// setListener and the init methods use, and addView comes last so the section is attached
		// fully populated.
		mThisView = getItemDetailReplyView() ?: return
		initView()
		setListener()
		setBottomSpaced()
		initMdPickInfo()
		initUI()
		initClassResultImageViews()
		initOtherClass()
		initStoreItem()
		initYoutube()
		setAuthorInfo()
		initReplyView()
		initLocation()
		initSameCategoryClassList()
		addView(mThisView)
	}

	private fun initLocation() {
		val textViewLocation = mThisView.findViewById<TextView>(R.id.textViewLocation)
		// The text is the street address and the detail address joined by one space. It is set
		// only when class info exists; otherwise the layout's text remains.
		if (mClassDetailInfoRes?.classDetailInfo != null) {
			textViewLocation.text =
				mClassDetailInfoRes?.classDetailInfo?.streetAddress + " " + mClassDetailInfoRes?.classDetailInfo?.detailAddress
		}
	}

	private fun setBottomSpaced() {
		// Any exception from the lookup or the visibility change is swallowed, so a layout without
		// the bottom spacer still builds.
		try {
			mThisView.findViewById<View>(R.id.viewBottom).visibility = View.VISIBLE
		} catch (e: Exception) {
		}
	}

	/**
	 * Binds the views that several init methods and onClick share. It must run before any of them
	 * because the fields are lateinit.
	 */
	private fun initView() {
		textViewClassResult = mThisView.findViewById(R.id.textViewClassResult)
		layoutAuthorOtherClass = mThisView.findViewById(R.id.layoutAuthorOtherClass)
		otherClassRecyclerView = mThisView.findViewById(R.id.otherClassRecyclerView)
		btnShowMoreAuthorAnotherClass = mThisView.findViewById(R.id.btnShowMoreAuthorAnotherClass)
		storeItemRecyclerView = mThisView.findViewById(R.id.storeItemRecyclerView)
		layoutStoreItemContainer = mThisView.findViewById(R.id.layoutStoreItemContainer)
		btnMoreClassList = mThisView.findViewById(R.id.btnMoreClassList)
		containerYoutubeView = mThisView.findViewById(R.id.containerYoutubeView)
		youtubePlayerView = mThisView.findViewById(R.id.youtubePlayerView)
		layoutBannerContainer = mThisView.findViewById(R.id.layoutBannerContainer)
		layoutSameCategoryClassItem = mThisView.findViewById(R.id.layoutSameCategoryClassItem)
		layoutSameCategoryClass = mThisView.findViewById(R.id.layoutSameCategoryClass)
		textSameCategoryClassTitle = mThisView.findViewById(R.id.textSameCategoryClassTitle)
		imageViewAuthor = mThisView.findViewById(R.id.imageViewAuthor)
		textViewClassAuthorName = mThisView.findViewById(R.id.textViewClassAuthorName)
		textViewAuthorDesc = mThisView.findViewById(R.id.textViewAuthorDesc)
		layoutBtnShowMoreReply = mThisView.findViewById(R.id.layoutBtnShowMoreReply)
	}

	private fun setListener() {
		// All these listeners route to onClick, which branches on the view id. Only the views
		// registered here and the reply label set up in initReplyView reach it from this class.
		layoutBtnShowMoreReply.setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.imageViewNewHelper).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.layoutBtnAuthorProfile).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.textViewAuthorMore).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.textViewCopyContainer).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.layoutLocationContainer).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.layoutAppFaqContainer).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.layoutAppRefundContainer).setOnClickListener { v: View -> onClick(v) }
		mThisView.findViewById<View>(R.id.layoutMeetIntroduceDescription).setOnClickListener { v: View -> onClick(v) }
	}

	fun onDestroy() {
		// Releases the thumbnail loader if one was set. The other lifecycle hooks below do
		// nothing.
		mYouTubeThumbnailLoader?.release()
	}

	fun onResume() {}
	fun onLowMemory() {}
	fun onPause() {}
	fun onSaveInstanceState(outState: Bundle?) {}
	fun onStart() {}
	fun onStop() {}

	// 더보기 유무 계산
	private fun calcuratorMaxLine(
		maxLineTextView: TextView,
		layoutMoreContainer: View,
		setMaxLine: Int,
		tag: String
	) {
		// The "more" container is made visible up front. The decision is made after the next
		// layout pass, when the TextView's line count is known, by ItemDetailReplyViewMaxLineListener.
		layoutMoreContainer.visibility = View.VISIBLE
		// The listener gets the TextView, the line limit, the tag and this view. The tag matches a
		// case in goToBottomDialog, so a tap on the more area opens the full text in a dialog.
		val viewTreeObserver = maxLineTextView.viewTreeObserver
		viewTreeObserver.addOnGlobalLayoutListener(
			ItemDetailReplyViewMaxLineListener(
				maxLineTextView,
				setMaxLine,
				tag,
				layoutMoreContainer, this
			)
		)
	}

	/**
	 * Opens a full-text bottom dialog chosen by tag. "classResult" is used by the results more
	 * button in initUI. The two introduction tags both open ClassIntroduceDialog, and a null or
	 * unknown tag does nothing.
	 */
	fun goToBottomDialog(tag: String?) {
		when (tag) {
			"classResult" -> {
				val classResultMore = ClassResultDialog(
					context,
					mClassDetailInfoRes?.classDetailInfo
				)
				classResultMore.show()
			}

			"classIntroduceMore" -> {
				val classIntroduceMore =
					ClassIntroduceDialog(mFragment, mClassDetailInfoRes?.classDetailInfo)
				classIntroduceMore.show()
			}

			"layoutMeetIntroduceDescription" -> {
				val classIntroduceDialog =
					ClassIntroduceDialog(mFragment, mClassDetailInfoRes?.classDetailInfo)
				classIntroduceDialog.show()
			}
		}
	}

	private fun initUI() {
		// Without class info the whole method is skipped, leaving the introduction, place, result
		// and banner blocks as the layout defines them.
		if (mClassDetailInfoRes == null || mClassDetailInfoRes.classDetailInfo == null) {
			return
		}
		val info = mClassDetailInfoRes.classDetailInfo
		// The group-meet main category gets its own introduction layout, and every other category
		// uses the class layout. Exactly one of the two containers ends up visible.
		if (info!!.mainCategoryId != null && info!!.mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {
			mThisView.findViewById<View>(R.id.layoutMeetIntroduceTotalContainer).visibility =
				View.VISIBLE
			mThisView.findViewById<View>(R.id.layoutClassIntroduceTotalContainer).visibility =
				View.GONE
			val textViewMeetIntroduceTitle =
				mThisView.findViewById<TextView>(R.id.textViewMeetIntroduceTitle)
			val textViewMeetIntroduceDescription =
				mThisView.findViewById<TextView>(R.id.textViewMeetIntroduceDescription)
			val layoutMeetIntroduceDescription =
				mThisView.findViewById<View>(R.id.layoutMeetIntroduceDescription)
			if (info!!.introductionTitle != null) {
				textViewMeetIntroduceTitle.text = info!!.introductionTitle
				textViewMeetIntroduceTitle.visibility = View.VISIBLE
			} else {
				textViewMeetIntroduceTitle.visibility = View.GONE
			}
			if (info!!.introduce != null) {
				textViewMeetIntroduceDescription.visibility = View.VISIBLE
				textViewMeetIntroduceDescription.text =
					Html.fromHtml(info!!.introduce)
				// The line limit before the more button is 3 when an introduction image is also
				// shown and 8 when it is not. For example, a 10-line introduction with an image
				// shows 3 lines plus the more area.
				if (mClassDetailInfoRes?.classDetailInfo?.introductionImageUrl != null) {
					calcuratorMaxLine(
						textViewMeetIntroduceDescription,
						layoutMeetIntroduceDescription,
						3,
						"layoutMeetIntroduceDescription"
					)
				} else {
					calcuratorMaxLine(
						textViewMeetIntroduceDescription,
						layoutMeetIntroduceDescription,
						8,
						"layoutMeetIntroduceDescription"
					)
				}
			} else {
				textViewMeetIntroduceDescription.visibility = View.GONE
			}
		} else {
			mThisView.findViewById<View>(R.id.layoutMeetIntroduceTotalContainer).visibility = View.GONE
			mThisView.findViewById<View>(R.id.layoutClassIntroduceTotalContainer).visibility =
				View.VISIBLE
			val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewClassIntroduceTitle)
			val textViewDesc =
				mThisView.findViewById<TextView>(R.id.textViewClassIntroduceDescription)
			val layoutClassIntroduceMoreContainer =
				mThisView.findViewById<View>(R.id.layoutClassIntroduceMoreContainer)
			if (info!!.introductionTitle != null) {
				textViewTitle.visibility = View.VISIBLE
				textViewTitle.text = info!!.introductionTitle
			} else {
				textViewTitle.visibility = View.GONE
			}
			if (info!!.introduce != null) {
				textViewDesc.visibility = View.VISIBLE
				textViewDesc.text = Html.fromHtml(info!!.introduce)
			} else {
				textViewDesc.visibility = View.GONE
			}
			// When both the title and the description are hidden, only the title container is
			// hidden. Otherwise the total container is shown and the description gets the same
			// 3-or-8 line limit as the meet layout.
			if (textViewTitle.visibility == View.GONE && textViewDesc.visibility == View.GONE) {
				mThisView.findViewById<View>(R.id.layoutClassIntroduceTitleContainer).visibility =
					View.GONE
			} else {
				mThisView.findViewById<View>(R.id.layoutClassIntroduceTotalContainer).visibility =
					View.VISIBLE
				if (mClassDetailInfoRes?.classDetailInfo?.introductionImageUrl != null) {
					calcuratorMaxLine(
						textViewDesc,
						layoutClassIntroduceMoreContainer,
						3,
						"classIntroduceMore"
					)
				} else {
					calcuratorMaxLine(
						textViewDesc,
						layoutClassIntroduceMoreContainer,
						8,
						"classIntroduceMore"
					)
				}
			}
		}
		val layoutPlaceInfoContainer = mThisView.findViewById<LinearLayout>(R.id.layoutPlaceInfoContainer)
		// Hidden first, then shown only when place info exists. The gallery controller draws the
		// place images into this view using the host activity.
		layoutPlaceInfoContainer.visibility = View.GONE
		if (info!!.placeInfo != null) {
			layoutPlaceInfoContainer.visibility = View.VISIBLE
			val mPlaceController = PlaceImageController(mThisView, info!!.placeInfo!!.imageList)
			mPlaceController.drawImageGallery(mFragment.activity)
			val textViewPlaceInfo = mThisView.findViewById<TextView>(R.id.textViewPlaceInfo)
			if (info!!.placeInfo!!.introduction != null) {
				textViewPlaceInfo.text = info!!.placeInfo!!.introduction
				textViewPlaceInfo.visibility = View.VISIBLE
			} else {
				textViewPlaceInfo.visibility = View.GONE
			}
		} else {
			layoutPlaceInfoContainer.visibility = View.GONE
		}
		textViewClassResult.visibility = View.GONE
		// The result text must be non-null and non-empty. It is rendered from HTML, cut to 4 lines
		// by Const.calcuratorHtmlMaxLine, and its more area opens the result dialog.
		if (info!!.resultDesc != null && info!!.resultDesc!!.isNotEmpty()) {
			textViewClassResult.visibility = View.VISIBLE
			textViewClassResult.text = Html.fromHtml(info!!.resultDesc)
			val layoutClassResultMoreContainer =
				mThisView.findViewById<View>(R.id.layoutClassResultMoreContainer)
			Const.calcuratorHtmlMaxLine(textViewClassResult, 4, layoutClassResultMoreContainer)
			layoutClassResultMoreContainer.setOnClickListener { goToBottomDialog("classResult") }
		} else {
			textViewClassResult.visibility = View.GONE
		}
		if (info!!.bannerInfos != null && info!!.bannerInfos!!.isNotEmpty()) {
			// Previous children are removed so the banner fragment is never added twice into this
			// container.
			if (layoutBannerContainer.childCount != 0) {
				layoutBannerContainer.removeAllViews()
			}
			try {
				// The banner fragment goes into a new FrameLayout with the fixed id 6000, which
				// the transaction uses as its target. commitAllowingStateLoss lets the commit go
				// through even if the host's state is already saved. Any exception leaves the
				// banner block as it was.
				val mainContentContainer = FrameLayout(mFragment.requireActivity())
				mainContentContainer.id = 6000
				layoutBannerContainer.addView(mainContentContainer)
				val transaction = mFragment.childFragmentManager.beginTransaction()
				val mDisplayFragment = RecommandClassGroupFragment()
				mDisplayFragment.setBannerInfo(info.bannerInfos)
				mDisplayFragment.setBottomMargin(0)
				transaction.replace(mainContentContainer.id, mDisplayFragment)
				transaction.commitAllowingStateLoss()
				layoutBannerContainer.visibility = View.VISIBLE
			} catch (e: Exception) {
			}
		} else {
			layoutBannerContainer.visibility = View.GONE
		}
	}

	//클래스 결과 이미지 뿌리기
	private fun initClassResultImageViews() {
		// Shows the horizontal result image list and its outer container only when the result
		// image list is non-empty. Otherwise both are hidden.
		if (mClassDetailInfoRes == null) return
		val info = mClassDetailInfoRes.classDetailInfo
		if (info == null) {
			return
		}
		val classResultRecyclerView = mThisView.findViewById<RecyclerView>(R.id.classResultRecyclerView)
		if (info.resultImageList != null && info.resultImageList!!.isNotEmpty()) {
			classResultRecyclerView.layoutManager = LinearLayoutManager(mFragment.context, LinearLayoutManager.HORIZONTAL, false)
			val mResultImageAdapter = ClassResultImageRecyclerViewAdapter(mFragment, info.resultImageList)
			classResultRecyclerView.adapter = mResultImageAdapter
			classResultRecyclerView.visibility = View.VISIBLE
			mThisView.findViewById<View>(R.id.layoutClassResultAllContainer).visibility = View.VISIBLE
		} else {
			classResultRecyclerView.visibility = View.GONE
			mThisView.findViewById<View>(R.id.layoutClassResultAllContainer).visibility = View.GONE
		}
	}

	private fun initOtherClass() {
		// A null list returns before any setup. An empty list hides the block but still attaches
		// an adapter below.
		if (mClassDetailInfoRes?.authorAnotherClass == null) {
			return
		}
		val mReplyClassInfos = mClassDetailInfoRes?.authorAnotherClass
		val size = mReplyClassInfos?.size ?: 0
		if (size == 0) {
			layoutAuthorOtherClass.visibility = View.GONE
		}
		otherClassRecyclerView.layoutManager = GridLayoutManager(mFragment.requireActivity(), 1)
		// The same adapter type serves classes and store items. Here it gets the class list and a
		// null store list.
		val mAdapter = OtherClassRecyclerViewAdapter(mFragment, mReplyClassInfos, null, false)
		// On each item tap, one analytics event is sent with the current item id, a category of
		// "class" or "store" taken from the tag, and the tapped item's idx as the recommended id.
		mAdapter.setOnAnalyticsClickListener { keyword, tag ->
			val type = tag as String?
			val args = Bundle()
			if (mClassDetailInfoRes?.classDetailInfo != null) {
				args.putString("item_id", mClassDetailInfoRes.classDetailInfo!!.idx.toString())
			}
			if (StringUtils.isItemTypeClass(type)) {
				args.putString("item_category", "class")
				val classInfo = keyword as? ClassInfo
				if (classInfo != null) {
					args.putString("item_rec_id", classInfo!!.idx.toString())
				}
			} else if (StringUtils.isItemTypeStore(type)) {
				args.putString("item_category", "store")
				val storeItemInfo = keyword as? StoreItemInfo
				if (storeItemInfo != null) {
					args.putString("item_rec_id", storeItemInfo!!.idx.toString())
				}
			}
			Analytics.send(context, null, args, "item_detail_author_item_click")
		}
		// Bookmarks go through the base controller with type "C". The callback sets the tapped
		// entry to "Y" on success and "N" otherwise, then hands the whole array back to the
		// adapter so it redraws.
		mAdapter.setOnBookMarkClickListener { item, position ->
			if (mItemDetailController != null) {
				mItemDetailController!!.requestBookMark(
					item,
					"C"
				) { result, data ->
					val tempPosition = position.toString().toInt()
					if (result) {
						mReplyClassInfos!![tempPosition]!!.bookMarked = "Y"
					} else {
						mReplyClassInfos!![tempPosition]!!.bookMarked = "N"
					}
					mAdapter.setClassInfos(mReplyClassInfos)
				}
			}
		}
		otherClassRecyclerView.adapter = mAdapter
		// Opens the author detail screen only when the class info carries an author id.
		btnShowMoreAuthorAnotherClass.setOnClickListener {
			if (mClassDetailInfoRes != null) {
				val authorId = mClassDetailInfoRes?.classDetailInfo?.authorId
				if (authorId != null) {
					SingleFragmentActivity.startAuthorDetail(mFragment.requireContext(), authorId, null)
				}
			}
		}
		// Runs on every scroll state change. For example, measured heights of 600 and then 450
		// leave minHeight and the list's minimum height at 600.
		otherClassRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				val currentHeight = recyclerView.measuredHeight
				if (currentHeight != 0 && minHeight < currentHeight) {
					minHeight = currentHeight
					recyclerView.minimumHeight = minHeight
				}
			}
		})
	}

	private fun initStoreItem() {
		// Hidden when there is no response or the store item list is null or empty. Otherwise the
		// list uses a one-column grid.
		if (mClassDetailInfoRes == null) {
			layoutStoreItemContainer.visibility = View.GONE
			return
		}
		val mReplyClassInfos = mClassDetailInfoRes.storeItemList
		if (mReplyClassInfos == null || mReplyClassInfos.isEmpty()) {
			layoutStoreItemContainer.visibility = View.GONE
			return
		}
		storeItemRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 1)
		val mAdapter = OtherClassRecyclerViewAdapter(mFragment, null, mReplyClassInfos, false)
		// Same bookmark flow as the author's class list, but with type "S". The updated store
		// array is passed back through setStoreInfos.
		mAdapter.setOnBookMarkClickListener { item, position ->
			if (mItemDetailController != null) {
				mItemDetailController!!.requestBookMark(
					item,
					"S"
				) { result, data ->
					val tempPosition = position.toString().toInt()
					if (result) {
						mReplyClassInfos[tempPosition]!!.bookMarked = "Y"
					} else {
						mReplyClassInfos[tempPosition]!!.bookMarked = "N"
					}
					mAdapter.setStoreInfos(mReplyClassInfos)
				}
			}
		}
		storeItemRecyclerView.adapter = mAdapter
	}

	private fun initYoutube() {
		// The preference defaults to true, so this block is skipped unless the flag has been
		// stored as false.
		if (Pref.loadBoolean(mFragment.activity, "KEY_BOOL_HIDDEN_YOUTUBE", true)) {
			return
		}
		var bIsUserUrl = true
		if (mClassDetailInfoRes == null) {
			return
		}
		if (mClassDetailInfoRes.classDetailInfo == null) {
			return
		}
		if (mClassDetailInfoRes.classDetailInfo!!.youtubeUrl == null && mClassDetailInfoRes.classDetailInfo!!.introductionImageUrl == null) {
			bIsUserUrl = false
		}
		// Nothing is shown unless at least one of the video URL and the introduction image URL is
		// non-empty.
		if (mClassDetailInfoRes.classDetailInfo!!.youtubeUrl == null || mClassDetailInfoRes.classDetailInfo!!.youtubeUrl!!.isEmpty()) {
			if (mClassDetailInfoRes.classDetailInfo!!.introductionImageUrl == null || mClassDetailInfoRes.classDetailInfo!!.introductionImageUrl!!.isEmpty()) {
				bIsUserUrl = false
			}
		}
		if (!bIsUserUrl) {
			return
		}
		// Once one of the two setups has succeeded, later calls return without rebuilding the
		// WebViews.
		if (mbIsYoutubePlay) {
			return
		}
		containerYoutubeView.visibility = View.VISIBLE
		try {
			// A non-null introduction image URL takes priority over the video. It is shown as a
			// single img tag inside a WebView, and the URL is HTML-escaped before it is placed
			// into the markup.
			val requestUrl = mClassDetailInfoRes.classDetailInfo!!.introductionImageUrl
			if (requestUrl != null) {
				mThisView.findViewById<View>(R.id.layoutIntroduceContainer).visibility = View.VISIBLE
				mThisView.findViewById<View>(R.id.youtube_layout).visibility = View.GONE
				val imageViewIntroduce = mThisView.findViewById<WebView>(R.id.imageViewIntroduce)

				@SuppressLint("StringFormatInvalid") val urlData =
					"<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"${TextUtils.htmlEncode(requestUrl)}\" alt=\"pageNo\" height=\"100%\" width=\"100%\"></body></html>"
				imageViewIntroduce.loadDataWithBaseURL(null, urlData, "text/html", "UTF-8", "about:blank")

				// 이미지 사이즈 고정
				val layoutParams = imageViewIntroduce.layoutParams as RelativeLayout.LayoutParams
				// The width is the device width minus 30 dp, and the height keeps a 497:433 ratio.
				// For example, 1080 px at density 3 gives 1080 − 90 = 990 px wide and 990 × 433 /
				// 497 = 862 px high after integer division.
				layoutParams.width =
					DisplayHelper.getDeviceWidth(mFragment.activity) - DisplayHelper.pxFromDp(context, 30f)
				layoutParams.height = layoutParams.width * 433 / 497
				imageViewIntroduce.layoutParams = layoutParams
				containerYoutubeView.visibility = View.VISIBLE
			} else {
				// If no video id can be extracted, the method returns here with the container
				// already visible and mbIsYoutubePlay still false.
				val videoId = Const.getYoutubeVideoId(mClassDetailInfoRes.classDetailInfo!!.youtubeUrl)
					?: return

				mThisView.findViewById<View>(R.id.layoutIntroduceContainer).visibility = View.GONE
				mThisView.findViewById<View>(R.id.youtube_layout).visibility = View.VISIBLE
				val youtubeLayoutParams = youtubePlayerView.layoutParams
				if (youtubeLayoutParams is RelativeLayout.LayoutParams) {
					// The player is full device width with a 16:9 height. For example, 1080 px
					// gives 1080 × 9 / 16 = 607 px.
					youtubeLayoutParams.width = DisplayHelper.getDeviceWidth(mFragment.activity)
					youtubeLayoutParams.height = youtubeLayoutParams.width * 9 / 16
				}

				// 플레이어 초기화.
				try {
					// Returns before loading if the fragment fails the app error check, so
					// mbIsYoutubePlay stays false.
					if (Const.isAppErrorCheck(mFragment)) return
					val youtubeApiKey = mFragment.requireContext().resources.getString(R.string.youtube_api_key)
					val webSettings = youtubePlayerView.settings
					webSettings.setJavaScriptEnabled(true)
					webSettings.setSupportMultipleWindows(true)
					webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
					webSettings.setAllowFileAccess(true)
					webSettings.setLoadWithOverviewMode(true)
					webSettings.setUseWideViewPort(true)
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
					webSettings.setSupportZoom(false)
					webSettings.setDefaultTextEncodingName("UTF-8")
					webSettings.setDomStorageEnabled(true)
					webSettings.setAllowContentAccess(true)

					// Video Custom Full View
					youtubePlayerView.setWebChromeClient(MyChrome(youtubePlayerView,mFragment.requireActivity()))
					youtubePlayerView.setWebViewClient(WebViewClient())
					var videoUrl = ServerList.URL_YOUTUBE_PLAYER
					// The video id is substituted into the player URL template with String.format.
					videoUrl = String.format(videoUrl, videoId)
					youtubePlayerView.loadUrl(videoUrl)
				} catch (e: Exception) {
				}
			}
			mbIsYoutubePlay = true
		} catch (e: Exception) {
			// An exception anywhere above clears the flag, so a later call can try again.
			mbIsYoutubePlay = false
		}
	}

	private fun setAuthorInfo() {
		if (mClassDetailInfoRes == null) {
			return
		}
		// Stops when there is no response or no class info. mAuthorId is set before anything else
		// so the reply handlers can use it.
		val info = mClassDetailInfoRes.classDetailInfo ?: return
		mAuthorId = info.authorId

		// An empty or null profile URL falls back to the default thumbnail resource. Otherwise
		// Glide loads the URL into the author image.
		if (TextUtils.isEmpty(info!!.authorProfileUrl)) {
			imageViewAuthor.setImageResource(Const.getDefaultThumnailRes())
		} else {
			GlideWrapper.LoadImage(mFragment, info!!.authorProfileUrl, imageViewAuthor)
		}
		textViewClassAuthorName.text = info!!.authorName
		textViewAuthorDesc.text = info!!.authorIntroduction
		// The premium flag shows or hides the premium badge and the premium banner together.
		if (info!!.isPremiumAuthor) {
			mThisView.findViewById<View>(R.id.layoutPremiumAuthor).visibility = View.VISIBLE
			mThisView.findViewById<View>(R.id.layoutPremiumAuthorBannerContainer).visibility = View.VISIBLE
		} else {
			mThisView.findViewById<View>(R.id.layoutPremiumAuthor).visibility = View.GONE
			mThisView.findViewById<View>(R.id.layoutPremiumAuthorBannerContainer).visibility = View.GONE
		}
	}


	// 후기영역
	private fun initReplyView() {
		// Both adapters are cleared so setReplyAdapter creates new ones instead of updating old
		// ones. Gallery replies use a 4-column grid and text replies use a horizontal list.
		if (mClassDetailInfoRes == null) return
		mReplyHorizontalAdapter = null
		mReplyDescriptionAdapter = null
		userClassReplyRecyclerView = mThisView.findViewById(R.id.userClassReplyRecyclerView)
		recyclerViewReplyDescription = mThisView.findViewById(R.id.recyclerViewReplyDescription)
		replyInfos = mClassDetailInfoRes.replyList
		userClassReplyRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 4)
		val linearlayoutmanager = ItemDetailReplyViewLinearLayoutManager(mFragment.requireActivity())
		linearlayoutmanager.orientation = LinearLayoutManager.HORIZONTAL
		recyclerViewReplyDescription.layoutManager = linearlayoutmanager
		(mThisView.findViewById<View>(R.id.imageViewNoResult) as ImageView).setBackgroundResource(
			Const.getEmptyImage()
		)
		// Runs before the summary check below, so the adapters are attached even when the summary
		// is missing. The rest of this method returns early if there is no reply summary.
		setReplyAdapter()
		if (mClassDetailInfoRes == null) return
		val mReplySummaryInfo = mClassDetailInfoRes.replySummaryInfo ?: return
		val replyCount = if (replyInfos == null) 0 else replyInfos!!.size
		// Any text reply shows the more-replies button. With zero replies it is hidden.
		if (replyCount >= 1) {
			Const.visible(layoutBtnShowMoreReply)
		} else {
			Const.gone(layoutBtnShowMoreReply)
		}
		val mISExistAuthorReply = mReplySummaryInfo.isExistAuthorReply
		Const.visible(mThisView, R.id.layoutReplyContainer)
		// With text replies, the popular-reply area shows its other-reply sub-layout and the label
		// is set. With none, the new-reply area picks the other-reply layout or the empty layout
		// based on whether the author has any replies.
		if (replyCount > 0) {
			val layoutPopReplyContainer = mThisView.findViewById<View>(R.id.layoutPopReplyContainer)
			Const.visible(layoutPopReplyContainer, R.id.layoutOtherReplyContainer)
			val textViewReplyMore = mThisView.findViewById<TextView>(R.id.textViewReplyMore)
			textViewReplyMore.text = "작가의 더 많은 후기 보기"
		} else {
			val layoutNewReplyContainer = mThisView.findViewById<View>(R.id.layoutNewReplyContainer)
			Const.visible(layoutNewReplyContainer)
			if (mISExistAuthorReply) {
				Const.visible(layoutNewReplyContainer, R.id.layoutOtherReplyContainer)
				Const.gone(layoutNewReplyContainer, R.id.layoutOtherReplyEmptyContainer)
			} else {
				Const.gone(layoutNewReplyContainer, R.id.layoutOtherReplyContainer)
				Const.visible(layoutNewReplyContainer, R.id.layoutOtherReplyEmptyContainer)
			}
			// Registered only when there are no text replies. It requires login and both the
			// author id and the class id, opens the author's reply list, and then sends two
			// analytics events inside a try so an analytics failure does not affect navigation.
			mThisView.findViewById<View>(R.id.textViewReplyMore).setOnClickListener {
				if (!Util.isLogin(mFragment.activity)) return@setOnClickListener
				val tempAuthorId = mClassDetailInfoRes.classDetailInfo?.authorId
				val tempClassID = mClassDetailInfoRes.classDetailInfo?.idx
				if (tempAuthorId == null) return@setOnClickListener
				if (tempClassID == null) return@setOnClickListener
				SingleFragmentActivity.startAuthorReplyMore(mFragment.activity, tempClassID, tempAuthorId)
				try {
					if (mClassDetailInfoRes.classDetailInfo != null) {
						val bundle = Bundle()
						bundle.putString("item_id", mClassDetailInfoRes.classDetailInfo!!.idx.toString())
						bundle.putString("item_name", mClassDetailInfoRes.classDetailInfo!!.title)
						bundle.putString("item_category", "class")
						Analytics.send(context, null, bundle, "item_detail_author_reviews")
					}
					Analytics.send(mFragment.activity, "class_detail_review_tab","$tempClassID")
				} catch (e: Exception) {
				}
			}
		}
	}

	/**
	 * Shows the MD pick card when the response has MD pick info and hides it when the info is
	 * null. Tapping the card opens its full text in a dialog.
	 */
	@SuppressLint("SetTextI18n")
	private fun initMdPickInfo() {
		val layoutMdPickContainer = mThisView.findViewById<View>(R.id.layoutMdPickContainer)
		val info = mClassDetailInfoRes?.mdPickInfo
		if (info == null) {
			layoutMdPickContainer.visibility = View.GONE
			return
		}
		layoutMdPickContainer.visibility = View.VISIBLE
		val imageViewMdpick = mThisView.findViewById<RoundedImageView>(R.id.imageViewMdpick)
		val relativeLayout = mThisView.findViewById<RelativeLayout>(R.id.layoutImageContainer)
		val textViewMdName = mThisView.findViewById<TextView>(R.id.textViewMdName)
		val textViewMdTitle = mThisView.findViewById<TextView>(R.id.textViewMdTitle)
		val textViewMdContent = mThisView.findViewById<TextView>(R.id.textViewMdContent)
		textViewMdTitle.text = info.title
		textViewMdContent.text = info.contents
		val linearParams = relativeLayout.layoutParams as LinearLayout.LayoutParams
		// The image frame is the device width minus 30 dp, at a 345:370 ratio. For example, 990 px
		// wide gives 990 × 370 / 345 = 1061 px high.
		linearParams.width = DisplayHelper.getDeviceWidth(mFragment.activity) - DisplayHelper.pxFromDp(context, 30f)
		linearParams.height = linearParams.width * 370 / 345
		relativeLayout.layoutParams = linearParams
		GlideWrapper.LoadImage(context, info.thumbUrl, imageViewMdpick)
		layoutMdPickContainer.setOnClickListener {
			val textDialog = ClassDetailMdPickDialog(mFragment, info)
			textDialog.show()
		}
	}

	//같은 카테고리의 클래스 리스트 뿌리기
	private fun initSameCategoryClassList() {
		// With no response or an empty list, the block is hidden and the divider above it is made
		// INVISIBLE, so the divider keeps its space but shows nothing.
		if (mClassDetailInfoRes == null) {
			mThisView.findViewById<View>(R.id.viewAuthorClassBottom).visibility = View.INVISIBLE
			layoutSameCategoryClass.visibility = View.GONE
			return
		}
		if (mClassDetailInfoRes.sameCategoryClassList != null &&
			mClassDetailInfoRes.sameCategoryClassList!!.isNotEmpty()
		) {
			mThisView.findViewById<View>(R.id.viewAuthorClassBottom).visibility = View.VISIBLE
			layoutSameCategoryClassItem.visibility = View.VISIBLE
			layoutSameCategoryClass.visibility = View.VISIBLE
			// Old children are cleared before a new host frame with the fixed id 36000 is added,
			// so the transaction below always targets a single container.
			if (layoutSameCategoryClassItem.childCount != 0) {
				layoutSameCategoryClassItem.removeAllViews()
			}
			val mainContentContainer = FrameLayout(mFragment.requireActivity())
			mainContentContainer.id = 36000
			layoutSameCategoryClassItem.addView(mainContentContainer)
			val transaction = mFragment.childFragmentManager.beginTransaction()
			val mDisplayFragment = CardSectionCurationFragment()
			mDisplayFragment.setLeftMargin(7)
			mDisplayFragment.setHideTitle(true)
			mDisplayFragment.setClassList(mClassDetailInfoRes.sameCategoryClassList)
			// Sends the same analytics fields as the author's class list, but under the
			// recommend-item event name.
			mDisplayFragment.setOnAnalaticsClickListener { keyword, tag ->
				val type = tag as String?
				val args = Bundle()
				if (mClassDetailInfoRes.classDetailInfo != null) {
					args.putString("item_id", mClassDetailInfoRes.classDetailInfo!!.idx.toString())
				}
				if (StringUtils.isItemTypeClass(type)) {
					args.putString("item_category", "class")
					val classInfo = keyword as? ClassInfo
					if (classInfo != null) {
						args.putString("item_rec_id", classInfo!!.idx.toString())
					}
				} else if (StringUtils.isItemTypeStore(type)) {
					args.putString("item_category", "store")
					val classInfo = keyword as? StoreItemInfo
					if (classInfo != null) {
						args.putString("item_rec_id", classInfo!!.idx.toString())
					}
				}
				Analytics.send(context, null, args, "item_detail_recommend_item_click")
			}
			transaction.replace(mainContentContainer.id, mDisplayFragment)
			transaction.commitAllowingStateLoss()
		} else {
			layoutSameCategoryClass.visibility = View.GONE
			mThisView.findViewById<View>(R.id.viewAuthorClassBottom).visibility = View.INVISIBLE
		}
	}

	/**
	 * The gallery list decides whether the grid and the reply container are shown. The container
	 * is shown again further down in every non-null case, so in the end the gallery check only
	 * controls the grid.
	 */
	private fun setReplyAdapter() {
		if (mClassDetailInfoRes == null) {
			Const.gone(mThisView, R.id.layoutReplyContainer)
			return
		}
		replyInfos = mClassDetailInfoRes.replyList
		val tempSingleList = mClassDetailInfoRes.galleryReplyList
		if (tempSingleList != null && tempSingleList.isNotEmpty()) {
			Const.visible(mThisView, R.id.layoutReplyContainer)
			Const.visible(userClassReplyRecyclerView)
		} else {
			Const.gone(mThisView, R.id.layoutReplyContainer)
			Const.gone(userClassReplyRecyclerView)
		}
		if (replyInfos != null && replyInfos!!.isNotEmpty()) {
			Const.visible(mThisView, R.id.layoutReplyDescriptionContainer)
		} else {
			Const.gone(mThisView, R.id.layoutReplyDescriptionContainer)
		}
		val replyCount =
			if (mClassDetailInfoRes.replyList == null) 0 else mClassDetailInfoRes.replyList!!.size
		val textViewReplyCount = mThisView.findViewById<TextView>(R.id.textViewReplyCount)
		// The count label shows the number of text replies followed by a Korean counter suffix,
		// for example "12개" for 12 replies, and is hidden at zero.
		if (replyCount == 0) {
			textViewReplyCount.visibility = View.GONE
		} else {
			textViewReplyCount.text = "$replyCount" + "개"
			textViewReplyCount.visibility = View.VISIBLE
		}
		Const.visible(mThisView, R.id.layoutReplyContainer)

		// 어댑터 연결..
		if (mReplyHorizontalAdapter == null) {
			mReplyHorizontalAdapter = ReplyHorizontalAdapter(mFragment, tempSingleList)
			userClassReplyRecyclerView.adapter = mReplyHorizontalAdapter
		} else {
			mReplyHorizontalAdapter!!.updateData(tempSingleList)
		}
		// Types 0 and 1 collect the first image URL of each gallery reply, for example three
		// replies give three URLs, and open the full image view. Type 2 opens the reply list at
		// the tapped position.
		mReplyHorizontalAdapter?.setOnReplyImageClickListener { infoType, replyInfo, position ->
			when (infoType) {
				0, 1 -> {
					val urls = ArrayList<String?>()
					for (replyInfo in tempSingleList!!) {
						urls.add(replyInfo!!.userImageUrl!![0])
					}
					SingleFragmentActivity.startReplyAllDisplay(mFragment.activity, urls, mAuthorId)
				}

				2 -> SingleFragmentActivity.startReplyListFragment(
					mFragment.activity,
					tempSingleList,
					mAuthorId,
					position
				)
			}
		}
		val satisfaction = mThisView.findViewById<TextView>(R.id.textViewSatisfaction)
		// Satisfaction is shown with a percent sign, for example "87" becomes "87%". The row is
		// hidden when there is no summary or no satisfaction value.
		if (mClassDetailInfoRes.replySummaryInfo != null && mClassDetailInfoRes.replySummaryInfo!!.satisfaction != null) {
			Const.visible(mThisView, R.id.layoutGallerySatifiscation)
			satisfaction.text = mClassDetailInfoRes.replySummaryInfo!!.satisfaction + "%"
		} else {
			Const.gone(mThisView, R.id.layoutGallerySatifiscation)
		}
		val authorId = mClassDetailInfoRes.classDetailInfo?.authorId
		// The description adapter follows the same create-or-update rule as the gallery adapter
		// and also gets the author id.
		if (mReplyDescriptionAdapter == null) {
			mReplyDescriptionAdapter = ReplyDescriptionAdapter(mFragment, replyInfos, authorId)
			recyclerViewReplyDescription.adapter = mReplyDescriptionAdapter
		} else {
			mReplyDescriptionAdapter!!.updateData(replyInfos)
		}
	}

	// 지도 위치 변환 하기.
	private fun moveItemMapZoom() {
		// Opens the map zoom screen at the class's latitude and longitude. Any exception from
		// building the location or starting the screen is swallowed.
		if (mClassDetailInfoRes == null) return
		val mClassDetailInfo = mClassDetailInfoRes.classDetailInfo ?: return
		try {
			val mClassLocation = LatLng(
				mClassDetailInfo.latitude,
				mClassDetailInfo.longitude
			)
			SingleFragmentActivity.startMapZoom(mFragment.context, mClassLocation)
		} catch (e: Exception) {
		}
	}

	private fun openGoogleMaps() {
		if (mClassDetailInfoRes == null) return
		val mClassDetailInfo = mClassDetailInfoRes.classDetailInfo ?: return
		// Copies the street and detail address, joined by one space, to the clipboard.
		val addressString = mClassDetailInfo.streetAddress + " " + mClassDetailInfo.detailAddress
		try {
			if (ClipboardUtils.copyToClipBoard(addressString)) {
				// The toast appears only below Android 13, because from that version the system
				// shows its own confirmation when something is copied.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					Toast.makeText(mFragment.context, "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show()
				}
			}
			val mClassLocation = LatLng(mClassDetailInfo.latitude, mClassDetailInfo.longitude)
		} catch (e: Exception) {
		}
	}

	override fun onClick(view: View) {
		val id = view.id
		when (id) {
			R.id.imageViewHelper -> {
				val textViewNewHelper = mThisView.findViewById<TextView>(R.id.textViewHelper)
				textViewNewHelper.visibility = View.VISIBLE
				textViewNewHelper.setOnClickListener { v1 -> v1.visibility = View.GONE }
			}

			R.id.imageViewNewHelper -> {
				val textViewHelper = mThisView.findViewById<TextView>(R.id.textViewNewHelper)
				textViewHelper.visibility = View.VISIBLE
				textViewHelper.setOnClickListener { v12 -> v12.visibility = View.GONE }
			}

			R.id.layoutAppRefundContainer -> {
				// Opens the refund info URL from the class info in an in-app web view, with share
				// not forced. It does nothing when the response or class info is missing.
				if (mClassDetailInfoRes == null) return
				if (mClassDetailInfoRes.classDetailInfo == null) return
				val appRefundUrl = mClassDetailInfoRes.classDetailInfo!!.refundInfoUrl
				val refundIntent = Intent(context, WebViewActivity::class.java)
				refundIntent.putExtra("ARG_URL", appRefundUrl)
				refundIntent.putExtra("ARG_TITLE", "변경 및 취소")
				refundIntent.putExtra("ARG_FORECE_SHARE", false)
				context.startActivity(refundIntent)
			}

			R.id.layoutAppFaqContainer -> {
				if (mClassDetailInfoRes == null) return
				if (mClassDetailInfoRes.classDetailInfo == null) return
				SingleFragmentActivity.startClassFaq(context)
			}

			R.id.layoutMeetIntroduceDescription -> {
				val classIntroduceDialog =
					ClassIntroduceDialog(mFragment, mClassDetailInfoRes?.classDetailInfo)
				classIntroduceDialog.show()
			}

			R.id.textViewCopyContainer -> {
				openGoogleMaps()
			}

			R.id.layoutBtnAuthorProfile -> {
				if (mClassDetailInfoRes == null) return
				if (mClassDetailInfoRes.classDetailInfo == null) return
				val authorId = mClassDetailInfoRes.classDetailInfo!!.authorId
				if (authorId != null) {
					SingleFragmentActivity.startAuthorDetail(mFragment.activity, authorId, null)
				}
			}

			R.id.layoutLocationContainer -> {
				moveItemMapZoom()
			}

			R.id.textViewAuthorMore -> {
				// This is the first tap guarded by mbDupClick. The guard is set before the
				// best-author web page opens and cleared 500 ms later.
				if (mbDupClick) return
				mbDupClick = true
				val tempIntent = Intent(mFragment.activity, WebViewActivity::class.java)
				tempIntent.putExtra("ARG_URL", ServerList.URL_BEST_AUTHOR)
				tempIntent.putExtra("ARG_TITLE", "이달의 인기작가")
				tempIntent.putExtra("ARG_DARKMODE", true)
				mFragment.requireActivity().startActivity(tempIntent)
				dupHandler.sendEmptyMessageDelayed(0, 500)
			}

			R.id.layoutBtnShowMoreReply, R.id.textViewReplyMore -> {
				// The checks run in order: login, an active tap guard, then missing class info or
				// an empty author id. Each returns before the guard is set, so a rejected tap
				// leaves later taps free.
				if (!Util.isLogin(mFragment.activity)) return
				if (mbDupClick) return
				if (mClassDetailInfoRes == null) return
				if (mClassDetailInfoRes.classDetailInfo == null) return
				val tempAuthorId = mClassDetailInfoRes.classDetailInfo!!.authorId
				// A null class idx is sent as 0, both to analytics and to the reply tab sheet.
				val tempClassId =
					if (mClassDetailInfoRes.classDetailInfo!!.idx == null) 0 else mClassDetailInfoRes.classDetailInfo!!.idx
				if (tempAuthorId.isNullOrEmpty()) return
				mbDupClick = true
				// Analytics failures are swallowed so they cannot stop the reply tab sheet from
				// opening.
				try {
					Analytics.send(mFragment.activity, "class_detail_review_tab2", "$tempClassId")
					if (mClassDetailInfoRes.classDetailInfo != null) {
						val bundle = Bundle()
						bundle.putString("item_id", mClassDetailInfoRes.classDetailInfo!!.idx.toString())
						bundle.putString("item_name", mClassDetailInfoRes.classDetailInfo!!.title)
						bundle.putString("item_category", "class")
						Analytics.send(context, null, bundle, "item_detail_more_reviews")
					}
				} catch (e: Exception) {
				}
				val newFragment = ItemReplyTabFragment.newInstance(tempClassId, mClassDetailInfoRes?.classDetailInfo?.authorId)
				// The sheet is shown through the host fragment's child fragment manager without a
				// tag. The tap guard is released 500 ms afterwards.
				newFragment.show(mFragment.childFragmentManager, null)
				dupHandler.sendEmptyMessageDelayed(0, 500)
			}
		}
	}

	/**
	 * Gives the video WebView full-screen playback by laying the player's custom view over the
	 * host activity's decor view.
	 */
	class MyChrome(webView: WebView, activity:Activity) : WebChromeClient() {
		// Video Full Size
		var mWebView: WebView
		/**
		 * The view currently or last shown full screen. Before a new one is added, the old one is
		 * removed from the decor view so only one stays attached.
		 */
		var fullscreen: View? = null
		var mActivity: Activity
		/**
		 * Hides the WebView and adds the new view to the decor view, filling it in both
		 * directions.
		 */
		override fun onShowCustomView(view: View, callback: CustomViewCallback) {
			mWebView.visibility = View.GONE
			if (fullscreen != null) {
				(mActivity.window.decorView as FrameLayout).removeView(fullscreen)
			}
			fullscreen = view
			(mActivity.window.decorView as FrameLayout).addView(
				fullscreen,
				FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				)
			)
			fullscreen?.visibility = View.VISIBLE
		}

		/**
		 * Hides the full-screen view instead of removing it and shows the WebView again. The
		 * hidden view is removed the next time onShowCustomView runs.
		 */
		override fun onHideCustomView() {
			fullscreen?.visibility = View.GONE
			mWebView.visibility = View.VISIBLE
		}

		init {
			mWebView = webView
			mActivity = activity
		}
	}
}
