/*
 * Renders one cart row for a single main option of a store order item. The caller fills the public
 * fields and calls setParentPosition, setMainOptionCount and optionally showItemLastView, then
 * calls updateData. updateData copies the count and selection from the model, rebuilds the option
 * rows and redraws the check icon, price and delivery labels. Plus, minus, delete and checkbox
 * clicks change the shared StoreItemOrderInfo in place, pass a tagged view to the select listener,
 * and, when the host is a ShoppingCartFragment, hand update or delete requests to it.
 * isDeliveryReset lets a caller redraw the delivery label from totals it computed itself and
 * reports whether delivery came out free.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.cart.main.ShoppingCartFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.model.StoreCartItemInfo
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.max

/**
 * The view is built in init from the fragment's activity and context, so the fragment must already
 * be attached or requireActivity/requireContext throw.
 */
class ItemCartView(fragment: Fragment) : FrameLayout(fragment.requireActivity()), View.OnClickListener {

    private val mFragment: Fragment
    private var mContext: Context
    private lateinit var mThisView: View

    /**
     * Receives clicks from the checkbox, the plus/minus buttons and add-option count changes;
     * before each call the clicked view's tag is set so the listener can find the row.
     */
    private var mItemSelectListener: OnClickListener? = null
    private var mMainOptionDeleteListener: OnCompleteListenerParam? = null
    private var mbSoldOut: Boolean = false
    /**
     * One entry per add option, allocated only when this row is the last cell and the item has add
     * options; addOptionPrice and setAddOptionCount read from it by index.
     */
    private var mAddOptionView: Array<ItemCartOptionView?>? = null

    /**
     * Both point into the main option row that setDrawItem inflates and are replaced on every
     * redraw; setItemCount dereferences them with !!, so setDrawItem must run first.
     */
    private var mTvMainOptionCnt: TextView? = null
    private var mTvMainOptionPrice: TextView? = null

    @JvmField
    var mStoreCartItemInfo: StoreCartItemInfo? = null
    @JvmField
    var mStoreItemOrderInfo: StoreItemOrderInfo? = null
    var mPosition = 0
    @JvmField
    var childPosition = 0
    var mbOnCreate = false
    var classOrderOptionView: ClassOrderOptionView? = null
    @JvmField
    var mbCellLast = false
    /**
     * Starts at 1, is overwritten from the model in updateData and is clamped back to 1 by
     * setItemCount whenever it drops below.
     */
    @JvmField
    var mMainOptionCount = 1
    /**
     * Unit price of the main option (sum of its sub-option prices) as stored by setDrawItem; the
     * count is not applied here.
     */
    var mMainOptionPrice = 0
    var mAddOptionCount = 1
    var mSubOptionIndex = -1
    /**
     * Index into mStoreItemOrderInfo.mainOptionList; it stays -1 until setMainOptionCount is
     * called, and setDrawItem, setItemCount and the click handlers index with it directly, so it
     * must be set before updateData.
     */
    @JvmField
    var mMainOptionIndex = -1

    @JvmField
    var mbSelected = true
    @JvmField
    var deliveryFreeInfoPrice: Int? = null

    /**
     * Groups thousands with commas, e.g. 12500 becomes "12,500"; every price label appends the
     * currency suffix after this.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")

    init {
        mFragment = fragment
        // The context must be stored before createView, which uses it to get the inflater.
        mContext = fragment.requireContext()
        createView()
    }

    /**
     * Inflates with attachToRoot false and adds the view only after the lookups and listeners are
     * wired, so mThisView is the single child of this FrameLayout.
     */
    private fun createView() {
        val inflater = mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val view: View? = inflater?.inflate(R.layout.view_item_cart_layout, this, false)
        if (view != null) {
            mThisView = view
        }
        initView()
        setListener()
        addView(mThisView)
    }

    private fun initView() {
        classOrderOptionView = mThisView.findViewById(R.id.classOrderOptionView)
    }

