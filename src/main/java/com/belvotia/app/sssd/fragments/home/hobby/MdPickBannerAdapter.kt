/*
 * Pages a list of image URLs through ViewPager2, creating one MdPickBannerFragment per position
 * and opening the image viewer at the tapped position. Every fragment receives the same click
 * listener plus its own position. The fragment writes that position into the view tag, and the
 * listener reads it back.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnItemClickListener

class MdPickBannerAdapter(fragmentActivity: FragmentActivity, imageList: List<String>?) :
    FragmentStateAdapter(fragmentActivity) {
    private var mImageList: List<String>? = null
    private var mId: String? = null
    /**
     * Always 0, so the fragments never take the -1 path that removes rounded corners.
     */
    private val mImageType: Int
        get() {
            return 0
        }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
    }

    fun setFirebaseContentType(id: String?) {
        mId = id
    }

    override fun createFragment(position: Int): Fragment {
        return MdPickBannerFragment.newInstance(mImageList?.get(position), position, mImageType, mOnItemClickListener)
    }

    // The banner fragment stores its position in the clicked view's tag
    private val mOnItemClickListener =
        View.OnClickListener { view ->
            val position = view.tag.toString().toInt()
            SingleFragmentActivity.startImageViewer(
                view.context,
                mImageList as ArrayList<String>,
                position
            )
        }
    override fun getItemCount(): Int {
        // A null list gives zero pages, so createFragment is never asked for one.
        return mImageList?.size ?: 0
    }

    init {
        mImageList = imageList
    }
}
