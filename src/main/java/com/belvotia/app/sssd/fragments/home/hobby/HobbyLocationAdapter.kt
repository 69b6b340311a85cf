/*
 * Shows hobby places as a list of circular thumbnail cards and turns a tap on a card into
 * navigation plus analytics events. The fragment supplies the card list at construction and can
 * replace it later through setUpdateData, which redraws every row. Position 0 is bound as a fixed
 * "my location" card with a bundled icon. Every other position shows its card's title, hobby count
 * and a thumbnail loaded through GlideWrapper. Each ViewHolder sets its click listener once, and
 * that listener reads the adapter's current list at tap time, so a replaced list is used without
 * rebinding.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo
import com.belvotia.lib.network.packet.model.RegionInfo
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 취미장소 홈의 장소 아이템들을 출력하기 위해 사용된 어댑터 클래스
 * @param mFragment 호출된 부모 Fragment를 의미한다.
 * @param hobbyPlaceCardInfoList 메인 데이터를 의미한다.
 * @property sLastUpdateClassInfo 정적 변수 값
 * @property mUpdateClassTime 저장된 마지막 수업 시간 값을 의미한다.
 * @property mInflater 변수에 LayoutInflater.from()을 넣은 변수 이 변수를 이용해서 view를 만들어 낸다.
 */
class HobbyLocationAdapter
    (private val mFragment: Fragment, private var hobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>)
    : RecyclerView.Adapter<HobbyLocationAdapter.ViewHolder>() {

    private var mReginInfos: Array<RegionInfo>? = null

    // Built once from the fragment's context; requireContext throws when the fragment is not
    // attached, so the adapter must be created while it is.
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())

    private var mUpdateClassTime: Long? = null

    companion object {
        var sLastUpdateClassInfo: Long? = null
    }

    init {
        // The as? cast leaves the value null when the stored preference is not a Long.
        mUpdateClassTime = Pref.load(mFragment.requireContext(), "KEY_LONG_LAST_CLASS_TIME") as? Long
    }

    override fun getItemCount(): Int {
        return if (hobbyPlaceCardInfoList != null)
            hobbyPlaceCardInfoList.size
        else
            0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (hobbyPlaceCardInfoList != null) {
            // Position 0 ignores the card's data and shows the my-location container with a fixed
            // icon.
            if (position == 0) {
                holder.layoutMyLocationContainer.visibility = View.VISIBLE
                holder.textViewLocationName.visibility = View.GONE
                holder.textViewHobbyCount.visibility = View.GONE

                holder.imageViewThumbnail.setImageResource(R.mipmap.ico_my_hobby)
            } else {
                // Rows are recycled, so each branch sets all three visibilities; otherwise a
                // holder reused from position 0 would keep the name and count hidden.
                holder.layoutMyLocationContainer.visibility = View.GONE
                holder.textViewHobbyCount.visibility = View.VISIBLE
                holder.textViewLocationName.visibility = View.VISIBLE

                holder.textViewLocationName.text = hobbyPlaceCardInfoList[position].placeTitle
                // For example, a classCount of 12 displays as "12개 취미".
                holder.textViewHobbyCount.text = hobbyPlaceCardInfoList[position].classCount.toString() + "개 취미"
                GlideWrapper.LoadImage(mFragment.requireActivity(), hobbyPlaceCardInfoList[position].thumbUrl, holder.imageViewThumbnail)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = mInflater.inflate(R.layout.item_hobby_location_layout, parent, false)
        val viewHolder = ViewHolder(v)
        return viewHolder
    }

    /**
     * 데이터 업데이트가 필요할때 호출하는 함수
     */
    fun setUpdateData(hobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>) {

        // Nothing is replaced or redrawn when Const.isAppErrorCheck returns true for the fragment.
        if (!Const.isAppErrorCheck(mFragment)) {
            val context = mFragment.requireContext()
            this.hobbyPlaceCardInfoList = hobbyPlaceCardInfoList
            //수업 시간 업데이트
            mUpdateClassTime = Pref.load(context, "KEY_LONG_LAST_CLASS_TIME") as? Long
            // No diff is computed, so every visible row is rebound against the new list.
            notifyDataSetChanged()
        }
    }

    /**
     * 썸네일 이미지 / 장소 이름 TextView / 취미 개수 TextView / 내 위치 컨테이너를 가지는 RecyclerView의 홀더 클래스
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewThumbnail: CircleImageView

        var textViewLocationName: TextView
        var textViewHobbyCount: TextView

        var layoutMyLocationContainer: LinearLayout

        init {

            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail)

            textViewLocationName = itemView.findViewById(R.id.textViewLocationName)
            textViewHobbyCount = itemView.findViewById(R.id.textViewHobbyCount)

            layoutMyLocationContainer = itemView.findViewById(R.id.layoutMyLocationContainer)

            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or not yet laid
                // out; indexing the list with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                hobbyPlaceCardInfoList?.let {
                    val bundle = Bundle()

                    // Cards flagged as the user's interest place switch the main tab instead of
                    // opening a place screen.
                    if (it.get(adapterPosition).isUserInterestPlace) {
                       // Analytics run inside try, so a failure there never prevents the tab
                       // switch below.
                       try {
                           bundle.putString("category", "hobby_place")
                           bundle.putString("list_id", "1")
                           Analytics.send(mFragment.requireContext(), null, bundle, "home_list_click")

                           Analytics.sendAppsFlyerListView(mFragment.requireContext(),"hobby_place")
                       } catch (e: Exception) {
                           //Analytics is not send
                       }

                        // The tab only changes when the host activity is MainActivity; elsewhere
                        // the tap does nothing beyond analytics.
                        mFragment.requireActivity().let { if(it is MainActivity) it.onTabClick(MainActivity.TAB_CLASSREVIEW) }
                    } else {
                        // Navigation happens before the analytics block, so a failing analytics
                        // call cannot stop the screen from opening.
                        SingleFragmentActivity.startHobbyTotal(mFragment.requireContext(),
                                it.get(adapterPosition).placeTitle,
                                it.get(adapterPosition).idx,
                                it.get(adapterPosition).regionInfo)

                        //Analytics
                       try {
                           bundle.putString("category", "hobby_place")

                           val idx = it.get(adapterPosition).idx
                           // The place id wins when present and not -1; for example idx 42 sends
                           // list_id "42", while idx -1 falls back to region codes.
                           if (idx != null && idx != -1L)
                               bundle.putString("list_id", idx.toString()) // 존재하는 경우 idx, 존재하지 않는 경우 sig_code 또는 ctprvn_code

                           else {
                               val regionInfo = it.get(adapterPosition).regionInfo

                               if (regionInfo != null) {
                                   val sigCode = regionInfo.sigCode
                                   val ctprvnCode = regionInfo.ctprvnCode

                                   // sig_code is preferred over ctprvn_code and only one is sent;
                                   // with no region info the bundle carries only the category.
                                   if (sigCode != null)
                                       bundle.putString("sig_code", sigCode)
                                   else if (ctprvnCode != null)
                                       bundle.putString("ctprvn_code", ctprvnCode)
                               }
                           }
                           Analytics.send(mFragment.requireContext(), null, bundle, "home_list_click")

                           Analytics.sendAppsFlyerListView(mFragment.requireContext(),"hobby_place")
                       } catch (e: Exception) {
                           //Analytics is not send
                       }
                    }
                }
            }
        }
    }
}
