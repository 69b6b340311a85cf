/*
 * Shows a screen of category tags where the user picks main categories and subcategories, then
 * saves the picks locally and on the server. onCreateView builds the layout and wires the buttons,
 * then loads the saved picks and the category tree, requesting the tree first when it is not
 * cached. drawTagView then fills the index maps and saved-state entries, and createTagView adds
 * one wrapper per slot to the root flexbox. The click handlers and the all and apply buttons read
 * and change the selected state of those views. The apply path turns the selected views into
 * ClassCategoryInfo items, saves them, and reports back through the listener that matches the
 * class-map flag.
 */
package com.belvotia.app.sssd.fragments.search

import android.animation.LayoutTransition
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.model.TagInfo
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.CategoryTextView
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

/**
 * Implements View.OnClickListener only for the close and apply buttons; tag views get the two
 * lambda listeners declared further down instead.
 */
class CategoryTagFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    /**
     * Root container of all slots: child i is the wrapper of slot i, and each wrapper holds one
     * CategoryTextView at position 0, which every click and collect routine reads with
     * getChildAt(0).
     */
    private lateinit var mFlexboxLayout: FlexboxLayout
    /**
     * Set only through newInstance; serves as the saved picks to restore when the class-map flag
     * is on.
     */
    private var mCategoryInfo: Array<ClassCategoryInfo>? = null
    /**
     * Saved picks used to restore the tags: mCategoryInfo in class-map mode, otherwise the
     * favorites from the local DB; null or empty means nothing is restored.
     */
    private var mDbLoadList: Array<ClassCategoryInfo>? = null
    /**
     * Notified after a successful save in interest mode only.
     */
    private var onCompleteListener: OnCompleteListener? = null
    /**
     * Notified with the saved array after a successful save in class-map mode only.
     */
    private var onCompleteListenerParam: OnCompleteListenerParam? = null
    /**
     * Category tree, reloaded in drawTagView; getSelectedSubCategoryList and
     * isSubCategoryAllSelected walk it, so they need drawTagView to have run.
     */
    private var list: ArrayList<CategoryListViewData>? = null
    /**
     * One TagInfo per group in list order; its index equals the group index, and its childClick
     * flag selects the branch onTagClicked takes.
     */
    private val mLabelList: MutableList<TagInfo> = ArrayList<TagInfo>()
    /**
     * Saved state keyed by global slot index; drawTagView sets it to null when no saved list
     * exists, and createTagView then selects every tag and hides the child slots.
     */
    private var mLoadMap: HashMap<Int, LoadMapClass>? = HashMap<Int, LoadMapClass>()
    /**
     * True while every slot is selected; checkAllTagContainer recomputes it and the all button
     * flips it.
     */
    private var mbIsAll = true
    /**
     * Set when every group was saved as a whole; openAllTag then runs after the tags are built.
     */
    private var mbInit = false
    /**
     * Group index to its subcategory count, which is also the number of slots the group occupies.
     */
    private val mParentMap = HashMap<Int, Int>()
    /**
     * Group index to the slot index of the group's last slot; getParentIndex derives the first
     * slot from it.
     */
    private val mViewMap = HashMap<Int, Int>()
    /**
     * Slot index to the subcategory info at that position, written by drawTagView.
     */
    private val mSaveMap = HashMap<Int, ClassCategoryInfo>()

    /**
     * Chooses the map or interest category list and the request variant; it also decides whether
     * picks go to the local DB and which listener is called.
     */
    private var mbClassMap = false

    companion object{
        //관심 분야 선택 및 분석 구분 값
        //만약 classMap 의 경우 해당 값을 true 값으로 호출해주시길 바랍니다.
        @JvmStatic
        fun newInstance(categoryInfos: Array<ClassCategoryInfo>?, isClassMap: Boolean) : CategoryTagFragment {
            val cc = CategoryTagFragment()
            cc.mCategoryInfo = categoryInfos
            cc.mbClassMap = isClassMap
            return cc
        }
    }

    fun setOnCompleteListener(l: OnCompleteListener?) {
        onCompleteListener = l
    }

    fun setOnCompleteListenerParams(l: OnCompleteListenerParam?) {
        onCompleteListenerParam = l
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initView must run before createCategoryData, because building adds slots to
        // mFlexboxLayout and checkAllTagContainer looks up the all and apply views in mThisView.
        mThisView =
            inflater.inflate(R.layout.fragment_category_tag_layout, container, false)
        initView()
        setListener()
        createCategoryData()
        return mThisView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Picks the saved list and the category tree for the current mode, decides mbInit, then builds
     * the slots either at once or after the tree has been fetched.
     */
    private fun createCategoryData(){
        if(mbClassMap)  mDbLoadList = mCategoryInfo
        else  mDbLoadList = FavoriteClassCategoryInfoBuilder.getFavorites()

        list = if(mbClassMap) CategoryListViewData.getMapCategoryListViewDataList()
        else CategoryListViewData.getInterestCategoryListViewDataList()

        if(mDbLoadList != null){
            //DB 에서 불러온 사용자 설정 관심 분야 정보 리스트의 사이즈를 체크하여 count
            val size = mDbLoadList!!.size
            // Counts only saved entries that name a main category and no subcategory, meaning a
            // whole group was saved. Example: 5 groups with all 5 saved whole gives count 5, which
            // equals the list size, so mbInit becomes true.
            var count = 0
            for(i in 0 until size){
                if(mDbLoadList!![i].mainCategoryName != null){
                    if(mDbLoadList!![i].subCategoryName == null){
                        count++
                    }
                }
            }

            //만약 사용자가 설정한 관심 분야 정보와 전체 관심 분야 정보의 사이즈가 같을 경우 전체 선택 상태로 변경
            if(mbClassMap){
                if(list != null){
                    if(count == list!!.size){
                        mbInit = true
                    }
                }
            }else{
                if(list != null){
                    if(count == list!!.size){
                        mbInit = true
                    }
                }
            }
        }

        // With no cached tree, the same build steps run in the request callback, once the tree is
        // available.
        if(list == null){
            if(mbClassMap){
                CategoryListViewData.sendReqCategoryList(activity, true){
                    drawTagView()
                    createTagView()
                    checkAllTagContainer()
                    if(mbInit){
                        openAllTag()
                    }
                }
            }else {
                CategoryListViewData.sendReqCategoryList(activity){
                    drawTagView()
                    createTagView()
                    checkAllTagContainer()
                    if(mbInit){
                        openAllTag()
                    }
                }
            }
        }else{
            // drawTagView must come before createTagView, which reads mLabelList and mLoadMap;
            // checkAllTagContainer syncs the buttons, and openAllTag runs last so it overrides the
            // restored state.
            drawTagView()
            createTagView()
            checkAllTagContainer()
            if(mbInit){
                openAllTag()
            }
        }
    }

    /**
     * Walks the category tree and fills one TagInfo per group, the group-to-slot maps and one
     * saved-state entry per slot, using a global slot counter shared across groups.
     */
    private fun drawTagView() {
        var index = 0
        list = if(mbClassMap) CategoryListViewData.getMapCategoryListViewDataList()
        else CategoryListViewData.getInterestCategoryListViewDataList()
        for (i in list!!.indices) {
            val info = TagInfo()
            info.categoryListViewData = list!![i]
            info.index = i
            // Records the slot count for this group; getParentIndex and the click handlers use it
            // to find the group's slots.
            mParentMap[info.index] = info.categoryListViewData!!.subCategorys.size
            for (j in 0 until info.categoryListViewData!!.subCategorys.size) {
                val child_name =
                    (info.categoryListViewData!!.subCategorys[j] as CategoryListViewData).categoryName

                val loadMapClass: Array<Boolean>?
                loadMapClass = if(mDbLoadList != null){
                    if (mDbLoadList!!.isNotEmpty()) {
                        val totalChildCount = info.categoryListViewData!!.subCategorys.size
                        val parentName: String = info.categoryListViewData!!.categoryName
                        checkDataBaseChild(parentName, child_name, totalChildCount)
                    } else {
                        null
                    }
                }else{
                    null
                }

                if (loadMapClass != null) {
                    val child = LoadMapClass()
                    child.index = index
                    // Array positions from checkDataBaseChild: 0 is the group seen in the saved
                    // list, 1 is this child selected, 2 is the whole group selected.
                    child.openTag = loadMapClass[0]!!
                    child.childSelected = loadMapClass[1]!!
                    child.isAllSelected = loadMapClass[2]!!
                    mLoadMap!![index] = child
                } else {
                    mLoadMap = null
                }

                val classCategoryInfo: ClassCategoryInfo =
                    (info.categoryListViewData!!.subCategorys[j] as CategoryListViewData).classCategoryInfo

                mSaveMap[index] = classCategoryInfo


                // Stores the slot index before incrementing it, so after the loop it holds the
                // group's last slot. Example: groups of 3 and 4 subcategories give mViewMap[0]=2
                // and mViewMap[1]=6.
                mViewMap[i] = index++
            }
            mLabelList.add(info)
        }
    }

    /**
     * Styles a parent tag from its current selected state. When selected it gets white text and a
     * fixed fill chosen by category name, and unknown names fall to the else branch. When
     * unselected it gets gray text and a light fill. Callers invoke it after each selection
     * change, because setSelected alone does not restyle the tag.
     */
    private fun setMainCategoryTag(textView: TextView, categoryName: String) {
        textView.setBackgroundResource(R.drawable.shape_search_tag_solid)
        if (textView.isSelected) {
            textView.setTextColor(Color.WHITE)
            when (categoryName) {
                "모임" -> {
                    ImageHelper.setBackgroundColor(textView, "#a384d5")
                    return
                }
                "미술" -> {
                    ImageHelper.setBackgroundColor(textView, "#dc688d")
                    return
                }
                "뷰티" -> {
                    ImageHelper.setBackgroundColor(textView, "#b67abc")
                    return
                }
                "요리" -> {
                    ImageHelper.setBackgroundColor(textView, "#ff5862")
                    return
                }
                "음악" -> {
                    ImageHelper.setBackgroundColor(textView, "#9f86d9")
                    return
                }
                "정규" -> {
                    ImageHelper.setBackgroundColor(textView, "#9889e2")
                    return
                }
                "키즈" -> {
                    ImageHelper.setBackgroundColor(textView, "#8592f9")
                    return
                }
                "티켓" -> {
                    ImageHelper.setBackgroundColor(textView, "#8592f9")
                    return
                }
                "수공예" -> {
                    ImageHelper.setBackgroundColor(textView, "#fa5a68")
                    return
                }
                "플라워" -> {
                    ImageHelper.setBackgroundColor(textView, "#e9637e")
                    return
                }
                "액티비티" -> {
                    ImageHelper.setBackgroundColor(textView, "#ca71a2")
                    return
                }
                "라이프스타일" -> {
                    ImageHelper.setBackgroundColor(textView, "#8e8eee")
                    return
                }
                else -> {
                    ImageHelper.setBackgroundColor(textView, "#ff5862")
                    return
                }
            }
        } else {
            textView.setTextColor(Color.parseColor("#555555"))
            ImageHelper.setBackgroundColor(textView, "#f3f3f3")
        }
    }

    /**
     * Styles a child tag with the border drawable. When selected, stroke and text share one color
     * picked by the name passed in; every caller passes the parent group's name, so all children
     * of a group share a color. When unselected, stroke and text are gray.
     */
    private fun setSubCategoryTag(textView: TextView, categoryName: String) {
        textView.setBackgroundResource(R.drawable.shape_search_tag_border)
        if (textView.isSelected) {
            when (categoryName) {
                "모임" -> {
                    ImageHelper.setStrokeColor(textView, "#9f86d9")
                    textView.setTextColor(Color.parseColor("#9f86d9"))
                    return
                }
                "미술" -> {
                    ImageHelper.setStrokeColor(textView, "#dc688d")
                    textView.setTextColor(Color.parseColor("#dc688d"))
                    return
                }
                "뷰티" -> {
                    ImageHelper.setStrokeColor(textView, "#b67abc")
                    textView.setTextColor(Color.parseColor("#b67abc"))
                    return
                }
                "요리" -> {
                    ImageHelper.setStrokeColor(textView, "#ff5862")
                    textView.setTextColor(Color.parseColor("#ff5862"))
                    return
                }
                "음악" -> {
                    ImageHelper.setStrokeColor(textView, "#a384d5")
                    textView.setTextColor(Color.parseColor("#a384d5"))
                    return
                }
                "정규" -> {
                    ImageHelper.setStrokeColor(textView, "#9889e2")
                    textView.setTextColor(Color.parseColor("#9889e2"))
                    return
                }
                "키즈" -> {
                    ImageHelper.setStrokeColor(textView, "#8592f9")
                    textView.setTextColor(Color.parseColor("#8592f9"))
                    return
                }
                "티켓" -> {
                    ImageHelper.setStrokeColor(textView, "#8592f9")
                    textView.setTextColor(Color.parseColor("#8592f9"))
                    return
                }
                "수공예" -> {
                    ImageHelper.setStrokeColor(textView, "#fa5a68")
                    textView.setTextColor(Color.parseColor("#fa5a68"))
                    return
                }
                "플라워" -> {
                    ImageHelper.setStrokeColor(textView, "#e9637e")
                    textView.setTextColor(Color.parseColor("#e9637e"))
                    return
                }
                "액티비티" -> {
                    ImageHelper.setStrokeColor(textView, "#ca71a2")
                    textView.setTextColor(Color.parseColor("#ca71a2"))
                    return
                }
                "라이프스타일" -> {
                    ImageHelper.setStrokeColor(textView, "#8e8eee")
                    textView.setTextColor(Color.parseColor("#8e8eee"))
                    return
                }
                else -> {
                    ImageHelper.setStrokeColor(textView, "#ff5862")
                    textView.setTextColor(Color.parseColor("#ff5862"))
                    return
                }
            }
        } else {
            textView.setTextColor(Color.parseColor("#555555"))
            ImageHelper.setStrokeColor(textView, "#bababa")
        }
    }

    /**
     * Works out the saved state of one child slot from mDbLoadList; the caller must make sure that
     * list is non-null.
     */
    private fun checkDataBaseChild(
        parentName: String,
        childName: String,
        totalChildCount: Int
    ): Array<Boolean> {
        //부모, 자식, 전체 여부
        val result = arrayOf(false, false, false)
        var count = 0
        val dbLoadList = mDbLoadList!!
        val dbLoad = dbLoadList.size
        for (i in 0 until dbLoad) {
            if (parentName.equals(dbLoadList[i].mainCategoryName, ignoreCase = true)) {
                // Counts every saved entry for this parent, whether or not it names this child.
                count++
                result[0] = true
                // A saved entry without a subcategory stands for the whole group, so count is
                // forced to the total and the loop stops.
                if (dbLoadList[i].subCategoryName == null) {
                    count = totalChildCount
                    result[1] = true
                    break
                } else if (childName.equals(dbLoadList[i].subCategoryName, ignoreCase = true)) {
                    result[1] = true
                }
            }
        }
        // Example with 3 children: saved entries B and C give child B [true,true,false] and child
        // A [true,false,false]. Three sub entries, or one entry without a subcategory, bring count
        // to 3, so every child gets [true,false,true].
        if (totalChildCount == count) {
            result[0] = true
            result[1] = false
            result[2] = true
        }
        return result
    }

    /**
     * Creates one slot per subcategory of each group. The first slot of a group, found by its name
     * differing from the previous slot's, becomes the parent tag. The group's remaining slots show
     * subcategories 1 and up. Any exception ends creation quietly, and slots already added stay in
     * place.
     */
    private fun createTagView() {
        if (mLabelList == null) return

        try {
            val paddingTopBottom =
                activity!!.resources.getDimension(R.dimen.value_9dp).toInt()
            val paddingLeftRight =
                activity!!.resources.getDimension(R.dimen.value_16dp).toInt()
            val margin = activity!!.resources.getDimension(R.dimen.value_10dp).toInt()
            val size = mLabelList.size
            var beforeParent = ""
            // Starts at -1 and is incremented once per slot, so it matches the global index
            // drawTagView used for mLoadMap.
            var indexCount = -1
            for (i in 0 until size) {
                val categoryListViewData: CategoryListViewData? = mLabelList[i].categoryListViewData
                val subSize: Int = categoryListViewData!!.getSubCategorys().size
                for (j in 0 until subSize) {
                    val flexboxLayout = createLeftFlexbox()
                    val lp: FlexboxLayout.LayoutParams = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val categoryTextView = CategoryTextView(requireContext())
                    val categoryName = mLabelList[i].categoryListViewData!!.categoryName
                    indexCount++
                    //불러온 사용자 설정 데이터 List 체크.
                    val loadMapClass: LoadMapClass? =
                        if(mLoadMap != null) mLoadMap!![indexCount]
                        else null
                    // Child slot: the group name matches the previous slot's.
                    if (categoryName == beforeParent) {
                        if(loadMapClass != null){
                            val childCheck = loadMapClass!!.childSelected
                            val openTag = loadMapClass!!.openTag
                            // A child is selected when its whole group was saved or it was saved
                            // by itself.
                            if (loadMapClass!!.isAllSelected) {
                                categoryTextView.setSelected(true)
                            } else if (childCheck) {
                                categoryTextView.setSelected(true)
                            } else {
                                categoryTextView.setSelected(false)
                            }
                            //그룹 접힘을 기준으로 저장값 매칭
                            if (openTag) {
                                if (loadMapClass!!.isAllSelected) {
                                    flexboxLayout.setVisibility(View.GONE)
                                } else {
                                    flexboxLayout.setVisibility(View.VISIBLE)
                                }
                            } else {
                                flexboxLayout.setVisibility(View.GONE)
                            }
                        }else{
                            // With no saved data every child starts selected and hidden.
                            categoryTextView.setSelected(true)
                            flexboxLayout.setVisibility(View.GONE)
                        }


                        categoryTextView.setText((mLabelList[i].categoryListViewData!!.getSubCategorys()[j] as CategoryListViewData).categoryName)
                        setSubCategoryTag(categoryTextView, categoryName)
                        categoryTextView.categoryInfo =
                            (mLabelList[i].categoryListViewData!!.getSubCategorys()[j] as CategoryListViewData).classCategoryInfo

                        // The plain tag holds the group index, which the click handlers parse. The
                        // keyed tag marks the slot as child or parent by global slot index for
                        // openAllTag, closeAllTag and getInterestCategories.
                        categoryTextView.setTag("$i")
                        categoryTextView.setTag(("child$indexCount").hashCode(), "child")
                        categoryTextView.setOnClickListener(childClickListener)
                    } else {
                        // Parent slot: carries the group's own ClassCategoryInfo, which
                        // getInterestCategories adds when the whole group is selected.
                        categoryTextView.categoryInfo =
                            mLabelList[i].categoryListViewData!!.classCategoryInfo

                        if(loadMapClass != null){
                            // The parent is selected when any saved entry names its group
                            // (openTag), and by default when nothing was saved.
                            categoryTextView.setSelected(loadMapClass!!.openTag)
                        }else{
                            categoryTextView.setSelected(true)
                        }
                        // Parent wrappers are always visible, so a group can be reached even when
                        // its children are hidden.
                        flexboxLayout.setVisibility(View.VISIBLE)
                        categoryTextView.setText(categoryName)
                        setMainCategoryTag(categoryTextView, categoryName)
                        categoryTextView.setTag("$i")
                        categoryTextView.setTag(("parent$indexCount").hashCode(), "parent")
                        categoryTextView.setOnClickListener(tagClickListener)
                    }
                    lp.rightMargin = margin
                    lp.bottomMargin = margin
                    categoryTextView.setLayoutParams(lp)
                    lp.order = -1
                    categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    categoryTextView.setPadding(
                        paddingLeftRight,
                        paddingTopBottom,
                        paddingLeftRight,
                        paddingTopBottom
                    )
                    flexboxLayout.addView(categoryTextView)
                    // Adding in slot order keeps each wrapper's child index in mFlexboxLayout
                    // equal to its slot index.
                    mFlexboxLayout.addView(flexboxLayout)
                    beforeParent = categoryName
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun getParentIndex(index: Int): Int {
        // Gives the slot index of the group's parent tag, which is its first slot. Example:
        // mViewMap 6 and 4 slots gives 6-4+1=3, and that group's child slots are 4, 5 and 6.
        return mViewMap[index]!! - mParentMap[index]!! + 1
    }

    private val tagClickListener = View.OnClickListener { v -> onTagClicked(v!!) }
    private val childClickListener = View.OnClickListener { v -> onChildTagClicked(v!!) }

    /**
     * Toggles a parent tag and sets all child slots of its group to the same state. On the first
     * tap since the last openAllTag or closeAllTag, it also makes the child wrappers visible.
     */
    private fun onTagClicked(v: View) {
        val categoryTextView = v as CategoryTextView
        val i = categoryTextView.tag.toString().toInt()
        val count = mParentMap[i]
        val index = mViewMap[i]
        val parent = getParentIndex(i)

        // Later taps only toggle; they set the child text views visible but leave the wrappers as
        // they were.
        if (mLabelList[i].childClick) {
            categoryTextView.setSelected(!categoryTextView.isSelected())
            // Covers parent+1 up to parent+count-1, the group's child slots. Example: parent 3 and
            // count 4 visit slots 4, 5 and 6.
            for (j in parent + 1 until parent + count!!) {
                val childView = mFlexboxLayout.getChildAt(j) as FlexboxLayout
                val view = childView.getChildAt(0) as CategoryTextView
                view.setSelected(categoryTextView.isSelected())
                view.setVisibility(View.VISIBLE)
                setSubCategoryTag(
                    view,
                    mLabelList[i].categoryListViewData!!.categoryName
                )
            }
            setMainCategoryTag(
                categoryTextView,
                mLabelList[i].categoryListViewData!!.categoryName
            )
            checkAllTagContainer()
            return
        }
        // First tap: the child wrappers are revealed and childClick is set, so the next tap takes
        // the branch above.
        categoryTextView.setSelected(!categoryTextView.isSelected())
        setMainCategoryTag(
            categoryTextView,
            mLabelList[i].categoryListViewData!!.categoryName
        )
        for (j in parent + 1 until parent + count!!) {
            val childView = mFlexboxLayout.getChildAt(j)
            childView.setVisibility(View.VISIBLE)
            val view = (childView as FlexboxLayout).getChildAt(0) as CategoryTextView
            view.setSelected(categoryTextView.isSelected())
            setSubCategoryTag(
                view,
                mLabelList[i].categoryListViewData!!.categoryName
            )
        }
        mLabelList[i].childClick = true
        checkAllTagContainer()
    }

    /**
     * Toggles one child tag, then selects the group's parent tag exactly when at least one child
     * of the group is selected.
     */
    private fun onChildTagClicked(v: View) {
        val categoryTextView = v as CategoryTextView
        var isParent = false
        categoryTextView.setSelected(!categoryTextView.isSelected())
        val cur = categoryTextView.tag.toString().toInt()
        setSubCategoryTag(
            categoryTextView,
            mLabelList[cur].categoryListViewData!!.categoryName
        )
        val index = getParentIndex(cur)
        val count = mParentMap[cur]!!
        //이루틴은 하나라도 자식 태그가 선택상태인지 우선 검사한다.
        var j = index + 1
        val total = count + index
        while (j < total) {
            val childView = mFlexboxLayout.getChildAt(j)
            val view = (childView as FlexboxLayout).getChildAt(0)
            if (view.isSelected) {
                isParent = true
                break
            }
            ++j
        }
        //만약 하나라도 선택 상태일 경우 parent 태그는 선택 상태로 만들어 준다.
        val parentLayout = mFlexboxLayout.getChildAt(index) as FlexboxLayout
        val textView = parentLayout.getChildAt(0) as CategoryTextView
        textView.setSelected(isParent)
        setMainCategoryTag(
            textView,
            mLabelList[cur].categoryListViewData!!.categoryName
        )
        checkAllTagContainer()
    }

    /**
     * Counts selected slots and restyles the all and apply buttons from that count. Every toggle
     * and bulk change ends by calling this.
     */
    private fun checkAllTagContainer() {
        val size = mParentMap.size
        val count = mFlexboxLayout.getChildCount()

        var click = 0
        var i = 0
        while (i < count) {
            val childView = mFlexboxLayout.getChildAt(i) as FlexboxLayout
            val view = childView.getChildAt(0) as CategoryTextView
            if (view.isSelected) {
                click++
            }
            ++i
        }

        // All slots selected turns the all button on. With no slots, 0 >= 0 also counts as all.
        if (click >= count) {
            mbIsAll = true
            val allTag: TextView = mThisView.findViewById(R.id.textViewTagAll)
            allTag.setBackgroundResource(R.drawable.shape_gradient_tag)
            allTag.setTextColor(Color.WHITE)
        } else {
            mbIsAll = false
            val allTag: TextView = mThisView.findViewById(R.id.textViewTagAll)
            allTag.setTextColor(Color.parseColor("#555555"))
            allTag.setBackgroundResource(R.drawable.shape_gradient_tag_off)
        }

        val mTextViewApply: TextView = mThisView.findViewById(R.id.textViewTagApply)
        // The apply button's selected state records whether anything is picked; onClick reads it
        // to decide between saving and a toast.
        if (click > 0) {
            mTextViewApply.setBackgroundResource(R.drawable.shape_solid_red_5)
            mTextViewApply.isSelected = true
            mTextViewApply.setTextColor(Color.WHITE)
        } else {
            mTextViewApply.setTextColor(Color.parseColor("#dfdfdf"))
            mTextViewApply.isSelected = false
            mTextViewApply.setBackgroundResource(R.drawable.shape_gray_box_solid_5)
        }
    }

    private fun setListener() {
        // Flips mbIsAll and styles the all button at once; openAllTag or closeAllTag then calls
        // checkAllTagContainer, which restyles it again from the real slot states.
        mThisView.findViewById<View>(R.id.textViewTagAll).setOnClickListener(View.OnClickListener { v ->
            mbIsAll = !mbIsAll
            if (mbIsAll) {
                val allTag = v as TextView
                allTag.setBackgroundResource(R.drawable.shape_gradient_tag)
                allTag.setTextColor(Color.WHITE)
                openAllTag()
            } else {
                val mTextViewAll = v as TextView
                mTextViewAll.setTextColor(Color.parseColor("#555555"))
                mTextViewAll.setBackgroundResource(R.drawable.shape_gradient_tag_off)
                closeAllTag()
            }
        })
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewTagApply).setOnClickListener(this)
        // Apply starts selected until checkAllTagContainer sets it from the slots.
        mThisView.findViewById<View>(R.id.textViewTagApply).setSelected(true)
    }

    /**
     * Selects every slot, hides all child wrappers and resets each group's childClick, so the next
     * parent tap reveals the group again.
     */
    private fun openAllTag() {
        val count = mFlexboxLayout.getChildCount()
        var index = 0
        var i = 0
        while (i < count) {
            val flexboxLayout = mFlexboxLayout.getChildAt(i) as FlexboxLayout
            val parentLAyout = flexboxLayout.getChildAt(0)
            val categoryTextView = parentLAyout as CategoryTextView
            // The keyed tag lookup uses the loop index i, which equals the slot index used when
            // the tag was set.
            if (parentLAyout.getTag(("child$i").hashCode()) != null) {
                flexboxLayout.setVisibility(View.GONE)
                categoryTextView.setSelected(true)
                setSubCategoryTag(
                    categoryTextView,
                    mLabelList[index - 1].categoryListViewData!!.categoryName
                )
            } else if (parentLAyout.getTag(("parent$i").hashCode()) != null) {
                categoryTextView.setVisibility(View.VISIBLE)
                categoryTextView.setSelected(true)
                mLabelList[index].childClick = false
                setMainCategoryTag(
                    categoryTextView,
                    mLabelList[index].categoryListViewData!!.categoryName
                )
                index++
            }
            ++i
        }
        checkAllTagContainer()
    }

    /**
     * Deselects every slot, hides all child wrappers and resets each group's childClick, mirroring
     * openAllTag.
     */
    private fun closeAllTag() {
        val count = mFlexboxLayout.getChildCount()
        var index = 0
        var i = 0
        while (i < count) {
            val flexboxLayout = mFlexboxLayout.getChildAt(i) as FlexboxLayout
            val parentLAyout = flexboxLayout.getChildAt(0)
            val categoryTextView = parentLAyout as CategoryTextView
            if (parentLAyout.getTag(("child$i").hashCode()) != null) {
                flexboxLayout.setVisibility(View.GONE)
                categoryTextView.setSelected(false)
                setSubCategoryTag(
                    categoryTextView,
                    mLabelList[index - 1].categoryListViewData!!.categoryName
                )
            } else if (parentLAyout.getTag(("parent$i").hashCode()) != null) {
                categoryTextView.setVisibility(View.VISIBLE)
                mLabelList[index].childClick = false
                categoryTextView.setSelected(false)
                setMainCategoryTag(
                    categoryTextView,
                    mLabelList[index].categoryListViewData!!.categoryName
                )
                index++
            }
            ++i
        }
        checkAllTagContainer()
    }

    private fun initView() {
        mFlexboxLayout = mThisView.findViewById<View>(R.id.layoutFlexBox) as FlexboxLayout
        // Tags wrap across rows; the CHANGING transition animates the layout for 500 ms when child
        // slots are shown or hidden.
        mFlexboxLayout.setFlexWrap(FlexWrap.WRAP)
        mFlexboxLayout.setFlexDirection(FlexDirection.ROW)
        val mTransitioner = LayoutTransition()
        mTransitioner.enableTransitionType(LayoutTransition.CHANGING)
        mTransitioner.setDuration(500)
        mFlexboxLayout.setLayoutTransition(mTransitioner)
        // Starts empty so slot indexes begin at child 0.
        mFlexboxLayout.removeAllViews()
    }

    /**
     * 해시태그 좌측 그룹 생성
     */
    private fun createLeftFlexbox(): FlexboxLayout {
        // Wrapper for one slot; hiding the wrapper rather than the tag collapses the slot.
        val flexboxLayout = FlexboxLayout(context)
        val lp = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        flexboxLayout.setLayoutParams(lp)
        flexboxLayout.setFlexDirection(FlexDirection.ROW)
        flexboxLayout.setFlexWrap(FlexWrap.WRAP)
        return flexboxLayout
    }

    /**
     * With a user id, first sends a reset of all server favorites and continues only when the
     * response object is non-null. Without a user id it goes straight on to saving.
     */
    private fun addFavoriteCategory(){
        val mCurrentUserId = UserInfoManager.getUserId(activity)
        if(mCurrentUserId == null) reqAddInterestCategory()
        else {
            val req = Request.ReqResetAllFavoriteCategory()
            req.userId = mCurrentUserId
            val send = SendRequest()
            val result = Handler(Handler.Callback { msg ->
                if(msg.obj != null) reqAddInterestCategory()
                // Returning false lets the Handler process the message normally after the
                // callback.
                false
            })
            send.send(ServerList.URL_APP_MAIN, req, result)
        }
    }

    /**
     * Makes sure the category tree for the current mode is loaded, fetching it first if needed,
     * before sending the selection.
     */
    private fun reqAddInterestCategory() {
        val categoryListViewData = if(mbClassMap) CategoryListViewData.getMapCategoryListViewDataList()
        else CategoryListViewData.getInterestCategoryListViewDataList()
        if (categoryListViewData != null) {
            sendReqAddFavoriteCategory()
        } else {
            if (mbClassMap) CategoryListViewData.sendReqCategoryList(activity, true){
                sendReqAddFavoriteCategory()}
            else CategoryListViewData.sendReqCategoryList(activity){
                sendReqAddFavoriteCategory()
            }
        }
    }

    /**
     * Collects the selected categories, stores them, then closes the screen and notifies the
     * listener for the current mode.
     */
    private fun sendReqAddFavoriteCategory() {
        showLoadingDlg()

        val interestCategories = getInterestCategories()
        // Null or empty stops the save with a prompt; the loading dialog is dismissed first so it
        // does not stay on screen.
        if (interestCategories?.size ?: 0 == 0) {
            dismissLoadingDlg()
            val dlg = CommonCenterPopup(activity)
            dlg.setTitle("관심분야를 선택해 주세요.")
            dlg.setDescription("관심분야를 1가지 이상 선택해야 합니다.")
            dlg.setButtonStyle(CommonCenterPopup.ONE_BUTTON)
            dlg.show()
            return
        }

        val userId = UserInfoManager.getUserId(activity)

        val middleCateGory = interestCategories!!.toTypedArray<ClassCategoryInfo>()

        // Only interest mode writes to the local favorites DB; the DB is opened, written and
        // closed in that order.
        if (mbClassMap == false){
            FavoriteClassCategoryInfoBuilder.openDB(activity)
            FavoriteClassCategoryInfoBuilder.insertFavorites(middleCateGory)
            FavoriteClassCategoryInfoBuilder.closeDB()
        }

        // Without a user there is no server call: the screen closes and the listener is called
        // right away.
        if (userId == null) {
            dismissLoadingDlg()
            goBack()
            if(mbClassMap){
                if(onCompleteListenerParam != null) onCompleteListenerParam!!.onComplete(middleCateGory, null)
            }else{
                if(onCompleteListener != null) onCompleteListener!!.onComplete()
            }
        } else {

            val req = Request.ReqAddFavoriteCategory()
            req.userId = userId
            req.categoryInfo = middleCateGory

            val send = SendRequest()
            // The loading dialog is dismissed on every response, but the screen closes and the
            // listener runs only when msg.obj is non-null; otherwise the user stays on the screen.
            send.send(ServerList.URL_APP_MAIN, req, Handler { msg ->
                dismissLoadingDlg()
                if (msg.obj != null) {
                    goBack()
                    if(mbClassMap){
                        if(onCompleteListenerParam != null) onCompleteListenerParam!!.onComplete(middleCateGory,null)
                    }else{
                        if(onCompleteListener != null) onCompleteListener!!.onComplete()
                    }
                }
                false
            })
        }
    }

    /**
     * For each selected parent slot, adds the main category info when all of its child slots are selected,
     * otherwise only the selected subcategory infos. If the category list is not loaded, it
     * returns null, after showing a popup when an activity is attached.
     */
    private fun getInterestCategories(): ArrayList<ClassCategoryInfo>? {
        val classCategoryInfos = ArrayList<ClassCategoryInfo>()
        val categoryListViewData = if(mbClassMap) CategoryListViewData.getMapCategoryListViewDataList()
        else CategoryListViewData.getInterestCategoryListViewDataList()
        if (categoryListViewData == null) {
            val currentActivity = activity
            if (currentActivity != null) {
                val commonCenterPopup = CommonCenterPopup(activity)
                commonCenterPopup.setTitle(currentActivity.resources.getString(R.string.network_error_title))
                commonCenterPopup.setDescription(
                    requireActivity().resources.getString(
                        R.string.unable_to_get_category_information
                    )
                )
                commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                commonCenterPopup.show()
            }
            return null
        }

        // A group contributes only when its parent tag is selected; onChildTagClicked keeps the
        // parent selected whenever any of its children is.
        val count = mFlexboxLayout.childCount
        var i = 0
        while (i < count) {
            val flexboxLayout = mFlexboxLayout.getChildAt(i) as FlexboxLayout
            val view = flexboxLayout.getChildAt(0)
            val categoryTextView = view as CategoryTextView
            if (view.getTag(("parent$i").hashCode()) != null && categoryTextView.isSelected) {
                val mainCategoryId = categoryTextView.categoryInfo!!.mainCategoryId

                if (isSubCategoryAllSelected(mainCategoryId)) {
                    classCategoryInfos.add(categoryTextView.categoryInfo)
                } else {
                    val item: List<ClassCategoryInfo> =
                        getSelectedSubCategoryList(categoryTextView.categoryInfo!!.mainCategoryId)
                    classCategoryInfos.addAll(item)
                }
            }
            ++i
        }
        return classCategoryInfos
    }

    /**
     * Returns the selected slots whose subCategoryId matches a subcategory of the given main
     * category. It scans every slot for each subcategory, so two slots with the same id both get
     * added.
     */
    private fun getSelectedSubCategoryList(mainCategoryId: Int): List<ClassCategoryInfo> {
        val subCategoryInfos: MutableList<ClassCategoryInfo> = ArrayList<ClassCategoryInfo>()
        for (item in list!!) {
            val exist = item.getClassCategoryInfo().mainCategoryId
            // Skips groups with a different or missing main category id.
            if (exist == null || exist != mainCategoryId) continue
            for (childData in item.getSubCategorys()) {
                val count = mFlexboxLayout.childCount
                for (j in 0 until count) {
                    val flexboxLayout = mFlexboxLayout.getChildAt(j) as FlexboxLayout
                    val view = flexboxLayout.getChildAt(0)
                    val categoryTextView = view as CategoryTextView
                    val categoryInfo = categoryTextView.categoryInfo
                    val selectedSubCategoryId = categoryInfo!!.subCategoryId
                    // Slots whose info has no subCategoryId are skipped.
                    if (selectedSubCategoryId != null) {
                        if (selectedSubCategoryId == childData.classCategoryInfo.subCategoryId) {
                            if (categoryTextView.isSelected) {
                                subCategoryInfos.add(categoryInfo)
                            }
                        }
                    }
                }
            }
        }
        return subCategoryInfos
    }

    /**
     * Returns false at the first unselected slot that matches a subcategory of the given main
     * category. It returns true when every match is selected, and also when no group or slot
     * matches.
     */
    private fun isSubCategoryAllSelected(mainCategoryId: Int): Boolean {
        for (item in list!!) {
            val exist = item.getClassCategoryInfo().mainCategoryId
            if (exist == null || exist != mainCategoryId) continue
            for (childData in item.getSubCategorys()) {
                val count = mFlexboxLayout.childCount
                for (j in 0 until count) {
                    val flexboxLayout = mFlexboxLayout.getChildAt(j) as FlexboxLayout
                    val view = flexboxLayout.getChildAt(0)
                    val categoryTextView = view as CategoryTextView
                    val categoryInfo = categoryTextView.categoryInfo
                    if (categoryInfo!!.subCategoryId != null) {
                        if (categoryInfo!!.subCategoryId ==
                            childData.classCategoryInfo.subCategoryId
                        ) {
                            if (!categoryTextView.isSelected) {
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Appends to totalList and returns it; an empty curList leaves it unchanged.
     */
    private fun addCategoryList(
        curList: ArrayList<ClassCategoryInfo>,
        maxSize: Int,
        totalList: ArrayList<ClassCategoryInfo>
    ): ArrayList<ClassCategoryInfo> {

        if (curList.isEmpty()) {
            return totalList
        }

        //maxSize 이상이면 첫 항목만 추가하고, 적으면 첫 항목을 제외한 나머지를 추가
            if(curList.size >= maxSize) {
                totalList.add(curList[0])
            }else{
                // Removes the first item from the caller's own list. Example: maxSize 3 and
                // curList [a,b] appends only b, while [a,b,c] appends only a.
                curList.removeAt(0)
                totalList.addAll(curList)
            }
        return totalList
    }

    /**
     * Saved state for one slot, built from the checkDataBaseChild array; index is the global slot
     * index.
     */
    private class LoadMapClass {
        var index: Int = 0
        var openTag: Boolean = false
        var childSelected: Boolean = false
        var isAllSelected = false
    }

    /**
     * Close leaves without saving; apply saves only when checkAllTagContainer left the button
     * selected.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutBtnClose -> goBack()
            R.id.textViewTagApply -> if (view.isSelected) {
                addFavoriteCategory()
            } else {
                Toast.makeText(context, "관심분야는 한가지 이상 선택 되어야 합니다.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
