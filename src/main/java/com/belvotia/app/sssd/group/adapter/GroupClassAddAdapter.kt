/*
 * Shows a list of suggested classes as RecyclerView rows and reports user actions through one
 * OnCompleteListenerParam. Each row has a number, title, thumbnail, price, a state label and
 * Update/Delete actions. Callers set the public display flags, and onBindViewHolder reads them for
 * each row. In radio mode, tapping a row stores its position in mSelectIndex, sends that item to
 * the listener and redraws every row so only one radio shows as on. Update and Delete taps send
 * "update" or "delete" with the row position as text, so the caller looks up the item in its own
 * list.
 */
package com.belvotia.app.sssd.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.ClassOrderOptionView
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.SuggestClassInfo

import java.text.DecimalFormat
import java.text.NumberFormat

class GroupClassAddAdapter(fragment: Fragment, suggestClassInfoList: List<SuggestClassInfo?>?, onCompleteListener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mInflater: LayoutInflater? = null
    private var mSuggestClassInfoList: List<SuggestClassInfo?>? = null
    /**
     * Groups thousands with commas and drops fractions, so a price of 1234567 is shown as
     * "1,234,567" before "원" is appended.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    private var mFragment: Fragment? = null

    /**
     * Gets two kinds of calls. A row selection passes the SuggestClassInfo (or null) with a null
     * second argument. An action passes a command string with the position as a string.
     */
    var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    /*클래스 옵션 보여줄지 결정*/
    var mbIsVisibleOption: Boolean? = null

    /*선택 모드 여부 결정 (true면 Radio 버튼 대신 옵션 영역을 보여줌)*/
    var mbIsShowSelected = false

    /*Bottom Line을 보여줄지 여부 결정*/
    var mbIsShowBottomLine = true

    /*라디오버튼을 사용했을때만 사용*/
    var mSelectIndex = 0

    /**
     * The inflater comes from the fragment's context, so the fragment must be attached when the
     * adapter is built.
     */
    init {
        mInflater = LayoutInflater.from(fragment.context)
        mSuggestClassInfoList = suggestClassInfoList

        mFragment = fragment
        mOnCompleteListenerParam = onCompleteListener
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val convertView = mInflater!!.inflate(R.layout.adapter_group_class_add_layout, parent, false)
        return ViewHolder(convertView)
    }

    /**
     * Swaps the list reference and redraws all rows. mSelectIndex is left unchanged, so it may
     * point past the end of a shorter list.
     */
    fun updateData(suggestClassInfoList: List<SuggestClassInfo?>?) {
        mSuggestClassInfoList = suggestClassInfoList
        notifyDataSetChanged()
    }

    /**
     * Does not call notifyDataSetChanged, so the new value only shows on rows bound after this
     * call.
     */
    fun setOptionVisible(isVisible: Boolean?) {
        mbIsVisibleOption = isVisible
    }

    override fun onBindViewHolder(vholder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = vholder as ViewHolder
        // In selection mode the radio is removed and the option area is shown. Otherwise only the
        // row at mSelectIndex gets the pink "on" image, which is the first row by default.
        if (mbIsShowSelected) {
            viewHolder.imageViewRadio.visibility = View.GONE
            viewHolder.classOrderOptionView.visibility = View.VISIBLE
            viewHolder.layoutOptionContainer.visibility = View.VISIBLE
        } else {
            viewHolder.imageViewRadio.visibility = View.VISIBLE
            viewHolder.layoutOptionContainer.visibility = View.GONE
            if (position == mSelectIndex) viewHolder.imageViewRadio.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on) else viewHolder.imageViewRadio.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off)
            if (mbIsShowBottomLine) viewHolder.viewLine.visibility = View.VISIBLE else viewHolder.viewLine.visibility = if (position == 2) View.GONE else View.VISIBLE
        }
        // A null list or a null entry leaves the row's text, image and buttons as they were from
        // the last item bound to it.
        val info = if (mSuggestClassInfoList == null) null else mSuggestClassInfoList!![position]
        if (info != null) {
            viewHolder.textViewItemNumber.text = "클래스번호 " + info.classIdx
            viewHolder.textViewItemTitle.text = info.classTitle.toString()
            GlideWrapper.LoadImage(mFragment!!.context, info.classThumbUrl, viewHolder.imageViewThumbnail)
            // Runs after the selection-mode branch, so classOrderOptionView ends up hidden on
            // every row that has an item, even when mbIsShowSelected is true.
            viewHolder.classOrderOptionView.visibility = View.GONE
            // A suggested price takes priority and hides the discount badge. Only the regular
            // price path can show saleLabel. For example, authorSuggestPrice 50000 shows "50,000원"
            // with no badge.
            if (info.authorSuggestPrice != null) {
                viewHolder.textViewBasePrice.text = formatter.format(info.authorSuggestPrice) + "원"
                viewHolder.textViewDiscountPercent.visibility = View.GONE
            } else {
                viewHolder.textViewBasePrice.text = formatter.format(info.price) + "원"
                if (info.saleLabel != null) {
                    viewHolder.textViewDiscountPercent.text = info.saleLabel
                    viewHolder.textViewDiscountPercent.visibility = View.VISIBLE
                } else viewHolder.textViewDiscountPercent.visibility = View.GONE
            }


            //클래스 상태값으로 라벨 표시결정
            var labelInfo = Const.getSuggestLabel(info.state)
            // The label comes first from the class state. The fixed "4" label is used only when
            // the state gives none and the class is paid. The final visibility check below uses
            // whichever label was found.
            if (labelInfo != null) {
                ImageHelper.drawAuthorStateLabel(viewHolder.textViewLabel, labelInfo)
            }
            //클래스가 팔린상태인경우
            if (labelInfo == null && info.isPayComplete) {
                labelInfo = Const.getSuggestLabel("4")
                if (labelInfo != null) ImageHelper.drawAuthorStateLabel(viewHolder.textViewLabel, labelInfo)
            }
            //라벨정보가 있는경우에만 라벨 표시
            if (labelInfo != null) {
                viewHolder.textViewLabel.visibility = View.VISIBLE
            } else {
                viewHolder.textViewLabel.visibility = View.GONE
            }


            //옵션 숨김 설정이거나 결제 완료된 클래스는 수정 삭제가 보이지 않아야함
            //구매자가 수락한 클래스는 수정만 보임
            if (mbIsVisibleOption != null && mbIsVisibleOption == false) {
                // A null mbIsVisibleOption counts as visible. Only an explicit false hides both
                // actions. After that, paid classes hide both actions, accepted classes keep only
                // Update, and all others show both.
                viewHolder.textViewUpdate.visibility = View.GONE
                viewHolder.textViewDelete.visibility = View.GONE
            } else if (info.isPayComplete) {
                viewHolder.textViewUpdate.visibility = View.GONE
                viewHolder.textViewDelete.visibility = View.GONE
            } else if (info.acceptFromUser) {
                viewHolder.textViewUpdate.visibility = View.VISIBLE
                viewHolder.textViewDelete.visibility = View.GONE
            } else {
                viewHolder.textViewUpdate.visibility = View.VISIBLE
                viewHolder.textViewDelete.visibility = View.VISIBLE
            }
        }
        // Runs after both mode branches, so the divider is always hidden on the last row and shown
        // on every other row, whatever was set above.
        if (position == mSuggestClassInfoList!!.size - 1) viewHolder.viewLine.visibility = View.GONE else viewHolder.viewLine.visibility = View.VISIBLE
    }

    /**
     * A null list counts as empty, so onBindViewHolder is never called with a null list.
     */
    override fun getItemCount(): Int {
        return if (mSuggestClassInfoList == null) 0 else mSuggestClassInfoList!!.size
    }

    /**
     * Looks up each child view once at creation and wires the row, Update and Delete clicks back
     * to the adapter's state.
     */
    inner class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        lateinit var textViewItemNumber: TextView

        lateinit var textViewItemTitle: TextView

        lateinit var textViewUpdate: TextView

        lateinit var textViewDelete: TextView

        lateinit var imageViewThumbnail: RoundedImageView

        lateinit var imageViewRadio: ImageView

        lateinit var layoutOptionContainer: LinearLayout

        lateinit var classOrderOptionView: ClassOrderOptionView

        lateinit var layoutBasePriceContainer: LinearLayout

        lateinit var textViewDiscountPercent: TextView

        lateinit var textViewBasePrice: TextView

        lateinit var viewLine: View

        lateinit var textViewLabel: TextView

        constructor(itemView: View) : super(itemView) {
            // The row click does nothing in selection mode.
            itemView.setOnClickListener {
                LogUtil.LogD("여기 클릭함")
                if (mbIsShowSelected == false) {
                    mSelectIndex = adapterPosition
                    // The listener gets the selected item before the redraw, so it sees the new
                    // mSelectIndex, but the rows have not yet changed.
                    if (mOnCompleteListenerParam != null) mOnCompleteListenerParam!!.onComplete(if (mSuggestClassInfoList == null) null else mSuggestClassInfoList!![mSelectIndex], null)
                    notifyDataSetChanged()
                }
            }
            textViewItemNumber = itemView.findViewById<View>(R.id.textViewItemNumber) as TextView
            textViewItemTitle = itemView.findViewById<View>(R.id.textViewItemTitle) as TextView
            textViewUpdate = itemView.findViewById<View>(R.id.textViewUpdate) as TextView
            textViewDelete = itemView.findViewById<View>(R.id.textViewDelete) as TextView
            textViewDiscountPercent = itemView.findViewById<View>(R.id.textViewDiscountPercent) as TextView
            textViewBasePrice = itemView.findViewById<View>(R.id.textViewBasePrice) as TextView
            imageViewThumbnail = itemView.findViewById<View>(R.id.imageViewThumbnail) as RoundedImageView
            imageViewRadio = itemView.findViewById<View>(R.id.imageViewRadio) as ImageView
            layoutOptionContainer = itemView.findViewById<View>(R.id.layoutOptionContainer) as LinearLayout
            classOrderOptionView = itemView.findViewById<View>(R.id.classOrderOptionView) as ClassOrderOptionView
            layoutBasePriceContainer = itemView.findViewById<View>(R.id.layoutBasePriceContainer) as LinearLayout
            viewLine = itemView.findViewById(R.id.viewLine)
            textViewLabel = itemView.findViewById<View>(R.id.textViewLabel) as TextView

            // Both buttons share this holder's onClick, which tells them apart by view id.
            itemView.findViewById<View>(R.id.textViewUpdate).setOnClickListener(this)
            itemView.findViewById<View>(R.id.textViewDelete).setOnClickListener(this)
        }

        /**
         * Reads adapterPosition at click time, so the index reflects the current list order rather
         * than the position when the row was bound.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            if (mSuggestClassInfoList != null) {
                val suggestClassInfo = mSuggestClassInfoList!![position]
                // Paid classes send nothing for either button, matching the hidden buttons in
                // onBindViewHolder.
                if (suggestClassInfo != null && !suggestClassInfo.isPayComplete) {
                    if (v.id == R.id.textViewDelete) {
                        // 구매자가 수락한 클래스는 삭제할 수 없음
                        if (!suggestClassInfo.acceptFromUser) {
                            mOnCompleteListenerParam?.onComplete("delete", position.toString() + "")
                        }
                    } else if (v.id == R.id.textViewUpdate) {
                        // Both branches send the same "update" event, so accepted and unaccepted
                        // classes are reported identically.
                        if (suggestClassInfo.acceptFromUser) {
                            mOnCompleteListenerParam?.onComplete("update", position.toString() + "")
                        } else {
                            mOnCompleteListenerParam?.onComplete("update", position.toString() + "")
                        }
                    }
                }
            }
        }
    }
}
