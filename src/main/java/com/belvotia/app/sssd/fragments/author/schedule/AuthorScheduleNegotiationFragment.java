/*
 * Lists a class's participants whose schedules await negotiation and lets the author open a
 * schedule-change dialog for one of them. newInstance stores the participant array, the class
 * index and a parent listener. setAdapter builds the list adapter once, and later calls only push
 * fresh data into it. requestChangeSchedule opens AllTimeClassManageV2Fragment for one
 * participant. When that dialog reports the handled participant, the entry is dropped by
 * paymentIdx, the list is refreshed and the parent listener is called with null.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.author.schedule.applicationstate.ApplicationParticipantRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.util.ArrayList;

public class AuthorScheduleNegotiationFragment extends BaseFragment implements View.OnClickListener {


    private ParticipantInfo[] mParticipantInfo;
    private int mClassIdx;
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;

    private View mThisView;
    private RecyclerView recyclerViewParticipant;
    private ApplicationParticipantRecyclerViewAdapter adapter;


    /**
     * Stores its arguments in fields rather than a Bundle, so the screen depends on being created
     * through this method.
     */
    public static AuthorScheduleNegotiationFragment newInstance(ParticipantInfo[] participantsInfo, int classIdx, OnResponseDataUpdateListener onResponseDataUpdateListener) {
        AuthorScheduleNegotiationFragment fragment = new AuthorScheduleNegotiationFragment();
        fragment.mParticipantInfo = participantsInfo;
        fragment.mClassIdx = classIdx;
        fragment.mOnResponseDataUpdateListener = onResponseDataUpdateListener;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_author_schedule_negotiation_layout, container, false);

        initView();
        setListener();

        return mThisView;
    }

    private void initView() {


        recyclerViewParticipant = mThisView.findViewById(R.id.recyclerViewParticipant);
        recyclerViewParticipant.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        setAdapter();
    }

    /**
     * The adapter is created once and receives this fragment; its own update listener only logs.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ApplicationParticipantRecyclerViewAdapter(this, mParticipantInfo, new OnResponseDataUpdateListener() {
                @Override
                public void onUpdateData(Object obj) {
                    LogUtil.LogD("onUpdateData : " + obj);
                }
            }, null);


            recyclerViewParticipant.setAdapter(adapter);
        }


        // Runs on every call, so a shortened array after a removal reaches the existing adapter.
        adapter.updateData(mParticipantInfo, false);
        adapter.updateClassIdx(mClassIdx, true);

    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnClose:
                goBack();
                break;
        }
    }

    /**
     * position indexes the current mParticipantInfo, which shrinks after each handled participant.
     */
    public void requestChangeSchedule(int position) {

        ParticipantInfo sendParticipantInfo = mParticipantInfo[position];

        if (sendParticipantInfo != null) {
            AllTimeClassManageV2Fragment.newInstance(sendParticipantInfo, null, mClassIdx, false, new OnResponseDataUpdateListener() {
                @Override
                public void onUpdateData(Object obj) {
                    ParticipantInfo removeData = (ParticipantInfo) obj;

                    // drop the participant whose schedule was handled
                    ArrayList<ParticipantInfo> newParticipantList = new ArrayList<>();
                    // Keeps every entry whose paymentIdx differs, so all entries sharing the
                    // handled index go. For example, indices [7, 9, 7] with 7 handled leave [9].
                    for (ParticipantInfo item : mParticipantInfo) {
                        if (item.paymentIdx != removeData.paymentIdx) {
                            newParticipantList.add(item);
                        }
                    }

                    // The field is replaced with the filtered array so later positions line up
                    // with what the adapter shows.
                    mParticipantInfo = newParticipantList.toArray(new ParticipantInfo[newParticipantList.size()]);


                    setAdapter();

                    if (mOnResponseDataUpdateListener != null) {
                        // The parent is told something changed but gets null, not the removed
                        // participant.
                        mOnResponseDataUpdateListener.onUpdateData(null);
                    }
                }
            }, null).show(getChildFragmentManager(), null);
        }
    }
}
