/*
 * Builds a read-only summary of the options picked for an ordered item by inflating one row layout
 * per summary line into three LinearLayouts found in the inflated container. Callers choose
 * between two batch entry points that take arrays and write one concatenated line per call, and
 * two per-main-option entry points called once per main option, which append one row each and add
 * the add-option row only for the last main option. The builders end each line with a ", "
 * separator, and the last row is trimmed by two characters, either inside the array overload for
 * type "S" or afterwards through setTitleCountSubString. initView empties the main and add
 * containers before the view is reused for another order.
 */
package com.belvotia.app.sssd.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo

/**
 * Compound view for an order's option summary; all rows it adds use the same
 * item_order_class_main_option layout with a title and a count TextView.
 */
class ItemOrderOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public and nullable so that outside code can reach the containers directly, for example to
     * pass them to setTitleCountSubString; every use inside this class still guards with !! or a
     * null check.
     */
    @JvmField
    var layoutClassMainOptionContainer: LinearLayout? = null
    @JvmField
    var layoutClassAddOptionContainer: LinearLayout? = null
    /**
     * Holds the add-option rows; nothing in this class removes them, so repeated calls keep
     * appending.
     */
    private val layoutSelectAddOptionContainer: LinearLayout
    private val textViewMainOptionTitle: TextView

    /**
     * Incremented once per call of the StoreItemOrderInfo overload of setSelectOptionView.
     */
    private var mMainOptionCnt = 0
    /**
     * Incremented once per call of the array overload of setSelectedClassOptionInfo.
     */
    private var mTotalCnt = 0

    init {
        // Inflating with this as the root attaches the layout's views immediately, so the
        // findViewById lookups below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_class_order_options, this)

        layoutClassMainOptionContainer = findViewById(R.id.layoutClassMainOptionContainer)
        layoutClassAddOptionContainer = findViewById(R.id.layoutClassAddOptionContainer)
        layoutSelectAddOptionContainer = findViewById(R.id.layoutSelectAddOptionContainer)
        textViewMainOptionTitle = findViewById(R.id.textViewMainOptionTitle)

    }

    /**
     * Writes the whole order summary in one call: type "S" builds a comma-separated
     * required-option line plus an add-option line, any other type builds a single labelled line
     * that also carries the add options.
     */
    fun setSelectedClassOptionInfo(
        classMainOptionInfos: Array<ClassMainOptionInfo>?,
        classAddOptionInfos: Array<ClassAddOptionInfo>?,
        itemType: String?
    ) {
        LogUtil.LogD("여기 들어오나 확인 ==> $itemType")
        // The comparison is case-sensitive, while the trimming step near the end uses ignoreCase,
        // so a lowercase "s" takes the general branch and is then trimmed as well.
        if ("S" == itemType) {
            // All add options are joined into a single row, each entry "title count개, ". For
            // example A×1 and B×2 give "A 1개, B 2개, ".
            if (classAddOptionInfos != null && classAddOptionInfos.isNotEmpty()) {
                layoutClassAddOptionContainer!!.visibility = VISIBLE

                // Passing a null parent means the row's root layout params are not applied;
                // addView supplies default params.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_order_class_main_option, null)

                val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
                val itemMainOptionNum = view.findViewById<TextView>(R.id.textViewNumberOf)

                var temp = ""


                for (classAddOptionInfo in classAddOptionInfos) {

                    temp += if (classAddOptionInfos.size - 1 == 0)
                        classAddOptionInfo.title + " " + classAddOptionInfo.numberOf + "개" + ", "
                    else
                        classAddOptionInfo.title + " " + classAddOptionInfo.numberOf + "개" + ", "
                }
                itemMainOptionTv.text = temp

                // 메뉴선택 붙임

                layoutSelectAddOptionContainer.addView(view)

            } else {
                layoutClassAddOptionContainer!!.visibility = GONE
            }
            // In the "S" branch classMainOptionInfos is dereferenced with !!, so the caller must
            // supply a non-null array.
            textViewMainOptionTitle.text = "필수옵션"

            val view = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)

            val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
            var temp = ""

            for (i in classMainOptionInfos!!.indices) {
                val classMainOptionInfo = classMainOptionInfos[i]
                // A main option with sub-options adds one "title count개, " entry per sub-option;
                // one without them contributes its own title, followed by a space unless it is the
                // last main option.
                if (classMainOptionInfo.classSubOptionInfos != null && classMainOptionInfo.classSubOptionInfos.size != 0) {
                    for (j in classMainOptionInfo.classSubOptionInfos.indices) {
                        temp += if (j == classMainOptionInfo.classSubOptionInfos.size - 1)
                            classMainOptionInfo.classSubOptionInfos[j].title + " "+ classMainOptionInfo.classSubOptionInfos[j].numberOf +"개, "
                        else
                        classMainOptionInfo.classSubOptionInfos[j].title + " "+ classMainOptionInfo.classSubOptionInfos[j].numberOf +"개, "
                    }
                } else {
                    // Example: main options X and Y without sub-options give "X Y", with no
                    // trailing separator.
                    temp += if (i == classMainOptionInfos.size - 1) classMainOptionInfo.title else classMainOptionInfo.title + " "
                }
            }
            itemMainOptionTv.text = temp

            layoutClassMainOptionContainer!!.addView(view)
        } else {
            // For non-"S" types an empty or null main array hides the main container and skips the
            // rest, including the counter increment.
            if (classMainOptionInfos == null || classMainOptionInfos.size == 0) {
                layoutClassMainOptionContainer!!.visibility = GONE
                return
            }

            textViewMainOptionTitle.text = "옵션"

            val view = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)

            val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
            // All parts are appended to one buffer so the whole summary becomes a single row.
            val tmp = StringBuffer()

            // Always true at this point, because the empty case returned above.
            if (classMainOptionInfos.size != 0) {
                tmp.append("필수옵션" + " : ")
            }

            // Each main option appends "titlecount " with no space between title and count. For
            // example M with numberOf 1 gives "M1 ".
            for (i in classMainOptionInfos.indices) {
                val classMainOptionInfo = classMainOptionInfos[i]
                if (i == classMainOptionInfos.size - 1) {
                    tmp.append(classMainOptionInfo.title + classMainOptionInfo.numberOf + " ")
                } else {
                    tmp.append(classMainOptionInfo.title + classMainOptionInfo.numberOf + " ")
                }

                // Sub-options are numbered from 1. With subs a×2 and b×3 the text becomes "선택옵션 :
                // 1. a2 선택옵션 : 2. b3 / ", and the last sub-option ends with " / ".
                if (classMainOptionInfo.classSubOptionInfos != null) {
                    for (j in classMainOptionInfo.classSubOptionInfos.indices) {
                        val s = String.format("선택옵션" + " : " + "%d. ", j + 1)
                        tmp.append(s)
                        if (j == classMainOptionInfo.classSubOptionInfos.size - 1) {
                            tmp.append(classMainOptionInfo.classSubOptionInfos[j].title + classMainOptionInfo.classSubOptionInfos[j].numberOf + " / ")
                        } else {
                            tmp.append(classMainOptionInfo.classSubOptionInfos[j].title + classMainOptionInfo.classSubOptionInfos[j].numberOf + " ")
                        }
                    }
                }
            }
            // In this branch add options are folded into the main row, so their own container
            // stays hidden whether or not any exist.
            layoutClassAddOptionContainer!!.visibility = GONE
            // A single add option is appended as "title count" with no separator; with several,
            // each one including the last ends with ", ".
            if (classAddOptionInfos != null && classAddOptionInfos.isNotEmpty()) {
                for (i in classAddOptionInfos.indices) {
                    val classAddOptionInfo = classAddOptionInfos[i]
                    if (classAddOptionInfos.size - 1 == 0)
                        tmp.append(classAddOptionInfo.title + " " + classAddOptionInfo.numberOf)
                    else
                        tmp.append(classAddOptionInfo.title + " " + classAddOptionInfo.numberOf + ", ")
                }
            } else {
                layoutClassAddOptionContainer!!.visibility = GONE
            }
            itemMainOptionTv.text = tmp.toString()
            layoutClassMainOptionContainer!!.addView(view)
        }

        // Post-processing for type "S" only: the last child of each container loses its final two
        // characters, which removes the trailing ", " the builders above leave behind.
        if (itemType != null && itemType.equals("S", ignoreCase = true)) {
            if (layoutClassMainOptionContainer!!.childCount != 0) {
                val count = layoutClassMainOptionContainer!!.childCount

                for (i in 0 until count) {
                    val child = layoutClassMainOptionContainer!!.getChildAt(i)
                    if (i == count - 1) {
                        val itemMainOptionTv = child.findViewById<TextView>(R.id.textViewTitle)
                        if (itemMainOptionTv != null) {
                            val test = itemMainOptionTv.text.toString()
                            // Assumes the text is at least two characters long; "A 1개, " becomes
                            // "A 1개".
                            itemMainOptionTv.text = test.substring(0, test.length - 2)
                        }
                    }
                }
            }

            // Applies the same trimming to the last child of the add-option container.
            if (layoutClassAddOptionContainer!!.childCount != 0) {
                val count = layoutClassAddOptionContainer!!.childCount

                for (i in 0 until count) {
                    val child = layoutClassAddOptionContainer!!.getChildAt(i)
                    if (i == count - 1) {
                        val itemMainOptionTv = child.findViewById<TextView>(R.id.textViewTitle)
                        if (itemMainOptionTv != null) {
                            val test = itemMainOptionTv.text.toString()
                            itemMainOptionTv.text = test.substring(0, test.length - 2)
                        }
                    }
                }
            }
        }

        mTotalCnt++
    }

    /**
     * Per-item variant: for type "S" it adds one row with the main option's title and an empty
     * count, and for any type it adds one row per add option with the count in its own TextView.
     */
    fun setSelectedClassOptionInfo(
        classMainOptionInfos: ClassMainOptionInfo,
        classAddOptionInfos: Array<ClassAddOptionInfo>?,
        itemType: String
    ) {
        LogUtil.LogD("여기 들어오나 확인123 ==> $itemType")

        // Other item types add no main-option row here; only the add-option handling below runs.
        if ("S" == itemType) {

            textViewMainOptionTitle.text = "필수옵션"

            val view = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)

            val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
            val itemMainOptionNum = view.findViewById<TextView>(R.id.textViewNumberOf)

            itemMainOptionTv.text = classMainOptionInfos.title
            itemMainOptionNum.text = ""

            if (layoutClassMainOptionContainer != null) {
                layoutClassMainOptionContainer!!.addView(view)
            }
        }

        // Unlike the array overload, each add option becomes a separate row, so no separator
        // trimming is needed.
        if (classAddOptionInfos != null && classAddOptionInfos.isNotEmpty()) {
            layoutClassAddOptionContainer!!.visibility = VISIBLE

            for (classAddOptionInfo in classAddOptionInfos) {
                @SuppressLint("InflateParams") val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_order_class_main_option, null)

                val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
                val itemMainOptionNum = view.findViewById<TextView>(R.id.textViewNumberOf)

                itemMainOptionTv.text = classAddOptionInfo.title
                itemMainOptionNum.text = "" + classAddOptionInfo.numberOf

                layoutSelectAddOptionContainer.addView(view)
            }
        } else {
            layoutClassAddOptionContainer!!.visibility = GONE
        }
    }


    /**
     * Called once per main option of storeItemOrderInfo. Each call appends one main row, and the
     * add-option row is appended only when this main option is the last one in the order's list.
     */
    fun setSelectOptionView(
        storeItemOrderInfo: StoreItemOrderInfo,
        mainOptionList: ClassMainOptionInfo,
        classAddOptionInfo: Array<ClassAddOptionInfo>?,
        reqType: String?
    ) {
        LogUtil.LogD("여기 들어오나 확인456 ==> $reqType")
        // Counts calls, so after processing an order it equals the number of main options passed
        // in.
        mMainOptionCnt++
        val optionCount = mainOptionList.classSubOptionInfos.size
        var optionTitle = ""
        textViewMainOptionTitle.text = "필수옵션"
        var selectStr = ""
        var totalOp = ""
        // With several sub-options, only the last one carries the count, taken from the main
        // option. Subs a, b, c with numberOf 2 give "a, b, c 2개, ".
        if (optionCount >= 2) {
            var i=0
            for (option in mainOptionList.classSubOptionInfos){
                if (i == optionCount-1){
                    optionTitle += (option.title+" "+mainOptionList.numberOf+"개, ")
                }else{
                    optionTitle += (option.title+", ")
                }
                i++
            }
        } else if (optionCount == 1) {

            // With exactly one sub-option the count comes from that sub-option, not from the main
            // option. With no sub-options optionTitle stays empty and an empty row is still added.
            val option=mainOptionList.classSubOptionInfos[0].numberOf
            optionTitle += mainOptionList.classSubOptionInfos[0].title+" "+option+"개, "
        }
        totalOp += optionTitle
        createMainOptionView(totalOp)
        // The last main option is identified by matching cIdx against the last entry of
        // storeItemOrderInfo.mainOptionList, which must therefore be non-empty.
        val isFinal =
            mainOptionList.cIdx == storeItemOrderInfo.mainOptionList[storeItemOrderInfo.mainOptionList.size - 1].cIdx
        // Add options are rendered once, on the last main option, so they appear below all main
        // rows. In every other case their container is hidden.
        if (classAddOptionInfo != null && isFinal) {
            var i = 0
            for (option in classAddOptionInfo) {
                selectStr += if (i!=classAddOptionInfo.size-1) {
                    option.title + " " + option.numberOf + "개, "
                }else{
                    option.title + " " + option.numberOf + "개, "
                }
                i++
            }
            createAddOptionView(selectStr)
        } else {
            layoutClassAddOptionContainer!!.visibility = GONE
        }
    }

    /**
     * Same as the overload above, except that the caller decides through lastIndex which call adds
     * the add-option row.
     */
    fun setSelectOptionView(
        lastIndex: Boolean,
        mainOptionList: ClassMainOptionInfo,
        classAddOptionInfo: Array<ClassAddOptionInfo>?,
        reqType: String?
    ) {
        LogUtil.LogD("여기 들어오나 확인zxc ==> $reqType")
        val optionCount = mainOptionList.classSubOptionInfos.size
        var optionTitle = ""
        textViewMainOptionTitle.text = "필수옵션"
        var selectStr = ""
        var totalOp = ""
        if (optionCount >= 2) {
            var i=0
            for (option in mainOptionList.classSubOptionInfos){
                if (i == optionCount-1){
                    optionTitle += (option.title+" "+mainOptionList.numberOf+"개, ")
                }else{
                    optionTitle += (option.title+", ")
                }
                i++
            }
        } else if (optionCount == 1) {
            // Here a single sub-option is shown with the main option's count, unlike the
            // StoreItemOrderInfo overload.
            val option=mainOptionList.numberOf
            optionTitle += mainOptionList.classSubOptionInfos[0].title+" "+option+"개, "
        }
        totalOp += optionTitle
        createMainOptionView(totalOp)
        if (classAddOptionInfo != null && lastIndex) {
            var i = 0
            for (option in classAddOptionInfo) {
                // Title and count are concatenated without a space, giving for example "B2개, ".
                selectStr += if (i!=classAddOptionInfo.size-1)
                    option.title + option.numberOf + "개, "
                else
                    option.title + option.numberOf + "개, "
                i++
            }
            createAddOptionView(selectStr)
        } else {
            layoutClassAddOptionContainer!!.visibility = GONE
        }
    }

    /**
     * Appends one main-option row with the given text and an empty count field. It is skipped
     * silently if the main container field has been set to null.
     */
    private fun createMainOptionView(title: String) {
        @SuppressLint("InflateParams") val view = LayoutInflater.from(context)
            .inflate(R.layout.item_order_class_main_option, null)

        val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
        val itemMainOptionNum = view.findViewById<TextView>(R.id.textViewNumberOf)

        itemMainOptionTv.text = title
        itemMainOptionNum.text = ""
        if (layoutClassMainOptionContainer != null) {
            layoutClassMainOptionContainer!!.addView(view)
        }
    }

    /**
     * Appends one add-option row whose count TextView is hidden, because the count is already part
     * of the title text.
     */
    private fun createAddOptionView(title: String) {
        @SuppressLint("InflateParams") val view = LayoutInflater.from(context)
            .inflate(R.layout.item_order_class_main_option, null)

        val itemMainOptionTv = view.findViewById<TextView>(R.id.textViewTitle)
        val itemMainOptionNum = view.findViewById<TextView>(R.id.textViewNumberOf)

        itemMainOptionTv.text = title
        itemMainOptionNum.visibility = GONE
        layoutSelectAddOptionContainer.addView(view)
    }

    /**
     * Intended to run after a series of setSelectOptionView calls: it strips the trailing
     * two-character ", " from the last row of each given layout. The add-option layout may be null
     * and is then skipped.
     */
    fun setTitleCountSubString(mainOptionLayout: LinearLayout, addOptionLayout: LinearLayout?) {
        var i = 0
        if (mainOptionLayout.childCount != 0) {
            val count = mainOptionLayout.childCount
            while (i < count) {
                val child = mainOptionLayout.getChildAt(i)
                // Only the last child is changed; earlier rows keep their separators.
                if (i == count - 1) {
                    val itemMainOptionTv = child.findViewById<TextView>(R.id.textViewTitle)
                    if (itemMainOptionTv != null) {
                        val test = itemMainOptionTv.text.toString()
                        itemMainOptionTv.text = test.substring(0, test.length - 2)
                    }
                }
                i++
            }
        }
        i = 0
        if (addOptionLayout != null && addOptionLayout.childCount != 0) {
            val count = addOptionLayout.childCount
            while (i < count) {
                val child = addOptionLayout.getChildAt(i)
                if (i == count - 1) {
                    // Any exception while trimming the add-option row, such as text shorter than
                    // two characters, is swallowed so the main rows still display.
                    try {
                        val itemMainOptionTv = child.findViewById<TextView>(R.id.textViewTitle)
                        if (itemMainOptionTv != null) {
                            val test = itemMainOptionTv.text.toString()
                            itemMainOptionTv.text = test.substring(0, test.length - 2)
                        }
                    } catch (e: Exception) {
                    }
                }
                i++
            }
        }
    }

    /**
     * Clears the rows in the main and add containers so the view can be filled for another order.
     * The removeAllViews calls are skipped when a container is null or already empty.
     */
    fun initView() {
        if (layoutClassMainOptionContainer != null) {
            if (layoutClassMainOptionContainer!!.childCount != 0) {
                layoutClassMainOptionContainer!!.removeAllViews()
            }
        }
        if (layoutClassAddOptionContainer != null) {
            if (layoutClassAddOptionContainer!!.childCount != 0) {
                layoutClassAddOptionContainer!!.removeAllViews()
            }
        }
    }
}
