package com.belvotia.app.sssd.fragments.ticket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ItemFilterInfo

/*
* 티켓 카테고리 탭 Adapter
* */
class TicketCategoryTabAdapter(
    private var mFragment: Fragment
    , var mCategoryList: List<Any>
    ) : RecyclerView.Adapter<TicketCategoryTabAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first tab is drawn as selected before any setSelectIndex call.
     * onBindViewHolder treats null the same as a non-matching index.
     */
    private var mSelectIndex: Int? = 0;
    private var mOnSelectCategoryListener: OnCompleteListenerParam? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewCategory: ImageView = itemView.findViewById(R.id.imageViewCategory)
        var textViewCategoryTitle: TextView = itemView.findViewById(R.id.textViewCategoryTitle)

        init {
            itemView.setOnClickListener {
                val index = adapterPosition
                // The position is sent as text, so tapping the third tab sends "2". It is not
                // checked against NO_POSITION here.
                mOnSelectCategoryListener?.onComplete("$index", "")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is picked from the list size when a holder is created. Five items use
        // fragment_ticket_category_tab_layout, while four or fewer use the centre variant. Holders
        // that are reused keep the layout they were inflated with.
        return if(mCategoryList.size > 4) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_ticket_category_tab_layout, parent, false)
            ViewHolder(view)
        } else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_ticket_category_tab_center_layout, parent, false)
            ViewHolder(view)
        }
    }

    fun setSelectIndex(index: Int){
        mSelectIndex = index
        // A full redraw is needed because both the old and the new selected rows must swap icons.
        notifyDataSetChanged()
    }

    fun updateData(categoryList: List<Any>) {
        mCategoryList = categoryList
        notifyDataSetChanged()
    }

    internal fun setOnSelectCategoryListener(onSelectCategoryListener: OnCompleteListenerParam){
        mOnSelectCategoryListener = onSelectCategoryListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoryInfoData = mCategoryList[position]
        if(categoryInfoData is String){//all category
            holder.textViewCategoryTitle.text = categoryInfoData
            // For a String item, only position 0 gets an icon: the all-on mipmap when index 0 is
            // selected and the all-off mipmap otherwise.
            if(position == 0) {
                if (mSelectIndex == null || mSelectIndex != 0) {
                    holder.imageViewCategory.setImageResource(R.mipmap.ic_ticket_all_off)
                } else {
                    holder.imageViewCategory.setImageResource(R.mipmap.ic_ticket_all_on)
                }
            }
        }
        else if(categoryInfoData is ItemFilterInfo){
            // When both are set, classCategoryInfo wins over storeCategoryInfo.
            if(categoryInfoData.classCategoryInfo != null) {
                // Selection is matched by row position. With mSelectIndex 3, only row 3 loads
                // selectedsubCategoryIconUrl, and every other row loads subCategoryIconUrl.
                if (mSelectIndex == null || mSelectIndex != position) {
                    GlideWrapper.LoadImage(mFragment, categoryInfoData.classCategoryInfo!!.subCategoryIconUrl, holder.imageViewCategory)
                } else {
                    GlideWrapper.LoadImage(
                        mFragment,
                        categoryInfoData.classCategoryInfo!!.selectedsubCategoryIconUrl,
                        holder.imageViewCategory
                    )
                }
                holder.textViewCategoryTitle.text = categoryInfoData.classCategoryInfo!!.subCategoryName
            }
            else if(categoryInfoData.storeCategoryInfo != null){
                if (mSelectIndex == null || mSelectIndex != position) {
                    GlideWrapper.LoadImage(mFragment, categoryInfoData.storeCategoryInfo!!.subCategoryIconUrl, holder.imageViewCategory)
                } else {
                    GlideWrapper.LoadImage(
                        mFragment,
                        categoryInfoData.storeCategoryInfo!!.selectedsubCategoryIconUrl,
                        holder.imageViewCategory
                    )
                }
                holder.textViewCategoryTitle.text = categoryInfoData.storeCategoryInfo!!.subCategoryName
            }
        }

    }

    override fun getItemCount(): Int {
        return mCategoryList.size
    }
}
