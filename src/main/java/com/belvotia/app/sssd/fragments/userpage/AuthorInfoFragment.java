/*
 * Shows one pager page of an author's settlement info and handles taps on it. changeDisply uses
 * isNoExitClassAuthor and the page position to pick one container: the not-listed notice, the
 * class amounts or the store amounts. Taps on a class or store charge text either show a notice,
 * when the settleable amount is zero or no account number is set, or record an analytics event and
 * open the settlement screen with the whole response. Taps on a helper container open an
 * explanation popup. The response object comes from the adapter and is shared by every page.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorReqCalculateClassFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.lib.network.packet.Response;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AuthorInfoFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    /**
     * Page index from the adapter. Together with isNoExitClassAuthor it picks the container
     * changeDisply shows and the zero-amount check in onClick that applies.
     */
    private int mPosition;
    /**
     * Groups digits in threes with no decimals, so 1234567 becomes "1,234,567". The set*View
     * methods then append " 원".
     */
    private NumberFormat formatter = new DecimalFormat("#,###"); //돈처럼 3자리마다 , 넣기위함.
    /**
     * Read for the flag, the possible, waiting and total amounts, and the account number. It is
     * also passed whole to the settlement screen.
     */
    private Response.AuthorMypageInfoRes mAuthorMypageInfoRes;

    /**
     * Sets the fields directly so a freshly created page can use them in onCreateView without
     * reading its arguments.
     */
    public static AuthorInfoFragment newInstance(int position, Response.AuthorMypageInfoRes authorMypageInfoRes){
        AuthorInfoFragment fragment = new AuthorInfoFragment();
        fragment.mPosition= position;
        fragment.mAuthorMypageInfoRes = authorMypageInfoRes;
        // Also kept in the arguments, from which they are read back when the fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putSerializable("AUTHOR_MYPAGE_INFO", authorMypageInfoRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a recreated fragment reads the arguments back. The keys must match the ones
        // newInstance writes, or the fields come back as 0 and null.
        if (savedInstanceState != null) {
            mPosition = getArguments().getInt("POSITION");
            mAuthorMypageInfoRes = (Response.AuthorMypageInfoRes) getArguments().getSerializable("AUTHOR_MYPAGE_INFO");
        }
        mThisView = inflater.inflate(R.layout.fragment_author_info_layout, container, false);
        // Must run after inflation, because it and setListener look views up in mThisView.
        changeDisply(); //화면갱신
        setListener();
        return mThisView;
    }

    /**
     * Sends all four views to the one onClick below, which tells them apart by view id.
     */
    private void setListener() {
        mThisView.findViewById(R.id.textViewClassCalCharge).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewStoreCalCharge).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutClassCalHelperContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutStoreCalHelperContainer).setOnClickListener(this::onClick);
    }

    /**
     * With the flag, position 0 shows the not-listed notice, 1 the class amounts and 2 the store
     * amounts. Without it, 0 is class and 1 is store. Any other position makes no container
     * visible here.
     */
    private void changeDisply(){
        // Without a response no container is made visible and no amounts are filled in.
        if(mAuthorMypageInfoRes == null) return;
        if(mAuthorMypageInfoRes.isNoExitClassAuthor){
            if(mPosition == 0){
                mThisView.findViewById(R.id.layoutAuthorNotList).setVisibility(View.VISIBLE);
            }else if(mPosition == 1){
                mThisView.findViewById(R.id.layoutClassCalContainer).setVisibility(View.VISIBLE);
                setClassView();
            }else if(mPosition == 2){
                mThisView.findViewById(R.id.layoutStoreCalContainer).setVisibility(View.VISIBLE);
                setStoreView();
            }
        }else{
            // Without the flag there is no notice page, so class and store each move down one
            // position.
            if(mPosition == 0){
                mThisView.findViewById(R.id.layoutClassCalContainer).setVisibility(View.VISIBLE);
                setClassView();
            }else if(mPosition == 1){
                mThisView.findViewById(R.id.layoutStoreCalContainer).setVisibility(View.VISIBLE);
                setStoreView();
            }
        }
    }

    /**
     * Fills the class container with the possible, waiting and total class amounts. Each is
     * formatted with grouping and followed by the currency suffix.
     */
    private void setClassView(){
        ((TextView)mThisView.findViewById(R.id.textViewPosClassReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.possibleClassReceiptsPrice) + " 원");
        ((TextView)mThisView.findViewById(R.id.textViewWaitClassReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.waitClassReceiptPrice) + " 원");
        ((TextView)mThisView.findViewById(R.id.textViewTotalClassReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.totalClassReceiptsPrice) + " 원");
    }

    /**
     * Same as setClassView but for the store amounts. It is called only for the page that shows
     * the store container.
     */
    private void setStoreView(){
        ((TextView)mThisView.findViewById(R.id.textViewPosStoreReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.possbileStoreReceiptsPrice) + " 원");
        ((TextView)mThisView.findViewById(R.id.textViewWaitStoreReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.waitStoreReceiptsPrice) + " 원");
        ((TextView)mThisView.findViewById(R.id.textViewTotalStoreReceiptsPrice)).setText(formatter.format(mAuthorMypageInfoRes.totalStoreReceiptsPrice) + " 원");
    }

    /**
     * Shows a one-button popup with left-aligned text for the given title and description. Used
     * only by the two helper containers.
     */
    private void showCalChargePopup(String title, String description, int type){
        CommonCenterPopup commonPopup = new CommonCenterPopup(getActivity());
        commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        commonPopup.setTitle(title);
        commonPopup.setDescription(description);
        commonPopup.setGravity(Gravity.LEFT);
        // The listener is empty, so closing the popup triggers nothing further.
        commonPopup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
            }
        });
        commonPopup.show();
    }

    @Override
    public void onClick(View view) {
        // A fresh popup is made on every click. Only the zero-amount and missing-account branches
        // configure and show it; the helper branches build their own through showCalChargePopup.
        CommonCenterPopup commonPopup = new CommonCenterPopup(getActivity());
        switch (view.getId()){
            case R.id.layoutClassCalHelperContainer:
                //정산통보클래스작가 설명
                String classTitle = getActivity().getResources().getString(R.string.class_cal_charge_title);
                String classDescription = getActivity().getResources().getString(R.string.class_cal_charge_description);
                // Title and description come from string resources, fetched through the activity
                // at click time.
                showCalChargePopup(classTitle, classDescription, 101);
                break;
            case R.id.layoutStoreCalHelperContainer:
                //정산통보스토어작가 설명
                String storeTitle = getActivity().getResources().getString(R.string.store_cal_charge_title);
                String storeDescription = getActivity().getResources().getString(R.string.store_cal_charge_description);
                showCalChargePopup(storeTitle, storeDescription, 102);
                break;
            case R.id.textViewClassCalCharge: //정산진행 텍스트뷰 클릭
                // Class amounts sit at position 1 with the flag and at position 0 without it.
                // Together these two checks cover the class page in both layouts.
                if(mPosition == 1 && mAuthorMypageInfoRes.possibleClassReceiptsPrice == 0){ // 2번째 탭에서, 클래스 정산 가능 금액이 0 일경우
                    commonPopup.setTitle(getResources().getString(R.string.dialog_title_request_calculate_charge));
                    commonPopup.setDescription(getResources().getString(R.string.dialog_message_request_calculate_charge));
                    commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    commonPopup.setGravity(Gravity.LEFT);
                    commonPopup.show();
                }else if(mPosition == 0 && mAuthorMypageInfoRes.possibleClassReceiptsPrice == 0){ // 1번째 탭에서, 클래스 정산 가능 금액이 0 일경우
                    commonPopup.setTitle(getResources().getString(R.string.dialog_title_request_calculate_charge));
                    commonPopup.setDescription(getResources().getString(R.string.dialog_message_request_calculate_charge));
                    commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    commonPopup.setGravity(Gravity.LEFT);
                    commonPopup.show();
                } else{
                    // Reached when the settleable class amount is non-zero. The class path opens
                    // the settlement screen without checking for an account number.
                    Analytics.send(getContext(), "mypage_teacher_classsettlement", "");
                    SingleFragmentActivity.startAuthorCalculate(getActivity(), mAuthorMypageInfoRes, AuthorReqCalculateClassFragment.TYPE_CAL_CALSS);
                }
                break;
            case R.id.textViewStoreCalCharge: //정산진행 텍스트뷰 클릭
                // Store amounts sit at position 2 with the flag and at position 1 without it. Both
                // checks lead to the same notice.
                if(mPosition == 2 && mAuthorMypageInfoRes.possbileStoreReceiptsPrice == 0){ // 3번째 탭에서, 스토어 정산가능 금액이 0일경우
                    commonPopup.setTitle(getResources().getString(R.string.dialog_title_request_calculate_charge));
                    commonPopup.setDescription(getResources().getString(R.string.dialog_message_request_calculate_charge));
                    commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    commonPopup.setGravity(Gravity.LEFT);
                    commonPopup.show();
                } else if(mPosition == 1 && mAuthorMypageInfoRes.possbileStoreReceiptsPrice == 0){ // 2번째 탭에서, 스토어 정산가능 금액이 0일경우
                    commonPopup.setTitle(getResources().getString(R.string.dialog_title_request_calculate_charge));
                    commonPopup.setDescription(getResources().getString(R.string.dialog_message_request_calculate_charge));
                    commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    commonPopup.setGravity(Gravity.LEFT);
                    commonPopup.show();
                } else { // 정산진행
                    // The store path opens the settlement screen only when an account number is
                    // present; a null number shows the failure popup instead.
                    if(mAuthorMypageInfoRes.accountNumber == null){ // 계좌번호가 없을경우 정산 실패
                        commonPopup.setTitle(getResources().getString(R.string.dialog_title_request_calculate_charge_failed));
                        commonPopup.setDescription(getResources().getString(R.string.dialog_message_request_calculate_charge_failed));
                        commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        commonPopup.setGravity(Gravity.LEFT);
                        commonPopup.show();
                    }else{ //계좌번호가 있을 경우는 정산페이지로 이동
                        Analytics.send(getContext(), "mypage_teacher_storesettlement", "");
                        // The TYPE_CAL_STORE constant tells the shared settlement screen to handle
                        // the store amounts, where the class branch passes TYPE_CAL_CALSS.
                        SingleFragmentActivity.startAuthorCalculate(getActivity(), mAuthorMypageInfoRes, AuthorReqCalculateClassFragment.TYPE_CAL_STORE);
                    }
                }
                break;
        }
    }
}
