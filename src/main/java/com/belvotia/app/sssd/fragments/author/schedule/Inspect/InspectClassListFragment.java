/*
 * Shows an author's classes in a vertical list: either the classes they run or the ones awaiting
 * inspection, chosen by a boolean argument fixed at creation. onCreateView builds the list, sends
 * the matching request and registers an update receiver. onResume sends the same request again.
 * Each reply arrives on the main thread and either fills the adapter or swaps in an empty-state
 * panel. The last reply is kept in a static field shared by every instance, and the receiver only
 * raises a static flag until onDestroy unregisters it.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorClassRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

//
// 검수 중인 클래스 목록 화면
//
public class InspectClassListFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the screen type; onCreate reads it back, so the
     * choice survives fragment recreation.
     */
    private static final String ARG_CLASS_TYPE = "ARG_CLASS_TYPE";
    RecyclerView recyclerViewInspectClass;
    /**
     * Created on the first non-empty reply and reused after that, so later replies only swap its
     * data.
     */
    AuthorClassRecyclerViewAdapter inspectClassAdapter;
    private View mThisView;
    boolean isClassManageType = false;   // 클래스가 사용자가 관리중인 클래스를 표시하는 화면이면 true, 검수중인 클래스를 표시하는 화면이면 false

    // 갱신 브로드캐스트 수신 처리를 위한 변수
    public static final String BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_update";
    private BroadcastReceiver mUpdateReceiver;
    /**
     * Static flag that the update receiver sets to true and requsetMypageList clears; it is shared
     * by all instances of this screen.
     */
    public static boolean mbUpdate;
    /**
     * Set once the view is built and never cleared here, so every onResume after onCreateView
     * sends the list request again.
     */
    private boolean mbRefresh = false;

    /**
     * Latest list reply from either request. It is stored before the null check, so it can hold
     * null, and it is static, so every instance shares it.
     */
    public static Response.AuthorClassList mAuthorClassList;    // 저자의 클래스 리스트

    /**
     * Factory that packs the screen type into the arguments. onCreate reads the type from
     * getArguments, so a fragment built without this factory has no Bundle to read.
     */
    public static InspectClassListFragment newInstance(boolean isClassManageType) {
        InspectClassListFragment fragment = new InspectClassListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CLASS_TYPE, isClassManageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isClassManageType = getArguments().getBoolean(ARG_CLASS_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View thisView = inflater.inflate(R.layout.fragment_inspect_class_list, container, false);
        mThisView = thisView;

        thisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        // In manage mode the description and subcategory texts are replaced; in inspection mode
        // the layout's own texts stay.
        if (isClassManageType) {
            ((TextView)thisView.findViewById(R.id.textViewClassManageDesc)).setText(getResources().getString(R.string.class_manage_desc_message_check_up));
            ((TextView)thisView.findViewById(R.id.textViewSubCategory)).setText(getResources().getString(R.string.class_manage));
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // 저자의 클래스 목록을 표시할 recyclerview 를 설정한다.
        recyclerViewInspectClass = thisView.findViewById(R.id.recyclerViewInspectClass);
        recyclerViewInspectClass.setLayoutManager(llm);

        // The first request goes out here, and the onResume that follows sends it again because of
        // the flag set just below.
        if (isClassManageType) {
            // 저자가 운영 중인 클래스 목록 요청
            reqAuthorManageClassList();
        } else {
            // 저자의 검수 요청 중인 클래스 목록 요청
            reqClassInspectList();
        }

        mbRefresh = true;

        // The null check inside stops a second registration when the view is rebuilt for the same
        // instance.
        initUpdateReceiver();

        return thisView;
    }


    // 저자가 운영 중인 클래스 목록을 요청한다.
    private void reqAuthorManageClassList() {

        // The author id comes from UserInfoManager; the request carries nothing else from this
        // screen.
        Request.ReqAuthorManageClassList req = new Request.ReqAuthorManageClassList();
        req.authorId = UserInfoManager.getUserId(getContext());

        showLoadingDlg();

        SendRequest sendRequest = new SendRequest();
        // The Handler is built on the main looper, so the reply is handled on the UI thread, where
        // the views may be touched.
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                // The loading dialog closes before any check, so it goes away even when the reply
                // is empty or null.
                dismissLoadingDlg();

                // A null message ends handling and leaves the current list as it is. A message
                // whose obj is null is still stored in mAuthorClassList and then ignored.
                if (msg == null)
                    return;

                Response.AuthorClassList res = (Response.AuthorClassList)msg.obj;
                mAuthorClassList = res;

                if (res != null) {

                    // A null or zero-length array counts as empty: the title shows the no-classes
                    // text, the no-data panel appears with an image and the list is hidden.
                    if (res.manageClassList == null || res.manageClassList.length ==0) {

                        TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewTitle);
                        textViewTitle.setText("운영 중인 클래스가 없어요");

                        View vNoData = mThisView.findViewById(R.id.layoutNoData);
                        vNoData.setVisibility(View.VISIBLE);
                        setRandomNoImage();

                        recyclerViewInspectClass.setVisibility(View.GONE);
                        return;
                    }

                    // With data, the no-data panel is hidden again, since an earlier empty reply
                    // may have shown it.
                    mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
                    recyclerViewInspectClass.setVisibility(View.VISIBLE);

                    if (inspectClassAdapter == null) {
                        inspectClassAdapter = new AuthorClassRecyclerViewAdapter(InspectClassListFragment.this, res.manageClassList, isClassManageType, false);
                        recyclerViewInspectClass.setAdapter(inspectClassAdapter);
                    } else {
                        inspectClassAdapter.setData(res.manageClassList);
                    }
                }
            }
        });
    }


    // 저자의 검수 요청 중인 클래스 목록을 요청한다.
    private void reqClassInspectList() {

        Request.ReqClassInspectList req = new Request.ReqClassInspectList();
        req.authorId = UserInfoManager.getUserId(getContext());

        showLoadingDlg();

        SendRequest sendRequest = new SendRequest();

        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                dismissLoadingDlg();

                if (msg == null)
                    return;

                // This reply is also read through manageClassList. The two request paths differ
                // only in the request type and the empty-state title.
                Response.AuthorClassList res = (Response.AuthorClassList)msg.obj;
                mAuthorClassList = res;

                if (res != null) {

                    if (res.manageClassList == null || res.manageClassList.length ==0) {

                        TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewTitle);
                        textViewTitle.setText("검수중인 클래스가 없어요");

                        View vNoData = mThisView.findViewById(R.id.layoutNoData);
                        vNoData.setVisibility(View.VISIBLE);
                        setRandomNoImage();

                        recyclerViewInspectClass.setVisibility(View.GONE);
                        return;
                    }

                    mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
                    recyclerViewInspectClass.setVisibility(View.VISIBLE);

                    if (inspectClassAdapter == null) {
                        inspectClassAdapter = new AuthorClassRecyclerViewAdapter(InspectClassListFragment.this, res.manageClassList, isClassManageType, false);
                        recyclerViewInspectClass.setAdapter(inspectClassAdapter);
                    } else {
                        inspectClassAdapter.setData(res.manageClassList);
                    }
                }
            }
        });
    }


    // 클래스 목록 없을때 무작위로 썸네일 보여주기
    private void setRandomNoImage() {
        // The drawable id comes from Const.getEmptyImage each time the empty state is shown, and
        // it is set as the view's background.
        ImageView imageViewEmptyIcon = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
        imageViewEmptyIcon.setBackgroundResource(Const.getEmptyImage());
    }


    /**
     * Registers on the hosting activity for BROADCAST_UPDATE_RECEIVER_ACTION with
     * RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach it.
     */
    private void initUpdateReceiver() {

        if (mUpdateReceiver != null)
            return;

        mUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only raises the static flag; no request is sent from here.
                mbUpdate = true;
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_UPDATE_RECEIVER_ACTION);
        ContextCompat.registerReceiver(getActivity(), mUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mbRefresh) {
            if (isClassManageType) {
                // 저자가 운영 중인 클래스 목록을 요청한다.
                reqAuthorManageClassList();
            } else {
                // 저자의 검수 요청 중인 클래스 목록을 요청한다.
                reqClassInspectList();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the same activity that initUpdateReceiver registered on.
        if (mUpdateReceiver != null)
            getActivity().unregisterReceiver(mUpdateReceiver);
    }


    /**
     * Requests the author's my-page data and shows its managed or its inspection list, depending
     * on the screen type. Non-authors return before any loading dialog or request.
     */
    private void requsetMypageList() {

        if (!UserInfoManager.isAuthor(getActivity())) {
            // 저자 화면이 아니면 사용하지 않는다.
            return;
        }

        showLoadingDlg();

        Request.ReqAuthorMyPage req = new Request.ReqAuthorMyPage();
        req.authorId = UserInfoManager.getUserId(getActivity());

        SendRequest sendRequest = new SendRequest();
        // The Handler(Callback) constructor binds to the looper of the thread that calls this
        // method.
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                dismissLoadingDlg();

                // Only a non-null obj is used. The array picked from it may itself be null, and it
                // goes to the adapter as is, with no empty-state handling.
                if (msg.obj != null) {
                    Response.AuthorMyPageRes res = (Response.AuthorMyPageRes) msg.obj;
                    AuthorClassInfo[] authorClassInfos = null;
                    if (isClassManageType) {
                        authorClassInfos = res.manageClassList;
                    } else {
                        authorClassInfos = res.inspectClassList;
                    }

                    // A fresh layout manager replaces the one set in onCreateView on every reply.
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerViewInspectClass.setLayoutManager(llm);

                    if (inspectClassAdapter == null) {
                        inspectClassAdapter = new AuthorClassRecyclerViewAdapter(InspectClassListFragment.this, authorClassInfos, isClassManageType, false);
                        recyclerViewInspectClass.setAdapter(inspectClassAdapter);
                    } else {
                        inspectClassAdapter.setData(authorClassInfos);
                    }
                }

                return false;
            }
        }));

        // The flag is cleared as soon as the request is sent, before the reply arrives.
        mbUpdate = false;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it calls goBack from BaseFragment.
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
        }
    }
}
