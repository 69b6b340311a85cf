/*
 * A FrameLayout dropdown for choosing a class option: a header with a title and an arrow above a
 * RecyclerView whose adapter is supplied from outside. The nullable isSelected flag records
 * whether the list is open. updateUI redraws the title color, the arrow, the list visibility and
 * the container background from it. A header click toggles the flag, except in manual mode, where
 * a click on the closed header goes to the listener, which can then call openSelectItem.
 * setMainOptionInfo must be called before a sub option is assigned, because the combined "main /
 * sub" title is built from both.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo

class ClassOptionSelectView : FrameLayout {

    @JvmField
    var mMainOptionIdx: Long? = null

    private val textViewTitle: TextView;
    private val recyclerView: RecyclerView;
    private val layout_option_item_container: LinearLayout;
    private val imgArrow: ImageView;
    /**
     * When true, a click on the closed header is forwarded to onItemClickListener instead of
     * opening the list.
     */
    private var isOpenManual: Boolean = false
    private var onItemClickListener: OnItemClickListener? = null

    fun setOpenManual(isOpenManual: Boolean) {
        this.isOpenManual = isOpenManual
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    private var orderItemSubOptionInfo: ClassSubOptionInfo? = null
    /**
     * A non-null sub option shows a title such as "Size / Large", built from main title "Size" and
     * sub title "Large". The field is assigned before setTitle runs so that setTitle picks the
     * dark color. If no main option is set, the !! throws NullPointerException. Assigning null
     * keeps the old title text.
     */
    var selectedOrderOption: ClassSubOptionInfo?
        get() = orderItemSubOptionInfo
        set(orderItemSubOptionInfo) {
            this.orderItemSubOptionInfo = orderItemSubOptionInfo
            if (this.orderItemSubOptionInfo != null) {
                val title = String.format(
                    "%s / %s",
                    orderItemMainOptionInfo!!.title, orderItemSubOptionInfo!!.title
                )
                setTitle(title)
            }
        }
    private var orderItemMainOptionInfo: ClassMainOptionInfo? = null


    fun setMainOptionIdx(mainOptionIdx: Long?) {
        mMainOptionIdx = mainOptionIdx
    }

    fun setMainOptionInfo(optionMainInfo: ClassMainOptionInfo?) {
        orderItemMainOptionInfo = optionMainInfo
    }

    /**
     * Without a main option the title becomes empty. The color still depends on whether a sub
     * option is set.
     */
    fun setDefaultTitle() {
        if (orderItemMainOptionInfo != null) {
            setTitle(orderItemMainOptionInfo!!.title)
        } else {
            setTitle("")
        }
    }

    /**
     * The shorter constructors delegate here, passing a null AttributeSet and style 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context) : this(context, null) {}


    /**
     * Declared above the init block so it already holds false when init calls updateUI. Only the
     * value true counts as open.
     */
    private var isSelected: Boolean? = false

    init {
        // Passing this as the root attaches the layout's children directly, so the findViewById
        // calls below resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.layout_class_option_select, this)

        textViewTitle = findViewById<View>(R.id.textViewOptionTitle) as TextView
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        layout_option_item_container =
            findViewById<View>(R.id.layout_option_item_container) as LinearLayout
        imgArrow = findViewById<View>(R.id.imgArrow) as ImageView

        // Draws the closed state first, because isSelected starts as false.
        updateUI()

        findViewById<View>(R.id.layout_option_select).setOnClickListener {
            // An open list closes on any click. A closed list either forwards the click in manual
            // mode or opens.
            when (isSelected) {
                true -> {
                    isSelected = false
                    updateUI()
                }
                else -> {
                    if (isOpenManual) {
                        onItemClickListener?.onItemClicked(this)
                        return@setOnClickListener
                    }

                    // isSelected is false on this path, so this sets it to true.
                    isSelected = isSelected?.not()
                    updateUI()
                }
            }
        }
    }

    /**
     * Opens the list from code regardless of manual mode, for example from the click listener.
     */
    fun openSelectItem() {
        isSelected = true
        updateUI()
    }

    fun hideSelectItem() {
        isSelected = false
        updateUI()
    }

    private fun updateUI() {
        if (isSelected == true) {
            textViewTitle.setTextColor(resources.getColor(R.color.titleText))

            imgArrow.setImageResource(R.mipmap.ic_arrow_up_btn_gray)
            recyclerView.visibility = View.VISIBLE
            layout_option_item_container.setBackgroundResource(R.drawable.shape_red_input)
        } else {
            textViewTitle.setTextColor(context.resources.getColor(R.color.color_gray_1))

            imgArrow.setImageResource(R.mipmap.ic_arrow_dropdown_btn_gray)
            recyclerView.visibility = View.GONE
            layout_option_item_container.setBackgroundResource(R.drawable.shape_gray_input_2)
        }
    }

    /**
     * Unlike setTitle, this always uses the titleText color and forces the title to be visible.
     */
    fun setTitleAddOption(title: String?) {
        textViewTitle.text = title
        textViewTitle.setTextColor(resources.getColor(R.color.titleText))
        textViewTitle.visibility = View.VISIBLE
    }

    /**
     * Uses the dark color once a sub option is chosen and gray otherwise.
     */
    fun setTitle(str: String?) {
        if (orderItemSubOptionInfo != null) {
            this.textViewTitle.setTextColor(context.resources.getColor(R.color.color_black_2))
        } else {
            this.textViewTitle.setTextColor(context.resources.getColor(R.color.color_gray_1))
        }
        this.textViewTitle.text = str
    }

    /**
     * Both branches set the same dark color, so a group title is always dark.
     */
    fun setGroupTitle(str: String?) {
        if (orderItemSubOptionInfo != null) {
            this.textViewTitle.setTextColor(context.resources.getColor(R.color.color_black_2))
        } else {
            this.textViewTitle.setTextColor(context.resources.getColor(R.color.color_black_2))
        }
        this.textViewTitle.text = str
    }

    /**
     * Passing null detaches the current adapter, leaving the list empty.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        this.recyclerView.adapter = adapter
    }
}
