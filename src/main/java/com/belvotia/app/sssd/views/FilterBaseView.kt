/*
 * A filter label view that inflates a layout holding a text view, an optional icon and a root
 * container, then adds it as its only child. Callers can set the title directly or from a supplied
 * FilterInfo array by index, and can attach an arbitrary data object to read back later. The style
 * methods look the inner views up by id on each call and change colour, background or icon.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.model.FilterInfo

class FilterBaseView : LinearLayout {
    private var mThisView: View? = null
    private var mTextView: TextView? = null
    /**
     * Source for setTitle(position), so setFilterList must be called before that overload.
     */
    private var filterList: Array<FilterInfo>? = null
    /**
     * Stored by setViewType but not read elsewhere in this class.
     */
    private var mViewStyle = 0
    private var mAny: Any? = null

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added explicitly, so mThisView refers to the
        // inflated root rather than to this layout.
        mThisView = inflater.inflate(R.layout.view_filter_base_view_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_base_view_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_base_view_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    /**
     * Only type 1 changes the look: red text plus the tag-shaped background. Any other value is
     * just stored.
     */
    fun setViewType(viewType: Int) {
        mViewStyle = viewType
        if (viewType == 1) {
            val textView = mThisView?.findViewById<TextView>(R.id.textView)
            textView?.setTextColor(Color.parseColor("#ff5862"))

            // FILTER TAG LABEL
            val layout = mThisView?.findViewById<LinearLayout>(R.id.rootView)
            layout?.setBackgroundResource(R.drawable.shape_filter_view_type_tag)
        }
    }

    fun setFilterList(list: Array<FilterInfo>?) {
        filterList = list
    }

    /**
     * With no list set, the text becomes null. An index past the array end throws. The tag keeps
     * the position as a string, e.g. 2 becomes "2".
     */
    fun setTitle(position: Int) {
        mTextView?.text = filterList?.get(position)?.title
        mTextView?.tag = "" + position
    }

    /**
     * If mTextView is null, Kotlin's nullable toString returns the text "null" rather than
     * throwing.
     */
    fun getTitle(): String {
        return mTextView?.text.toString()
    }

    fun setTitle(title: String?) {
        mTextView?.text = title
    }

    fun setData(any: Any) {
        mAny = any
    }

    /**
     * Throws if setData was never called, since mAny starts as null.
     */
    fun getData(): Any {
        return mAny!!
    }

    /**
     * A resId of 0 removes the container's background.
     */
    fun setTitleBackground(resId: Int) {
        if (resId != 0) {
            mThisView?.findViewById<LinearLayout>(R.id.rootView)?.setBackgroundResource(resId)
        } else {
            mThisView?.findViewById<LinearLayout>(R.id.rootView)?.setBackgroundResource(0)
        }
    }

    fun setTextColor(s: String) {
        mThisView?.findViewById<TextView>(R.id.textView)?.setTextColor(Color.parseColor(s))
    }

    /**
     * Makes the icon visible and shows the drawable as its background, not as its image source.
     */
    fun setDrawIcon(resId: Int) {
        mThisView?.findViewById<ImageView>(R.id.imageView)?.visibility = View.VISIBLE
        mThisView?.findViewById<ImageView>(R.id.imageView)?.setBackgroundResource(resId)
    }
}
