/*
 * Shows a list of class entries in a RecyclerView, with an optional single region-filter header
 * row at the top, for a host fragment. Callers turn the header on with setHeaderExit and
 * setHeaderCount, then supply data through updateData and addHeaderRegionInfo, each of which
 * rebinds every row. onCreateViewHolder and onBindViewHolder choose between HeaderHolder, which
 * hosts a horizontal ClassLocationAdapter, and ViewHolder, which setClassInfo fills with
 * thumbnail, labels, state cover and prices. Row clicks go back out through the detail and
 * bookmark listeners, with an index shifted by the header count. The fragment must be attached
 * whenever views are created or bound, because requireContext and requireActivity are called
 * there.
 */
package com.belvotia.app.sssd.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.ClassLocationAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.LabelInfo
import com.belvotia.lib.network.packet.model.RegionInfo
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * mObjectList holds mixed items, but only ClassInfo entries are drawn; any other item leaves a
 * recycled row showing whatever it was last bound with.
 */
class TypeM1Adapter (private val mFragment: Fragment, private var mObjectList: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While true, position 0 is bound as the header, and mHeaderCount is added to the item count.
     */
    private var mHeaderUsed = false // 구독지역 추가시
    /**
     * Added to the list size in getItemCount and subtracted from adapterPosition when a body row
     * is clicked.
     */
    private var mHeaderCount = 0
    /**
     * Starts at 0, which equals HEADER_TYPE_REGION_FILTER, and nothing here changes it, so the
     * region header branch is the one in effect.
     */
    private var mHeaderType = 0
    /**
     * The "#,###" pattern groups thousands, so 12000 formats as 12,000.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    private var mRegionInfo: Array<RegionInfo>? = null // 구독지역 헤더 데이터
    private var mOnRegionTabClickListener: OnItemClickListener? = null
    private var onItemDetailClickListener: OnItemClickListener? = null
    private var onBookmarkChangeListener: OnCompleteListenerParam? = null

    fun setHeaderExit(userHeader: Boolean) {
        mHeaderUsed = userHeader
    }

    fun setHeaderCount(headerCount: Int) {
        mHeaderCount = headerCount
    }

    fun updateData(list: ArrayList<Any>){
        // The reference is swapped rather than copied, so binding and clicks read the caller's
        // list from then on.
        mObjectList = list
        notifyDataSetChanged()
    }

    fun addHeaderRegionInfo(regionInfo: Array<RegionInfo>?){
        // May be null; the array is handed to the nested ClassLocationAdapter the next time the
        // header row is bound.
        mRegionInfo = regionInfo
        notifyDataSetChanged()
    }

    fun setOnRegionTabClickListener(listener: OnItemClickListener){
        mOnRegionTabClickListener = listener
    }

    fun setOnItemDetailClickListener(listener: OnItemClickListener) {
        onItemDetailClickListener = listener
    }

    fun setOnBookmarkChangeListener(listener: OnCompleteListenerParam) {
        onBookmarkChangeListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The header layout needs both the flag and the view type; if either is missing, even
        // position 0 gets the body layout.
        if (mHeaderUsed && viewType == ITEM_TYPE_HEADER) {
            val view = LayoutInflater.from(mFragment.requireContext())
                .inflate(R.layout.adapter_header_type_m1_layout, parent, false)
            return HeaderHolder(view)
        }
        val view = LayoutInflater.from(mFragment.requireContext())
            .inflate(R.layout.adapter_type_m1_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // position 이 0일떄는 항상 해더 이다.
        // 이 Adapter 는 Header 가 하나 이므로..
        if (mHeaderUsed && position == 0) {
            if (mHeaderType == HEADER_TYPE_REGION_FILTER) { // region filter view
                (viewHolder as HeaderHolder).let {
                    // The nested adapter is created once per header holder, and later binds push
                    // new region data through updateData, so the instance survives rebinds.
                    if (it.adapter == null){
                        it.adapter = ClassLocationAdapter(mFragment, mRegionInfo)
                        it.recyclerViewLocation.adapter = it.adapter
                    } else { // null이 아니면 update
                        it.adapter?.updateData(mRegionInfo)
                    }
                    // The listener is reattached on every bind and forwards the clicked region
                    // item unchanged; if mOnRegionTabClickListener is null, the click is dropped.
                    it.adapter?.setOnItemClickListener(object :
                        OnItemClickListener {
                        override fun onItemClicked(data: Any) {
                            mOnRegionTabClickListener?.onItemClicked(data)
                        }
                    })
                }
            }
            // Returning here keeps the header row away from the ViewHolder cast below.
            return
        }

        (viewHolder as ViewHolder).let {

            // While the header is enabled, body rows are shifted by the single header at position
            // 0, so row 1 reads list index 0.
            val data = mObjectList[if (mHeaderUsed) (position - 1) else position]

            if (data is ClassInfo) {
                setClassInfo(it, data)
            }
        }
    }

    /**
     * 클래스 정보 표시
     */
    fun setClassInfo(holder: ViewHolder, data: ClassInfo){

        // 썸네일
        GlideWrapper.LoadImage(
            mFragment,
            data.thumbUrl,
            holder.imageViewThumnail
        )

        // 북마크 여부
        if (data.bookMarked.equals("Y", ignoreCase = true)) {
            // bookMarked is compared to "Y" without regard to case; any other value, null
            // included, shows the outline heart.
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }

        // 프리미엄 여부
        if (data.isPremiumAuthor) {
            Const.visible(holder.layoutPremiumAuthor)
        } else if (!data.isPremiumAuthor) {
            Const.gone(holder.layoutPremiumAuthor)
        }

        // 카테고리
        holder.textViewCategoryName.text = Const.getClassCourseName(mFragment.requireActivity(), data.course, data.totalMeetingCount)

        // title
        holder.textViewItemTitle.text = data.title

        // 마감 강좌 이미지
        val classState = data.classState

        // hide label
        Const.gone(holder.layoutTagLabelContainer, holder.imageViewCover)

        // Rows are recycled, so labels added for an earlier item must be removed first, or they
        // would pile up in the container.
        if (holder.layoutTagLabelContainer.childCount > 0) {
            holder.layoutTagLabelContainer.removeAllViews()
        }

        // Only states 0 and 1 add a label; any other classState leaves the container and the cover
        // hidden by the gone call above.
        when (classState) {
            0 -> {
                // 단독 클래스면 전용 라벨 표시
                val onltyssdcLabel: ArrayList<LabelInfo>
                val tagLabel: View?

                if (data.isOnlyssdc) {

                    // For isOnlyssdc, one fixed label with a set title and start/end colours
                    // replaces the server-sent labelInfos entirely.
                    onltyssdcLabel = arrayListOf()
                    val info = LabelInfo()
                    info.title = "손길공방"
                    info.startColor = "#8094ff"
                    info.endColor = "#ff5862"
                    onltyssdcLabel.add(info)

                    tagLabel = ImageHelper.drawTagLabel(mFragment.activity, onltyssdcLabel)

                } else {
                    tagLabel = ImageHelper.drawTagLabel(mFragment.activity, data.labelInfos)
                }
                // drawTagLabel can return null, and in that case the container stays hidden.
                tagLabel?.let {
                    holder.layoutTagLabelContainer.addView(tagLabel)
                    Const.visible(holder.layoutTagLabelContainer)
                }
            }
            1 -> {
                // tag label 마감 붙히기
                val info = LabelInfo()
                info.title = "마감"
                info.bgColorCode = "5c5c5c"
                val tempLabelData = arrayListOf<LabelInfo>()
                tempLabelData.add(info)

                val label = ImageHelper.drawTagLabel(mFragment.requireActivity(), tempLabelData)

                label?.let {
                    holder.layoutTagLabelContainer.addView(it)
                    // For state 1, the cover is shown together with the label, and only if the
                    // label view was built.
                    Const.visible(holder.layoutTagLabelContainer, holder.imageViewCover)
                }
            }
        }

        // Sold out takes precedence over will-open, and the else branch hides the cover even when
        // the state 1 branch above had shown it.
        if (data.isSoldOut) {
            Const.visible(holder.imageViewCover, holder.textViewItemState)
            holder.textViewItemState.text = mFragment.requireContext().resources.getString(R.string.sold_out)
        } else if (data.isWillOpen) {
            Const.visible(holder.imageViewCover, holder.textViewItemState)
            holder.textViewItemState.text = mFragment.requireContext().resources.getString(R.string.will_open)
        } else {
            Const.gone(holder.imageViewCover, holder.textViewItemState)
        }

        // 가장 낮은값
        val won = "원"
        val amountStr: String
        // price 와 lowestPrice 가 다르면 ~ 를 붙임
        amountStr = if (data.price == data.lowestPrice) {
            "$won"
        } else {
            "$won~"
        }
        // Example: lowestPrice 12000 with price 15000 gives "12,000원~"; when both are 12000 it
        // gives "12,000원".
        holder.textViewCurrentPrice.text = formatter.format(data.lowestPrice) + "$amountStr"

        // 가격
        holder.textViewBasePrice.text = "${data.basePrice}원"
        // The base price is printed as the raw number plus 원, and it is shown only when it differs
        // from lowestPrice, e.g. 15000 beside 12000.
        holder.textViewBasePrice.visibility = Util.getVisibility(data.basePrice != data.lowestPrice)

        // 할인율
        // 값이 있으면 보여주자
        if (data.saleLabel != null) {
            // saleLabel is shown exactly as sent; a null value hides the discount view.
            holder.textViewDiscountPercent.text = data.saleLabel
            Const.visible(holder.textViewDiscountPercent)
        } else {
            Const.gone(holder.textViewDiscountPercent)
        }

        // 북마크 여부
        data.bookMarked?.let {
            // Runs only when bookMarked is non-null and makes the same heart choice as the earlier
            // check.
            if (it.equals("Y", ignoreCase = true)) {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }
        }
    }

    /**
     * The view type depends only on mHeaderType and the position, not on mHeaderUsed;
     * onCreateViewHolder adds that check.
     */
    override fun getItemViewType(position: Int): Int {
        // 해당되는 타입이 해더이고, 맨 첫번째 아이템 이면
        return if (mHeaderType == HEADER_TYPE_REGION_FILTER && (position == 0)) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_BODY
        }
    }

    override fun getItemCount(): Int {

        if (mObjectList == null) {
            return 0
        }

        // Example: 5 items with the header on and mHeaderCount 1 give 6 rows.
        return if (mHeaderUsed) {
            mObjectList.size + mHeaderCount
        } else {
            mObjectList.size
        }
    }

    companion object {
        /**
         * HEADER_TYPE_REGION_FILTER and ITEM_TYPE_HEADER share the value 0, while ITEM_TYPE_BODY
         * is 1.
         */
        const val HEADER_TYPE_REGION_FILTER = 0

        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_BODY = 1
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val recyclerViewLocation: RecyclerView = itemView.findViewById(R.id.recyclerViewLocation)
        /**
         * Left null until the first header bind in onBindViewHolder creates it.
         */
        var adapter: ClassLocationAdapter? = null

        /**
         * The horizontal layout manager is set once when the holder is created, so rebinds only
         * swap data.
         */
        init {
            // 가로 스크롤
            val lm = LinearLayoutManager(mFragment.requireContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            recyclerViewLocation.layoutManager = lm
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val imageViewThumnail: RoundedImageView = itemView.findViewById(R.id.imageViewThumbnail)
        val layoutTagLabelContainer: LinearLayout = itemView.findViewById(R.id.layoutTagLabelContainer)
        val layoutPremiumAuthor: LinearLayout = itemView.findViewById(R.id.layoutPremiumAuthor)
        val imageViewHart: ImageView = itemView.findViewById(R.id.imageViewHart)
        val textViewCategoryName: TextView = itemView.findViewById(R.id.textViewCategoryName)
        val textViewItemTitle: TextView = itemView.findViewById(R.id.textViewItemTitle)
        val textViewCurrentPrice: TextView = itemView.findViewById(R.id.textViewCurrentPrice)
        val textViewBasePrice: TextView = itemView.findViewById(R.id.textViewBasePrice)
        val textViewDiscountPercent: TextView = itemView.findViewById(R.id.textViewDiscountPercent)
        val textViewItemState: TextView = itemView.findViewById(R.id.textViewItemState)
        val imageViewCover: RoundedImageView = itemView.findViewById(R.id.imageViewCover)

        init {
            // The whole row and the heart share one onClick, which tells them apart by view id.
            itemView.setOnClickListener(this)
            imageViewHart.setOnClickListener(this)
        }

        // header 개수만큼 뺌
        private fun getRealIndex() = adapterPosition - mHeaderCount

        override fun onClick(view: View?) {

            // Example: adapterPosition 3 with mHeaderCount 1 gives index 2. The bookmark listener
            // receives the item and its index, while the detail listener receives only the index.
            val index = getRealIndex()
            if (view?.id == R.id.imageViewHart) {
                onBookmarkChangeListener?.onComplete(mObjectList[index], index)
            } else {
                onItemDetailClickListener?.onItemClicked(index)
            }
        }
    }
}
