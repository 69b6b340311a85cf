/*
 * Shows a list of hobby place cards on the home screen and opens a neighbour-class screen or a
 * place detail screen when a card is tapped. The user's own interest-place card differs from other
 * cards: it gets a region name, a summary of favourite categories and a new-class dot. The dot is
 * set by comparing the card's update time with a time stored in preferences. Each bind of that
 * card saves the card's time back to preferences. The stored value is only reloaded in the
 * constructor, in setUpdateData and in the click callback, so the dot stays visible until one of
 * those reloads runs.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo
import com.belvotia.lib.network.packet.model.RegionInfo

/**
 * The fragment supplies the context and activity for every inflation, image load, preference
 * access and navigation, so the fragment must be attached whenever any of these run.
 */
class HobbyDefaultLocationAdapter(
    private val mFragment: Fragment,
    hobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>
) : RecyclerView.Adapter<HobbyDefaultLocationAdapter.ViewHolder>() {
    /**
     * Loaded from the region database each time an interest card is bound; neighborRegionName
     * reads it and falls back when it is still null.
     */
    private var mReginInfos: Array<RegionInfo?>? = null
    private val mInflater: LayoutInflater
    /**
     * Nullable so setUpdateData can clear it; a null list gives zero items and binds nothing.
     */
    private var mHobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>?

    private var mUpdateClassTime: Long? = null

    init {
        mInflater = LayoutInflater.from(mFragment.requireContext())
        this.mHobbyPlaceCardInfoList = hobbyPlaceCardInfoList

        // A missing or non-Long stored value becomes null rather than throwing, because of the
        // safe cast.
        mUpdateClassTime =
            Pref.load(mFragment.requireContext(), "KEY_LONG_LAST_CLASS_TIME") as? Long
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            mInflater.inflate(R.layout.item_hobby_default_location_layout, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mHobbyPlaceCardInfoList != null) {
            GlideWrapper.LoadImage(
                (mFragment.requireActivity() as Activity), mHobbyPlaceCardInfoList!![position].thumbUrl,
                holder.imageViewThumbnail!!
            )
            holder.textViewLocation!!.text = mHobbyPlaceCardInfoList!![position].placeTitle
            // Interest-place cards get the neighbourhood layout; all other cards take the else
            // branch with a class count.
            if (mHobbyPlaceCardInfoList!![position].isUserInterestPlace) {
                val lastUpdateClassInfo = mHobbyPlaceCardInfoList!![position].lastUpdateClassInfo
                lastUpdateClassInfo?.let {
                    // Saved before the dot check below, but mUpdateClassTime still holds the
                    // earlier loaded value, so this bind compares against the old time.
                    Pref.save(
                        mFragment.activity, "KEY_LONG_LAST_CLASS_TIME",
                        lastUpdateClassInfo
                    )
                }
                // Also copied into the shared companion field, which every adapter instance sees.
                sLastUpdateClassInfo = lastUpdateClassInfo

                // Dot rules: no card time hides it, a stored -1 shows it, otherwise the two times
                // are compared as text. For example, stored 1000 and card 2000 shows the dot;
                // after a reload both are 2000 and it hides. A missing stored value becomes the
                // text "null", which never matches a number, so the dot shows.
                if (lastUpdateClassInfo == null) {
                    holder.imageViewLocationNew!!.visibility = View.GONE
                } else if (mUpdateClassTime == -1L) {
                    //새로 업데이트 되있을경우
                    //왼쪽 위 붉은점 나오게 하고
                    holder.imageViewLocationNew!!.visibility = View.VISIBLE
                } else {
                    val lastClassInfo = java.lang.String.valueOf(mUpdateClassTime)
                    val newClassInfo = java.lang.String.valueOf(lastUpdateClassInfo)
                    if (lastClassInfo == newClassInfo) {
                        holder.imageViewLocationNew!!.visibility = View.GONE
                    } else {
                        holder.imageViewLocationNew!!.visibility = View.VISIBLE
                    }
                }
                // Must run before the next line, because neighborRegionName returns the fallback
                // while this array is null.
                mReginInfos = RegionInfoBuilder.getMyRegionDB(mFragment.requireContext())
                holder.textViewLocation!!.text = neighborRegionName
                holder.textViewDefaultTitle!!.text = "우리 동네 취미"
                holder.imageViewMyNeighbor!!.visibility = View.VISIBLE
                holder.textViewHobby!!.text =
                    mFragment.requireContext().resources.getString(R.string.interest_field_all)

                //관심분야'전체'가 선택되있는경우라면
                Util.isAllCategory(mFragment.requireContext()) {
                    // Runs inside the callback passed to Util.isAllCategory; returning from it
                    // skips the category and location overrides and leaves the defaults set above.
                    val favorites = FavoriteClassCategoryInfoBuilder.getFavorites()
                    if (favorites == null) return@isAllCategory

                    val classCategoryInfo = favorites[0] ?: return@isAllCategory
                    // This starting name is only shown unchanged in the single main-category case;
                    // the other cases replace it below.
                    var name = if (classCategoryInfo.subCategoryName == null) {
                        classCategoryInfo.mainCategoryName + " 전체 분야"
                    } else {
                        classCategoryInfo.subCategoryName
                    }

                    val favoriteSize = favorites.size

                    // A null subcategory means a whole main category is the favourite; the text
                    // then counts the other favourites. For example, 3 favourites gives
                    // favoriteSize - 1 = 2.
                    if (classCategoryInfo.subCategoryName == null) {//대분류가 관심분야인경우
                        if (favoriteSize == 1) { //대분류가 관심분야인경우 , 1개만 선택했을때
                            //대분류 명 + 전체 분야 넣어주고
                            holder.textViewHobby!!.text = name
                            return@isAllCategory
                        }
                        name = if (favoriteSize > 1) {
                            classCategoryInfo.mainCategoryName + " 전체 외 " + (favoriteSize - 1) + "개 분야의 클래스"
                        } else {
                            ""
                        }
                    } else {
                        // With a subcategory favourite, one favourite shows its name with a
                        // suffix, and more favourites append the remaining count.
                        name = if (favoriteSize > 1) {
                            classCategoryInfo.subCategoryName + " 외 " + (favoriteSize - 1) + "개 분야의 클래스"
                        } else {
                            name + " 분야"
                        }
                    }

                    holder.textViewHobby!!.text = name
                    holder.textViewLocation!!.text = neighborRegionName
                }
            } else { //우리동네 취미가 아닌경우
                // Resets views that a recycled holder may still show from an earlier interest
                // card.
                holder.imageViewMyNeighbor!!.visibility = View.GONE
                holder.textViewHobby!!.text =
                    "" + (mHobbyPlaceCardInfoList!![position].classCount) + "개 취미"
                holder.textViewDefaultTitle!!.text = "취미명당"
                holder.imageViewLocationNew!!.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        // Zero when the list was cleared through setUpdateData.
        val count = if (mHobbyPlaceCardInfoList == null) 0
        else mHobbyPlaceCardInfoList!!.size
        return count
    }

    /**
     * Swaps in a new list and reloads the stored time, so dots reflect whatever earlier binds
     * saved; the full refresh rebinds every card.
     */
    fun setUpdateData(hobbyPlaceCardInfoList: MutableList<HobbyPlaceCardInfo>?) {
        // Returns without changing the list when the check on the fragment reports an error.
        if (Const.isAppErrorCheck(mFragment)) return
        val context = mFragment.requireContext()
        this.mHobbyPlaceCardInfoList = hobbyPlaceCardInfoList

        mUpdateClassTime =
            Pref.load(context, "KEY_LONG_LAST_CLASS_TIME") as? Long

        this.notifyDataSetChanged()
    }

    /**
     * Gives the compact name of the interest region chosen in preferences. Any exception, such as
     * a missing index failing the Int cast, returns the fixed fallback.
     */
    private val neighborRegionName: String
        get() {
            var ret = "마포구"
            if (mReginInfos == null) return ret
            try {
                val fragmentManager = mFragment.activity
                var interestRegionIndex =
                    Pref.load(fragmentManager, "KEY_INTEREST_REGION_INDEX") as Int
                // -1 or an index past the end selects the first region. For example, index 5 with
                // 3 regions uses index 0. Other negative values throw and are caught below.
                if (interestRegionIndex == -1 ||
                    mReginInfos!!.size <= interestRegionIndex
                ) {
                    interestRegionIndex = 0
                }

                val name =
                    RegionInfoBuilder.getRegionCompactName(
                        mReginInfos!![interestRegionIndex]
                    )
                ret = name
            } catch (e: Exception) {
            }
            return ret
        }

    /**
     * Looks up each view once per holder; the bind code reads these fields instead of searching
     * again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewDefaultTitle: TextView
        var textViewHobby: TextView
        var textViewLocation: TextView
        var imageViewThumbnail: RoundedImageView
        var imageViewNewDot: ImageView
        var imageViewMyNeighbor: ImageView
        var imageViewLocationNew: ImageView

        init {
            textViewDefaultTitle =
                itemView.findViewById<View>(R.id.textViewDefaultTitle) as TextView
            textViewHobby = itemView.findViewById<View>(R.id.textViewHobby) as TextView
            textViewLocation = itemView.findViewById<View>(R.id.textViewLocation) as TextView
            imageViewThumbnail =
                itemView.findViewById<View>(R.id.imageViewThumbnail) as RoundedImageView
            imageViewNewDot = itemView.findViewById<View>(R.id.imageViewNewDot) as ImageView
            imageViewMyNeighbor =
                itemView.findViewById<View>(R.id.imageViewMyNeighbor) as ImageView
            imageViewLocationNew =
                itemView.findViewById<View>(R.id.imageViewLocationNew) as ImageView

            // One listener per holder; it reads the current position at click time, because the
            // holder is reused for other rows.
            itemView.setOnClickListener(View.OnClickListener {
                if (mHobbyPlaceCardInfoList == null) return@OnClickListener
                val bundle = Bundle()
                val adapterPosition = adapterPosition
                // Ignores taps while the row has no position, such as during a layout change, and
                // taps past the end of a list that has shrunk.
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= mHobbyPlaceCardInfoList!!.size) return@OnClickListener
                if (mHobbyPlaceCardInfoList!![adapterPosition].isUserInterestPlace) { //홈추천 취미의 '우리동네 취미'인경우
                    //우리동네 클래스로 이동
                    bundle.putString("category", "nearby")
                    Analytics.send(
                        mFragment.requireContext(), null, bundle,
                        "home_list_click"
                    )
                    Analytics.sendAppsFlyerListView(mFragment.requireContext(), "nearby")
                    // The callback runs on return from the neighbour screen. It reloads the stored
                    // time so the dot matches what was saved, rebinds, and then switches
                    // MainActivity to the review tab.
                    SingleFragmentActivity.startNeighborClass(
                        mFragment.requireContext(),
                        10000
                    ) { //우리 동네 클래스 이동 후 데이터 리플레쉬 위해 콜백
                        //우리 동네 클래스 갔다가 왔을 때  클래스들이 업데이트 된 경우
                        mUpdateClassTime =
                            Pref.load(
                                mFragment.activity,
                                "KEY_LONG_LAST_CLASS_TIME"
                            ) as? Long

                        notifyDataSetChanged()
                        if (mFragment.requireActivity() is MainActivity) {
                            val fragmentActivity = mFragment.requireActivity()
                            val mainActivity =
                                if (fragmentActivity is MainActivity) fragmentActivity else null
                            mainActivity?.onTabClick(MainActivity.TAB_CLASSREVIEW)
                        }
                    }
                } else {
                    //홈 추천 취미 => 상세정보
                    SingleFragmentActivity.startHobbyTotal(
                        mFragment.requireContext(),
                        mHobbyPlaceCardInfoList!![adapterPosition]
                            .placeTitle,
                        mHobbyPlaceCardInfoList!![adapterPosition].idx,
                        mHobbyPlaceCardInfoList!![adapterPosition].regionInfo
                    )

                    // Navigation has already started, so an exception thrown while building or
                    // sending analytics only drops the event.
                    try {
                        bundle.putString("category", "hobby_place")
                        val idx = mHobbyPlaceCardInfoList!![adapterPosition].idx
                        // A null or -1 idx has no list id, so the event carries a region code
                        // instead.
                        if (idx == null || idx == -1L) {
                            val regionInfo =
                                mHobbyPlaceCardInfoList!![adapterPosition].regionInfo
                            if (regionInfo != null) {
                                val sigCode = regionInfo.sigCode
                                val ctprvnCode = regionInfo.ctprvnCode
                                // The sig code takes precedence; the ctprvn code is sent only when
                                // the sig code is null.
                                if (sigCode != null) bundle.putString(
                                    "sig_code",
                                    sigCode
                                )
                                else if (ctprvnCode != null) bundle.putString(
                                    "ctprvn_code",
                                    ctprvnCode
                                )
                            }
                        } else {
                            bundle.putString("list_id", idx.toString())
                        }
                        Analytics.send(
                            mFragment.requireContext(), null, bundle,
                            "home_list_click"
                        )
                        Analytics.sendAppsFlyerListView(
                            mFragment.requireContext(),
                            "hobby_place"
                        )
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Written on every bind of an interest card, so it holds the most recent card time seen by
         * any instance, including null.
         */
        var sLastUpdateClassInfo: Long? = null // 이전 클래스 마지막 업데이트
    }
}
