/*
 * Renders a fixed six-cell grid in which each cell's look depends only on its position. Binding
 * sets a corner setting and a background color per position, shows a dim overlay on position 5
 * only, and then gives every cell a 6dp bottom margin. No image content is loaded in the code
 * shown here. Only styling and layout are applied.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.StoreItemInfo

class Image6Adapter(
    private val mFragment: Fragment,
    storeItemInfos: Array<StoreItemInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())

    private val mStoreItemInfos: Array<StoreItemInfo> = storeItemInfos

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            mInflater.inflate(R.layout.item_homclass_image_6_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        val imageView: RoundedImageView =
            viewHolder.imageView

        // Every bind first sets a 15dp radius in pixels. Position 1 and the else branch then reset
        // it to 0, so those cells get square corners.
        imageView.cornerRadius = DisplayHelper.pxFromDp(mFragment.requireContext(), 15f)
        // Each numbered case pairs a setRoundedCorners argument with a color. Position 4 has no
        // case, so it falls to else and looks like position 1: no radius and a black background.
        when (position) {
            0 -> {
                imageView.setRoundedCorners(8)
                imageView.setBackgroundColor(mFragment.requireContext().resources.getColor(R.color.color_red_6))
            }
            1 -> {
                imageView.cornerRadius = 0
                imageView.setBackgroundColor(Color.BLACK)
            }
            2 -> {
                imageView.setRoundedCorners(4)
                imageView.setBackgroundColor(mFragment.requireContext().resources.getColor(R.color.color_yellow_6))
            }
            3 -> {
                imageView.setRoundedCorners(2)
                imageView.setBackgroundColor(mFragment.requireContext().resources.getColor(R.color.color_red_20))
            }

            5 -> {
                imageView.setRoundedCorners(1)
                imageView.setBackgroundColor(mFragment.requireContext().resources.getColor(R.color.color_green_3))
            }
            else -> {
                imageView.cornerRadius = 0
                imageView.setBackgroundColor(Color.BLACK)
            }
        }

        // Set both ways on every bind so a recycled holder does not keep the overlay from position
        // 5.
        if (position == 5) {
            viewHolder.layoutDimedContainer.visibility = View.VISIBLE
        } else {
            viewHolder.layoutDimedContainer.visibility = View.GONE
        }
        setLayoutParams(holder, position)

    }

    /**
     * The cast to RecyclerView.LayoutParams depends on inflating with the parent RecyclerView,
     * which is done in onCreateViewHolder.
     */
    private fun setLayoutParams(holder: RecyclerView.ViewHolder, position: Int) {
        val params = (holder as ViewHolder).itemView.layoutParams
        val layoutParams = params as RecyclerView.LayoutParams

        val view = holder.itemView
        layoutParams.bottomMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 6f)
        // Assigning the params back to the view makes the new margin take effect in layout.
        view.layoutParams = layoutParams

    }

    // inner class
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: RoundedImageView =
            itemView.findViewById(R.id.imageView)
        var layoutDimedContainer: RelativeLayout =
            itemView.findViewById(R.id.layoutDimedContainer)
        /**
         * Filled in init from layoutContainer's own params. The cast throws ClassCastException
         * unless that container's parent is a ConstraintLayout.
         */
        var params: ConstraintLayout.LayoutParams
        var layoutContainer: RelativeLayout =
            itemView.findViewById(R.id.layoutContainer)

        init {
            params = layoutContainer.layoutParams as ConstraintLayout.LayoutParams
        }
    }

    /**
     * Fixed at 6, matching positions 0 to 5 styled in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 6
    }
}
