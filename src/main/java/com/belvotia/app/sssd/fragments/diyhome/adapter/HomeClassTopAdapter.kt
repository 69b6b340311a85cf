/*
 * Pages banner entries as HomeClassTopFragments and keeps a per-position playback seek time that
 * outlives the fragments themselves. Each new fragment gets a callback that writes its time into
 * mPlayTimeMap, and on creation it is handed back the stored time. setPlay later restarts a page
 * at its stored time. mStartPosition is read only inside createItem, so setStartPosition must be
 * called before the pages it should affect are created.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.belvotia.app.sssd.fragments.diyhome.fragment.HomeClassTopFragment
import com.belvotia.lib.network.packet.model.BannerInfo

class HomeClassTopAdapter(fm: FragmentManager?, private val mBannerInfoList: List<BannerInfo>) : CacheFragmentStatePagerAdapter(fm) {

    /**
     * init seeds 0 for every banner index, so the !! lookups hold for any in-range position.
     */
    private val mPlayTimeMap = HashMap<Int, Int>()
    private var mStartPosition = 0

    init {
        for (i in mBannerInfoList.indices) {
            mPlayTimeMap[i] = 0
        }
    }

    fun setStartPosition(startPosition: Int) {
        mStartPosition = startPosition
    }

    override fun createItem(position: Int): Fragment? {
        // The callback casts key and value to Int, so the fragment must report Int pairs or the
        // cast throws.
        val fragment = HomeClassTopFragment.newInstance(
            mBannerInfoList[position],
            position,
            mStartPosition,
            { key, value -> mPlayTimeMap[key as Int] = value as Int }
        )
        fragment?.setSeekTime(mPlayTimeMap[position]!!)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getItem(position: Int): Fragment {
        return super.getItem(position)
    }

    override fun getCount() = mBannerInfoList.size

    fun setPlay(position: Int) {
        // Read before touching the fragment, so the page resumes from the last time its callback
        // reported.
        val seekTime = mPlayTimeMap[position]!!
        (getItem(position) as HomeClassTopFragment?)?.run {
            setPlayIndex(position)
            setSeekTime(seekTime)
        }
    }
}
