/*
 * Lays out a wrapping row of tag chips, one CategoryView for each title in a fixed list of four
 * that the init block fills. setData must be called to build the chips and add them; until then
 * the layout has no children. Each chip stores its position as its view tag. A tap passes that
 * position to changeTagFlexbox, which flips the chip's selected state and colors and then has
 * checkTagAllFlexbox recompute the selected state and colors of child 0.
 */
package com.belvotia.app.sssd.group

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.model.TagInfo
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.CategoryView
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

class GroupRevReqLayout(context: Context, parentLayout: FlexboxLayout) : FlexboxLayout(context) {

    private var mParentLayout: FlexboxLayout? = parentLayout
    /**
     * Filled by init with four titles in a fixed order; setData turns each entry into one chip, so
     * the list order becomes the child order.
     */
    private var mTestList = ArrayList<TagInfo>()
    private var mClassCategoryInfo: ClassCategoryInfo? = null

    init {
        initParams()
        TagInfo().let {
            it.title = "\uD83D\uDCC4별도 견적서"
            mTestList.add(it)
        }
        TagInfo().let {
            it.title = "\uD83D\uDCDD작가님 이력서"
            mTestList.add(it)
        }
        TagInfo().let {
            it.title = "\uD83D\uDCCB강의 계획서"
            mTestList.add(it)
        }
        TagInfo().let {
            it.title = "\uD83D\uDD24영어 진행"
            mTestList.add(it)
        }
    }


    /**
     * Gives this layout WRAP_CONTENT params with a 6dp right margin and a 10dp bottom margin,
     * converted by DisplayHelper.pxFromDp, and a row direction that moves chips to the next line
     * when they do not fit.
     */
    fun initParams() {

        val childLayoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams = childLayoutParams

        flexDirection = FlexDirection.ROW

        // wrap을 시키는 것 입니다.
        flexWrap = FlexWrap.WRAP

        // The cast holds only because a FlexboxLayout.LayoutParams was just assigned above;
        // assigning it back makes the view take the changed margins.
        val lp = layoutParams as FlexboxLayout.LayoutParams
        lp.rightMargin = DisplayHelper.pxFromDp(context, 6.0f)
        lp.bottomMargin = DisplayHelper.pxFromDp(context, 10.0f)
        layoutParams = lp

    }

    /**
     * Appends one chip per list entry and does not remove old children, so a second call adds four
     * more chips whose tags start again at 0.
     */
    fun setData(){
        var i = 0
        //태그 이름 정보를 가져와서 동적으로 생성하는 코드
        mTestList.forEach {
            val childLayoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            var view = createDefaultTextView()
            view.setText(it.title)

            view.layoutParams = childLayoutParams
            // The index is stored as text and parsed back by the click listener as a child
            // position; it matches the chip's real index only when the layout was empty before
            // setData, e.g. the third title gets tag "2" and is reached by getChildAt(2).
            view.tag = "$i"

            // 버튼에 대한 선택 처리 리스너 처리
            view.setOnClickListener {
                var tagName = it.tag.toString()
                LogUtil.LogD("여기 태그 이름 : $tagName")
                changeTagFlexbox(tagName.toInt())
            }
            this@GroupRevReqLayout.addView(view)
            i++
        }
    }

    /**
     * Builds a chip in the unselected look, a gray background with #252525 text, the same look
     * changeTagFlexbox gives on deselect. It relies on CategoryView's first child being a
     * LinearLayout whose second child is the TextView; any other structure makes the casts throw.
     */
    private fun createDefaultTextView(): CategoryView {
        var category = CategoryView(context)
        var layout = category.getChildAt(0) as LinearLayout
        layout.setBackgroundResource(R.drawable.shape_solide_unselect_gray_100)
        var tv = layout.getChildAt(1) as TextView
        tv.setTextColor(Color.parseColor("#252525"))
        return category
    }

    /**
     * 전체 Flexbox 처리 코드
     */
    private fun changeAllTagFlexbox() {

        var allSelected: Boolean? = null
        var count = 0
        val childCount = this@GroupRevReqLayout.childCount

        for (i in count until childCount) {
            // 카테고리 뷰를 가지고 오면서 형변환
            val categoryView = this@GroupRevReqLayout.getChildAt(0) as CategoryView

            // 카테고리 뷰에 대한 선택 여부를 지정해 줌
            if (allSelected != null) {
                categoryView.isSelected = allSelected

            } else {
                allSelected = !categoryView.isSelected
                categoryView.isSelected = allSelected
            }
            LogUtil.LogD("isAllSelected => $allSelected ==> categoryView.isSelected : ${categoryView.isSelected}")

            // 선택 여부에 대한 Background 처리를 해줌
            if (categoryView.isSelected) {
                categoryView.setBackground(R.drawable.shape_solid_red_100)
                categoryView.setTextColor("#ffffff")
            } else {
                categoryView.setBackground(R.drawable.shape_solide_unselect_gray_100)
                categoryView.setTextColor("#252525")
            }
        }
    }

    /**
     * Toggles the chip at position: a selected chip turns gray with #252525 text, and an
     * unselected one turns red with white text. The cast throws if that child is not a
     * CategoryView or if the position is past the last child.
     */
    private fun changeTagFlexbox(position: Int) {
        // 카테고리 뷰와 전역변수 선언
        val categoryView = this.getChildAt(position) as CategoryView

        // 선택 여부를 적용하는 코드
        if (categoryView.isSelected) {
            categoryView.isSelected = false
            categoryView.setBackground(R.drawable.shape_solide_unselect_gray_100)
            categoryView.setTextColor("#252525")
        } else {
            categoryView.isSelected = true
            categoryView.setBackground(R.drawable.shape_solid_red_100)
            categoryView.setTextColor("#ffffff")
        }

        // 전체 태그를 가지고 오기 위한 코드
        checkTagAllFlexbox()
    }

    private fun checkTagAllFlexbox() {
        // 뷰 개수 반환
        val childCount = this.childCount

        var allSelectedCount = 0

        // 선택된 카테고리의 전체 카운트 값을 얻어내는 코드
        for (i in 1 until childCount) {
            if ((this.getChildAt(0) as CategoryView).isSelected) allSelectedCount++
        }

        // Child 0 is treated as the all button: it becomes selected, red with white text, only
        // when the count equals childCount - 1, and otherwise gray with #252525 text; with the
        // four chips that means a count of 3.
        val categoryAllView = this.getChildAt(0) as CategoryView
        categoryAllView.isSelected = allSelectedCount == childCount - 1 // Except all button view
        if (categoryAllView.isSelected) {
            categoryAllView.setBackground(R.drawable.shape_solid_red_100)
            categoryAllView.setTextColor("#ffffff")
        } else {
            categoryAllView.setBackground(R.drawable.shape_solide_unselect_gray_100)
            categoryAllView.setTextColor("#252525")
        }

    }

}
