/*
 * Routes item detail reads and writes to the store item detail or the class detail, which are held
 * by static accessors on StoreItemDetailFragment and ClassDetailFragment, choosing between them by
 * the item type string. Call setItemDefault first, since an unset type falls through to the class
 * detail branch. setRequestCommon supplies the RequestCommon used for network requests; while it
 * is null, the useful-mark and bookmark calls do nothing. The useful-mark path changes the passed
 * class detail in place on the main looper, then forwards it to the caller's handler.
 */
package com.belvotia.app.sssd.fragments.classs

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ReplyInfo

class ItemDetailController {

    private var mFragment: Fragment? = null
    private var mRequestCommon: RequestCommon? = null
    /**
     * "S" and "P" select the store item detail; null or any other value selects the class detail.
     */
    private var mItemType: String? = null

    fun setItemDefault(fragment: Fragment?, itemType: String?) {
        mFragment = fragment
        mItemType = itemType
    }

    fun setRequestCommon(requestCommon: RequestCommon?) {
        mRequestCommon = requestCommon
    }

    /**
     * Holds no state of its own: both accessors delegate to the static store detail in
     * StoreItemDetailFragment.
     */
    var mStoreItemDetailInfoRes: Response.StoreItemDetailInfoRes
        get() = StoreItemDetailFragment.getStoreItemDetailInfo(false)
        set(storeItemDetailInfo) {
            StoreItemDetailFragment.setStoreItemDetailInfo(storeItemDetailInfo)
        }

    /**
     * Delegates to the static class detail in ClassDetailFragment, in the same way as the store
     * property.
     */
    var mClassDetailInfoRes: Response.ClassDetailInfoRes
        get() = ClassDetailFragment.getClassDetail(false)
        set(classDetailInfo) {
            ClassDetailFragment.setClassDetail(classDetailInfo)
        }


    /**
     * Answers synchronously with the whole detail object rather than only its FAQ list, and passes
     * null as the second argument. "S" and "P" take identical paths.
     */
    fun getItemFaqList(listenerParam: OnCompleteListenerParam?) {
        if (mItemType == "S") {
            val detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false)
            listenerParam?.onComplete(detailInfo, null)
        } else if (mItemType == "P") {
            val detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false)
            listenerParam?.onComplete(detailInfo, null)
        } else {
            val detailInfo = ClassDetailFragment.getClassDetail(false)
            listenerParam?.onComplete(detailInfo, null)
        }
    }

    /**
     * Types "S" and "P" write to the store detail; every other type updates the class detail. If that
     * detail is null, the list is dropped.
     */
    fun setItemFaqList(faqList: Array<ReplyInfo>?) {
        if (mItemType == "S" || mItemType == "P") {
            val detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false)
            detailInfo?.let {
                detailInfo.faqList = faqList
                StoreItemDetailFragment.sStoreItemDetailInfoRes = detailInfo
            }
        } else {
            val detailInfo = ClassDetailFragment.getClassDetail(false)
            detailInfo?.let {
                detailInfo.faqList = faqList
                ClassDetailFragment.setClassDetail(detailInfo)
            }
        }
    }

    /**
     * Sends no request if classDetail, its mdPickInfo or that pick's idx is null.
     */
    fun requestUseFulMdPick(classDetail: Response.ClassDetailInfoRes?, handler: Handler?) {
        classDetail?.let {
            val mdPickInfo = classDetail.mdPickInfo
            if (mdPickInfo != null) {
                val mdPickIdx = mdPickInfo.idx
                mdPickIdx?.let {
                    // The reply handler is bound to the main looper, so the count update and the
                    // caller notification run on the main thread.
                    mRequestCommon?.requestUseFulMdPick(mdPickIdx.toLong(), object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            val defaultRes = msg.obj as Response.DefaultRes
                            // Toggle the useful flag and adjust the count depending on whether it was added or removed
                            if (Const.isResponseAdd(defaultRes.result)) {
                                classDetail.mdPickInfo.isUseFul = true
                                // For example, a count of 4 becomes 5 on an add result and 3 on a
                                // delete result; any other result leaves both the flag and the
                                // count unchanged.
                                classDetail.mdPickInfo.useFulCount = classDetail.mdPickInfo.useFulCount + 1
                            } else if (Const.isResponseDelete(defaultRes.result)) {
                                classDetail.mdPickInfo.isUseFul = false
                                classDetail.mdPickInfo.useFulCount = classDetail.mdPickInfo.useFulCount - 1
                            }
                            // The server message is passed to errorMsg on every reply, whatever
                            // the result.
                            mRequestCommon?.errorMsg(defaultRes.message)
                            handler?.let {
                                val callerMsg = handler.obtainMessage()
                                callerMsg?.let {
                                    // The caller receives the same classDetail instance it passed
                                    // in, now updated.
                                    callerMsg.obj = classDetail
                                    handler.sendMessage(callerMsg)
                                }
                            }
                        }
                    })
                }
            }
        }

    }

    /**
     * Forwards the arguments unchanged; nothing is sent while mRequestCommon is null.
     */
    fun requestBookMark(type: Any, itemType: String?, listener: OnBookmarkChangeListener?) {
        mRequestCommon?.requestBookMark(type, itemType, listener)
    }
}
