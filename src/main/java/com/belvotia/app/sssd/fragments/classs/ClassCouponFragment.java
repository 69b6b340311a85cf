/*
 * Shows one coupon image as a pager page. Tapping it first passes a login check, then fetches the
 * coupons that can be downloaded for the item and opens a bottom dialog with them. newInstance
 * packs the image path, category name, item index and item type into arguments, and onCreateView
 * unpacks them into fields. The nested adapter builds one page per CouponInfo and matches pages
 * back to positions by image URL, which depends on imgPath having been read in onCreateView. The
 * coupon request keeps the loading dialog open until the main-thread handler receives the reply.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.temp.CouponBottomDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CouponInfo;

public class ClassCouponFragment extends BaseFragment {
    private static final String ARG_IMAGE_PATH = "ARG_IMAGE_PATH";
    private static final String ARG_ITEM_IDX = "ARG_ITEM_IDX";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
    private static final String ARG_CATEGORY_NAME = "ARG_CATEGORY_NAME";
    private View mThisView;
    /**
     * These fields are filled from the arguments in onCreateView; until then imgPath and mItemType
     * are null.
     */
    String imgPath, mItemType;
    int mItemIdx;
    String mCategoryName;
    private CouponInfo mCouponInfo;

    public ClassCouponFragment() {
        // Required empty public constructor
    }

    public static ClassCouponFragment newInstance(String imgPath, String categoryName, int itemIdx, String type) {
        ClassCouponFragment fragment = new ClassCouponFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_PATH, imgPath);
        args.putInt(ARG_ITEM_IDX, itemIdx);
        args.putString(ARG_ITEM_TYPE, type);
        args.putString(ARG_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_class_coupon, container, false);
        ImageView ivCoupon = mThisView.findViewById(R.id.imageViewCoupon);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        imgPath = getArguments().getString(ARG_IMAGE_PATH);
        mItemIdx = getArguments().getInt(ARG_ITEM_IDX);
        mItemType = getArguments().getString(ARG_ITEM_TYPE);
        mCategoryName = getArguments().getString(ARG_CATEGORY_NAME);
        GlideWrapper.LoadImage(this, imgPath, ivCoupon);
        ivCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isLogin returns false, the tap does nothing further.
                if (!Util.isLogin(ClassCouponFragment.this)) return;
                showCouponBottomDialog();
            }
        });
        return mThisView;
    }

    private void showCouponBottomDialog() {
        // The request always sends item type "C"; mItemType only chooses the dialog's arguments in
        // the reply handler.
        Request.ReqGetPossibleDownloadCouponList req = new Request.ReqGetPossibleDownloadCouponList();
        req.userId = UserInfoManager.getUserId(getActivity());
        req.itemIdx = mItemIdx;
        req.itemType = "C";

        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed first, so it closes on every reply, including a null
                // message.
                dismissLoadingDlg();
                if (msg != null) {
                    Response.CouponListRes res = (Response.CouponListRes) msg.obj;
                    // Success requires the result to be exactly lower-case "s".
                    if (res != null && res.result.equals("s")) {
                        // For item type "S" in any case, the dialog gets the category name and
                        // type "S"; any other type passes no category and "C". mItemType must be
                        // non-null here.
                        if (mItemType.equalsIgnoreCase("S")) {
                            new CouponBottomDialog(getActivity(), mCategoryName, "S", mItemIdx, res).show();
                        } else {
                            new CouponBottomDialog(getActivity(), null, "C", mItemIdx, res).show();
                        }
                    } else if (res == null) {
                        // No response object: nothing to show
                    } else if (res.message != null) {
                        // The server's message is shown first if there is one; otherwise a fixed
                        // toast is shown.
                        Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "쿠폰 발급 수량이 마감되었습니다.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        mCouponInfo = couponInfo;
    }

    private void downloadCoupon(CouponInfo couponInfo) {
        if (couponInfo == null) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            SendRequest sr = new SendRequest();
            Request.ReqGetCoupon data = new Request.ReqGetCoupon();
            data.userId = UserInfoManager.getUserId(getActivity());
            data.couponIdx = couponInfo.idx;
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.obj != null) {
                        Response.DefaultRes res = (Response.DefaultRes) message.obj;
                        if ("s".equals(res.result)) {
                            Toast.makeText(getActivity(), R.string.toast_sucess_download_coupon, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("a".equals(res.result)) {
                                Toast.makeText(getActivity(), R.string.toast_already_coupon, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return false;
                }
            });
            sr.send(ServerList.URL_APP_MAIN, data, handler);
        }
    }

    private void moveToCouponStorage() {
        Intent intent = new Intent(getActivity(), SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_COUPON);
        getActivity().startActivity(intent);
    }


    /**
     * Pager adapter over a CouponInfo array, where every page shares the same category name, item
     * index and item type.
     */
    public static class ClassTopBannerPagerAdapter extends FragmentStatePagerAdapter {
        CouponInfo[] couponInfos;
        String categoryName;
        int itemIdx;
        String itemType;

        public ClassTopBannerPagerAdapter(FragmentManager supportFragmentManager,
                                          CouponInfo[] couponInfos,
                                          String categoryName,
                                          int itemIdx,
                                          String itemType) {
            super(supportFragmentManager);
            this.couponInfos = couponInfos;
            this.categoryName = categoryName;
            this.itemIdx = itemIdx;
            this.itemType = itemType;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its coupon's image URL through the arguments and the CouponInfo
            // itself through setCouponInfo; that object is kept in a plain field, not in the
            // arguments.
            ClassCouponFragment couponFragment = ClassCouponFragment.newInstance(couponInfos[position].couponImgUrl, categoryName, itemIdx, itemType);
            couponFragment.setCouponInfo(couponInfos[position]);
            return couponFragment;
        }

        @Override
        public int getCount() {
            // A null array gives an empty pager.
            return couponInfos != null ? couponInfos.length : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            ClassCouponFragment adapter = ((ClassCouponFragment) object);
            int index = -1;
            for (int i = 0; i < couponInfos.length; i++) {
                if (couponInfos[i].couponImgUrl.equals(adapter.imgPath)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                return index;
            }
            return POSITION_NONE;
        }
    }
}
