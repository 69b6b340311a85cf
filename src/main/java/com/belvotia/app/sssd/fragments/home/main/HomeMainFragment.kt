/*
 * Builds the home tab: a full-width skeleton image with a looping Lottie covers the screen while
 * the first home request runs, and a vertical RecyclerView of server sections then replaces it.
 * onCreateView wires the views and either calls requestAppHome at once or defers it 500 ms through
 * requestHandler, depending on a stored preference and MainActivity.sbPayment. The response
 * handler inside requestAppHome merges sections into mHomeManagerData, creates or refreshes the
 * adapter, and posts loadingStopHandler. That handler removes the skeleton and sets mbFirstLottie,
 * and only after that do showLoading and hideLoading touch the circular loader.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.home.hobby.HobbyLocationAdapter
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SssdAppUpdateManager
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ChannelIOUtils
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Clicks from the registered views arrive in onClick, which branches on view id.
 */
class HomeMainFragment : BaseFragment(), View.OnClickListener {

	private lateinit var mThisView: View
	private var mLottieAnimationView: LottieAnimationView? = null
	private var mCircleAnimationView: LottieAnimationView? = null
	private var mHomeRecyclerView: RecyclerView? = null
	/**
	 * Section list shared with the adapter. While it is empty the next success appends every
	 * section, and once it has entries later successes replace entries in place.
	 */
	private var mHomeManagerData: ArrayList<HomeManagerData>? = ArrayList()
	/**
	 * True from sending the home request until its response has been handled.
	 */
	private var mbLoading = false
	private var mbUpdate = false
	private var mbIsUpdateYn = false
	/**
	 * False until loadingStopHandler has run; while false, showLoading and hideLoading return at
	 * once, so the circular loader never appears over the skeleton.
	 */
	private var mbFirstLottie = false
	private var mbPosUpdateData = false
	private var mIvLoadingView: ImageView? = null
	private var mHomeManagerAdapter: HomeManagerAdapter? = null
	private var mAni: AnimationDrawable? = null
	private var mAppUpdateManager: SssdAppUpdateManager? = null
	@JvmField var mbUserVisible = true

	/**
	 * Posted 500 ms after every home response, success or not. It dismisses any dialog, hides the
	 * skeleton image and its touch-swallowing parent, stops the skeleton Lottie, then unlocks the
	 * circular loader.
	 */
	private val loadingStopHandler: Handler = object : Handler(Looper.getMainLooper()) {
		override fun handleMessage(msg: Message) {
			dismissLoadingDlg()
			mThisView!!.findViewById<View>(R.id.imageViewSkeleton).visibility = View.GONE
			mThisView!!.findViewById<View>(R.id.imageViewSkeletonParentView).visibility = View.GONE
			mLottieAnimationView!!.cancelAnimation()
			mLottieAnimationView!!.visibility = View.GONE
			mbFirstLottie = true
		}
	}

