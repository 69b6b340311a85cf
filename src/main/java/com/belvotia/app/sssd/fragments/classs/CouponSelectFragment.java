/*
 * Lets the user pick coupons for an order and reports the chosen coupons with a discount amount to
 * a registered OnCouponSelectedListener, then closes itself with goBack. The held and duplicate
 * coupon arrays feed CouponSelectAdapter. Its selection updates the apply button's label through
 * onCouponPrice. Tapping apply branches on the item type: "C" and "S" send a price calculation
 * request and report the price from the server's response, while "SHOPPINGCART_STORE" adds up the
 * selected coupons' price fields locally. All inputs are set by newInstance before the view is
 * built.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.CouponSelectAdapter;
import com.belvotia.app.sssd.interfaces.onCouponCallBackListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;

import java.text.DecimalFormat;

public class CouponSelectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the inputs and onCreate reads them back.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_NUMBER_OF = "ARG_NUMBER_OF";
    private int classIdx;
    private int numberOf;
    private int orderPrice;
    /**
     * Receives the result of apply; when it is null the screen still closes, but nothing is
     * reported.
     */
    private OnCouponSelectedListener couponSelectedListener;
    private int disCountPrice;
    private static final String ARG_DISCOUNT_PRICE = "ARG_DISCOUNTPRICE";

    private CouponSelectAdapter mCouponSelectAdapter;
    private RecyclerView mCouponSelectRecyclerView;
    private View mThisView;
    /**
     * Coupon arrays handed to the adapter; either may be null, and null counts as zero coupons.
     */
    private CouponInfo[] mDupCouponInfos;
    private CouponInfo[] mHoldCouponInfos;
    private Response.UserMyCouponRes mUserMyCouponRes;
    public ClassMainOptionInfo[] mainOptionList;
    public ClassAddOptionInfo[] addOptionList;

    /**
     * Last discount reported by the adapter's onCouponPrice callback.
     */
    private int mCouponPrice = 0;
    /**
     * True when any incoming coupon already has isSelected set; checkSaveIndex computes it before
     * the adapter that receives it is created.
     */
    private boolean mbSaveIndex = false;
    private String mItemType;
    /**
     * Nullable; it is sent as scheduleIdx only for class item types and only when non-null.
     */
    private Long mScheduleIdx = null;

    /**
     * Inputs are copied into fields, and those the screen reads also into the arguments Bundle,
     * from which onCreate reads them back when the fragment is recreated. itemType decides
     * which price request onClick sends, and idx is used only as the schedule index for class item
     * types.
     */
    public static CouponSelectFragment newInstance(

            int classIdx,
            int numberOf,
            int disCountPrice, int orderPrice,
            ClassMainOptionInfo[] mainOptionList,
            ClassAddOptionInfo[] addOptionList,
            CouponInfo[] mHoldCouponInfos,
            CouponInfo[] mDupCouponInfos,
            String itemType,
            Long idx
    ) {
        CouponSelectFragment fm = new CouponSelectFragment();

        fm.classIdx = classIdx;
        fm.numberOf = numberOf;
        fm.disCountPrice = disCountPrice;
        fm.orderPrice = orderPrice;
        fm.mHoldCouponInfos = mHoldCouponInfos;
        fm.mDupCouponInfos = mDupCouponInfos;
        fm.mainOptionList = mainOptionList;
        fm.addOptionList = addOptionList;
        fm.mItemType = itemType;
        fm.mScheduleIdx = idx;
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putInt(ARG_NUMBER_OF, numberOf);
        args.putInt("ARG_ORDER_PRICE", orderPrice);
        args.putSerializable("ARG_HOLD_COUPONS", mHoldCouponInfos);
        args.putSerializable("ARG_DUP_COUPONS", mDupCouponInfos);
        args.putSerializable("ARG_MAIN_OPTIONS", mainOptionList);
        args.putSerializable("ARG_ADD_OPTIONS", addOptionList);
        args.putString("ARG_ITEM_TYPE", itemType);
        args.putSerializable("ARG_SCHEDULE_IDX", idx);
        fm.setArguments(args);
        return fm;
    }

    public CouponSelectFragment() {
    }

    public void setOnCouponSelectedListener(CouponSelectFragment.OnCouponSelectedListener onCouponSelectedListener) {
        this.couponSelectedListener = onCouponSelectedListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read back only when the fragment is being recreated; on first creation
        // newInstance has already filled the fields directly.
        if (savedInstanceState != null) {
            classIdx = getArguments().getInt(ARG_CLASS_IDX);
            numberOf = getArguments().getInt(ARG_NUMBER_OF);
            orderPrice = getArguments().getInt("ARG_ORDER_PRICE");
            mHoldCouponInfos = (CouponInfo[]) getArguments().getSerializable("ARG_HOLD_COUPONS");
            mDupCouponInfos = (CouponInfo[]) getArguments().getSerializable("ARG_DUP_COUPONS");
            mainOptionList = (ClassMainOptionInfo[]) getArguments().getSerializable("ARG_MAIN_OPTIONS");
            addOptionList = (ClassAddOptionInfo[]) getArguments().getSerializable("ARG_ADD_OPTIONS");
            mItemType = getArguments().getString("ARG_ITEM_TYPE");
            mScheduleIdx = (Long) getArguments().getSerializable("ARG_SCHEDULE_IDX");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // checkSaveIndex must run before initView, because initView passes mbSaveIndex into the
        // adapter's constructor; setListener comes last because it needs the inflated buttons.
        mThisView = inflater.inflate(R.layout.fragment_coupon_select, container, false);
        checkSaveIndex();
        initView();
        setListener();

        return mThisView;
    }

    /**
     * Scans held coupons first and stops at the first selected one; duplicate coupons are scanned
     * only if no held coupon was selected. For example, held flags [false, true] set the flag on
     * the second element and leave the duplicates unchecked.
     */
    private void checkSaveIndex() {
        if (mHoldCouponInfos != null) {
            for (int i = 0; i < mHoldCouponInfos.length; i++) {
                if (mHoldCouponInfos[i].isSelected) {
                    mbSaveIndex = true;
                    break;
                }
            }
        }

        if (mbSaveIndex) return;

        if (mDupCouponInfos != null) {
            for (int i = 0; i < mDupCouponInfos.length; i++) {
                if (mDupCouponInfos[i].isSelected) {
                    mbSaveIndex = true;
                    break;
                }
            }

            return;
        }
    }

    private void initView() {
        mCouponSelectRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewCouponSelect);
        mCouponSelectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets the order price, the quantity and the preselection flag, and owns the
        // current selection that getSelectCouponInfo later returns.
        mCouponSelectAdapter = new CouponSelectAdapter(
                this,
                orderPrice,
                mHoldCouponInfos,
                mDupCouponInfos, numberOf, mbSaveIndex);
        // Runs whenever the adapter reports a new discount; "#,###" groups thousands, so 12500
        // shows as 12,500 in the button label.
        mCouponSelectAdapter.setOnCouponCallBackListener(new onCouponCallBackListener() {
            @Override
            public void onCouponPrice(int price) {
                mCouponPrice = price;
                Button btn = (Button) mThisView.findViewById(R.id.btnCouponApply);
                String priceStr = new DecimalFormat("#,###").format(price);
                btn.setText("할인 " + priceStr + "원 적용하기");
            }
        });

        mCouponSelectRecyclerView.setAdapter(mCouponSelectAdapter);
        // Total coupon count across both arrays; for example, 3 held coupons and a null duplicate
        // array give 3.
        int nCouponSize = 0;
        if (mHoldCouponInfos != null) nCouponSize = mHoldCouponInfos.length;
        if (mDupCouponInfos != null) nCouponSize += mDupCouponInfos.length;

        Button btn = (Button) mThisView.findViewById(R.id.btnCouponApply);
        // With no coupons, the empty-list layout replaces the list and the apply button is greyed,
        // though its click listener is still set.
        if (nCouponSize <= 0) {
            ImageView iconIv = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
            iconIv.setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoCouponList).setVisibility(View.VISIBLE);
            mCouponSelectRecyclerView.setVisibility(View.GONE);

            int colorgray1 = getActivity().getResources().getColor(R.color.color_gray_1);
            int colorgray3 = getActivity().getResources().getColor(R.color.color_gray_3);
            btn.setBackgroundColor(colorgray1);
            btn.setTextColor(colorgray3);
        } else {
            mThisView.findViewById(R.id.layoutNoCouponList).setVisibility(View.GONE);
            mCouponSelectRecyclerView.setVisibility(View.VISIBLE);
            //기본 값
            btn.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
            btn.setTextColor(Color.WHITE);

        }
    }

    private void setListener() {
        View btnCloseRelayout = mThisView.findViewById(R.id.btnCloseLayout);
        btnCloseRelayout.setOnClickListener(this);
        Button btn = (Button) mThisView.findViewById(R.id.btnCouponApply);
        btn.setOnClickListener(this);
    }

    /**
     * Computes no price on the server: the listener gets the selected coupons and the sum of their
     * price fields, and the screen closes right away. An empty or null selection reports an empty
     * array and 0.
     */
    private void sendReqCartClaculateCoupon() {
        Request.ReqCalculateCouponPrice reqCalculateCouponPrice = new Request.ReqCalculateCouponPrice();
        reqCalculateCouponPrice.userId = UserInfoManager.getUserId(getActivity());
        reqCalculateCouponPrice.itemType = mItemType;
        final CouponInfo couponInfos[] = mCouponSelectAdapter.getSelectCouponInfo();
        if ((couponInfos == null) || (couponInfos.length == 0)) {
            if (couponSelectedListener != null) {
                couponSelectedListener.onCouponSelected(new CouponInfo[0], 0);
            }


            goBack();

        } else {

            if (couponInfos != null) {
                Integer[] couponIdxList = new Integer[couponInfos.length];
                Integer[] issuedTypeList = new Integer[couponInfos.length];
                for (int i = 0; i < couponInfos.length; i++) {
                    couponIdxList[i] = couponInfos[i].idx;
                    issuedTypeList[i] = couponInfos[i].issuedType;
                }
                reqCalculateCouponPrice.couponIdxList = couponIdxList;
                reqCalculateCouponPrice.issuedTypeList = issuedTypeList;
            }
            // For example, two selected coupons priced 3000 and 2000 report 5000.
            int nCouponPrice = 0;

            for (int i = 0; i < couponInfos.length; i++) {
                nCouponPrice += couponInfos[i].price;
            }

            if (couponSelectedListener != null) {
                couponSelectedListener.onCouponSelected(couponInfos, nCouponPrice);
            }


            goBack();
        }
    }

    /**
     * Sends the selection with the item index, quantity and options to URL_APP_MAIN; the screen
     * stays open until the response arrives. An empty selection reports an empty array and 0 and
     * closes at once, with no request.
     */
    private void sendReqStoreClaculateCoupon() {
        Request.ReqCalculateCouponPrice reqCalculateCouponPrice = new Request.ReqCalculateCouponPrice();
        reqCalculateCouponPrice.userId = UserInfoManager.getUserId(getActivity());
        reqCalculateCouponPrice.itemType = mItemType;

        final CouponInfo couponInfos[] = mCouponSelectAdapter.getSelectCouponInfo();
        if ((couponInfos == null) || (couponInfos.length == 0)) {
            if (couponSelectedListener != null) {
                couponSelectedListener.onCouponSelected(new CouponInfo[0], 0);
            }


            goBack();

        } else {

            if (couponInfos != null) {
                Integer[] couponIdxList = new Integer[couponInfos.length];
                Integer[] issuedTypeList = new Integer[couponInfos.length];
                for (int i = 0; i < couponInfos.length; i++) {
                    couponIdxList[i] = couponInfos[i].idx;
                    issuedTypeList[i] = couponInfos[i].issuedType;
                }
                reqCalculateCouponPrice.couponIdxList = couponIdxList;
                reqCalculateCouponPrice.issuedTypeList = issuedTypeList;
            }

            // Store requests carry classIdx in itemIdx, whereas class requests use a classIdx
            // field.
            reqCalculateCouponPrice.itemIdx = classIdx;
            reqCalculateCouponPrice.numberOf = numberOf;
            reqCalculateCouponPrice.mainOptionList = mainOptionList;
            reqCalculateCouponPrice.addOptionList = addOptionList;

            new SendRequest().send(ServerList.URL_APP_MAIN, reqCalculateCouponPrice, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        // A null response object leaves the screen open with no message; any
                        // exception while handling, such as a failed cast, is swallowed with the
                        // same result.
                        if (message.obj != null) {
                            Response.CalculatePriceRes calculatePriceRes = (Response.CalculatePriceRes) message.obj;
                            if (couponSelectedListener != null && calculatePriceRes != null) {
                                couponSelectedListener.onCouponSelected(couponInfos, calculatePriceRes.price);
                            }

                            goBack();
                        }
                    } catch (Exception ignored) {

                    }
                    return false;
                }
            }));

        }

    }

    /**
     * Class path: like the store path, but the result is accepted only when the response is a
     * CalculatePriceRes, and any other outcome shows a retry message.
     */
    private void sendReqCalculateCoupon() {
        Request.ReqCalculateCoupon reqCalculateCoupon = new Request.ReqCalculateCoupon();
        reqCalculateCoupon.userId = UserInfoManager.getUserId(getActivity());
        reqCalculateCoupon.itemType = mItemType;
        // scheduleIdx is set only when the item type counts as a class and an index was supplied;
        // otherwise the request leaves it unset.
        if (StringUtils.isItemTypeClass(mItemType)) {
            if (mScheduleIdx != null) {
                reqCalculateCoupon.scheduleIdx = mScheduleIdx;
            }
        }

        final CouponInfo couponInfos[] = mCouponSelectAdapter.getSelectCouponInfo();
        if ((couponInfos == null) || (couponInfos.length == 0)) {
            if (couponSelectedListener != null) {
                couponSelectedListener.onCouponSelected(new CouponInfo[0], 0);
            }


            goBack();

        } else {

            if (couponInfos != null) {
                Integer[] couponIdxList = new Integer[couponInfos.length];
                Integer[] issuedTypeList = new Integer[couponInfos.length];
                for (int i = 0; i < couponInfos.length; i++) {
                    couponIdxList[i] = couponInfos[i].idx;
                    issuedTypeList[i] = couponInfos[i].issuedType;
                }
                reqCalculateCoupon.couponIdxList = couponIdxList;
                reqCalculateCoupon.issuedTypeList = issuedTypeList;
            }

            reqCalculateCoupon.classIdx = classIdx;
            reqCalculateCoupon.numberOf = numberOf;
            reqCalculateCoupon.mainOptionList = mainOptionList;
            reqCalculateCoupon.addOptionList = addOptionList;

            new SendRequest().send(ServerList.URL_APP_MAIN, reqCalculateCoupon, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        // The instanceof test also rejects null, so a missing or unexpected
                        // response falls through to the toast below.
                        if (message.obj instanceof Response.CalculatePriceRes) {
                            Response.CalculatePriceRes calculatePriceRes = (Response.CalculatePriceRes) message.obj;
                            if (couponSelectedListener != null) {
                                couponSelectedListener.onCouponSelected(couponInfos, calculatePriceRes.price);
                            }

                            goBack();
                            // Returning here skips the failure toast after a successful result.
                            return false;
                        }
                    } catch (Exception ignored) {

                    }
                    // The response can arrive after the fragment has detached, so the toast is
                    // shown only while an activity is attached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "쿠폰 할인 금액을 확인하지 못했습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }));

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseLayout:
                goBack();
                break;
            case R.id.btnCouponApply:

                // equalsIgnoreCase means "c" and "s" also match; any other item type makes apply
                // do nothing. mItemType must be non-null here.
                if (mItemType.equalsIgnoreCase("C")) {
                    sendReqCalculateCoupon();
                } else if (mItemType.equalsIgnoreCase("S")) {
                    sendReqStoreClaculateCoupon();
                } else if (mItemType.equalsIgnoreCase("SHOPPINGCART_STORE")) {
                    sendReqCartClaculateCoupon();
                }
                break;
        }
    }


    /**
     * onCouponSelected receives the chosen coupons and the discount to apply, or an empty array
     * and 0 when nothing was selected.
     */
    public interface OnCouponSelectedListener {
        void onCouponSelected(CouponInfo[] couponInfos, int nCouponPrice);
        void onCouponUnSelectAll();
    }

}
