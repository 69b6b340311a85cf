/*
 * Shows the options chosen for a class order as rows of text inside an inflated layout that has a
 * heading, a main-option container and an add-option area. Callers pass option arrays from the
 * network model. Each setter formats them into strings, inflates one item_order_class_main_option
 * row per string, appends it to layoutClassMainOptionContainer or layoutSelectAddOptionContainer,
 * and shows or hides the add container. No setter clears anything, so repeated calls stack rows
 * until initView runs. Rows built with a trailing ", " are trimmed afterwards, either inside the
 * array overload for "S" items or by setTitleCountSubString.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo

class ClassOrderOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Incremented once at the end of the array overload of setSelectedClassOptionInfo, but not
         * when that method returns early for an empty non-"S" order.
         */
        private var mTotalCnt = 0
    /**
     * Incremented on every call of the setSelectOptionView overload that takes a
     * StoreItemOrderInfo.
     */
    private var mMainOptionCnt = 0
    /**
     * Public so callers can pass these containers to setTitleCountSubString. They are nullable,
     * but most setters dereference them with !!, so they must stay set after init.
     */
    @JvmField var layoutClassMainOptionContainer: LinearLayout? = null
    @JvmField var layoutClassAddOptionContainer: LinearLayout? = null
    /**
     * Assigning findViewById results to these non-null vals makes construction throw if the
     * inflated layout lacks either id.
     */
    private val layoutSelectAddOptionContainer: LinearLayout
    private val textViewMainOptionTitle: TextView
    init {
        val inflater = LayoutInflater.from(getContext())

        // Inflating with this view as root attaches the layout's contents directly under this
        // FrameLayout, so the findViewById calls below search them.
        inflater.inflate(R.layout.layout_class_order_options, this)
        layoutClassMainOptionContainer = findViewById(R.id.layoutClassMainOptionContainer)
        layoutClassAddOptionContainer = findViewById(R.id.layoutClassAddOptionContainer)
        layoutSelectAddOptionContainer = findViewById(R.id.layoutSelectAddOptionContainer)
        textViewMainOptionTitle = findViewById(R.id.textViewMainOptionTitle)
    }



    /**
     * For "S" items it builds one add-option row and one main-option row, then trims trailing
     * separators. For any other type it folds main, sub and add options into a single row and
     * hides the add container. classMainOptionInfos may be null only on the non-"S" path, because
     * the "S" path dereferences it with !!.
     */
    fun setSelectedClassOptionInfo(classMainOptionInfos: Array<ClassMainOptionInfo>?, classAddOptionInfos: Array<ClassAddOptionInfo>?, itemType: String?) {
        var strTitle = ""
        var optionView: View
        // The comparison is exact and null-safe, so a null or lowercase type takes the else
        // branch.
        if("S" == itemType) {
            if(classAddOptionInfos != null && classAddOptionInfos.size > 0) {

                layoutClassAddOptionContainer!!.visibility = View.VISIBLE

                // Inflated with a null root, so the row's XML layout params are dropped and
                // addView gives it the container's default params.
                optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
                val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)
                val textViewNumberOf = optionView.findViewById<TextView>(R.id.textViewNumberOf)

                var strAdd = ""

                // Each entry ends in "개, ", so titles A (count 1) and B (count 2) give "A 1개, B
                // 2개, " and leave a trailing ", " on the row.
                for(i in classAddOptionInfos.indices) {
                    strTitle = classAddOptionInfos[i].title

                    if(classAddOptionInfos.size - 1 == 0) {
                        strAdd = strAdd + strTitle + " " +
                                classAddOptionInfos[i].numberOf + "개, "
                    } else {
                        strAdd = strAdd + strTitle + " " +
                                classAddOptionInfos[i].numberOf + "개, "
                    }

                }
                textViewTitle.text = strAdd
                layoutSelectAddOptionContainer.addView(optionView)

            } else {
                layoutClassAddOptionContainer!!.visibility = View.GONE
            }

            textViewMainOptionTitle.text = "필수옵션"

            optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
            val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)

            var strMainTitle = ""

            // A main option without sub options adds only its title, separated by spaces. A main
            // option with sub options adds each sub option as "title count개, " and never its own
            // title. Example: A with no subs, then B with subs x(1) and y(2), gives "A x 1개, y 2개,
            // ", which the trim below turns into "A x 1개, y 2개".
            for(i in classMainOptionInfos!!.indices) {

                if(classMainOptionInfos[i].classSubOptionInfos == null || (classMainOptionInfos[i].classSubOptionInfos.count() == 0)) {
                    strTitle = classMainOptionInfos[i].title

                    if(i == classMainOptionInfos.size-1) {
                        strMainTitle = strMainTitle + strTitle
                    } else {
                        strMainTitle = strMainTitle + strTitle + " "

                    }
                } else {

                    for(j in classMainOptionInfos[i].classSubOptionInfos.indices) {

                        if(j == classMainOptionInfos[i].classSubOptionInfos.size - 1) {
                            strMainTitle = strMainTitle + classMainOptionInfos[i].classSubOptionInfos[j].title + " " +
                                    classMainOptionInfos[i].classSubOptionInfos[j].numberOf + "개, "
                        } else {
                            strMainTitle = strMainTitle + classMainOptionInfos[i].classSubOptionInfos[j].title + " " +
                                    classMainOptionInfos[i].classSubOptionInfos[j].numberOf + "개, "
                        }

                    }


                }

            }

            textViewTitle.text = strMainTitle
            layoutClassMainOptionContainer!!.addView(optionView)

        } else {

            // Returning here skips the trimming block and the mTotalCnt increment.
            if(classMainOptionInfos == null || classMainOptionInfos.isEmpty()) {
                layoutClassMainOptionContainer!!.visibility = View.GONE
                return
            }

            textViewMainOptionTitle.text = "옵션"
            optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
            val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)

            // Everything for non-"S" items goes into this one buffer, which becomes the text of a
            // single row in the main container.
            var builder = StringBuffer()

            if(classMainOptionInfos!!.count() != 0) {
                builder.append("필수옵션 : ")
            }
            // Title and count are joined with no space. Example: main A with count 2 and subs x(1)
            // and y(3), followed by add option p(1), yields the required-option label, then "A2 ",
            // then the sub label with "1. x1 ", then the sub label with "2. y3 / ", and finally "p
            // 1".
            for(i in classMainOptionInfos!!.indices) {
                if(i == classMainOptionInfos!!.size-1) {
                    builder.append(classMainOptionInfos[i].title + classMainOptionInfos[i].numberOf + " ")
                } else {
                    builder.append(classMainOptionInfos[i].title + classMainOptionInfos[i].numberOf + " ")
                }

                if(classMainOptionInfos[i].classSubOptionInfos != null) {
                    for ((index, value) in classMainOptionInfos[i].classSubOptionInfos.withIndex()) {
                        // String.format uses the default locale. The index is zero-based, so
                        // numbering starts at 1 and restarts for each main option.
                        builder.append(String.format("선택옵션 : %d. ", index + 1))
                        if(index == classMainOptionInfos[i].classSubOptionInfos.size - 1) {
                            builder.append(classMainOptionInfos[i].classSubOptionInfos[index].title + classMainOptionInfos[i].classSubOptionInfos[index].numberOf + " / ")
                        } else {
                            builder.append(classMainOptionInfos[i].classSubOptionInfos[index].title + classMainOptionInfos[i].classSubOptionInfos[index].numberOf + " ")
                        }
                    }
                }

            }

            // Add options appear inside the main row's text on this path, so the add container is
            // hidden whether or not any exist.
            layoutClassAddOptionContainer!!.visibility = View.GONE

            if(classAddOptionInfos != null && classAddOptionInfos.size > 0) {
                for(i in classAddOptionInfos.indices) {

                    strTitle = classAddOptionInfos[i].title

                    // The last add option gets no trailing comma. Every other entry ends in ", ".
                    // This path is not trimmed below.
                    if(i == classAddOptionInfos.size - 1) {
                        builder.append(strTitle + " " +
                                classAddOptionInfos[i].numberOf)
                    } else {
                        builder.append(strTitle + " " +
                                classAddOptionInfos[i].numberOf + ", ")
                    }
                }
            } else {
                layoutClassAddOptionContainer!!.visibility = View.GONE
            }

            textViewTitle.text = builder.toString()
            layoutClassMainOptionContainer!!.addView(optionView)

        }


        // Cut the trailing two-character separator from the last entry of each container
        if (itemType != null) {
            // Only "S" rows are trimmed, and the check ignores case, unlike the exact "S" match
            // above. Only the last child's title is trimmed.
            if (itemType.equals("S", ignoreCase = true)) {
                // removeSuffix leaves the text unchanged when it does not end in ", ", as with a
                // main row built only from titles.
                if (layoutClassMainOptionContainer!!.childCount != 0) {
                    val length = layoutClassMainOptionContainer!!.childCount
                    var i = 0
                    while (i < length) {
                        val child = layoutClassMainOptionContainer!!.getChildAt(i)
                        if (i == length - 1) {
                            val lastText = child.findViewById<TextView>(R.id.textViewTitle)
                            if (lastText != null) {
                                val str = lastText.text.toString()
                                val lastString = str.removeSuffix(", ")
                                lastText.text = lastString
                            }

                        }
                        i++
                    }
                }

                // substring(0, length - 2) always drops two characters, so the first textViewTitle
                // found under the last child must hold at least two characters.
                if (layoutClassAddOptionContainer!!.childCount != 0) {
                    val length = layoutClassAddOptionContainer!!.childCount
                    var i = 0
                    while (i < length) {
                        val child = layoutClassAddOptionContainer!!.getChildAt(i)
                        if (i == length - 1) {
                            val lastText = child.findViewById<TextView>(R.id.textViewTitle)
                            if (lastText != null) {
                                val str = lastText.text.toString()
                                val lastString = str.substring(0, str.length - 2)
                                lastText.text = lastString
                            }

                        }
                        i++
                    }
                }
            }
        }

        mTotalCnt++

    }

    /**
     * Handles a single main option. For "S" items it sets the heading and adds a row showing only
     * the main title. Other types add no main row and leave the heading as it was. Add options are
     * rendered for every type, one row each, with title and count in separate TextViews.
     */
    fun setSelectedClassOptionInfo(classMainOptionInfos: ClassMainOptionInfo, classAddOptionInfos: Array<ClassAddOptionInfo>?,  itemType: String) {
        var optionView: View
        if("S" == itemType) {

            textViewMainOptionTitle.text = "필수옵션"
            optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
            val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)
            val textViewNumberOf = optionView.findViewById<TextView>(R.id.textViewNumberOf)
            textViewTitle.text = classMainOptionInfos.title
            textViewNumberOf.text = ""
            // A safe call, so a null container skips the row, whereas the !! used elsewhere would
            // throw.
            layoutClassMainOptionContainer?.addView(optionView)

        }

        if(classAddOptionInfos != null && classAddOptionInfos.size > 0) {
            layoutClassAddOptionContainer!!.visibility = View.VISIBLE

            for(temp in classAddOptionInfos) {

                optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
                val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)
                val textViewNumberOf = optionView.findViewById<TextView>(R.id.textViewNumberOf)

                textViewTitle.text = temp.title
                // The count is shown as a bare number with no unit, so these rows carry no
                // separator that needs trimming.
                textViewNumberOf.text = temp.numberOf.toString() + ""
                layoutSelectAddOptionContainer.addView(optionView)
            }

        } else {
            layoutClassAddOptionContainer!!.visibility = View.GONE
        }

    }

    /**
     * Renders one main option per call and is meant to be called for each entry of
     * storeItemOrderInfo.mainOptionList. Add options are rendered only on the call whose option
     * has the same cIdx as the list's last entry, so they appear once per order.
     */
    fun setSelectOptionView(storeItemOrderInfo: StoreItemOrderInfo, mainOptionList: ClassMainOptionInfo, classAddOptionInfo: Array<ClassAddOptionInfo>?, reqType: String?) {

        mMainOptionCnt++
        val length = mainOptionList.classSubOptionInfos?.size ?: 0
        var mainTitle = ""
        var number: Int
        textViewMainOptionTitle.text = "필수옵션"
        // With two or more sub options, the titles are joined by commas and the main option's own
        // count follows the last one: subs x and y with main count 2 give "x, y 2개, ". With
        // exactly one sub option, the sub option's own count is used instead.
        if(length >= 2) {
            var i = 0
            for(temp in mainOptionList.classSubOptionInfos) {
                if(i == length-1) {
                    mainTitle += temp.title + " " + mainOptionList.numberOf + "개, "
                } else {
                        mainTitle += temp.title + ", "
                }
                i++
            }
        } else if(length == 1) {
            number = mainOptionList.classSubOptionInfos[0].numberOf
            mainTitle += mainOptionList.classSubOptionInfos[0].title + " " + number + "개, "
        }

        createMainOptionView(mainTitle)

        // storeItemOrderInfo.mainOptionList must not be empty, since its last index is read.
        // Lastness is decided by cIdx equality, so any option sharing the last entry's cIdx also
        // renders the add options.
        val isLast = mainOptionList.cIdx == storeItemOrderInfo.mainOptionList[storeItemOrderInfo.mainOptionList.size - 1].cIdx
        // A non-null but empty add array still creates an add row, with an empty title.
        if(classAddOptionInfo != null && isLast) {

            var i = 0
            var strTitle = ""
            for(addOptionInfo in classAddOptionInfo) {
                if(i != classAddOptionInfo.size - 1) {
                    strTitle += addOptionInfo.title + " " + addOptionInfo.numberOf + "개, "
                } else {
                    strTitle += addOptionInfo.title + " " + addOptionInfo.numberOf + "개, "
                }
                i++
            }

            createAddOptionView(strTitle)
        } else {
            layoutClassAddOptionContainer!!.visibility = View.GONE
        }

    }

    /**
     * Renders the same way as the StoreItemOrderInfo overload, but the caller states lastness
     * directly through lastIndex, and mMainOptionCnt is not incremented.
     */
    fun setSelectOptionView(lastIndex: Boolean, mainOptionList: ClassMainOptionInfo, classAddOptionInfo: Array<ClassAddOptionInfo>?, reqType: String?) {

        // Unlike the other overload, a null sub-option array is not treated as zero here.
        val length = mainOptionList.classSubOptionInfos.size
        var mainTitle = ""
        var number: Int
        var strTitle = ""

        textViewMainOptionTitle.text = "필수옵션"
        if(length >= 2) {
            var i = 0
            for(temp in mainOptionList.classSubOptionInfos) {
                if(i == length-1) {
                    mainTitle += temp.title + " " + mainOptionList.numberOf + "개, "
                } else {
                    mainTitle += temp.title + ", "
                }
                i++
            }
        } else if(length == 1) {
            // Unlike the other overload, a single sub option is shown with the main option's
            // count, not its own.
            number = mainOptionList.numberOf
            mainTitle += mainOptionList.classSubOptionInfos[0].title + " " + number + "개, "
        }

        createMainOptionView(mainTitle)

        if(classAddOptionInfo != null && lastIndex) {

            var i = 0
            for(addOptionInfo in classAddOptionInfo) {
                if(i != classAddOptionInfo.size - 1) {
                    // Title and count are joined with no space here, so p with count 1 gives "p1개,
                    // ".
                    strTitle += addOptionInfo.title + addOptionInfo.numberOf + "개, "
                } else {
                    strTitle += addOptionInfo.title + addOptionInfo.numberOf + "개, "
                }
                i++
            }

            createAddOptionView(strTitle)
        } else {
            layoutClassAddOptionContainer!!.visibility = View.GONE
        }

    }


    /**
     * The count view is emptied rather than hidden, because the count is already part of strTitle.
     */
    private fun createMainOptionView(strTitle: String) {
        val optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
        val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)
        val textViewNumberOf = optionView.findViewById<TextView>(R.id.textViewNumberOf)

        textViewTitle.text = strTitle
        textViewNumberOf.text = ""
        layoutClassMainOptionContainer!!.addView(optionView)
    }


    /**
     * Unlike createMainOptionView, the count view is hidden with GONE and the row goes into
     * layoutSelectAddOptionContainer.
     */
    private fun createAddOptionView(strTitle: String) {
        val optionView = LayoutInflater.from(context).inflate(R.layout.item_order_class_main_option, null)
        val textViewTitle = optionView.findViewById<TextView>(R.id.textViewTitle)
        val textViewNumberOf = optionView.findViewById<TextView>(R.id.textViewNumberOf)

        textViewTitle.text = strTitle
        textViewNumberOf.visibility = View.GONE
        layoutSelectAddOptionContainer.addView(optionView)
    }


    // Cuts the trailing two-character separator from the last entry of each layout
    fun setTitleCountSubString(mainOptionLayout: LinearLayout, addOptionLayout: LinearLayout?) {
        // Only the last child is changed; the loop visits earlier children without touching them.
        // dropLast(2) removes two characters whatever they are and yields "" for shorter text, so
        // calling this twice on the same rows cuts real content.
        if (mainOptionLayout.childCount != 0) {
            val length = mainOptionLayout.childCount
            var i = 0
            while (i < length) {
                val child = mainOptionLayout.getChildAt(i)
                if (i == length - 1) {
                    val lastText = child.findViewById<TextView>(R.id.textViewTitle)
                    if (lastText != null) {
                        val str = lastText.text.toString()
                        val lastString = str.dropLast(2)
                        lastText.text = lastString
                    }
                }
                i++
            }
        }

        // substring throws on text shorter than two characters, and the empty catch then leaves
        // that title unchanged. Two characters are cut whether or not the text ends in ", ", so
        // the last row must have been built with its trailing separator.
        if (addOptionLayout != null && addOptionLayout.childCount != 0) {
            val length = addOptionLayout.childCount
            var i = 0
            while (i < length) {
                val child = addOptionLayout.getChildAt(i)
                if (i == length - 1) {
                    try {
                        val lastText = child.findViewById<TextView>(R.id.textViewTitle)
                        if (lastText != null) {
                            val str = lastText.text.toString()
                            val lastString = str.substring(0, str.length - 2)
                            lastText.text = lastString
                        }
                    } catch (e: Exception) {
                    }

                }
                i++
            }
        }
    }

    /**
     * Removes the rows appended by earlier calls from the two public containers, so the next
     * setter call starts from empty containers. Visibility set by earlier calls, the heading text
     * and both counters are left as they are.
     */
    fun initView() {
        if(layoutClassMainOptionContainer != null) {
            if(layoutClassMainOptionContainer!!.childCount != 0) {
                layoutClassMainOptionContainer!!.removeAllViews()
            }
        }

        if(layoutClassAddOptionContainer != null) {
            if(layoutClassAddOptionContainer!!.childCount != 0) {
                layoutClassAddOptionContainer!!.removeAllViews()
            }
        }
    }

}