	/**
	 * Deferred entry to requestAppHome; the message content is ignored, and it is skipped when
	 * Const.isAppErrorCheck reports an error. Exceptions are swallowed.
	 */
	private val requestHandler: Handler = object : Handler(Looper.getMainLooper()) {
		override fun handleMessage(msg: Message) {
			try {
				if (Const.isAppErrorCheck(this@HomeMainFragment)) return
				requestAppHome()
			} catch (e: Exception) {
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		mThisView = inflater.inflate(R.layout.fragment_home_main, container, false)
		try {
			// Swallow touches so nothing underneath the skeleton reacts
			mThisView!!.findViewById<View>(R.id.imageViewSkeletonParentView)
					.setOnTouchListener { v, event -> true }
			// Inside the try, so a failure here leaves mAppUpdateManager null and every later
			// update step is skipped by its null check.
			mAppUpdateManager = SssdAppUpdateManager(getActivity() as Activity?)
			val v = mThisView!!.findViewById<View>(R.id.rootView)
			mAppUpdateManager?.snackView = v
		} catch (e: Exception) {
		}
		ChannelIOUtils.loadIO(requireContext())
		initSkeletonView()
		initLoadingView()
		setListener()
		initRecyclerView()
		// With the stored flag true and a payment pending, the request is deferred and the current
		// common request cancelled; with no payment it runs at once; with the flag false it is
		// cancelled and deferred.
		if (Pref.load(requireContext(), "KEY_BOOL_SHOW_PERMISSION_INFO") as Boolean) {
			if (MainActivity.sbPayment) {
				requestHandler.sendEmptyMessageDelayed(0, 500L)
				if (mRequestCommon != null) mRequestCommon!!.cancel()
			} else {
				requestAppHome()
			}
		} else {
			if (mRequestCommon != null) mRequestCommon!!.cancel()
			requestHandler.sendEmptyMessageDelayed(0, 500L)
		}
		return mThisView
	}

	private fun initLoadingView() {
		mCircleAnimationView = mThisView!!.findViewById(R.id.lottieLoading)
		if (mCircleAnimationView != null) {
			mCircleAnimationView!!.loop(true)
		}
	}

	/**
	 * Restarts the loop from a cancelled state so each call shows the animation from the start.
	 */
	private fun showLoading() {
		if (!mbFirstLottie) {
			return
		}
		dismissLoadingDlg()
		if (mCircleAnimationView == null) return
		mCircleAnimationView!!.cancelAnimation()
		mThisView!!.findViewById<View>(R.id.layoutLoadingContainer).visibility = View.VISIBLE
		mCircleAnimationView!!.playAnimation()
	}

	private fun hideLoading() {
		if (!mbFirstLottie) {
			return
		}
		if (mCircleAnimationView == null) return
		mCircleAnimationView!!.cancelAnimation()
		Const.gone(mThisView!!, R.id.layoutLoadingContainer)
	}

	private fun setListener() {
		mThisView!!.findViewById<View>(R.id.layoutBtnSearchAll).setOnClickListener(this)
		mThisView!!.findViewById<View>(R.id.imageViewLogo).setOnClickListener(this)
		mThisView!!.findViewById<View>(R.id.layoutBottomContainer).setOnClickListener(this)
	}

	/**
	 * Shows the event push banner only for a logged-in user whose type 1 setting is off and who
	 * has not closed it today. The day is compared as a yyyyMMdd string. Toggling turns the
	 * setting on and fades the banner, and closing saves today so the banner stays hidden until
	 * the date string changes.
	 */
	private fun checkEventPush() {
		if (Const.isAppErrorCheck(this)) return
		val context: Context? = getContext()
		if (UserInfoManager.getUserId(context) == null) {
			return
		}
		val loadBoolean = Pref.loadBoolean(context, "KEY_BOOL_SETTINGS_TYPE_1", false)
		val today = SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(Calendar.getInstance().time)
		val load = Pref.load(context, "KEY_STR_EVENT_ALRAM_SHOW_DATE")
		if (today == load) return
		val viewParent: View = mThisView!!.findViewById(R.id.layoutEventPushContainer)
		if (!loadBoolean) {
			viewParent.visibility = View.VISIBLE
			mThisView!!.findViewById<View>(R.id.imageViewToggle).setOnClickListener { v ->
				Const.visible(mThisView!!, R.id.imageViewChecked)
				Const.gone(mThisView!!, R.id.imageViewToggle)
				requestUpdateNoti()
				Pref.saveBoolean(context, "KEY_BOOL_SETTINGS_TYPE_1", true)
				fadeOutToastView()
			}
			mThisView!!.findViewById<View>(R.id.imageViewBannerClose).setOnClickListener { v ->
				Pref.save(context, "KEY_STR_EVENT_ALRAM_SHOW_DATE", today)
				viewParent.visibility = View.GONE
			}
		}
	}

	/**
	 * Sizes the skeleton to device width at a 2676:1125 aspect with integer division, so a width
	 * of 1080 gives 1080*2676/1125 = 2568 px height.
	 */
	private fun initSkeletonView() {
		val skeletonImageView = mThisView!!.findViewById<ImageView>(R.id.imageViewSkeleton)
		var lp = skeletonImageView.layoutParams as RelativeLayout.LayoutParams
		lp.width = DisplayHelper.getDeviceWidth(requireContext())
		lp.height = lp.width * 2676 / 1125
		skeletonImageView.layoutParams = lp
		mLottieAnimationView = mThisView!!.findViewById(R.id.lottieAnimationView)
		// layoutParams returns the object just set on the skeleton, so the Lottie view receives
		// that same instance and the two views share one params object.
		lp = skeletonImageView.layoutParams as RelativeLayout.LayoutParams
		lp.width = DisplayHelper.getDeviceWidth(requireContext())
		lp.height = lp.width * 2676 / 1125
		mLottieAnimationView?.layoutParams = lp
		mLottieAnimationView?.loop(true)
		// Plays the skeleton animation at half speed.
		mLottieAnimationView?.setSpeed(0.5f)
		mLottieAnimationView?.playAnimation()
	}

	private fun requestUpdateNoti() {
		val param = HashMap<String, String>()
		param["U_N_S_1"] = "Y"
		// Sends U_N_S_1=Y with no reply handler, so the result is not observed here.
		mRequestCommon?.requestUserInfo(param, 7, null)
	}

	/**
	 * On error shows the empty state and returns; otherwise builds the request from the user id,
	 * favorite categories and first stored region, shows the loader and sends it through
	 * mRequestCommon.
	 */
	private fun requestAppHome() {
		hideLoading()
		dismissLoadingDlg()
		val bHasError: Boolean = Const.isAppErrorCheck(this)
		if (bHasError) {
			try {
				Const.gone(mHomeRecyclerView!!)
				Const.visible(mThisView!!, R.id.layoutNotDataContainer)
			} catch (e: Exception) {
			}
			return
		}
		val context: Context? = getContext()
		val reqAppHome = Request.ReqAppHomeV3()
		reqAppHome.userId = UserInfoManager.getUserId(context)
		reqAppHome.categoryInfo = FavoriteClassCategoryInfoBuilder.getFavorites()
		val `val` = RegionInfoBuilder.getMyRegionDB(context)
		// Only the first stored region is sent; with none, regionInfo is null.
		if (`val` != null && `val`.isNotEmpty()) {
			reqAppHome.regionInfo = `val`[0]
		} else {
			reqAppHome.regionInfo = null
		}
		mbLoading = true
		showLoading()
		if (mRequestCommon != null) {
			mRequestCommon!!.send(reqAppHome, object : Handler(Looper.getMainLooper()) {
				override fun handleMessage(msg: Message) {
					// Clearing the payment flag stops later onResume calls from returning early on
					// it.
					MainActivity.sbPayment = false
					hideLoading()
					loadingStopHandler.sendEmptyMessageDelayed(0, 500L)
					val packet = msg.obj as? Response.AppHomeInfoV3Res
					if (Const.isResponseValidate(packet?.result)) {
						val appHomeSectionList = packet?.appHomeSectionList ?: return
						// On later loads each incoming section replaces the first entry with the
						// same sectionType at that entry's position. New types are not added, and
						// types missing from the response keep their old data. For example,
						// existing [A,B] with response [B,C] becomes [A,B'] and C is dropped.
						if (mHomeManagerData == null || mHomeManagerData!!.size == 0) {
							for (data in appHomeSectionList) {
								val manager = HomeManagerData()
								manager.sectionType = data.sectionType
								manager.notiBannerInfo = data.notiBannerInfo
								manager.categoryInfoList = data.categoryInfoList
								manager.bannerInfoList = data.bannerInfoList
								manager.curationInfoList = data.curationInfoList
								manager.hobbyPlaceCardInfoList = data.hobbyPlaceCardInfoList
								manager.curationInfo = data.curationInfo
								manager.classCategoryInfoList = data.classCategoryInfoList
								mHomeManagerData!!.add(manager)
							}
						} else {
							for (index in appHomeSectionList) {
								for (data2 in mHomeManagerData!!) {
									if (index.sectionType == data2.sectionType) {
										val manager = HomeManagerData()
										manager.sectionType = index.sectionType
										manager.notiBannerInfo = index.notiBannerInfo
										manager.categoryInfoList = index.categoryInfoList
										manager.bannerInfoList = index.bannerInfoList
										manager.curationInfoList = index.curationInfoList
										manager.hobbyPlaceCardInfoList = index.hobbyPlaceCardInfoList
										manager.curationInfo = index.curationInfo
										manager.classCategoryInfoList = index.classCategoryInfoList
										// Identity lookup gives the slot of data2. ArrayList.set
										// does not count as a structural change, and the break
										// leaves the inner loop straight after it.
										val integer = mHomeManagerData!!.indexOfFirst { it === data2 }
										if (integer >= 0) {
											mHomeManagerData!![integer] = manager
										}
										break
									}
								}
							}
						}
						// The fragment may have been detached while the request was pending.
						if (Const.isAppErrorCheck(this@HomeMainFragment)) return
						// A null adapter (first load, or after the bottom container was clicked)
						// is rebuilt around the same list; otherwise the existing one is given it
						// again.
						if (mHomeManagerAdapter == null) {
							mHomeManagerAdapter = HomeManagerAdapter(this@HomeMainFragment, mHomeManagerData!!)
							mHomeRecyclerView!!.adapter = mHomeManagerAdapter
						} else {
							mHomeManagerAdapter!!.updateData(mHomeManagerData!!)
						}
						Const.gone(mThisView!!, R.id.layoutNotDataContainer)
						Const.visible(mHomeRecyclerView!!)
						// The event banner is offered only when no app update was selected.
						if (mAppUpdateManager != null) {
							if (!mAppUpdateManager!!.isSelectUpdate) {
								checkEventPush()
							}
						}
						if (!Const.isAppErrorCheck(this@HomeMainFragment)) {
							val context: Context? = getContext()
							// Logged-out users get a stored cart count of 0 instead of a server
							// request.
							if (UserInfoManager.getUserId(context) == null) {
								Pref.save(context, "KEY_INTEGER_CART_ITEM_COUNT", 0)
							} else {
								mRequestCommon?.requestCartCount()
							}
						}
					} else {
						// On failure, sections already loaded stay visible; with none, the empty
						// state shows.
						if (mHomeManagerData != null && mHomeManagerData!!.size > 0) {
							Const.visible(mHomeRecyclerView!!)
							Const.gone(mThisView!!, R.id.layoutNotDataContainer)
						} else {
							Const.gone(mHomeRecyclerView!!)
							Const.visible(mThisView!!, R.id.layoutNotDataContainer)
						}
					}
					mbLoading = false
					// A selected update starts only after the home response has been handled.
					if (mAppUpdateManager != null) {
						if (mAppUpdateManager!!.isSelectUpdate) {
							mAppUpdateManager!!.goToRequestUpdate()
						}
					}
				}
			})
		}
	}

	private fun initRecyclerView() {
		mHomeRecyclerView = mThisView!!.findViewById<View>(R.id.recyclerView) as RecyclerView
		mHomeRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
	}

	/**
	 * Returns when the banner is already below full alpha, so a fade runs once. Fill-after keeps
	 * the end state, and the 3000 ms set here overrides the animation resource's duration.
	 */
	private fun fadeOutToastView() {
		if (Const.isAppErrorCheck(this)) return
		val context: Context? = getContext()
		val viewParent: RelativeLayout = mThisView!!.findViewById(R.id.layoutEventPushContainer)
		if (viewParent.alpha < 1) return
		viewParent.alpha = 1f
		Const.visible(viewParent)
		val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout_gone)
		anim.setFillEnabled(true)
		anim.setFillAfter(true)
		anim.setDuration(3000)
		viewParent.startAnimation(anim)
	}

	/**
	 * Saves HobbyLocationAdapter's last class time when it is non-null, then releases the update
	 * manager and adapter and hides the loader before the base teardown.
	 */
	override fun onDestroyView() {
		val lastClassInfo: Long? = HobbyLocationAdapter.sLastUpdateClassInfo
		if (lastClassInfo != null) {
			Pref.save(context, "KEY_LONG_LAST_CLASS_TIME", lastClassInfo.toLong())
		}
		if (mAppUpdateManager != null) {
			mAppUpdateManager!!.release()
		}
		if (mHomeManagerAdapter != null) mHomeManagerAdapter!!.release()
		hideLoading()
		super.onDestroyView()
	}

	override fun updateData() {
		super.updateData()
	}

	override fun updateTheme() {
		super.updateTheme()
		// Only clears mbUpdate; no view changes here.
		if (mbUpdate) {
			mbUpdate = false
		}
	}

	fun updateUiPlay() {}
	fun updateUiStop() {}
	override fun updateView() {
		super.updateView()
		// Scrolls the home list back to the top.
		mHomeRecyclerView!!.smoothScrollToPosition(0)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
	override fun onResume() {
		super.onResume()
		// With mbIsUpdateYn set, resume goes only to the update manager and the rest is skipped.
		if (mbIsUpdateYn && activity != null) {
			if (mAppUpdateManager != null) {
				mAppUpdateManager!!.onResume()
			}
			mbIsUpdateYn = true
			return
		}
		// When this is MainActivity's current fragment with no pending payment and an existing
		// adapter, resume marks it visible, cancels any common request and hides the loader,
		// without fetching again.
		if (activity != null && activity is MainActivity) {
			if ((activity as MainActivity).isCurrentFragment(this)) {
				if (MainActivity.sbPayment) return
				if (mHomeManagerAdapter != null) {
					mbUserVisible = true
					if (mRequestCommon != null) mRequestCommon!!.cancel()
					hideLoading()
				}
			}
		}
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		mbUserVisible = isVisibleToUser
	}

	override fun onPause() {
		super.onPause()
		// Visibility is only cleared once an adapter exists.
		if (mHomeManagerAdapter != null) {
			mbUserVisible = false
		}
	}

	override fun onClick(view: View) {
		when (view.id) {
			R.id.layoutBtnSearchAll -> {
				if (Const.isAppErrorCheck(this)) return
				val context: Context? = getContext()
				// Logs a search event before opening the search screen.
				Analytics.send(context, null, Bundle(), "search")
				SingleFragmentActivity.startSearchDetail(context, false)
			}
			R.id.layoutBottomContainer -> {
				// Dropping the adapter makes the next successful response build a new one around
				// the same list.
				mHomeManagerAdapter = null
				requestAppHome()
			}
		}
	}
}
