/*
 * Lets an author add schedules to one class. On view creation it fetches the class's schedule edit
 * info from the server, fills the class header, and selects the first radio option. Each radio
 * option swaps one of three schedule editor views into a shared frame container. The "new
 * schedule" click takes the editor that matches the selected tag and starts its submit flow. When
 * that flow completes, the code raises the shared update flag, notifies the optional listener and
 * goes back.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.InspectClassListFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

/**
 * Use the {@link ClassScheduleAddFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClassScheduleAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only the class index goes into the arguments Bundle, so it is the one value that
     * onCreateView reads back from there.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";

    private static final int TAG_VIEW_INDIVIDUAL = 0;
    private static final int TAG_VIEW_REPEAT_DAY = 1;
    private static final int TAG_VIEW_ALWAYS = 2;

    private RadioGroup mRadioGroupSchedule;
    private FrameLayout mFrameLayout;
    /**
     * Root view of the inflated layout, which every findViewById lookup in this class goes
     * through.
     */
    private View mThisView;
    /**
     * Tag of the radio button checked most recently ("0", "1" or "2"). It stays null until the
     * first selection, which is why onClick checks it for null first.
     */
    private String mTagName;
    // 클래스 인덱스
    private int classIdx;
    /**
     * Assigned directly by both factory methods instead of going through the arguments Bundle.
     */
    public String scheduleStringIdx;
    public String scheduleType;
    /**
     * Holds the class info from a successful edit-info response and stays null until then. While
     * it is null, changeScheduleView returns without showing any editor.
     */
    private AuthorClassInfo mAutoAuthorClassInfo;
    // 수업 일정 추가 정보 (최대인원, 최소인원)
    private Response.AuthorScheduleEditInfoRes mAuthorScheduleEditInfoRes;
    // 일정 추가
    private ClassIndividualView mClassIndividualView;
    // 매일 일정 추가
    private ClassRepeatDayView mClassRepeatDayView;
    // 반복 일정 추가
    private ClassAlwaysView mClassAlwaysView;

    // 강사의 수업 리스트 상태 업데이트 콜백
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;


    /**
     * The framework needs a public no-argument constructor so it can recreate the fragment.
     */
    public ClassScheduleAddFragment() {
        // Required empty public constructor
    }


    /**
     * Without a listener, mOnResponseDataUpdateListener stays null, and the completion callbacks
     * in onClick only raise the flag and go back.
     */
    public static ClassScheduleAddFragment newInstance(int classIdx, String scheduleType_idx, String scheduleType) {
        ClassScheduleAddFragment fragment = new ClassScheduleAddFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        fragment.setArguments(args);
        fragment.scheduleStringIdx = scheduleType_idx;
        fragment.scheduleType = scheduleType;
        fragment.classIdx = classIdx;

        return fragment;
    }

    /**
     * Same as the other factory, but also stores a listener that is told when a schedule add
     * completes.
     */
    public static ClassScheduleAddFragment newInstance(int classIdx, String scheduleType_idx, String scheduleType, OnResponseDataUpdateListener onResponseDataUpdateListener) {
        ClassScheduleAddFragment fragment = new ClassScheduleAddFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        fragment.setArguments(args);
        fragment.scheduleStringIdx = scheduleType_idx;
        fragment.scheduleType = scheduleType;
        fragment.classIdx = classIdx;
        fragment.mOnResponseDataUpdateListener = onResponseDataUpdateListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The class index from the arguments replaces the value the factory assigned to the field.
        if (getArguments() != null) {
            classIdx = getArguments().getInt(ARG_CLASS_IDX);
        }
        mThisView = inflater.inflate(R.layout.fragment_class_schedule_add, container, false);
        // The call order matters: initCommonView must set mRadioGroupSchedule before setListener
        // uses it. The request runs last because its callback reads the views that these steps
        // prepare.
        initButtons();
        initCommonView();
        setListener();
        requestAuthorScheduleEditInfo();

        return mThisView;
    }

    /**
     * Fills the class header from mAutoAuthorClassInfo. If that is still null, the views keep
     * their layout defaults.
     */
    private void setAuthorClassInfo() {
        View layoutClassDetail = mThisView.findViewById(R.id.layoutClassDetail);

        RoundedImageView imageViewClassThumb = (RoundedImageView) layoutClassDetail.findViewById(R.id.imageViewClassThumb);
        TextView textViewClassTitle = (TextView) layoutClassDetail.findViewById(R.id.textViewTitle);
        TextView textViewClassNumber = (TextView) layoutClassDetail.findViewById(R.id.textViewClassNumber);
        TextView textViewClassRemind = (TextView) layoutClassDetail.findViewById(R.id.textViewRemind);

        if (mAutoAuthorClassInfo != null) {
            // For example, a class index of 12 shows as "[클래스 번호: 12]".
            textViewClassNumber.setText(String.format("[클래스 번호: %s]", mAutoAuthorClassInfo.classIdx));
            textViewClassTitle.setText(mAutoAuthorClassInfo.title);
            textViewClassRemind.setText(String.format("%s", mAutoAuthorClassInfo.memberDesc));
            GlideWrapper.loadBitmap(mActivity, mAutoAuthorClassInfo.thumbUrl, imageViewClassThumb);
        }
    }

    // 수업 일정 편집 정보를 요청한다
    private void requestAuthorScheduleEditInfo() {
        Request.ReqAuthorScheduleEditInfo request = new Request.ReqAuthorScheduleEditInfo();
        // 클래스 인덱스
        request.classIdx = classIdx;
        request.authorId = UserInfoManager.getUserId(getActivity());
        SendRequest sendRequest = new SendRequest();
        // The loading dialog is dismissed as soon as the handler receives any message, whether the
        // request succeeded or not.
        showLoadingDlg();
        // The handler is bound to the main looper, so the response runs on the UI thread and can
        // update views directly.
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                if (msg.obj != null) {
                    Response.AuthorScheduleEditInfoRes response = (Response.AuthorScheduleEditInfoRes) msg.obj;
                    // Only a result of "s", in any letter case, counts as success. In every other
                    // case both response fields stay null, and no schedule editor can open.
                    if (response != null && "s".equalsIgnoreCase(response.result)) {
                        mAuthorScheduleEditInfoRes = response;
                        mAutoAuthorClassInfo = response.authorClassInfo;
                        setAuthorClassInfo();
                        // The response fields are stored before this call because
                        // changeScheduleView needs both of them.
                        checkSchduleType();
                    }
                }
            }
        });
    }

    // 첫 번째 일정 타입을 선택한다.
    private void checkSchduleType() {
        // Clicking the first child checks it, and the group's OnCheckedChangeListener then passes
        // that button's tag to changeScheduleView.
        mRadioGroupSchedule.getChildAt(0).performClick();
    }

    private void initCommonView() {
        mRadioGroupSchedule = (RadioGroup) mThisView.findViewById(R.id.radioGroupSchedule);
        mFrameLayout = (FrameLayout) mThisView.findViewById(R.id.frame_container);
    }

    private void setListener() {
        // Adding a click listener makes a View clickable, so setClickable(false) has to come after
        // this line and after initButtons to leave the header non-clickable.
        mThisView.findViewById(R.id.layoutClassDetail).setOnClickListener(ClassScheduleAddFragment.this::onClick);
        mThisView.findViewById(R.id.layoutClassDetail).setClickable(false);
        mThisView.findViewById(R.id.textViewNewScheduleAdd).setOnClickListener(ClassScheduleAddFragment.this::onClick);
        mRadioGroupSchedule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up from the root view, and its tag string picks
                // which editor to show.
                RadioButton radioButton = (RadioButton) mThisView.findViewById(checkedId);
                String tag = radioButton.getTag().toString();
                changeScheduleView(tag);
            }
        });
    }

    // 일정의 종류를 바꾼다
    private void changeScheduleView(String tag) {
        if (mAutoAuthorClassInfo == null) return;

        // Clearing the container first ensures that only one editor is shown at a time.
        if (mFrameLayout.getChildCount() != 0) {
            mFrameLayout.removeAllViews();
        }
        // Saved here so that onClick knows which editor to submit.
        mTagName = tag;
        // 개별 일정
        if (tag.equals("0")) {
            // Each editor is built once, when it is first selected, and reused afterwards, so what
            // was entered in it survives switching between tabs.
            if (mClassIndividualView == null) {
                mClassIndividualView = new ClassIndividualView(this, mAutoAuthorClassInfo.lessonTime);
            }
            // This editor receives the class index and the minimum and maximum numbers separately,
            // while the other two editors receive the whole response.
            mClassIndividualView.setClassIdx(classIdx);
            mClassIndividualView.setMinNum(mAuthorScheduleEditInfoRes.minNumber);
            mClassIndividualView.setMaxNum(mAuthorScheduleEditInfoRes.maxNumber);
            mFrameLayout.addView(mClassIndividualView);
            // 매일 일정
        } else if (tag.equals("1")) {
            if (mClassRepeatDayView == null) {
                mClassRepeatDayView = new ClassRepeatDayView(this, mAutoAuthorClassInfo.lessonTime);
            }
            mClassRepeatDayView.setAuthorScheduleEditInfoRes(mAuthorScheduleEditInfoRes);
            mFrameLayout.addView(mClassRepeatDayView);
            // 반복 일정
        } else if (tag.equals("2")) {
            if (mClassAlwaysView == null) {
                mClassAlwaysView = new ClassAlwaysView(this);
            }
            mClassAlwaysView.setAuthorScheduleEditInfoRes(mAuthorScheduleEditInfoRes);
            mFrameLayout.addView(mClassAlwaysView);
        }
    }

    private void initButtons() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(ClassScheduleAddFragment.this::onClick);
        mThisView.findViewById(R.id.layoutClassDetail).setOnClickListener(ClassScheduleAddFragment.this::onClick);
    }

    /**
     * Handles the back button, the class header and the "new schedule" button, and is the target
     * of their click listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.layoutClassDetail:
                SingleFragmentActivity.startClassDetail(getActivity(), classIdx);
                break;
            case R.id.textViewNewScheduleAdd:
                try {
                    // 개별 일정
                    if (mTagName != null && mTagName.equals("0")) {
                        // These three checks return silently if the individual editor is missing
                        // or has no schedules to submit.
                        if (mClassIndividualView == null) return;
                        if (mClassIndividualView.mScheduleList == null) return;
                        if (mClassIndividualView.mScheduleList.size() == 0) return;

                        // The confirm screen opens only from this check's completion callback, so
                        // the individual schedules go through the check first.
                        mClassIndividualView.IsPossibleScheduleAdd(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                SingleFragmentActivity.startScheduleConfirmFragment(getActivity(),
                                        mClassIndividualView.mScheduleList,
                                        mClassIndividualView.mLessionTime,
                                        classIdx,
                                        new OnCompleteListener() {
                                            @Override
                                            public void onComplete() {
                                                // All three branches end the same way: they raise
                                                // the static update flag, call the listener with
                                                // null if one was set, and leave this screen.
                                                InspectClassListFragment.mbUpdate = true;
                                                if (mOnResponseDataUpdateListener != null)
                                                    mOnResponseDataUpdateListener.onUpdateData(null);
                                                goBack();
                                            }
                                        });
                            }
                        });
                        // 매일 일정
                    } else if (mTagName.equals("1")) {
                        // The repeat-day branch needs a non-empty schedule list, but it opens the
                        // confirm screen directly, without a check step first.
                        if (mClassRepeatDayView == null) return;
                        if (mClassRepeatDayView.mScheduleList == null) return;
                        if (mClassRepeatDayView.mScheduleList.size() == 0) return;

                        SingleFragmentActivity.startScheduleConfirmFragment(getActivity(),
                                mClassRepeatDayView.mScheduleList,
                                mClassRepeatDayView.mLessionTime,
                                classIdx,
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        InspectClassListFragment.mbUpdate = true;
                                        if (mOnResponseDataUpdateListener != null)
                                            mOnResponseDataUpdateListener.onUpdateData(null);
                                        goBack();
                                    }
                                });
                        // 반복 일정
                    } else if (mTagName.equalsIgnoreCase("2")) {
                        // The always branch does no list check and shows no confirm screen. It
                        // passes everything to the view's own request and goes back once that
                        // request completes.
                        if (mClassAlwaysView == null) return;
                        mClassAlwaysView.requestScheduleAddPossible(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                InspectClassListFragment.mbUpdate = true;
                                if (mOnResponseDataUpdateListener != null)
                                    mOnResponseDataUpdateListener.onUpdateData(null);
                                goBack();
                            }
                        });
                    }
                } catch (Exception e) {}
                break;
        }
    }

    private void initEditScheduleView() {
    }
}
