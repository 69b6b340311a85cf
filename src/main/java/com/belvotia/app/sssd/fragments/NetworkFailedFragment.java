/*
 * Shows a network-error screen whose buttons and back press are passed on to the listener given to
 * newInstance, after which the hosting activity is closed. Refresh calls onRefresh and closing
 * calls onFinish; each then finishes the activity, and each does nothing when the listener is
 * null. A debug-only container, hidden when the view is created, logs any HTTP entries still held
 * by Packet and then asks mRequestCommon to release them all.
 */
package com.belvotia.app.sssd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.lib.network.packet.HttpData;
import com.belvotia.lib.network.packet.Packet;

import java.io.IOException;

/**
 * 네트워크 통신 오류 화면
 */
public class NetworkFailedFragment extends BaseFragment {

    private View mThisView;

    private OnNetworkFailedListener mOnNetworkFailedListener;

    private String mClassName;

    public static Fragment newInstance(String className, OnNetworkFailedListener onNetworkFailedListener) {
        NetworkFailedFragment fragment = new NetworkFailedFragment();
        // The listener and class name are held only in fields, not in the arguments Bundle, so an
        // instance not created through newInstance has a null listener and its handlers do
        // nothing.
        fragment.mOnNetworkFailedListener = onNetworkFailedListener;
        fragment.mClassName = className;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_network_failed_layout, container, false);

        // The debug container starts hidden, so its click handler below only fires once the
        // container has been made visible.
        mThisView.findViewById(R.id.layoutDebugContainer).setVisibility(View.GONE);

        // 뒤로가기 시 종료 처리, SingleFragmentActivity 가 아니면 무시
        try {
            ((SingleFragmentActivity) getActivity()).setOnBackPressedListener(new SingleFragmentActivity.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    if (mOnNetworkFailedListener != null) {
                        mOnNetworkFailedListener.onFinish();
                        // The listener is told first and the activity is finished after it, so the
                        // listener runs while the activity still exists.
                        getActivity().finish();
                    }
                }
            });
        }
        catch (Exception e) {

        }

        // 페이지 새로고침
        mThisView.findViewById(R.id.layoutBottomContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNetworkFailedListener != null) {
                    mOnNetworkFailedListener.onRefresh();
                    getActivity().finish();
                }
            }
        });

        // 페이지 종료
        mThisView.findViewById(R.id.viewBackLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNetworkFailedListener != null) {
                    mOnNetworkFailedListener.onFinish();
                    getActivity().finish();
                }
            }
        });

        // 디버그 전용 남아있는 HTTP 리스트 확인 후 해제
        mThisView.findViewById(R.id.layoutDebugContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRequestCommon.showLoadingDlg();

                if (Packet.getHttpConnection() != null) {
                    // Each non-null entry logs its tag and request type, then the connection's
                    // response message. The literal text is logged instead when there is no
                    // connection.
                    for (HttpData data : Packet.getHttpConnection()) {
                        if (data != null) {
                            try {
                                LogUtil.LogD("[HTTP 남아있는 정보 1] : "
                                        + data.tagName + " :: " + data.requestType);
                                LogUtil.LogD("[HTTP 남아있는 정보 2] : "
                                        + (data.httpURLConnection != null ? data.httpURLConnection.getResponseMessage() : "널임"));
                            }
                            catch (IOException e) {
                                // getResponseMessage can throw IOException. It is caught per
                                // entry, so one failing connection does not stop the loop over the
                                // rest.
                                LogUtil.LogD("IOException : " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (mRequestCommon != null) {
                    mRequestCommon.releaseAllHttp();
                }
            }
        });

        return mThisView;
    }
}
