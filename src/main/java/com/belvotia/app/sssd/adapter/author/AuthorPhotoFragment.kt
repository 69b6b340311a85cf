/*
 * Shows an author's images in a two-column grid, or a no-data layout with an empty-state image
 * when the list is null or empty. newInstance sets the fields directly and also copies position
 * and list into the arguments bundle. onCreateView restores from that bundle only on recreation,
 * then inflates the layout. initView must run before checkPhotoVisible, which reads the
 * RecyclerView.
 */
package com.belvotia.app.sssd.adapter.author

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.manager.Const

class AuthorPhotoFragment : BaseFragment() {
    private var position = 4
    private var mImageList: Array<String>? = null
    private var mUpdateListener: OnCompleteListener? = null

    companion object {
        @JvmStatic
        fun newInstance(
            position: Int,
            imageList: Array<String>?,
            listener: OnCompleteListener?,
        ): AuthorPhotoFragment {
            val f = AuthorPhotoFragment()
            f.position = position
            f.mImageList = imageList
            f.mUpdateListener = listener
            // The bundle lets position and list outlive a system re-creation that resets fields;
            // the listener is not stored, so it stays null then.
            f.arguments = Bundle().apply {
                putInt("position", position)
                putStringArray("image_list", imageList)
            }
            return f
        }
    }

    private lateinit var mThisView: View
    private lateinit var mRecyclerViewPhoto: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // On first creation savedInstanceState is null and the values set by newInstance are kept.
        if (savedInstanceState != null) {
            position = requireArguments().getInt("position")
            mImageList = requireArguments().getStringArray("image_list")
        }
        mThisView = inflater.inflate(R.layout.fragment_author_item_photo_layout, container, false)
        initView()
        setListener()
        checkPhotoVisible()
        return mThisView
    }

    private fun initView() {
        mRecyclerViewPhoto = mThisView.findViewById(R.id.recyclerViewPhoto)
        // Span count 2 gives two images per row.
        mRecyclerViewPhoto.layoutManager = GridLayoutManager(context, 2)
    }

    private fun checkPhotoVisible() {
        // A null list and a zero-length list both fall through to the no-data branch.
        if (mImageList != null && mImageList!!.isNotEmpty()) {
            mRecyclerViewPhoto.visibility = View.VISIBLE
            mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.GONE
            mRecyclerViewPhoto.adapter = AuthorPhotoAdapter(context, mImageList)
        } else {
            mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                .setBackgroundResource(Const.getEmptyImage())
            mRecyclerViewPhoto.visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.VISIBLE
        }
    }

    private fun setListener() {}
}
