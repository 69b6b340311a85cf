/*
 * A LinearLayout that inflates a single filter-category item layout into itself and then exposes
 * setters for its title, text color, background and icon. The title can be given directly as a
 * string. It can also be picked by index from a FilterInfo array that must first be passed to
 * setFilterList; in that case the index is also kept as the text view's tag. Each setter reaches
 * its child view through the inflated root or the cached text view, so a call does nothing when
 * that view is null.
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
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

class CategoryFilterView : LinearLayout {

    private var mThisView: View? = null
    private var mTextView: TextView? = null
    private var mViewStyle = 0

    var classCategory: ClassCategoryInfo? = null

    constructor(context: Context) : super(context) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the inflated root is returned rather than this view, and
        // addView attaches it afterwards. All three constructors repeat these same steps.
        mThisView = inflater.inflate(R.layout.view_filter_category_view_layout, this, false)
        mTextView = mThisView?.findViewById(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_category_view_layout, this, false)
        mTextView = mThisView?.findViewById(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_category_view_layout, this, false)
        mTextView = mThisView?.findViewById(R.id.textView)
        addView(mThisView)
    }

    private var filterList: Array<FilterInfo?>? = null
    fun setFilterList(filterList: Array<FilterInfo?>?) {
        this.filterList = filterList
    }

    /**
     * A null list or a null entry clears the text. position must be a valid index into the array.
     */
    fun setTitle(position: Int) {
        mTextView?.text =
            if (filterList == null) null else if (filterList!![position] == null) null else filterList!![position]!!.title

        // The index is stored as a string tag; for example, position 3 becomes "3".
        mTextView?.tag = "" + position
    }

    fun setTitle(title: String?) {
        mTextView?.text = title
    }

    /**
     * Both branches look up rootView and set its background. For a resourceID of 0,
     * setBackgroundResource(0) removes the background.
     */
    fun setTitleBackground(resourceID: Int) {
        if (resourceID != 0) {
            if (mThisView == null) return
            val rootView = mThisView!!.findViewById<LinearLayout>(R.id.rootView)
            rootView?.setBackgroundResource(resourceID)
        } else {
            if (mThisView == null) return
            val rootView = mThisView!!.findViewById<LinearLayout>(R.id.rootView)
            rootView?.setBackgroundResource(0)
        }
    }

    /**
     * colorString must be a format Color.parseColor accepts, such as "#RRGGBB"; anything else
     * makes it throw IllegalArgumentException.
     */
    fun setTextColor(colorString: String) {
        if (mThisView == null) return
        val textView: TextView? = mThisView!!.findViewById(R.id.textView)
        textView?.setTextColor(Color.parseColor(colorString))
    }

    /**
     * Shows the icon view, then sets the given drawable as its background rather than as its
     * image.
     */
    fun setDrawIcon(drawble: Int) {
        var imageView: ImageView? = null
        if (mThisView != null) {
            imageView = mThisView!!.findViewById(R.id.imageView)
        }

        if (imageView != null)
            imageView.visibility = View.VISIBLE

        if (mThisView != null) {
            imageView = mThisView!!.findViewById(R.id.imageView)
        }
        imageView?.setBackgroundResource(drawble)
    }
}
