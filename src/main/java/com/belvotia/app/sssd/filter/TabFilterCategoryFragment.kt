/*
 * Shows a two-level category filter: a horizontal list of main categories and a vertical list of
 * the chosen main category's sub categories. onCreateView inflates the layout and requests
 * category data through CategoryListViewData.sendReqCategoryListV2. In the callback it keeps the
 * usable main categories and works out which main and sub positions to highlight, using either the
 * passed selection or the filter type, then builds the header adapter followed by the sub adapter.
 * mMainCategoryIndex and mSubCategoryIndex are shared by that callback, the header click listener
 * and setAdapter. Sub-row taps are passed on as "add" or "remove" with the row's data to the
 * listener given to newInstance.
 */
package com.belvotia.app.sssd.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.home.ClassFilterCategoryAdapter
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class TabFilterCategoryFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(filterSelectList: ArrayList<Any>, filterType: Int, listener: OnCompleteListenerParam?) = TabFilterCategoryFragment().apply {
            this.mFilterSelectedList            = filterSelectList
            this.mFilterType            = filterType
            this.mOnCompleteListenerParam        = listener
        }

        const val FILTER_CATEGORY_TYPE_HEADER       = 100
        const val FILTER_CATEGORY_TYPE_DEFAULT      = 101
    }
    var mFilterCategoryType = FILTER_CATEGORY_TYPE_DEFAULT
    private lateinit var mRecyclerViewSubCategory: RecyclerView
    private lateinit var mRecyclerViewMainCategory: RecyclerView
    private var mClassFilterSubCategoryAdapter: ClassFilterSubCategoryAdapter? = null
    private var mClassFilterMainCategoryAdapter: ClassFilterCategoryAdapter? = null

    private var mMainCategoryList            = ArrayList<CategoryListViewData>()
    private var mSubCategoryList            = ArrayList<CategoryListViewData>()

    private lateinit var mThisView: View
    private lateinit var mTvCategoryName: TextView
    /**
     * A position in mMainCategoryList, not a category id. It indexes the list directly, so it must
     * stay within the list's bounds whenever the list is non-empty.
     */
    private var mMainCategoryIndex        = 0
    /**
     * A position in the current main category's subCategorys, where -1 means no row is
     * highlighted. The sub adapter copies it into mSelectIndex.
     */
    private var mSubCategoryIndex        = 0
    /**
     * Set by newInstance. -1 and -2 show the main category header, -2 requests sub category
     * filtering, and a positive value is matched against mainCategoryId when nothing is
     * preselected.
     */
    private var mFilterType            = 101
    /**
     * Only the first CategoryListViewData element in this list is read, and other element types
     * are skipped.
     */
    private var mFilterSelectedList        = arrayListOf<Any>()

    /**
     * Receives "add" or "remove" together with the tapped sub category's CategoryListViewData.
     */
    private var mOnCompleteListenerParam        : OnCompleteListenerParam? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView                = inflater.inflate(R.layout.fragment_tab_filter_category_layout, container, false)
        initView()
        setListener()
        // filter types -1 and -2 show the main category header instead of a single category name
        if(mFilterType == -1 || mFilterType == -2) {
            mThisView.findViewById<View>(R.id.layoutHeaderMainCategory).visibility      = View.VISIBLE
            mThisView.findViewById<View>(R.id.textViewCategoryName).visibility          = View.GONE
        } else {
            mThisView.findViewById<View>(R.id.layoutHeaderMainCategory).visibility      = View.GONE
            mThisView.findViewById<View>(R.id.textViewCategoryName).visibility          = View.VISIBLE
            mMainCategoryIndex                                         = 0
        }

        var isSubCategoryFilter = false
        if(mFilterType == -2) isSubCategoryFilter = true
        else if(mFilterType == -1) mMainCategoryIndex        = 0

        // The lists are filled only inside this callback, so both adapters are created after the
        // response arrives. Until then the RecyclerViews have no adapter.
        CategoryListViewData.sendReqCategoryListV2(activity, mFilterType, isSubCategoryFilter) {
            CategoryListViewData.categoryListViewDataListV2?.let {
                for(mainCategoryData in it) {
                    // Main categories with categoryIndex 0 or below, or with no sub categories,
                    // are dropped. As a result, positions in mMainCategoryList can differ from
                    // positions in the response.
                    if(mainCategoryData.categoryIndex > 0) {
                        if(mainCategoryData.subCategorys != null && mainCategoryData.subCategorys.size > 0) {
                            mMainCategoryList.add(mainCategoryData)
                        }
                    }
                }

                if(mFilterSelectedList.size > 0) { // 이미 선택된값이 있는경우
                    run {
                        var selectedMainCategory    = -1
                        var selectedSubCategory     = -1

                        // only the first selected category entry is considered
                        for(selectedData in mFilterSelectedList) {
                            if(selectedData is CategoryListViewData) {
                                // A selected entry without classCategoryInfo ends the search with
                                // both ids still -1, so nothing is matched below.
                                if(selectedData.classCategoryInfo == null) break

                                selectedMainCategory = if(selectedData.classCategoryInfo.mainCategoryId != null) {
                                    selectedData.classCategoryInfo.mainCategoryId.toInt()
                                } else { -1 }
                                selectedSubCategory = if(selectedData.classCategoryInfo.subCategoryId != null) {
                                    selectedData.classCategoryInfo.subCategoryId.toInt()
                                } else { -1 }
                                break
                            }
                        }

                        // The spacer view is shown only when both the main and the sub id were
                        // present on the selected entry.
                        if(selectedMainCategory != -1 && selectedSubCategory != -1) {
                            updateBottomView(true)
                        }
                        // Reset first so that a main match with no matching sub id leaves no sub
                        // row highlighted.
                        mSubCategoryIndex = -1
                        var index = 0
                        // Ids are mapped to list positions, e.g. mainCategoryId 7 stored third
                        // gives index 2. With no match, mMainCategoryIndex keeps its earlier
                        // value of 0.
                        for(mainCategoryData in mMainCategoryList) {
                            if(mainCategoryData.classCategoryInfo != null
                                && mainCategoryData.classCategoryInfo.mainCategoryId != null
                                && mainCategoryData.classCategoryInfo.mainCategoryId.toInt() == selectedMainCategory) {
                                mMainCategoryIndex = index
                                var subCategoryIndex = 0
                                for(subCategoryData in mMainCategoryList[mMainCategoryIndex].subCategorys) {
                                    if(subCategoryData.classCategoryInfo != null
                                        && subCategoryData.classCategoryInfo.subCategoryId != null
                                        && subCategoryData.classCategoryInfo.subCategoryId.toInt() == selectedSubCategory) {
                                        mSubCategoryIndex = subCategoryIndex
                                        break
                                    }
                                    subCategoryIndex++
                                }
                                break
                            }
                            index++
                        }
                    }

                } else {
                    mMainCategoryIndex                             = 0
                    mSubCategoryIndex                             = -1

                    // A positive filter type is treated as a main category id. For example,
                    // mFilterType 5 selects the entry whose mainCategoryId is 5. Any other value
                    // is compared as -1.
                    val selectedCategoryIndex = if(mFilterType > 0) { mFilterType } else { -1 }
                    var categoryIndex = 0
                    for(item in mMainCategoryList) {
                        val mainId = item.classCategoryInfo?.mainCategoryId
                        if(mainId != null && mainId.toInt() == selectedCategoryIndex) {
                            mMainCategoryIndex = categoryIndex
                            var subCategoryIndex = 0
                            for(subItem in mMainCategoryList[mMainCategoryIndex].subCategorys) {
                                val subId = subItem.classCategoryInfo?.subCategoryId
                                // Within the matched main category, the sub entry whose
                                // subCategoryId is -1 becomes the highlighted row. If there is
                                // none, mSubCategoryIndex stays -1.
                                if(subId != null && subId.toInt() == -1) {
                                    mSubCategoryIndex = subCategoryIndex
                                    break
                                }
                                subCategoryIndex++
                            }
                            break
                        }
                        categoryIndex++
                    }
                }

                // The header adapter is built before setAdapter, and both read mMainCategoryIndex
                // as resolved above.
                setHeaderAdapter()
                setAdapter()
            }
        }

        return mThisView
    }

    fun updateFilterData(filterList: ArrayList<Any>) { }

    /**
     * Clears the sub-list highlight and redraws it. The completion listener is not called.
     */
    fun deleteTime() {
        mClassFilterSubCategoryAdapter?.mSelectIndex = -1
        mClassFilterSubCategoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the sub-list highlight in the same way as deleteTime, without calling the completion
     * listener.
     */
    fun deleteCategory(any: Any) {
        mClassFilterSubCategoryAdapter?.mSelectIndex = -1
        mClassFilterSubCategoryAdapter?.notifyDataSetChanged()
    }

    private fun initView() {
        this.mRecyclerViewSubCategory            = mThisView.findViewById(R.id.recyclerViewSubCategory)
        this.mRecyclerViewMainCategory           = mThisView.findViewById(R.id.recyclerViewMainCategory)
        this.mTvCategoryName                     = mThisView.findViewById(R.id.textViewCategoryName)

        // Main categories scroll horizontally as a header strip, and sub categories scroll
        // vertically below them.
        mRecyclerViewMainCategory.layoutManager      = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        mRecyclerViewSubCategory.layoutManager       = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    /**
     * Creates the main category adapter only on the first call, passing an array copy of
     * mMainCategoryList and the resolved selection. The click listener is set again on every call.
     */
    private fun setHeaderAdapter() {
        if(mClassFilterMainCategoryAdapter == null) {
            mClassFilterMainCategoryAdapter          = ClassFilterCategoryAdapter(this, mMainCategoryList.toTypedArray())
            mClassFilterMainCategoryAdapter?.setSelectIndex(mMainCategoryIndex)

            mRecyclerViewMainCategory.adapter        = mClassFilterMainCategoryAdapter
            mRecyclerViewMainCategory.scrollToPosition(mMainCategoryIndex)

        } else {
            mClassFilterSubCategoryAdapter?.updateData(mMainCategoryList)
        }

        mClassFilterMainCategoryAdapter?.setCategoryClickListener(object : OnCompleteListenerParam {
            override fun onComplete(type: Any?, obj: Any?) {
                // The click passes the clicked main position in type. For example, tapping
                // position 2 while position 0 is selected clears mSubCategoryIndex to -1, while
                // tapping the already selected position keeps the sub highlight.
                val selectIndex = type.toString().toInt()
                if(selectIndex != mMainCategoryIndex) mSubCategoryIndex = -1
                mMainCategoryIndex         = selectIndex
                setAdapter()
            }
        })
    }

    /**
     * Shows the sub categories of mMainCategoryList[mMainCategoryIndex]. With an empty list it
     * returns at once. A negative index is clamped to 0, and in that case the name label is left
     * unchanged for this call.
     */
    private fun setAdapter() {
        if(mMainCategoryList.size == 0) return

        if(mMainCategoryIndex < 0) {
            mMainCategoryIndex = 0
        } else {
            mMainCategoryList.let {
                // The title label shows the current main category's name. A null name leaves the
                // previous text in place.
                val mainNameData = mMainCategoryList[mMainCategoryIndex]
                if(mainNameData != null) {
                    val categoryName = mainNameData.categoryName
                    if (categoryName != null) {
                        mTvCategoryName.text = categoryName
                    }
                }
            }
        }
        if(mClassFilterSubCategoryAdapter == null) {
            // The sub adapter is created only once. After that, its data is swapped with
            // updateData on later main category changes.
            mClassFilterSubCategoryAdapter       = ClassFilterSubCategoryAdapter(this, mMainCategoryList[mMainCategoryIndex].subCategorys,
                object : OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {
                        // For "remove", obj carries the row position. Otherwise type itself is the
                        // position, and the row is reported as "add". Both are resolved against
                        // the main category that is current when the tap happens.
                        if(type != null && type == "remove") {
                            val selectIndex = obj.toString().toInt()
                            val selectData  = mMainCategoryList[mMainCategoryIndex].subCategorys[selectIndex]
                            mOnCompleteListenerParam?.onComplete("remove", selectData)
                            return
                        }
                        if(type != null) {
                            val selectIndex = type.toString().toInt()
                            val selectData  = mMainCategoryList[mMainCategoryIndex].subCategorys[selectIndex]
                            mOnCompleteListenerParam?.onComplete("add", selectData)
                        }
                    } })
            // Restores the highlight worked out in onCreateView, where -1 means none, before the
            // adapter is attached.
            mClassFilterSubCategoryAdapter?.mSelectIndex = mSubCategoryIndex

            mRecyclerViewSubCategory.adapter = mClassFilterSubCategoryAdapter
            mRecyclerViewSubCategory.scrollToPosition(mSubCategoryIndex)

        } else {
            // A changed main category clears the sub index, so no row is highlighted in the new
            // list.
            mClassFilterSubCategoryAdapter?.mSelectIndex = mSubCategoryIndex

            mClassFilterSubCategoryAdapter?.updateData(mMainCategoryList[mMainCategoryIndex].subCategorys)
        }
    }

    /**
     * Toggles the spacer view below the lists. It uses findViewById on mThisView, so it works only
     * after onCreateView has run.
     */
    fun updateBottomView(isBottomView: Boolean) {
        if(isBottomView) {
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.GONE
        }
    }

    fun setData() { }

    override fun onClick(view: View?) {
        view?: return
        when(view.id) {
        }
    }

    private fun setListener() { }

}
