/*
 * Shows a set of category tiles and sends each tap to the matching screen. Each tile's name and
 * icon come from the ClassCategoryInfo array when one is given, and otherwise from three parallel
 * built-in arrays indexed by position. onCreateViewHolder inflates one layout per tile and
 * onBindViewHolder fills it. The click listener set up in each holder reads the holder's current
 * position to pick a destination. Store, ticket and gift ids open their own home screens and log a
 * navigation event, and any other id opens the sub-category search for that main category and logs
 * a list click.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.ResultType
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

/**
 * mFragment supplies the context for inflating, analytics and screen launches, and is also handed
 * to GlideWrapper for image loading; mainCategoryInfo may be null.
 */
class ClassCategoryAdapter(private val mFragment: Fragment, mainCategoryInfo: Array<ClassCategoryInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so the adapter
     * has to be created while it is attached.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    private val mClassCategoryInfo: Array<ClassCategoryInfo>? = mainCategoryInfo

    /**
     * This array runs parallel to mainCategoryId and textTitleRes: the same index gives one tile's
     * icon, id and title, so all three must keep the same order and the same length of 14.
     */
    private val resArr = intArrayOf(R.mipmap.ic_search_cook_off
            , R.mipmap.ic_search_handicraft_off
            , R.mipmap.ic_search_art_off
            , R.mipmap.ic_search_flower_off
            , R.mipmap.ic_search_beauty_off
            , R.mipmap.ic_search_ticket_off
            , R.mipmap.ic_search_gathering_off
            , R.mipmap.ic_search_activity_off
            , R.mipmap.ic_search_regular_off
            , R.mipmap.ic_search_music_off
            , R.mipmap.ic_search_lifestyle_off
            , R.mipmap.ic_search_kids_off
            , R.mipmap.ic_search_store_off
            , R.mipmap.ic_search_gift_off)

    /**
     * Position 12 holds 100 and position 13 holds 1001, the two ids that the click handler sends
     * to the store screen and the gift screen.
     */
    var mainCategoryId = intArrayOf(1, 2, 3, 4, 12, 9, 13, 8, 11, 7, 5, 6, 100,1001)
    var textTitleRes = intArrayOf(R.string.main_category_food
            ,R.string.main_category_crafts
            ,R.string.main_category_art
            ,R.string.main_category_flower
            ,R.string.main_category_beauty
            ,R.string.main_category_ticket
            ,R.string.main_category_group_meet
            ,R.string.main_category_activity
            ,R.string.main_category_regular
            ,R.string.main_category_music
            ,R.string.main_category_health
            ,R.string.main_category_kids
            ,R.string.main_category_group_store
            ,R.string.main_category_gift)

    /**
     * Holds the tile's name text and icon views, which are looked up once when the holder is
     * created and reused on every bind.
     */
    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewCategoryName: TextView = itemView.findViewById(R.id.textViewCategoryName)
        var imageViewCategory: ImageView = itemView.findViewById(R.id.imageViewCategory)

        init {
            // The listener is attached once per holder and reads adapterPosition at tap time, so a
            // recycled holder routes to whichever item it is bound to at that moment.
            itemView.findViewById<View>(R.id.rootView).setOnClickListener{
                val bundle = Bundle()
                if (mClassCategoryInfo != null) {
                    // This local shadows the field array and holds the item's own id, which is
                    // nullable, hence the !! further down.
                    val mainCategoryId = mClassCategoryInfo[adapterPosition].mainCategoryId
                    // The checks run in order and each special id returns early, so only ids other
                    // than 100, the ticket constant and 1001 reach the sub-category search.
                    if (mainCategoryId == 100) {
                        bundle.putString("category", "스토어")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startStoreMainHome(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    if (mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_TICKET) {
                        bundle.putString("category", "티켓")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startTicketHome(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    if (mainCategoryId == 1001) {
                        bundle.putString("category", "선물하기")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startGiftMain(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    // The id goes into the analytics bundle as text under "category2"; for
                    // example, id 3 is sent as "3".
                    bundle.putString("category", "class_main_category")
                    bundle.putString("category2", mainCategoryId.toString())
                    Analytics.send(mFragment.requireContext(), null, bundle, "hobby_list_click")
                    Analytics.sendAppsFlyerListView(mFragment.requireContext(), "class_main_category")
                    // Besides the id, the search screen always gets 0, false and two nulls as
                    // fixed arguments from this adapter.
                    SingleFragmentActivity.startSearchSubCategory(mFragment.requireContext(), mainCategoryId!!
                            , 0, false, null, null)
                } else {
                    // The right-hand side still refers to the field array, because the local being
                    // declared is not in scope yet; for example, position 12 yields 100 and opens
                    // the store screen.
                    val mainCategoryId = mainCategoryId[adapterPosition]
                    if (mainCategoryId == 100) {
                        bundle.putString("category", "스토어")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startStoreMainHome(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    if (mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_TICKET) {
                        bundle.putString("category", "티켓")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startTicketHome(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    if (mainCategoryId == 1001) {
                        bundle.putString("category", "선물하기")
                        Analytics.send(mFragment.requireContext(), null, bundle, "home_navigation_click")
                        SingleFragmentActivity.startGiftMain(mFragment.requireContext())
                        return@setOnClickListener
                    }

                    bundle.putString("category", "class_main_category")
                    bundle.putString("category2", mainCategoryId.toString())
                    Analytics.send(mFragment.requireContext(), null, bundle, "hobby_list_click")
                    Analytics.sendAppsFlyerListView(mFragment.requireContext(), "class_main_category")
                    SingleFragmentActivity.startSearchSubCategory(mFragment.requireContext(), mainCategoryId
                            , 0, false, null, null)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_class_category_layout, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holderOrg: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder type.
        val holder = holderOrg as ViewHolder
        var mainCategoryName: String?
        var subCategoryName: String?
        if (mClassCategoryInfo != null) {
            // A missing main name falls back to the subcategory name, or else the literal text
            // "null", so mainCategoryName is never null below.
            mainCategoryName = if (mClassCategoryInfo[position].mainCategoryName != null) {
                mClassCategoryInfo[position].mainCategoryName
            } else {
                mClassCategoryInfo[position].subCategoryName ?: "null"
            }
            subCategoryName = mClassCategoryInfo[position].subCategoryName
            if (subCategoryName != null) {
                holder.textViewCategoryName.text = subCategoryName
            }

            // This is assigned after the subcategory name, so the main name, or its fallback, is
            // what the tile ends up showing.
            if (mainCategoryName != null) {
                holder.textViewCategoryName.text = mainCategoryName
            }

            // Ticket, store and gift use bundled icons; other categories load their image from the server
            var mainCategoryId = mClassCategoryInfo[position].mainCategoryId
            if (mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_TICKET) {
                holder.imageViewCategory.setImageResource(R.mipmap.ic_search_ticket_off)
            } else if (mainCategoryId == 100) {
                holder.imageViewCategory.setImageResource(R.mipmap.ic_search_store_off)
            } else if (mainCategoryId == 1001) {
                holder.imageViewCategory.setImageResource(R.mipmap.ic_search_gift_off)
            } else {
                // Since holders are reused, every branch sets the image again, so no icon from an
                // earlier item stays on the tile.
                GlideWrapper.LoadImage(mFragment, mClassCategoryInfo[position].mainCategoryImgUrl, holder.imageViewCategory)
            }
        } else {
            // On the built-in path the icon is set as the view's background rather than its image,
            // and the title comes from a string resource at the same index.
            holder.imageViewCategory.setBackgroundResource(resArr[position])
            holder.textViewCategoryName.setText(textTitleRes[position])
        }
    }

    override fun getItemCount(): Int {
        // A null category array gives zero items; otherwise there is one tile per entry.
        return mClassCategoryInfo?.size ?: 0
    }
}
