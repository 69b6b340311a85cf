/*
 * Lists banners, each with an image scaled to the screen width, an optional tag, a title and a
 * subtitle. Tapping a banner's image runs its link through SchemeParser. The list comes from
 * newInstance and, after recreation, from the arguments bundle; initView then hands it to the
 * inner adapter. A null or empty list hides the RecyclerView, and the back button calls goBack
 * through onClick.
 */
package com.belvotia.app.sssd.fragments.common

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.BannerInfo

class BannerTotalFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private var mBannerInfo: List<BannerInfo>? = null
    private lateinit var mBannerRecyclerView : RecyclerView

    companion object {
        @JvmStatic
        fun newInstance(bannerInfo: List<BannerInfo>?) =
            BannerTotalFragment().apply {
                // Kept in a field and in the arguments bundle, which brings it back when the
                // fragment is recreated. An instance made without this factory starts with null
                // and hides the list.
                this.mBannerInfo = bannerInfo
                arguments = Bundle().apply { putSerializable("BANNER_LIST", bannerInfo as java.io.Serializable?) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only a recreated fragment reads the list back from the arguments. On first creation, the
        // field set by newInstance is used. The cast is unchecked.
        if (savedInstanceState != null) mBannerInfo = requireArguments().getSerializable("BANNER_LIST") as List<BannerInfo>?
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_banner_total_layout, container, false)

        initView()

        setListener()
        return mThisView
    }

    private fun initView(){
        mBannerRecyclerView = mThisView.findViewById(R.id.recyclerView)

        var bannerInfo = mBannerInfo
        // An empty list is treated the same as null.
        if(bannerInfo == null || bannerInfo.size == 0){
            mBannerRecyclerView.visibility = View.GONE
        }else {
            mBannerRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            mBannerRecyclerView.adapter =
                BannerAdapter(this, bannerInfo)
        }
    }

    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { onClick(it) }
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewBack -> goBack()
        }
    }

    /**
     * Serves a fixed list that never changes after construction. mFragment supplies the context
     * and activity for inflation, image loading and link handling.
     */
    inner class BannerAdapter(private val mFragment: Fragment, bannerInfo: List<BannerInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
        /**
         * Shadows the fragment's nullable field. The adapter reads only this non-null copy.
         */
        private val mBannerInfo = bannerInfo

        private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: RoundedImageView
            var textViewTag:TextView
            var  textViewTitle:TextView
            var  textViewSubTitle:TextView

            /**
             * The flag belongs to each holder, so the tap guard applies to one row at a time.
             */
            private var isClick:Boolean = false

            init {
                imageView = itemView.findViewById(R.id.imageView)
                textViewTag = itemView.findViewById(R.id.textViewTag)
                textViewTitle = itemView.findViewById(R.id.textViewTitle)
                textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle)

                ImageHelper.setStrokeColor(textViewTag, "#ffffff")

                var param = imageView.layoutParams as RelativeLayout.LayoutParams
                // The width is the device width less 30dp, and the height keeps a 345:138 ratio.
                // For example, a 1050px width gives 1050 * 138 / 345 = 420px.
                param.width= DisplayHelper.getDeviceWidth(mFragment.activity) - DisplayHelper.pxFromDp(mFragment.requireContext(), 30f)
                param.height= (param.width.toFloat() * 138f / 345).toInt()

                imageView.layoutParams = param
                imageView.setOnClickListener {
                    // Ignore repeated taps until the delay below resets the flag
                    if(isClick){
                        return@setOnClickListener
                    }
                    isClick = true

                    // adapterPosition is read at tap time, so it reflects the row's current
                    // position rather than the position it was bound at.
                    val link = mBannerInfo.get(adapterPosition).link
                    SchemeParser.parseAndRun(mFragment.activity, Uri.parse(link))

                    // The flag is cleared 400ms later, which allows the next tap on this row.
                    val handler = Handler()
                    handler.postDelayed(Runnable {
                        isClick = false
                    }, 400)

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = mInflater.inflate(R.layout.adapter_total_banner_layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // requireActivity throws if the fragment is no longer attached.
            val activity = mFragment.requireActivity()
            val imageUrl = mBannerInfo.get(position).imageUrl
            val h = holder as ViewHolder
            GlideWrapper.LoadImage(activity, imageUrl, h.imageView)


            // A null tag hides the label. Because rows are recycled, the GONE branch also clears a
            // tag shown for an earlier item.
            if (mBannerInfo.get(position).tag != null) {
                h.textViewTag.text = mBannerInfo.get(position).tag
                h.textViewTag.visibility = View.VISIBLE
            } else {
                h.textViewTag.visibility = View.GONE
            }
            h.textViewTitle.text = mBannerInfo.get(position).title
            h.textViewSubTitle.text = mBannerInfo.get(position).subTitle
        }

        override fun getItemCount(): Int {
            return mBannerInfo.size
        }
    }

}
