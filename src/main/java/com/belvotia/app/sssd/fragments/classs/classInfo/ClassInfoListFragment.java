/*
 * Shows a two-column grid of class entries passed in by the caller, with a title bar and a back
 * button. newInstance stores the array, the title and an outer bookmark listener in fields, and
 * onCreateView then finds the views, wires the back button and attaches the adapter, in that
 * order. When the title equals TITLE_ADDRESS it is not displayed; a server request instead fetches
 * a title for the first class and fills it in on reply. Bookmark toggles from the adapter go to
 * the server, update the bookMarked flag in the shared array, refresh the adapter and are passed
 * on to the outer listener.
 */
package com.belvotia.app.sssd.fragments.classs.classInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.ClassRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;

public class ClassInfoListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title value that is never shown as is; it is compared ignoring case, and a match makes
     * initView ask the server for the title text.
     */
    public final static String TITLE_ADDRESS = "101";
    private View mThisView;
    private ClassInfo[] mClassInfos;
    private String mTitle;
    private RecyclerView mClassInfoRecyClerView;
    private ClassRecyclerViewAdapter mClassRecyclerViewAdapter;

    private OnBookmarkChangeListener mOnBookmarkChangeListener;

    /**
     * Values are kept only in fields, not in an arguments Bundle; the array must be non-null
     * because requestGetAddressInfo reads its length.
     */
    public static ClassInfoListFragment newInstance(ClassInfo[] classInfos, String title, OnBookmarkChangeListener onBookmarkChangeListener) {
        ClassInfoListFragment fragment = new ClassInfoListFragment();
        fragment.mClassInfos = classInfos;
        fragment.mTitle = title;
        fragment.mOnBookmarkChangeListener = onBookmarkChangeListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView, setListener and setClassInfo all look up children of this view, so it must be
        // inflated before they run.
        mThisView = inflater.inflate(R.layout.fragment_class_info_layout, container, false);
        // Inflate the layout for this fragment
        initView();
        setListener();
        setClassInfo();
        return mThisView;
    }

    private void initView() {
        mClassInfoRecyClerView = (RecyclerView) mThisView.findViewById(R.id.classInfoRecyClerView);
        mClassInfoRecyClerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        TextView textViewTitle = (TextView) mThisView.findViewById(R.id.textViewTitle);

        // A null title leaves the title view as the layout set it and sends no request.
        if (mTitle != null && !mTitle.equalsIgnoreCase(TITLE_ADDRESS)) {
            textViewTitle.setText(mTitle);
        } else {
            if (mTitle != null && mTitle.equalsIgnoreCase(TITLE_ADDRESS)) {
                requestGetAddressInfo();
            }
        }
    }

    private void requestGetAddressInfo() {
        Request.ReqGetClassAddressInfo request = new Request.ReqGetClassAddressInfo();
        request.userId = UserInfoManager.getUserId(getActivity());

        // With an empty array the request goes out without a classIdx; otherwise the first class's
        // idx is sent.
        if (mClassInfos.length >= 1) {
            request.classIdx = mClassInfos[0].idx;
        }
        // The Handler runs on the main looper, so the reply can update views directly.
        mRequestCommon.send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Response.DefaultRes response = (Response.DefaultRes) msg.obj;
                // Only a reply whose result equals "s", ignoring case, and whose title is non-null
                // changes the text; any other reply leaves the title as it was.
                if (response != null && response.result != null && response.result.equalsIgnoreCase("s")) {

                    if (response.title != null) {
                        TextView textViewTitle = (TextView) mThisView.findViewById(R.id.textViewTitle);
                        textViewTitle.setText(response.title);
                    }
                }
            }
        });
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    private void setClassInfo() {
        mClassRecyclerViewAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, mClassInfos);
        // Bookmark changes reported by the adapter's children are only relayed outward; the array
        // is not changed here.
        mClassRecyclerViewAdapter.setOnBookMarkChildListener(new OnBookmarkChangeListener() {
            @Override
            public void onBookmarkChanged(boolean isOn, String reqYN) {
                if (mOnBookmarkChangeListener != null) {
                    mOnBookmarkChangeListener.onBookmarkChanged(isOn, reqYN);
                }
            }
        });
        mClassRecyclerViewAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(final Object obj, Object additionalObj) {
                // obj goes to the server as a class bookmark ("C"); additionalObj carries the
                // item's position in mClassInfos.
                mRequestCommon.requestBookMark(obj, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isOn, String reqYN) {
                        // The position arrives as an object and is parsed from its text, so "2"
                        // updates mClassInfos[2].
                        int idx = Integer.parseInt(additionalObj.toString());

                        if (isOn) {
                            mClassInfos[idx].bookMarked = "Y";
                        } else {
                            mClassInfos[idx].bookMarked = "N";
                        }
                        // The same array is handed back so the adapter redraws with the new flag.
                        mClassRecyclerViewAdapter.setClassInfos(mClassInfos);

                        if (mOnBookmarkChangeListener != null) {
                            mOnBookmarkChangeListener.onBookmarkChanged(isOn, reqYN);
                        }
                    }
                });

            }
        });
        mClassInfoRecyClerView.setAdapter(mClassRecyclerViewAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
        }
    }
}
