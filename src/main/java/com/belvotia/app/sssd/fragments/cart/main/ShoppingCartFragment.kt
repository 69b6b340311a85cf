/*
 * Loads the user's cart through mRequestCommon and shows it in a RecyclerView with a header row,
 * one cell per store and a bottom totals row. The load handler runs on the main looper. It
 * switches between the list and the empty layout, reuses the adapter or creates one, and saves the
 * number of order infos to Pref. The adapter keeps a map from store index to that store's
 * ItemCartView rows. Selection counts, price totals, purchase and delete all read this map, so
 * initData must rebuild it whenever the store list changes. Delete popups return a new store list,
 * which is applied to the adapter the same way a fresh load is.
 */
package com.belvotia.app.sssd.fragments.cart.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.bottom.CartDeleteBottomPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.sssd.views.ItemCartView
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.CommonCode
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo
import com.belvotia.lib.network.packet.model.StoreCartItemInfo
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo
import de.hdodenhof.circleimageview.CircleImageView
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Acts as the click listener for the close button and the more-store button that setListener wires
 * up.
 */
class ShoppingCartFragment() : BaseFragment(), View.OnClickListener
{

	private lateinit var mRecyclerViewCart: RecyclerView
	private var mItemCartAdapter: ItemCartAdapter? = null
	// Set only by onActivityResult. The next successful refresh then scrolls to the top once and
	// clears the flag.
	private var mbScrollUp: Boolean = false
	// Groups thousands with no decimals, so 12345 is shown as "12,345".
	private val mFormat: NumberFormat = DecimalFormat("#,###")
	private lateinit var mThisView: View
	// Set only by newInstance and kept only in this field, not in the arguments bundle. A fragment
	// built with the plain constructor leaves it null, and onCreateView then changes no counters.
	private var mPrevPage: Int? = null