    /**
     * These four ids go to onClick; the plus/minus buttons of the main option row are wired
     * separately in setDrawItem with their own lambdas.
     */
    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewSelected).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewThumbnail).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTitleContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewMainOptionDelete).setOnClickListener(this)
    }

    /**
     * The model copy is skipped while no main option index is set; the redraw order matters
     * because setItemCount relies on the views and unit price that setDrawItem creates.
     */
    fun updateData() {
        if (mStoreItemOrderInfo != null && mMainOptionIndex >= 0) {
            mMainOptionCount = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].numberOf
            mbSelected = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].isSelected
        }
        // Runs first so the delivery container's visibility matches mbCellLast before its text is
        // filled.
        setVisibleState()
        setDrawItem()
        setItemSelected()
        setItemCount()
    }

    private fun setVisibleState() {
        if (mbCellLast) {
            mThisView.findViewById<View>(R.id.layoutDeliveryCostContainer).visibility = VISIBLE
            mThisView.findViewById<View>(R.id.viewLine).visibility = VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutDeliveryCostContainer).visibility = GONE
            mThisView.findViewById<View>(R.id.viewLine).visibility = GONE
        }
    }

    /**
     * Needs mStoreItemOrderInfo to be non-null and mMainOptionIndex to be valid; the !!
     * dereferences throw otherwise.
     */
    private fun setDrawItem() {
        val imageViewThumbnail: RoundedImageView = mThisView.findViewById(R.id.imageViewThumbnail)
        val textViewPurchaseTitle: TextView = mThisView.findViewById(R.id.textViewPurchaseTitle)
        val textViewTitle: TextView = mThisView.findViewById(R.id.textViewTitle)
        val textViewDelivery: TextView = mThisView.findViewById(R.id.textViewDelivery)
        GlideWrapper.LoadImage(mFragment, mStoreItemOrderInfo!!.thumbUrl, imageViewThumbnail)
        textViewPurchaseTitle.text = mStoreItemOrderInfo!!.categoryName
        textViewTitle.text = mStoreItemOrderInfo!!.title
        mbSoldOut = mStoreItemOrderInfo!!.soldOut
        if (mbSoldOut) {
            mThisView.findViewById<View>(R.id.layoutSoldOutContainer).visibility = VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutSoldOutContainer).visibility = GONE
        }
        //옵션
        val layoutCartOrderOptionContainer: LinearLayout = mThisView.findViewById(R.id.layoutCartOrderOptionContainer)
        // Clearing the container keeps repeated updateData calls from stacking duplicate option
        // rows.
        if (layoutCartOrderOptionContainer.childCount != 0) {
            layoutCartOrderOptionContainer.removeAllViews()
        }
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The row is inflated with this view as parent only for layout params and is added to the
        // option container further down.
        val view: View = inflater.inflate(R.layout.layout_cart_list_main_options, this, false)
        mTvMainOptionCnt = view.findViewById(R.id.textViewItemCount)
        mTvMainOptionPrice = view.findViewById(R.id.textViewPrice)
        val textViewMainOption: TextView = view.findViewById(R.id.textViewMainOption)
        val subOptionSelectedLength = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos.size
        var subOptionsView = ""
        var itemPrice = 0

        // Joins the sub-option titles with ", " and sums their prices. For example, titles A
        // (1000) and B (500) give "A, B" and 1500; no sub-options leaves an empty title and a
        // price of 0.
        if (subOptionSelectedLength >= 2) {
            for (i in 0 until subOptionSelectedLength) {
                if (i == subOptionSelectedLength - 1) {
                    subOptionsView += mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[i].title
                } else {
                    subOptionsView += ( mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[i].title + ", " )
                }
                itemPrice += mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[i].price
            }
        } else if (subOptionSelectedLength == 1) {
            subOptionsView = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[0].title
            itemPrice = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[0].price
        }
        mMainOptionPrice = itemPrice
        if (mTvMainOptionPrice != null) mTvMainOptionPrice!!.text = formatter.format(itemPrice) + "원"

        textViewMainOption.text = subOptionsView
        // The count changes before setItemCount, which clamps it at 1 and writes it back into the
        // model, so the numberOf read for the request below is already the updated value.
        view.findViewById<View>(R.id.imageViewMinus).setOnClickListener {
            mMainOptionCount--
            setItemCount()
            // The "position:mainOptionIndex" tag lets the listener tell which row and main option
            // were clicked.
            it.tag = "$mPosition:$mMainOptionIndex"

            mItemSelectListener?.onClick(it)
            if (mFragment is ShoppingCartFragment) {
                val reqUpdateStoreCartMainOptionCount = Request.ReqUpdateStoreCartMainOptionCount()
                reqUpdateStoreCartMainOptionCount.userId = UserInfoManager.getUserId(mContext)
                reqUpdateStoreCartMainOptionCount.cartIdx = mStoreItemOrderInfo!!.cartIdx
                reqUpdateStoreCartMainOptionCount.mainOptionInfo = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex]
                reqUpdateStoreCartMainOptionCount.numberOf = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].numberOf
                // Second floor at 1 so the request never carries a count below one.
                if (reqUpdateStoreCartMainOptionCount.numberOf < 1) {
                    reqUpdateStoreCartMainOptionCount.numberOf = 1
                }
                (mFragment as ShoppingCartFragment).setCartItemCount(reqUpdateStoreCartMainOptionCount)
            }
        }
        view.findViewById<View>(R.id.imageViewPlus).setOnClickListener {
            mMainOptionCount++
            setItemCount()
            // Same flow as the minus handler, with no upper limit on the count.
            it.tag = "$mPosition:$mMainOptionIndex"

            mItemSelectListener?.onClick(it)

            if (mFragment is ShoppingCartFragment) {
                val reqUpdateStoreCartMainOptionCount = Request.ReqUpdateStoreCartMainOptionCount()
                reqUpdateStoreCartMainOptionCount.userId = UserInfoManager.getUserId(mContext)
                reqUpdateStoreCartMainOptionCount.cartIdx = mStoreItemOrderInfo!!.cartIdx
                reqUpdateStoreCartMainOptionCount.mainOptionInfo = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex]
                reqUpdateStoreCartMainOptionCount.numberOf = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].numberOf
                if (reqUpdateStoreCartMainOptionCount.numberOf < 1) {
                    reqUpdateStoreCartMainOptionCount.numberOf = 1
                }
                (mFragment as ShoppingCartFragment).setCartItemCount(reqUpdateStoreCartMainOptionCount)
            }
        }
        layoutCartOrderOptionContainer.addView(view)

        // Add-option rows are built only for the last cell of an item, so they appear once under
        // the item's final main option.
        if (mbCellLast && mStoreItemOrderInfo!!.addOptionList != null && mStoreItemOrderInfo!!.addOptionList.size != 0) {
            val addOptionLength = mStoreItemOrderInfo!!.addOptionList.size
            mAddOptionView = arrayOfNulls(addOptionLength)
            if (addOptionLength != 0) for (i in 0 until addOptionLength) {
                val addOptionView = ItemCartOptionView(mContext)
                mAddOptionView!![i] = addOptionView
                val textViewAddOption: TextView = addOptionView.findViewById(R.id.textViewAddOption)
                val textViewPrice: TextView = addOptionView.findViewById(R.id.textViewPrice)
                val numberOfText: TextView = addOptionView.findViewById(R.id.textViewItemCount)
                val itemPrice: Int = mStoreItemOrderInfo!!.addOptionList[i].price
                val addCount: Int = mStoreItemOrderInfo!!.addOptionList[i].numberOf
                textViewAddOption.text = mStoreItemOrderInfo!!.addOptionList[i].title
                addOptionView.setItemPrice(itemPrice)
                addOptionView.setOptionCount(addCount)
                // Shows the line total, unit price times count: 3000 × 2 gives "6,000" plus the
                // suffix.
                textViewPrice.text = formatter.format(itemPrice * addCount) + "원"
                numberOfText.text = addCount.toString() + ""
                // The row index is stored as a string tag and parsed back on click; the handler
                // reads addOptionList at click time, so the list must not shrink while the row is
                // shown.
                addOptionView.findViewById<View>(R.id.imageViewAddOptionDelete).tag = i.toString() + ""
                addOptionView.findViewById<View>(R.id.imageViewAddOptionDelete).setOnClickListener {
                    val tag = it.tag.toString().toInt()
                    if (mFragment is ShoppingCartFragment) {
                        val reqShoppingCartRemoveAddOption = Request.ReqShoppingCartRemoveAddOption()
                        reqShoppingCartRemoveAddOption.userId = UserInfoManager.getUserId(mContext)
                        reqShoppingCartRemoveAddOption.cartIdx = mStoreItemOrderInfo!!.cartIdx
                        reqShoppingCartRemoveAddOption.addOptionIdx = mStoreItemOrderInfo!!.addOptionList[tag].idx.toLong()
                        (mFragment as ShoppingCartFragment).setCartDelete("103", reqShoppingCartRemoveAddOption)
                    }
                }
                addOptionView.findViewById<View>(R.id.imageViewMinus).tag = "$i"
                addOptionView.findViewById<View>(R.id.imageViewMinus).setOnClickListener {
                    val tag = it.tag.toString().toInt()
                    // setAddOptionCount writes the new count into the model first, which is why
                    // the request can read numberOf straight from addOptionList.
                    setAddOptionCount(tag, false)

                    if (mFragment is ShoppingCartFragment) {
                        val reqUpdateStoreCartAddOptionCount = Request.ReqUpdateStoreCartAddOptionCount()
                        reqUpdateStoreCartAddOptionCount.userId = UserInfoManager.getUserId(mContext)
                        reqUpdateStoreCartAddOptionCount.cartIdx = mStoreItemOrderInfo!!.cartIdx
                        reqUpdateStoreCartAddOptionCount.addOptionIdx = mStoreItemOrderInfo!!.addOptionList[tag].idx.toLong()
                        reqUpdateStoreCartAddOptionCount.numberOf = mStoreItemOrderInfo!!.addOptionList[tag].numberOf
                        if (reqUpdateStoreCartAddOptionCount.numberOf < 1) {
                            reqUpdateStoreCartAddOptionCount.numberOf = 1
                        }
                        (mFragment as ShoppingCartFragment).setCartItemCount(reqUpdateStoreCartAddOptionCount)
                    }
                }
                addOptionView.findViewById<View>(R.id.imageViewPlus).tag = "$i"
                addOptionView.findViewById<View>(R.id.imageViewPlus).setOnClickListener {
                    val tag = it.tag.toString().toInt()
                    setAddOptionCount(tag, true)

                    if (mFragment is ShoppingCartFragment) {
                        val reqUpdateStoreCartAddOptionCount = Request.ReqUpdateStoreCartAddOptionCount()
                        reqUpdateStoreCartAddOptionCount.userId = UserInfoManager.getUserId(mContext)
                        reqUpdateStoreCartAddOptionCount.cartIdx = mStoreItemOrderInfo!!.cartIdx
                        reqUpdateStoreCartAddOptionCount.addOptionIdx = mStoreItemOrderInfo!!.addOptionList[tag].idx.toLong()
                        reqUpdateStoreCartAddOptionCount.numberOf = mStoreItemOrderInfo!!.addOptionList[tag].numberOf
                        if (reqUpdateStoreCartAddOptionCount.numberOf < 1) {
                            reqUpdateStoreCartAddOptionCount.numberOf = 1
                        }
                        (mFragment as ShoppingCartFragment).setCartItemCount(reqUpdateStoreCartAddOptionCount)
                    }
                }
                mAddOptionView!![i] = addOptionView
                layoutCartOrderOptionContainer.addView(addOptionView as View)
            }
        }

        // This label is provisional, because updateData calls setItemCount after this method and
        // setItemCount rewrites textViewDelivery.
        val orderPrice: Int = mStoreItemOrderInfo!!.orderPrice * mMainOptionCount
        if (mStoreItemOrderInfo!!.defaultDeliveryFee == null || mStoreItemOrderInfo!!.defaultDeliveryFee == 0) {
            textViewDelivery.text = "무료"
        } else {
            val deliveryFee =  if (mStoreItemOrderInfo!!.possibleBundled) {
                mStoreItemOrderInfo!!.defaultDeliveryFee!!
            } else {
                mStoreItemOrderInfo!!.defaultDeliveryFee!!
            }
            val deliveryFreePrice = mStoreItemOrderInfo!!.deliveryFeeFreePrice
            // The fee drops to zero once the order total reaches the threshold. For example, 15000
            // × 2 = 30000 against a threshold of 30000 shows the zero label.
            if (deliveryFreePrice != null && orderPrice >= deliveryFreePrice) {
                textViewDelivery.text = "0원"
            } else {
                textViewDelivery.text = formatter.format(deliveryFee) + "원"
            }
        }
    }

    /**
     * Clamps the count, prices the line as mainOptionPrice × count, picks the delivery label and
     * hint, and finally writes the count into the model so that later requests see it.
     */
    private fun setItemCount() {
        if (mMainOptionCount < 1) {
            mMainOptionCount = 1
        }
        mTvMainOptionCnt!!.text = mMainOptionCount.toString() + ""
        val textViewDelivery: TextView = mThisView.findViewById(R.id.textViewDelivery)
        val textViewDeliveryFeePrice: TextView = mThisView.findViewById(R.id.textViewDeliveryFeePrice)
        // mainOptionPrice recomputes the unit price from the model on each call rather than using
        // mMainOptionPrice.
        val itemPrice: Int = mainOptionPrice * mMainOptionCount
        // A null threshold maps to -1, meaning no free-delivery threshold, and the row then shows
        // the fee.
        val deliveryFreePriceInit = mStoreItemOrderInfo!!.deliveryFeeFreePrice ?: -1
        val deliveryFreePrice = deliveryFreePriceInit
        mTvMainOptionPrice!!.text = formatter.format(itemPrice) + "원"
        var deliveryFreeInfo = ""
        // A missing or zero default fee shows the free label and hides the threshold hint.
        if (mStoreItemOrderInfo!!.defaultDeliveryFee == null || mStoreItemOrderInfo!!.defaultDeliveryFee == 0) {
            textViewDeliveryFeePrice.visibility = INVISIBLE
            textViewDelivery.text = "무료"
        } else {
            // A bundled item pays the fee once, while an unbundled one pays it per unit: 2500 × 3
            // gives 7500.
            val deliveryFee =  if (mStoreItemOrderInfo!!.possibleBundled) {
                mStoreItemOrderInfo!!.defaultDeliveryFee!!
            } else {
                mStoreItemOrderInfo!!.defaultDeliveryFee!! * mMainOptionCount
            }
            if (deliveryFreePrice == -1) {
                textViewDeliveryFeePrice.visibility = INVISIBLE
                textViewDelivery.text = formatter.format(deliveryFee.toLong()) + "원"
            } else {
                // Below the threshold, a hint shows the amount still missing. For example,
                // threshold 50000 and line price 32000 give a hint of "18,000" while the fee is
                // still shown.
                if (itemPrice < deliveryFreePrice) {
                    deliveryFreeInfo = "(" + formatter.format((deliveryFreePrice - itemPrice).toLong()) + "원 추가 시 무료)"
                    textViewDeliveryFeePrice.text = deliveryFreeInfo
                    textViewDeliveryFeePrice.visibility = VISIBLE
                    textViewDelivery.text = formatter.format(deliveryFee.toLong()) + "원"
                } else {
                    textViewDeliveryFeePrice.visibility = INVISIBLE
                    textViewDelivery.text = "0원"
                }
            }
        }
        // Keeps the model in step with the clamped count so other rows and requests read the same
        // number.
        mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].numberOf = mMainOptionCount
    }

    //setting free delivery view
    fun setFreeDelivery() {
        // Forces the zero delivery label and hides the hint without changing any model values.
        val textViewPrice: TextView = mThisView.findViewById(R.id.textViewPrice)
        val textViewDeliveryCost: TextView = mThisView.findViewById(R.id.textViewDelivery)
        val textViewDeliveryFeePrice: TextView = mThisView.findViewById(R.id.textViewDeliveryFeePrice)
        textViewDeliveryFeePrice.visibility = INVISIBLE
        textViewDeliveryCost.text = "0원"
    }

    fun setMainOptionDeleteListener(listener: OnCompleteListenerParam?) {
        mMainOptionDeleteListener = listener
    }

    /**
     * A sold-out item always shows the grey icon and returns before the selection state is
     * checked.
     */
    private fun setItemSelected() {
        val imageViewSelected: ImageView = mThisView.findViewById(R.id.imageViewSelected)
        if (mbSoldOut) {
            imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_gray_none)
            return
        }
        if (mbSelected) {
            imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_pink_on)
        } else {
            imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.imageViewSelected -> {
                // Sold-out rows ignore checkbox taps completely.
                if (mbSoldOut) {
                    return
                }
                mbSelected = !mbSelected
                // The selection is written into the model before setItemCount so the shared list
                // reflects it.
                mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].isSelected = mbSelected
                setItemSelected()
                setItemCount()
                (mFragment as ShoppingCartFragment).isAddSelect(mbSelected)
                view.tag = "$mPosition:$mMainOptionIndex"
                if (mItemSelectListener == null) {
                    return
                }
                mItemSelectListener?.onClick(view)
            }
            R.id.imageViewThumbnail,
            R.id.layoutTitleContainer -> {
                SingleFragmentActivity.startStoreItemDetail(mFragment.activity, mStoreItemOrderInfo!!.itemIdx)
            }
            // Unlike the lambdas in setDrawItem, this path tags the view with the position only
            // and sends the item count straight to the server instead of going through the
            // fragment.
            R.id.imageViewMinus -> {
                mMainOptionCount--
                setItemCount()
                view.tag = "$mPosition"
                mItemSelectListener?.onClick(view)
                if (mStoreItemOrderInfo == null) return
                // setItemCount already clamps the count at 1; max keeps the request value at least
                // 1 as well.
                requestUpdateCartItemCount(mStoreItemOrderInfo!!.cartIdx, max(mMainOptionCount, 1))
            }
            R.id.imageViewPlus -> {
                mMainOptionCount++
                setItemCount()
                view.tag = "$mPosition"
                mItemSelectListener?.onClick(view)
                if (mStoreItemOrderInfo == null) return
                requestUpdateCartItemCount(mStoreItemOrderInfo!!.cartIdx, max(mMainOptionCount, 1))
            }
            R.id.imageViewMainOptionDelete -> {
                // Deletion happens only inside a ShoppingCartFragment; in any other host this
                // branch does nothing.
                if (mFragment is ShoppingCartFragment) {
                    val reqShoppingCartRemoveMainOption = Request.ReqShoppingCartRemoveMainOption()
                    reqShoppingCartRemoveMainOption.userId = UserInfoManager.getUserId(mContext)
                    reqShoppingCartRemoveMainOption.cartIdx = mStoreItemOrderInfo!!.cartIdx
                    reqShoppingCartRemoveMainOption.mainOptionInfo = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex]
                    (mFragment as ShoppingCartFragment).setCartDelete("102", reqShoppingCartRemoveMainOption)
                    return
                }
            }
        }
    }

    fun setSelectListener(listener: OnClickListener?) {
        mItemSelectListener = listener
    }

    /**
     * Sends the count without waiting for a result: the main-looper handler receives the reply and
     * leaves it unhandled.
     */
    private fun requestUpdateCartItemCount(cartIdx: Long, itemCount: Int) {
        val reqUpdateStoreCartItemInfo = Request.ReqUpdateStoreCartItemCount()
        reqUpdateStoreCartItemInfo.userId = UserInfoManager.getUserId(mFragment.activity)
        reqUpdateStoreCartItemInfo.cartIdx = cartIdx
        reqUpdateStoreCartItemInfo.numberOf = itemCount
        SendRequest().send(ServerList.URL_APP_MAIN, reqUpdateStoreCartItemInfo, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                //더 이상의 처리가 필요 없을 것.
            }
        })
    }

    fun setParentPosition(position: Int) {
        mPosition = position
    }

    /**
     * Only sets the flag; the delivery container and add-option rows appear at the next
     * updateData.
     */
    fun showItemLastView() {
        mbCellLast = true
    }

    fun setParentIndex(index: Int) {
        mSubOptionIndex = index
    }

    /**
     * Stores the main option index that updateData, setDrawItem, setItemCount and the click
     * handlers use.
     */
    fun setMainOptionCount(mainOptionIndex: Int) {
        mMainOptionIndex = mainOptionIndex
    }

    /**
     * Sums the sub-option prices of the current main option; the multi-option loop and the
     * single-option branch give the same total, and an empty list gives 0.
     */
    val mainOptionPrice: Int get() {
        val subOptionSelectedLength = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos.size
        var price = 0
        if (subOptionSelectedLength >= 2) for (i in 0 until subOptionSelectedLength) {
            price += mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[i].price
        } else if (subOptionSelectedLength == 1) {
            price = mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].classSubOptionInfos[0].price
        }
        return price
    }

    /**
     * Adds price × count over the add-option rows built so far. For example, 1000 × 2 plus 500 × 1
     * gives 2500; it returns 0 when no rows were built.
     */
    val addOptionPrice: Int get() {
        var itemPrice = 0
        val length = if (mAddOptionView == null) {
            0
        } else {
            mAddOptionView!!.size
        }
        for (i in 0 until length) {
            itemPrice += mAddOptionView!![i]?.getAddOptionPrice()!! * mAddOptionView!![i]?.getAddOptionCnt()!!
        }
        return itemPrice
    }

    /**
     * Reads the current count from the row's text, not from the model, then steps it by one,
     * flooring at 1 when decreasing.
     */
    private fun setAddOptionCount(position: Int, isPlus: Boolean) {
        val addOptionView = mAddOptionView!![position]
        val optionCountTextView: TextView = addOptionView!!.findViewById(R.id.textViewItemCount)
        val priceTextView: TextView = addOptionView.findViewById(R.id.textViewPrice)
        var count: Int = optionCountTextView.text.toString().toInt()
        var totalPrice: Int
        if (isPlus) {
            count += 1
        } else {
            count -= 1
            if (count < 1) {
                count = 1
            }
        }
        // The model is updated before the labels, so handlers that read numberOf afterwards get
        // the new count.
        mStoreItemOrderInfo!!.addOptionList[position].numberOf = count
        optionCountTextView.text = count.toString() + ""
        totalPrice = mStoreItemOrderInfo!!.addOptionList[position].price
        // The line total is the unit price times the new count: 1200 × 3 gives "3,600".
        totalPrice *= count
        priceTextView.text = formatter.format(totalPrice.toLong()) + "원"
        addOptionView.setOptionCount(count)
        addOptionView.setItemPrice(mStoreItemOrderInfo!!.addOptionList[position].price)
        // Without a listener the counts still update, but the row is not tagged and no one is
        // notified.
        if (mItemSelectListener == null) return
        addOptionView.tag = "$mPosition:$mMainOptionIndex"
        mItemSelectListener?.onClick(addOptionView)
    }

    //옵션 배송비 계산 처리
    fun isDeliveryReset(cellPrice: Int, cellDelivery: Int, isSelected: Boolean, index: Int, possibleBundled: Boolean): Boolean {
        val textViewDeliveryCost: TextView = mThisView.findViewById(R.id.textViewDelivery)
        val textViewDeliveryFeePrice: TextView = mThisView.findViewById(R.id.textViewDeliveryFeePrice)
        var deliveryFreeInfo = ""
        //총액이 삭감된 경우
        if (!isSelected) {
            val deliveryPriceInit = mStoreItemOrderInfo!!.deliveryFeeFreePrice ?: -1
            val deliveryFreePrice = deliveryPriceInit
            // When deselected with no threshold, the label shows zero whatever cellDelivery is;
            // unbundled items also get the no-bundling notice.
            if (deliveryFreePrice == -1) {
                textViewDeliveryFeePrice.visibility = INVISIBLE
                textViewDeliveryCost.text = "0원"
                if (!possibleBundled) {
                    textViewDeliveryFeePrice.text = "(묶음배송 불가)"
                    textViewDeliveryFeePrice.visibility = VISIBLE
                }
                if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                return true
            } else {
                // Example: threshold 40000 and cellPrice 25000 show a hint of "15,000" and the
                // caller's fee.
                if (cellPrice < deliveryFreePrice) {
                    deliveryFreeInfo = "(" + formatter.format((deliveryFreePrice - cellPrice).toLong()) + "원 추가 시 무료)"
                    textViewDeliveryFeePrice.text = deliveryFreeInfo
                    textViewDeliveryFeePrice.visibility = VISIBLE
                    textViewDeliveryCost.text = formatter.format(cellDelivery.toLong()) + "원"
                    return false
                } else {
                    textViewDeliveryFeePrice.visibility = INVISIBLE
                    textViewDeliveryCost.text = "0원"
                    if (!possibleBundled) {
                        textViewDeliveryFeePrice.text = "(묶음배송 불가)"
                        textViewDeliveryFeePrice.visibility = VISIBLE
                    }
                    if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                    return true
                }
            }
        }
        //총액이 증가된 경우
        else {
            // This label is only provisional, because every path below sets textViewDeliveryCost
            // again.
            if (cellDelivery == 0) {
                textViewDeliveryCost.text = "무료"
            } else {
                textViewDeliveryCost.text = formatter.format(cellDelivery.toLong()) + "원"
            }
        }

        val deliveryBasePriceInit = mStoreItemOrderInfo!!.deliveryFeeFreePrice ?: -1
        val deliveryFreePrice = deliveryBasePriceInit
        // Bundled items use the item's own default fee, while unbundled ones use the fee the
        // caller passed in.
        var deliveryDefaultCost = if (mStoreItemOrderInfo!!.possibleBundled) mStoreItemOrderInfo!!.defaultDeliveryFee!! else cellDelivery
        // the bundling notice is only shown when the item has its own delivery fee
        val hasDefaultDeliveryFee = !(mStoreItemOrderInfo!!.defaultDeliveryFee == null || mStoreItemOrderInfo!!.defaultDeliveryFee == 0)

        if (deliveryFreePrice == -1) {
            //기본 배송비 설정
            textViewDeliveryFeePrice.visibility = INVISIBLE
            // A negative fee is treated as 0, which shows the free label and returns true.
            if (deliveryDefaultCost < 0) deliveryDefaultCost = 0
            if (deliveryDefaultCost == 0) {
                textViewDeliveryCost.text = "무료"
                if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                return true
            } else {
                // The no-bundling notice shows only when the item has its own fee, as the comment
                // above hasDefaultDeliveryFee describes.
                if (hasDefaultDeliveryFee && !possibleBundled) {
                    textViewDeliveryFeePrice.text = "(묶음배송 불가)"
                    textViewDeliveryFeePrice.visibility = VISIBLE
                }
                textViewDeliveryCost.text = formatter.format(deliveryDefaultCost.toLong()) + "원"
                if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                return false
            }
        } else {
            // Example: threshold 40000 and cellPrice 25000 give a hint of "15,000" and the default
            // cost; at 40000 or more the free label shows and the method returns true.
            if (cellPrice < deliveryFreePrice) {
                deliveryFreeInfo = "(" + formatter.format((deliveryFreePrice - cellPrice).toLong()) + "원 추가 시 무료)"
                textViewDeliveryFeePrice.text = deliveryFreeInfo
                textViewDeliveryFeePrice.visibility = VISIBLE
                textViewDeliveryCost.text = formatter.format(deliveryDefaultCost.toLong()) + "원"
                if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                return false
            } else {
                textViewDeliveryFeePrice.visibility = INVISIBLE
                textViewDeliveryCost.text = "무료"
                if (mStoreItemOrderInfo!!.isCashOnDelivery) textViewDeliveryCost.text = "착불"
                return true
            }
        }
    }

    /**
     * Writes only to the model: the parameter shadows the field, so the field and the icon stay as
     * they are until updateData or a checkbox tap redraws them.
     */
    fun setImageSelected(mbSelected: Boolean) {
        mStoreItemOrderInfo!!.mainOptionList[mMainOptionIndex].isSelected = mbSelected
    }
}
