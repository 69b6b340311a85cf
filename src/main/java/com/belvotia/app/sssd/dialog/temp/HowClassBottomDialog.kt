/*
 * Collects a quick rating of a class through a like/unlike pair, or sends the user on to write a
 * reply. Liking or unliking swaps the button images, records "Y" or "N", logs an analytics event
 * and passes the same letter to the item listener, and the dialog stays open afterward. Writing a
 * reply notifies the completion listener first. Both writing a reply and closing store the time
 * under KEY_LONG_TODAY_SATISFACTION_TIME before dismissing. Callers attach both listeners through
 * setters after construction.
 */
package com.belvotia.app.sssd.dialog.temp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.database.utils.Pref

class HowClassBottomDialog(private val mContext: Context, private val mTitle: String, private val mIndex: Int) : CommonBottomDialog(mContext), View.OnClickListener {

    private var mOnCompleteListener: OnCompleteListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    private var mLayoutLike: FrameLayout? = null
    private var mLayoutUnLike: FrameLayout? = null

    private var mLikeParams: String? = null

    init {
        // The window background is made transparent so that only the layout's own shapes are
        // drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // The content is set before initView and setListener because their findViewById calls need
        // the inflated layout.
        setContentView(R.layout.dialog_how_class_reply)

        initView()
        setListener()
    }

    private fun initView() {
        mLayoutLike = findViewById(R.id.layoutLike)
        mLayoutUnLike = findViewById(R.id.layoutUnLike)
        val mTextViewTitle = findViewById<TextView>(R.id.textViewTitle)
        // The !! throws if the layout lacks textViewTitle.
        mTextViewTitle!!.text = mTitle
    }

    private fun setListener() {
        findViewById<View>(R.id.layoutReplyWrite)!!.setOnClickListener(this)
        findViewById<View>(R.id.layoutClose)!!.setOnClickListener(this)
        mLayoutLike?.setOnClickListener(this)
        mLayoutUnLike?.setOnClickListener(this)
    }

    /**
     * Passing null removes the completion callback, and onClick then skips it.
     */
    fun setOnCallBackListener(onCompleteListener : OnCompleteListener?) {
        mOnCompleteListener = onCompleteListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    private fun changeLikeUnLike(isLikeSelected: Boolean) {
        // Each layout's first child is expected to be an ImageView, and the cast throws if it is
        // not.
        val likeImageView = mLayoutLike!!.getChildAt(0) as ImageView
        val unLikeImageView = mLayoutUnLike!!.getChildAt(0) as ImageView

        // Both images are reset to off before one is turned on, so at most one shows the pink
        // state.
        likeImageView.setBackgroundResource(R.mipmap.btn_best_gray_off)
        unLikeImageView.setBackgroundResource(R.mipmap.btn_worst_gray_off)

        if (isLikeSelected) {
            likeImageView.setBackgroundResource(R.mipmap.btn_best_pink_on)
        } else {
            unLikeImageView.setBackgroundResource(R.mipmap.btn_worst_pink_on)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutClose -> {
                Pref.save(mContext, "KEY_LONG_TODAY_SATISFACTION_TIME", System.currentTimeMillis())
                dismiss()
            }

            R.id.layoutReplyWrite -> {
                // The callback runs before the timestamp is saved and the dialog closes.
                mOnCompleteListener?.onComplete()
                Pref.save(mContext, "KEY_LONG_TODAY_SATISFACTION_TIME", System.currentTimeMillis())
                dismiss()
            }

            R.id.layoutLike -> {
                // Liking does not close the dialog, so the user can still switch to unlike or
                // write a reply.
                changeLikeUnLike(true)
                mLikeParams = "Y"
                Analytics.send(context, "class_review_thumbsup", "")
                mOnItemClickListener?.onItemClicked("Y")
            }

            R.id.layoutUnLike -> {
                changeLikeUnLike(false)
                mLikeParams = "N"
                Analytics.send(context, "class_review_thumbsdown", "")
                mOnItemClickListener?.onItemClicked("N")
            }
        }

    }
}
