/*
 * Shows a full-height bottom dialog for one MD pick: its name, title, subtitle and text, a paged
 * image banner with a dot indicator, and a helpful-count button. The constructor sizes the gallery
 * container, wires the close and helpful clicks, and fills the views only when the pick is
 * non-null. A helpful click sends the pick's idx through RequestCommon. The reply changes the flag
 * and count on the shared mMdPickInfo object in place, and setUserHelper redraws the button from
 * that object.
 */
package com.belvotia.app.sssd.dialog.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.home.hobby.MdPickBannerAdapter;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MDPickInfo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class ClassDetailMdPickDialog extends BasicDetailDialog {
    private Fragment mFragment;
    private MDPickInfo mMdPickInfo;

    private RequestCommon mRequestCommon;

    public ClassDetailMdPickDialog(Fragment fragment, MDPickInfo mdPickInfo) {
        super(fragment.getContext());
        mFragment = fragment;
        mMdPickInfo = mdPickInfo;

        mRequestCommon = new RequestCommon(fragment.getActivity());

        setContentView(R.layout.dialog_bottom_class_md_pick_layout);
        LinearLayout layoutGalleryContainer = (LinearLayout) findViewById(R.id.layoutGalleryContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutGalleryContainer.getLayoutParams();
        // Fills the screen below the status bar: with a device height of 2340 px and an 80 px
        // status bar, the container gets 2260 px.
        layoutParams.height = DisplayHelper.getDeviceHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
        layoutGalleryContainer.setLayoutParams(layoutParams);

        initView();
        setListener();

        // With no pick the layout keeps its defaults, and a helpful click returns early in
        // requestUserFulMdPick.
        if (mMdPickInfo != null) {
            initMdPickInfo();
            setMdPickViewPagerAdapter();
            setUserHelper();
        }
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.textViewIsUseful).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserFulMdPick();
            }
        });
    }

    private void setUserHelper() {
        TextView textViewIsUseful = (TextView) findViewById(R.id.textViewIsUseful);
        if (mMdPickInfo.isUseFul) {
            textViewIsUseful.setTextColor(mFragment.getActivity().getResources().getColor(R.color.colorAccent));
        } else {
            textViewIsUseful.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_gray_1));
        }

        // A null or negative count is stored back as 0. Because this runs in the constructor
        // whenever a pick exists, the count is not null by the time the reply handler applies ++
        // or -- to it.
        if (mMdPickInfo.useFulCount == null || mMdPickInfo.useFulCount < 0)
            mMdPickInfo.useFulCount = 0;
        textViewIsUseful.setText("도움이 되었어요 " + mMdPickInfo.useFulCount);
    }

    private void initView() {
    }

    private void initMdPickInfo() {
        TextView textViewMdName = (TextView) findViewById(R.id.textViewMdName);
        TextView textViewMdContent = (TextView) findViewById(R.id.textViewMdContent);
        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        TextView textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);

        MDPickInfo mdPickInfo = mMdPickInfo;
        findViewById(R.id.layoutMdPickContainer).setVisibility(View.VISIBLE);

        if (mdPickInfo != null) {
            textViewMdName.setText(mdPickInfo.mdName);
            textViewTitle.setText(mdPickInfo.title);
            textViewSubTitle.setText(mdPickInfo.subTitle);
            textViewMdContent.setText(mdPickInfo.contents);
        }
    }

    private void setMdPickViewPagerAdapter() {
        ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.viewPager);
        int pagePadding = DisplayHelper.pxFromDp(getContext(), 7.5f);
        DotsIndicator dotsIndicator = (DotsIndicator) findViewById(R.id.dotIndicator);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager2.getLayoutParams();
        // Four paddings are taken off the screen width, and the height keeps a 330:200 ratio. If
        // pxFromDp gives 15 px on a 1080 px screen, the width is 1020 and the height is
        // 1020*200/330 = 618 after integer division.
        layoutParams.width = DisplayHelper.getDeviceWidth(getContext()) - pagePadding * 4;
        layoutParams.height = layoutParams.width * 200 / 330;

        viewPager2.setAdapter(new MdPickBannerAdapter(mFragment.getActivity(), mMdPickInfo.imageList));
        // The gap between banner pages is twice the padding, 30 px in the example above.
        viewPager2.setPageTransformer(new MarginPageTransformer(pagePadding * 2));
        dotsIndicator.setViewPager2(viewPager2);
    }

    private void requestUserFulMdPick() {
        if (mMdPickInfo == null)
            return;
        // The loading dialog is dismissed first thing in the reply handler, before the null check,
        // so it closes even when the reply carries no object.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestUseFulMdPick(mMdPickInfo.idx, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                if (msg.obj == null)
                    return;

                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    // The server result says whether the helpful mark was added or removed, and
                    // the local flag and count follow it. Any other result leaves them as they are
                    // but still redraws the button.
                    if (Const.isResponseAdd(res.result)) {
                        mMdPickInfo.isUseFul = true;
                        mMdPickInfo.useFulCount++;
                    } else if (Const.isResponseDelete(res.result)) {
                        mMdPickInfo.isUseFul = false;
                        mMdPickInfo.useFulCount--;
                    }
                    setUserHelper();
                }
            }
        });
    }
}