	companion object
	{
		@JvmStatic
		fun newInstance(prevPage: Int?): ShoppingCartFragment
		{
			val fragment = ShoppingCartFragment()
			fragment.mPrevPage = prevPage
			return fragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		val view = inflater.inflate(R.layout.fragment_shopping_cart_layout, container, false)
		mThisView = view

		// Each view creation from a handmade or kit summary page increments the matching static
		// counter in CommonCode. onClick later reads sHandMadeHomePage to decide whether to open
		// the store home.
		mPrevPage?.let {
			if (it == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE) {
				++CommonCode.sHandMadeHomePage
			}

			if (it == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_KIT) {
				++CommonCode.sKitHomePage
			}
		}

		// The order matters: initView must assign mRecyclerViewCart before the load handler can
		// touch it, and both setup calls read mThisView assigned above.
		initView()
		setListener()
		requestCartToList()

		// The event is sent with an empty bundle, so only its name carries information.
		val bundle = Bundle()
		Analytics.send(context, null, bundle, "cart_view")

		return mThisView
	}

	private fun initView()
	{
		mRecyclerViewCart = mThisView.findViewById(R.id.recyclerViewCart)
		mRecyclerViewCart.layoutManager = LinearLayoutManager(activity)
	}

	private fun setListener()
	{
		mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
		mThisView.findViewById<View>(R.id.layoutMoreStoreContainer).setOnClickListener(this)
	}

	private fun requestCartToList()
	{
		// Without an attached activity nothing is requested. Otherwise the loading dialog is shown
		// here and dismissed first in the handler, whatever the response.
		activity ?: return

		mRequestCommon?.showLoadingDlg()
		mRequestCommon?.requestGetStoreItemFromCart(object : Handler(Looper.getMainLooper()) {
			override fun handleMessage(msg: Message)
			{
				mRequestCommon?.dismissLoadingDlg()

				// A message whose obj is not a StoreItemCartListRes, or whose result fails
				// validation, changes nothing beyond closing the dialog.
				val res = msg.obj as? Response.StoreItemCartListRes

				res?.apply {
					if( Const.isResponseValidate(result) == true ) {

						// A null list and an empty list are treated alike: the recycler is hidden
						// and the empty-cart layout is shown.
						if ( storeCartItemInfoList == null || storeCartItemInfoList.size == 0 ) {
							mRecyclerViewCart.visibility = View.GONE
							mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.VISIBLE
						} else {
							mRecyclerViewCart.visibility = View.VISIBLE
							mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.GONE
						}

						// An existing adapter is reused and rebuilt through updateLsit. Only the
						// first successful load creates an adapter and attaches it to the
						// recycler.
						mItemCartAdapter = mItemCartAdapter?.let {

							it.updateLsit(storeCartItemInfoList)
							it
						} ?: run {

							ItemCartAdapter(this@ShoppingCartFragment,storeCartItemInfoList).apply {
								mRecyclerViewCart.adapter = this
							}

						}

						if ( storeCartItemInfoList != null && storeCartItemInfoList.size != 0 ) {
							// The stored count is the number of order infos across stores, not the
							// number of main-option rows. An empty list saves a count of zero.
							var nCartCount = 0
							for (infos in storeCartItemInfoList)
							{
								infos.storeItemOrderInfoList?.let {
									nCartCount += it.size
								}
							}

							Pref.save(activity, "KEY_INTEGER_CART_ITEM_COUNT", nCartCount)
						} else {
							Pref.save(activity, "KEY_INTEGER_CART_ITEM_COUNT", 0)
						}

						// The scroll happens only on the refresh that follows a successful return
						// from request 101.
						mItemCartAdapter?.let {
							if( mbScrollUp ) {
								mRecyclerViewCart.smoothScrollToPosition(0)
								mbScrollUp = false
							}
						}
					}
				}
			}
		})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 101 with RESULT_OK reloads the cart; any other result is ignored.
		if( requestCode == 101 && resultCode == Activity.RESULT_OK ) {

			mbScrollUp = true
			requestCartToList()
		}
	}

	// Builds the payment list from the selected rows of each store group. Consecutive selected
	// rows that share a cartIdx are merged into one copy of their order, and a new cartIdx flushes
	// the previous copy. Example: selected rows with cartIdx 5, 5 and 7 give two orders, 5 with
	// two main options and 7 with one.
	private fun requestPurchase()
	{
		mItemCartAdapter?.let {

			val purchaseList = ArrayList<StoreItemOrderInfo>()
			val cartView = it.getCartView()
			val count = cartView.size
			// initData keys the map 0 to size-1, so every groupIndex finds a list here.
			for( groupIndex in 0 until count step 1 ) {
				var orderInfo: StoreItemOrderInfo? = null
				cartView[groupIndex]!!.forEach { cart ->
					if( cart.mbSelected ) {

						if( orderInfo == null ) {
							orderInfo = cart.mStoreItemOrderInfo!!.simpleCopy()
						} else {
							orderInfo?.let { order ->
								if( order.cartIdx != cart.mStoreItemOrderInfo!!.cartIdx ) {
									purchaseList.add(order)
									orderInfo = cart.mStoreItemOrderInfo!!.simpleCopy()
								}
							}
						}

						// The main option is taken from the original order at the row's
						// mMainOptionIndex. Its numberOf, or that of each sub option when any
						// exist, is set to the row's count before the option is added to the copy.
						cart.mStoreItemOrderInfo!!.mainOptionList[cart.mMainOptionIndex].apply {
							classSubOptionInfos?.forEach {
								it.numberOf = cart.mMainOptionCount
							} ?: run {
								numberOf = cart.mMainOptionCount
							}
							orderInfo!!.addClassMainOption(this)
						}

						// Add options are attached only through the row flagged mbCellLast, so
						// they are dropped when that row is unselected.
						if (cart.mbCellLast) {
							orderInfo?.addOptionList = cart.mStoreItemOrderInfo!!.addOptionList
						}

						orderInfo?.orderPrice = cart.mStoreItemOrderInfo!!.orderPrice

					}
				}

				// Flushes the group's last pending order. orderInfo is reset for each group, so no
				// order ever mixes stores.
				orderInfo?.let { order ->
					purchaseList.add(order)
				}
			}

			// With nothing selected, the payment screen is not opened.
			if (purchaseList.size == 0) return@let
			SingleFragmentActivity.startStoreCartItemPayRequest(activity, purchaseList)
		}
	}

	private fun requestAuthorHome(authorId: String)
	{
		// The result callback of the author screen is ignored.
		SingleFragmentActivity.startAuthorDetail(activity, authorId, 1) { _, _ ->
		}
	}

	override fun onClick(v: View)
	{
		val id = v.id
		when (id) {

			R.id.layoutBtnClose -> goBack()
			R.id.layoutMoreStoreContainer -> {
				activity ?: return
				// The store home is opened only while the handmade counter is not positive. The
				// fragment goes back in both cases.
				if( CommonCode.sHandMadeHomePage <= 0 ) {
					SingleFragmentActivity.startStoreMainHome(activity)
				}
				goBack()
			}
		}
	}

	fun setCartItemCount(cart: Any?)
	{
		mRequestCommon.requestParamsObject(cart, null)
	}

	// Adapter positions are 0 for the header, 1 to n for the n stores, and n+1 for the bottom row.
	// With a null list the count is 0 and nothing is shown.
	inner class ItemCartAdapter(fragment: Fragment, storeCartItemInfoList: List<StoreCartItemInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
	{

		/**
		 * Equal to the header's position, which getItemViewType compares against directly.
		 */
		private var VIEW_HEADER = 0
		/**
		 * The most recently created body and bottom holders are kept. The row click handlers and
		 * onBind write totals through these fields rather than through the holder being bound.
		 */
		private var mViewHolder: ViewHolder? = null
		private var mBottomHolder: BottomHolder? = null
		var mHeaderHolder: HeaderHolder? = null
		private val VIEW_BODY = 1
		private val VIEW_BOTTOM = 10
		private val mInflater: LayoutInflater = LayoutInflater.from(fragment.activity)
		private var mStoreCartItemInfoList: List<StoreCartItemInfo>? = storeCartItemInfoList
		/**
		 * Maps a store index to its rows: one ItemCartView for each main option of each order in
		 * that store.
		 */
		var mCartViewList: HashMap<Int, ArrayList<ItemCartView>>? = HashMap()
		private val mFragment: Fragment = fragment
		/**
		 * Starts equal to mTotalSize, because initData counts every row it builds. The header
		 * toggle and isAddSelect change it afterwards.
		 */
		var mSelectSize: Int = 0
		private var mTotalSize: Int = 0

		init {
			initData()
		}

		/**
		 * Example: a store with two orders holding 2 and 1 main options gives 3 rows.
		 * showItemLastView is called for order 0 option 1 and for order 1 option 0, and both of
		 * those rows get parent index j+k = 1. setMainOptionCount receives the option index k.
		 */
		private fun initData()
		{
			mSelectSize = 0
			mTotalSize = 0

			// A null map or a non-empty one is replaced, so rows from an earlier build never carry
			// over.
			if (mCartViewList == null || mCartViewList!!.size != 0) {
				mCartViewList?.clear()
				mCartViewList = HashMap()
			}

			for (i in 0 until (mStoreCartItemInfoList?.size ?: 0) step 1) {
				val cartViewList = ArrayList<ItemCartView>()

				for (j in 0 until mStoreCartItemInfoList!![i].storeItemOrderInfoList.size step 1) {
					for (k in 0 until mStoreCartItemInfoList!![i].storeItemOrderInfoList[j].mainOptionList.size step 1) {
						val cartView = ItemCartView(mFragment)
						cartView.childPosition = i
						cartView.mStoreItemOrderInfo = mStoreCartItemInfoList!![i].storeItemOrderInfoList[j]
						cartView.mStoreCartItemInfo = mStoreCartItemInfoList!![i]

						if (k == mStoreCartItemInfoList!![i].storeItemOrderInfoList[j].mainOptionList.size - 1) {
							cartView.showItemLastView()
						}
						cartView.setParentIndex(j + k)
						cartView.setMainOptionCount(k)
						cartViewList.add(cartView)
						++mSelectSize
						++mTotalSize
					}
				}

				mCartViewList!![i] = cartViewList
			}

			// The header holder exists only after its first bind. Before that, the header's own
			// init shows the counts.
			mHeaderHolder?.apply {
				setTotalSize()
			}

		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
		{

			// Every type other than header and bottom inflates the store body layout.
			if (viewType == VIEW_HEADER) {
				val view = mInflater.inflate(R.layout.adapter_item_cart_header_layout, parent, false) as View
				mHeaderHolder = HeaderHolder(view)
				return mHeaderHolder!!
			} else if (viewType == VIEW_BOTTOM) {
				val view = mInflater.inflate(R.layout.adapter_item_cart_bottom_layout, parent, false) as View
				mBottomHolder = BottomHolder(view)
				return mBottomHolder!!
			} else {
				val view = mInflater.inflate(R.layout.adapter_item_cart_body_layout, parent, false) as View
				mViewHolder = ViewHolder(view)
				return mViewHolder!!
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
		{
			// The header binds nothing here; its state comes from its init and setTotalSize.
			if( position == 0 ) {
				// HEADER
			} else
			if( position >= mCartViewList!!.size + 1 ) {
				// BOTTOM
				mBottomHolder?.apply {
					setTotalPrice()
				}
			} else {
				// BODY
				val pos = position - 1
				(holder as ViewHolder).apply {

					val nickName = textViewNickName
					nickName.text = mStoreCartItemInfoList!!.get(pos).authorInfo.nickName

					val profile = imageViewProfile
					GlideWrapper.LoadImage(activity, mStoreCartItemInfoList!!.get(pos).authorInfo.profileUrl, profile)

					val container = layoutItemContainer
					// Rows are reused across binds. They are detached from any earlier parent
					// below, because a view can have only one parent.
					if( container.childCount != 0 ) {
						container.removeAllViews()
					}

					val cartItemViewInfos = mCartViewList!!.get(pos)!!

					var isAddSelect = false
					var nPirce = 0
					var nDelivery = 0
					var nTotalPirce = 0
					var nTotalDelivery = 0
					// Rows before the last row of an order add their price and delivery to running
					// sums. The last row closes the order and adds its sums to the store totals. A
					// bundled order charges the fee once (assignment); otherwise each selected row
					// adds count times fee. Example: fee 3000, rows with counts 2 and 1 give 3000
					// bundled and 9000 otherwise.
					for (i in 0 until cartItemViewInfos.size step 1) {
						if (cartItemViewInfos.get(i).getParent() != null)
						{
							(cartItemViewInfos.get(i).getParent() as ViewGroup).removeView(cartItemViewInfos.get(i))
						}
						cartItemViewInfos.get(i).apply {
							updateData()
							setParentPosition(pos)
							deliveryFreeInfoPrice = mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice
							setSelectListener(object: View.OnClickListener {
								override fun onClick(v: View) {
									if (mViewHolder != null) {
										// The tag is expected as integers separated by ':'. The
										// first part is used as the store key into mCartViewList.
										val tag = v.tag.toString().split(":")
										val index = tag[0].toInt()
										tag[1].toInt()

										if (mItemCartAdapter != null) {
											mViewHolder?.setCellTotalPrice(mItemCartAdapter!!.mCartViewList!![index]!!)

											mBottomHolder?.apply {
												setTotalPrice()
											}

											notifyDataSetChanged()
										}
									}
								}
							})
						}

						if (!cartItemViewInfos.get(i).mbCellLast) {
							if (cartItemViewInfos.get(i).mbSelected)
							{
								nPirce += cartItemViewInfos.get(i).mainOptionPrice * cartItemViewInfos.get(i).mMainOptionCount

								if (cartItemViewInfos.get(i).mStoreItemOrderInfo!!.possibleBundled)
								{
									nDelivery = cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
								} else {
									nDelivery += cartItemViewInfos.get(i).mMainOptionCount * cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
								}

								isAddSelect = true
							}
						} else {
							var nLastDelivery = 0
							if (cartItemViewInfos.get(i).mbSelected)
							{
								nPirce += cartItemViewInfos.get(i).mMainOptionCount * cartItemViewInfos.get(i).mainOptionPrice + cartItemViewInfos.get(i).addOptionPrice

								if (cartItemViewInfos.get(i).mStoreItemOrderInfo!!.possibleBundled)
								{
									nDelivery = cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									nLastDelivery = cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
								} else {
									nDelivery += cartItemViewInfos.get(i).mMainOptionCount * cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									nLastDelivery = cartItemViewInfos.get(i).mMainOptionCount * cartItemViewInfos.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
								}

								isAddSelect = true
							}

							if (isAddSelect)
							{
								nTotalPirce += nPirce
								nTotalDelivery += nDelivery
							}

							// When the row's isDeliveryReset returns true, this order's delivery
							// is taken back out of the store total.
							if (cartItemViewInfos.get(i).isDeliveryReset(nPirce, nLastDelivery, isAddSelect, cartItemViewInfos.get(i).mMainOptionIndex, cartItemViewInfos.get(i).mStoreItemOrderInfo!!.possibleBundled)) {
								nTotalDelivery -= nDelivery
							}

							nPirce = 0
							nDelivery = 0
							isAddSelect = false
						}

						container.addView(cartItemViewInfos.get(i))
					}

					layoutOtherStoreAddContainer.visibility = View.GONE

					// The free-delivery label appears only for a non-null, non-zero threshold.
					// Example: threshold 50000 and goods 52000 mark every row free and set
					// delivery to 0, so the cell shows 52,000.
					if( mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice != null ) {
						val deliveryFreeInfoPrice: Int? = mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice
						if (deliveryFreeInfoPrice == null || deliveryFreeInfoPrice != 0) {
							var format: DecimalFormat = DecimalFormat("#,###")
							textViewDeliveryFreeInfoPrice.text = format.format(mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice) + "원 이상 구매시 무료배송!"
							layoutOtherStoreAddContainer.visibility = View.VISIBLE
							val freeInfoPrice: Int? = mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice
							if (freeInfoPrice == null || freeInfoPrice != 0) {
								val nOtherStorePirceMin: Int = mStoreCartItemInfoList!!.get(pos).deliveryFreeInfoPrice
								// the store's free-delivery threshold is reached
								if (nTotalPirce >= nOtherStorePirceMin) {
									for (i in 0 until cartItemViewInfos.size step 1) {
										cartItemViewInfos.get(i).setFreeDelivery()
									}
									nTotalDelivery = 0
								}
							}
						} else {
							layoutOtherStoreAddContainer.visibility = View.GONE
						}
					} else {
						layoutOtherStoreAddContainer.visibility = View.GONE
					}

					// The cell shows the store's selected goods plus its remaining delivery.
					textViewCellTotalPrice.text = mFormat.format(nTotalPirce + nTotalDelivery).toString() + "원"
				}
			}
		}

		override fun getItemCount(): Int
		{
			// Two extra positions are the header and the bottom row.
			return if (mStoreCartItemInfoList == null) 0 else mStoreCartItemInfoList!!.size + 2
		}

		override fun getItemViewType(position: Int): Int
		{
			var viewType: Int = VIEW_HEADER
			if (position != viewType) {
				// Positions 1 to the store count are bodies, and anything beyond is the bottom
				// row.
				if (position <= mCartViewList!!.size) {
					viewType = VIEW_BODY
				} else {
					viewType = VIEW_BOTTOM
				}
			}

			return viewType
		}

		inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
		{
			var textViewCartSize: TextView = itemView.findViewById(R.id.textViewCartSize)

			init {
				// Shows the counts as they stand when the header is first created.
				setTotalSize()

				itemView.findViewById<View>(R.id.imageViewAllItem).setOnClickListener(object: View.OnClickListener {
					override fun onClick(v: View) {
						// The button's selected state is the one it toggles from. When all rows
						// are selected, every row is cleared and the count becomes 0; otherwise
						// every row is selected and the count equals the total.
						val isAllCheck = v.isSelected
						mSelectSize = 0

						for (i in 0 until mCartViewList!!.size step 1) {
							val cartViewList: ArrayList<ItemCartView> = mCartViewList!!.get(i)!!
							for (j in 0 until cartViewList.size step 1) {
								val view: ItemCartView = cartViewList.get(j)
								view.mbSelected = !isAllCheck
								view.setImageSelected(view.mbSelected)
								cartViewList.set(j, view)

								if (view.mbSelected) {
									++mSelectSize
								}
							}

							mCartViewList!![i] = cartViewList
						}

						v.isSelected = !isAllCheck
						setTotalSize()
						if (v.isSelected) {
							v.setBackgroundResource(R.mipmap.check_box_circle_pink_on)

						} else {
							v.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
						}

						notifyDataSetChanged()
					}
				})

				val textViewItemDelete = itemView.findViewById<View>(R.id.textViewItemDelete)
				textViewItemDelete.setOnClickListener(object :View.OnClickListener {
					override fun onClick(v: View) {

						var cartList: ArrayList<StoreItemOrderInfo> = ArrayList<StoreItemOrderInfo>()
						if (mItemCartAdapter != null)
						{
							val list = mItemCartAdapter!!.mCartViewList!!
							var subCartList: ArrayList<ItemCartView>? = null

							for (i in 0 until list.size step 1) {
								subCartList = list.get(i)!!
								for (j in 0 until subCartList.size step 1) {
									// A row's mbSelected decides whether its order is included at
									// all. The trimming below reads each main option's own
									// isSelected flag instead.
									if (subCartList.get(j).mbSelected && cartList.none { it.cartIdx == subCartList.get(j).mStoreItemOrderInfo!!.cartIdx }) {
										// Each selected order is copied once and the copy is trimmed
										// to its selected main options. Add options are kept only
										// when the last main option is selected.
										val selectMainList: ArrayList<ClassMainOptionInfo> = ArrayList<ClassMainOptionInfo>()
										val selectAddList: ArrayList<ClassAddOptionInfo> = ArrayList<ClassAddOptionInfo>()
										val info: StoreItemOrderInfo = subCartList.get(j).mStoreItemOrderInfo!!.simpleCopy()!!
										val mainList: Array<ClassMainOptionInfo> = subCartList.get(j).mStoreItemOrderInfo!!.mainOptionList
										val addList: Array<ClassAddOptionInfo>? = subCartList.get(j).mStoreItemOrderInfo!!.addOptionList
										for (k in 0 until mainList.size step 1) {
											val mainInfo: ClassMainOptionInfo = mainList[k]
											if (mainInfo.isSelected) {
												selectMainList.add(mainInfo)

												if (k == mainList.size - 1) {
													if (addList != null) {
														for (addItem: ClassAddOptionInfo in addList) {
															selectAddList.add(addItem)
														}
													}
												}
											}
										}

										info.mainOptionList = selectMainList.toTypedArray()
										info.addOptionList = selectAddList.toTypedArray()
										cartList.add(info)
									}
								}
							}
						}

						// Without a selected row, no popup is shown.
						if (cartList.size != 0)
						{
							// SELECT_CART_DELETE removes the selected cart items. The
							// callback's result is cast to the refreshed cart list.
							CartDeleteBottomPopup(mFragment, CartDeleteBottomPopup.SELECT_CART_DELETE, cartList) { _, result ->

								mStoreCartItemInfoList = result as List<StoreCartItemInfo>
								// Applies the returned list exactly as a fresh load does: the
								// empty-state switch comes first, then the adapter is reused or
								// created.
								if ( mStoreCartItemInfoList != null && mStoreCartItemInfoList!!.isNotEmpty() ) {
									mRecyclerViewCart.visibility = View.VISIBLE
									mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.GONE
								} else {
									mRecyclerViewCart.visibility = View.GONE
									mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.VISIBLE
								}

								mItemCartAdapter = mItemCartAdapter?.let { adapter ->

									adapter.updateLsit(mStoreCartItemInfoList)
									adapter
								} ?: run {

									ItemCartAdapter(this@ShoppingCartFragment, mStoreCartItemInfoList).apply {
										mRecyclerViewCart.adapter = this
									}
								}

							}.show()
						}
					}
				})
			}

			/**
			 * The all-select icon is on only when the selected and total counts match, which
			 * includes 0 of 0 for an empty cart. The label shows the two counts, such as (2/3).
			 */
			fun setTotalSize()
			{
				if (mSelectSize == mTotalSize) {
					itemView.findViewById<View>(R.id.imageViewAllItem).setBackgroundResource(R.mipmap.check_box_circle_pink_on)
					itemView.findViewById<View>(R.id.imageViewAllItem).isSelected = true

				} else
				{
					itemView.findViewById<View>(R.id.imageViewAllItem).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
					itemView.findViewById<View>(R.id.imageViewAllItem).isSelected = false
				}

				textViewCartSize.text = "전체 선택(" + mSelectSize.toString() + "/" + mTotalSize.toString() + ")"
			}
		}

		private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
		{
			val layoutItemContainer: LinearLayout = itemView.findViewById(R.id.layoutItemContainer)
			val imageViewProfile: CircleImageView = itemView.findViewById(R.id.imageViewProfile)
			val textViewNickName: TextView = itemView.findViewById(R.id.textViewNickName)
			val textViewCellTotalPrice: TextView = itemView.findViewById(R.id.textViewCellTotalPrice)
			val textViewAuthorHome: TextView = itemView.findViewById(R.id.textViewAuthorHome)
			val layoutOtherStoreAddContainer: LinearLayout = itemView.findViewById(R.id.layoutOtherStoreAddContainer)
			val textViewDeliveryFreeInfoPrice: TextView = itemView.findViewById(R.id.textViewDeliveryFreeInfoPrice)

			init {
				textViewAuthorHome.setOnClickListener(object :View.OnClickListener {
					override fun onClick(v: View) {
						// Subtracting the header position turns the adapter position into the
						// store index.
						val nPos: Int = adapterPosition - 1
						requestAuthorHome(mStoreCartItemInfoList!!.get(nPos).authorInfo.authorId)
					}
				})

				layoutOtherStoreAddContainer.setOnClickListener(object :View.OnClickListener {
					override fun onClick(v: View) {
						val nPos: Int = adapterPosition - 1
						requestAuthorHome(mStoreCartItemInfoList!!.get(nPos).authorInfo.authorId)
					}
				})
			}

			/**
			 * Delivery here comes only from each order's last selected row: the fee once if
			 * bundled, otherwise fee times that row's count. No free-delivery threshold is
			 * applied. Example: a non-bundled last row with count 2 and fee 2500 adds 5000.
			 */
			fun setCellTotalPrice(cartViewList: ArrayList<ItemCartView>)
			{
				mItemCartAdapter?.apply {

					var nTotalPirce = 0
					var nTotalDelivery = 0
					for (i in 0 until cartViewList.size step 1) {
						var nPirce = 0
						var nDelivery = 0
						if (cartViewList.get(i).mbSelected)
						{
							if (!cartViewList.get(i).mbCellLast) {
								nPirce += cartViewList.get(i).mainOptionPrice * cartViewList.get(i).mMainOptionCount
							} else
							{
								nPirce += cartViewList.get(i).mainOptionPrice * cartViewList.get(i).mMainOptionCount
								nPirce += cartViewList.get(i).addOptionPrice

								if (cartViewList.get(i).mStoreItemOrderInfo!!.possibleBundled)
								{
									nDelivery += cartViewList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
								} else
								{
									nDelivery += cartViewList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee * cartViewList.get(i).mMainOptionCount
								}
							}
						}

						nTotalPirce += nPirce
						nTotalDelivery += nDelivery
					}

					textViewCellTotalPrice.text = mFormat.format(nTotalPirce + nTotalDelivery).toString() + "원"
					// The redraw rebinds the body cells, and each bind recomputes the cell total
					// in onBindViewHolder.
					this@ItemCartAdapter.notifyDataSetChanged()
				}
			}
		}

		private inner class BottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
		{

			private val textViewTotalPrice = itemView.findViewById<TextView>(R.id.textViewTotalPrice)
			private val textViewTotalDelivery = itemView.findViewById<TextView>(R.id.textViewTotalDelivery)
			private val textViewTotalPaymentPrice = itemView.findViewById<TextView>(R.id.textViewTotalPaymentPrice)

			init {

				itemView.findViewById<View>(R.id.btnRequest).setOnClickListener {
					requestPurchase()
				}

				setTotalPrice()
			}

			/**
			 * Sums every store group, not only the visible ones. The order and bundling rules
			 * match onBindViewHolder. At an order's last row, reaching deliveryFeeFreePrice clears
			 * that order's delivery. On a group's final row, reaching the store's
			 * deliveryFreeInfoPrice clears the whole group's delivery. Example: orders of 20000
			 * and 15000 with 3000 delivery each against a 30000 threshold give 35,000 to pay.
			 */
			fun setTotalPrice()
			{
				val format = DecimalFormat("#,###")
				var nTotalPirce = 0
				var nTotalDelivery = 0

				mItemCartAdapter?.apply {

					val map = mCartViewList
					val count = map?.size ?: 0
					// Declared outside the group loop. They are reset at each order's last row, so
					// an order's sums never carry into the next one.
					var nPirce = 0
					var nDelivery = 0
					for (groupIndex in 0 until count step 1) {
						val cartList = map?.get(groupIndex)!!
						var nCellPirce = 0
						var nCellDelivery = 0
						for (i in 0 until cartList.size step 1) {
							var nItemPirce = 0
							if (!cartList.get(i).mbCellLast) {
								if (cartList.get(i).mbSelected)
								{
									nItemPirce = cartList.get(i).mMainOptionCount * cartList.get(i).mainOptionPrice
									if (cartList.get(i).mStoreItemOrderInfo!!.possibleBundled ) {
										nDelivery = cartList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									} else {
										nDelivery += cartList.get(i).mMainOptionCount * cartList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									}

									nPirce += cartList.get(i).mMainOptionCount * cartList.get(i).mainOptionPrice
								}
							} else {
								if (cartList.get(i).mbSelected)
								{
									nItemPirce = cartList.get(i).mMainOptionCount * cartList.get(i).mainOptionPrice + cartList.get(i).addOptionPrice

									if (cartList.get(i).mStoreItemOrderInfo!!.possibleBundled)
									{
										nDelivery = cartList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									} else
									{
										nDelivery += cartList.get(i).mMainOptionCount * cartList.get(i).mStoreItemOrderInfo!!.defaultDeliveryFee
									}

									nPirce += cartList.get(i).mMainOptionCount * cartList.get(i).mainOptionPrice + cartList.get(i).addOptionPrice
								}

								// an item's delivery fee is waived once its own free-delivery price is reached
								val deliveryFeeFreePrice: Int = cartList.get(i).mStoreItemOrderInfo!!.deliveryFeeFreePrice ?: 0
								if (deliveryFeeFreePrice != 0 && nPirce >= deliveryFeeFreePrice) {
									nDelivery = 0
								}

								nCellDelivery += nDelivery
								nPirce = 0
								nDelivery = 0
							}

							nCellPirce += nItemPirce

							// the store's delivery is waived once its free-delivery threshold is reached
							if (i == cartList.size - 1) {
								val deliveryFreeInfoPrice: Int? = cartList.get(i).deliveryFreeInfoPrice
								if (deliveryFreeInfoPrice != null && deliveryFreeInfoPrice != 0 && nCellPirce >= deliveryFreeInfoPrice) {
									nCellDelivery = 0
								}
							}
						}

						nTotalPirce += nCellPirce
						nTotalDelivery += nCellDelivery
					}

				}


				textViewTotalPrice.text = format.format(nTotalPirce).toString() + "원"
				textViewTotalDelivery.text = format.format(nTotalDelivery).toString() + "원"
				textViewTotalPaymentPrice.text = format.format(nTotalPirce + nTotalDelivery).toString() + "원"
			}
		}

		/**
		 * Never returns null; a missing map is replaced with an empty one first.
		 */
		fun getCartView(): HashMap<Int, ArrayList<ItemCartView>>
		{
			if (mCartViewList == null) {
				mCartViewList = HashMap()
			}
			return mCartViewList!!
		}

		/**
		 * Rebuilding through initData resets both counts so that the selected count equals the row
		 * total.
		 */
		fun updateLsit(storeCartItemInfoList: List<StoreCartItemInfo>?)
		{
			mStoreCartItemInfoList = storeCartItemInfoList
			initData()
			notifyDataSetChanged()
		}
	}

	// Moves the selected count by one and refreshes the header. The header holder must already
	// exist, because the !! throws otherwise.
	fun isAddSelect(isAdd: Boolean)
	{
		mItemCartAdapter?.apply {
			if (isAdd) {
				++mSelectSize
			} else {
				--mSelectSize
			}

			mHeaderHolder!!.apply {
				setTotalSize()
			}
		}

	}

	// type must be a string that parses as an Int, or the call throws. The result handling mirrors
	// the load handler, except that an empty result leaves the stored cart count unchanged.
	fun setCartDelete(type: Any, obj: Any?)
	{

		CartDeleteBottomPopup(this, type.toString().toInt(), obj) { _, result ->

			val list = result as List<StoreCartItemInfo>
			if ( list.isNotEmpty() ) {
				mRecyclerViewCart.visibility = View.VISIBLE
				mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.GONE
			} else {
				mRecyclerViewCart.visibility = View.GONE
				mThisView.findViewById<View>(R.id.layoutNotItemContainer).visibility = View.VISIBLE
			}

			mItemCartAdapter = mItemCartAdapter?.let { adapter ->

				adapter.updateLsit(list)
				adapter
			} ?: run {

				ItemCartAdapter(this@ShoppingCartFragment, list).apply {
					mRecyclerViewCart.adapter = this
				}
			}

			if( list.isNotEmpty() ) {
				var nCartCount = 0
				list.forEach { info ->
					info.storeItemOrderInfoList?.let {
						nCartCount += it.size
					}
				}

				Pref.save(activity, "KEY_INTEGER_CART_ITEM_COUNT", nCartCount)
			}

			mItemCartAdapter?.let {
				if( mbScrollUp ) {
					mRecyclerViewCart.smoothScrollToPosition(0)
					mbScrollUp = false
				}
			}
		}.show()
	}

}
