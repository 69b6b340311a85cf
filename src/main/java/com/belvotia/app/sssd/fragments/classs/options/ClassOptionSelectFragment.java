/*
 * Lets the user choose required main options and optional add-on options for a class schedule,
 * shows a running price breakdown, and on confirm opens the payment request screen. The option
 * arrays come from the class detail response returned by
 * ClassDetailFragment.getClassDetail(false). Tapping a row in a ClassOptionAdapter list adds that
 * option to MainClassOptionSelectAdapter or OptionItemAdapter, and both of those adapters call
 * back through OnUpdateUIListener so that calculateOptionPrice refreshes the totals. The confirm
 * button requires at least one main option and an order count within maxPossibleNumber, and for a
 * class ending today it asks for confirmation before navigating.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ClassOptionSelectFragment extends BaseFragment {
    private View mThisView;
    private ClassOptionSelectView mainOptionSelectView;
    private ClassOptionSelectView addOptionSelectView;

    private ClassMainOptionInfo[] classMainOptionInfos;
    private ClassAddOptionInfo[] classAddOptionInfos;
    private ClassOptionAdapter mainOptionSelectAdapter;
    private ClassOptionAdapter addOptionSelectAdapter;
    private OptionItemAdapter optionItemAdapter;
    private MainClassOptionSelectAdapter mainClassOptionSelectAdapter;
    private RecyclerView addOptionRecyclerView;
    private RecyclerView mainClassSelectRecyclerView;

    private TextView textViewProductPrice; //상품 금액
    private TextView textViewAddOptionPrice; //추가 옵션 금액
    private TextView textViewDisCountPrice; //할인 금액
    /**
     * Shows product price plus add-ons minus discount; only calculateOptionPrice sets it.
     */
    private TextView textViewTotalPrice;

    /**
     * scheduleIdx and scheduleType are passed unchanged to the payment request screen.
     */
    long scheduleIdx;
    String scheduleType;
    /**
     * Upper limit on the order count, checked on confirm; a negative value turns the check off.
     */
    int maxPossibleNumber = 0;
    //오늘 끝나는 클래스인지 확인하는 변수
    private boolean isTodayClass = false;

    public ClassOptionSelectFragment()
    {

    }

    /**
     * Values are stored both in fields and in the arguments Bundle. The fields serve the first
     * onCreateView, while the Bundle survives the framework recreating the fragment through the
     * empty constructor, which leaves the fields at their defaults.
     */
    public static ClassOptionSelectFragment newInstance(long scheduleIdx, String scheduleType, int maxPossibleNumber, boolean isTodayClass)
    {
        ClassOptionSelectFragment fragment = new ClassOptionSelectFragment();
        fragment.scheduleIdx = scheduleIdx;
        fragment.scheduleType = scheduleType;
        fragment.maxPossibleNumber = maxPossibleNumber;
        fragment.isTodayClass = isTodayClass;
        Bundle args = new Bundle();
        args.putLong("scheduleIdx", scheduleIdx);
        args.putString("scheduleType", scheduleType);
        args.putInt("maxPossibleNumber", maxPossibleNumber);
        args.putBoolean("isTodayClass", isTodayClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Arguments win, and the current field value is the fallback for any missing key.
            scheduleIdx = args.getLong("scheduleIdx", scheduleIdx);
            scheduleType = args.getString("scheduleType", scheduleType);
            maxPossibleNumber = args.getInt("maxPossibleNumber", maxPossibleNumber);
            isTodayClass = args.getBoolean("isTodayClass", isTodayClass);
        }
        // Without a class detail response both arrays stay null: the add-option section is hidden
        // and the main option list has no rows.
        if(null != ClassDetailFragment.getClassDetail(false)) {
            classMainOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classMainOptionInfoList;
            classAddOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classAddOptionInfoList;
        }
        mThisView = inflater.inflate(R.layout.fragment_class_option_select, container, false);
        mainOptionSelectView = (ClassOptionSelectView)mThisView.findViewById(R.id.mainOptionSelectView);
        addOptionSelectView = (ClassOptionSelectView)mThisView.findViewById(R.id.addOptionSelectView);
        textViewTotalPrice = (TextView)mThisView.findViewById(R.id.textViewTotalPrice);
        textViewAddOptionPrice = (TextView) mThisView.findViewById(R.id.textViewAddOptionPrice);
        textViewDisCountPrice = (TextView)mThisView.findViewById(R.id.textViewDisCountPrice);
        textViewProductPrice = (TextView)mThisView.findViewById(R.id.textViewProductPrice);

        mainOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_essential_option));
        addOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_add_option));

        // This is created even when there are no add options, so that calculateOptionPrice and the
        // confirm handler can always read its price and selected list.
        optionItemAdapter = new OptionItemAdapter(this);
        // The add-option picker and its selected-items list are set up only when at least one add
        // option exists; otherwise the else branch hides the whole container.
        if(classAddOptionInfos!=null && classAddOptionInfos.length>0)
        {
            addOptionSelectAdapter = new ClassOptionAdapter(this);
            addOptionSelectAdapter.setClassAddOptionInfos(classAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);
            addOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    addOptionSelectView.hideSelectItem();
                    // The tapped option arrives as the row's tag, so the cast matches the
                    // add-option array given to this adapter.
                    optionItemAdapter.addClassAddOptionInfo((ClassAddOptionInfo)object);
                    calculateOptionPrice();
                }
            });

            // A LayoutManager can serve only one RecyclerView, so the main selection list further
            // down gets its own manager.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            addOptionRecyclerView = (RecyclerView)mThisView.findViewById(R.id.addOptionRecyclerView);
            addOptionRecyclerView.setLayoutManager(manager);
            optionItemAdapter.setUpdateListener(new OnUpdateUIListener() {
                @Override
                public void onUpdateUI() {
                    calculateOptionPrice();
                }
            });
            addOptionRecyclerView.setAdapter(optionItemAdapter);
        }
        else
        {
            mThisView.findViewById(R.id.layout_class_add_option_conatiner).setVisibility(View.GONE);
        }

        //여기선 필수 옵션을 나타낸다.
        mainOptionSelectAdapter = new ClassOptionAdapter(this);
        mainOptionSelectAdapter.setItemType("C");
        mainOptionSelectAdapter.setClassMainOptionInfo(classMainOptionInfos);
        mainOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                mainOptionSelectView.hideSelectItem();
                // mainClassOptionSelectAdapter is assigned further down in this method; the field
                // is read only when a row is tapped, after onCreateView has returned.
                mainClassOptionSelectAdapter.addClassSelectOptionItem((ClassMainOptionInfo)object);
                calculateOptionPrice();
            }
        });
        mainOptionSelectView.setAdapter(mainOptionSelectAdapter);

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mThisView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics is sent on every press before the selection is checked, so presses
                // that end in a toast or a popup are reported too.
                Response.ClassDetailInfoRes classDetailInfoRes =  ClassDetailFragment.getClassDetail(false);

                if (classDetailInfoRes != null && classDetailInfoRes.classDetailInfo != null) {
                    Analytics.sendPayment(getContext(), classDetailInfoRes.classDetailInfo, new Bundle(), null, "item_detail_purchase2");
                }

                // A null array and an empty array both count as no main option selected.
                ClassMainOptionInfo[] selectOptionList = mainClassOptionSelectAdapter.getSelectedMainOptionList();
                if(selectOptionList!=null && selectOptionList.length>0)
                {
                    int numberOf = mainClassOptionSelectAdapter.getOrderCount();
                    // Example: with maxPossibleNumber 3 and an order count of 4, the exceeded
                    // popup appears and the screen stays; with maxPossibleNumber -1, any count
                    // goes through.
                    if(maxPossibleNumber>=0 && numberOf>maxPossibleNumber){
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(getActivity().getResources().getString(R.string.member_exceeded_title));
                        popup.setDescription(getActivity().getResources().getString(R.string.member_exceeded_desc));
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        popup.show();

                    }
                    else
                    {
                        //오늘 마감인 클래스일 경우 결제 페이지로 넘어가기 전 확인 팝업을 띄움
                        if (isTodayClass) {
                            // Navigation moves into the popup's completion callback, so nothing is
                            // started until the user confirms.
                            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                            popup.setTitle(getActivity().getResources().getString(R.string.class_request));
                            popup.setDescription(getActivity().getResources().getString(R.string.today_purchase_item_return_policy_confirm));
                            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            popup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    goBack();
                                    SingleFragmentActivity.startClassPayRequest(getActivity(), scheduleIdx, numberOf, scheduleType, selectOptionList,
                                            optionItemAdapter.getSelectedClassAddOptionList(), mainClassOptionSelectAdapter.getDisCountPrice());
                                }
                            });
                            popup.show();
                        } else {
                            // goBack runs before startClassPayRequest; both paths pass the same
                            // count, main options, add-ons and discount.
                            goBack();
                            SingleFragmentActivity.startClassPayRequest(getActivity(), scheduleIdx, numberOf, scheduleType, selectOptionList,
                                    optionItemAdapter.getSelectedClassAddOptionList(), mainClassOptionSelectAdapter.getDisCountPrice());
                        }
                    }
                }
                else{
                    // Reached when no main option is selected; no navigation happens.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.essential_option_select_least_one),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Its update listener keeps the totals in step with edits made inside the selected main
        // options list.
        mainClassOptionSelectAdapter = new MainClassOptionSelectAdapter(this);
        mainClassSelectRecyclerView = (RecyclerView)mThisView.findViewById(R.id.mainClassSelectRecyclerView);
        mainClassSelectRecyclerView.setLayoutManager(manager);
        mainClassSelectRecyclerView.setAdapter(mainClassOptionSelectAdapter);
        mainClassOptionSelectAdapter.setUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUpdateUI() {
                calculateOptionPrice();
            }
        });
        return mThisView;
    }

    /**
     * Rebuilds all four price labels from the two selection adapters and shows the payment panel
     * only while a main option is selected. The total is main plus add-ons minus discount; for
     * example, 30000 + 5000 - 3000 is shown as 32,000원.
     */
    private void calculateOptionPrice() {
        NumberFormat formatter = new DecimalFormat("#,###");
        //총 구매 금액 계산
        int mainOptionPrice = 0;
        int addOptionPrice = 0;
        if(optionItemAdapter!=null)
        {
            addOptionPrice = optionItemAdapter.getPrice();
        }
        mainOptionPrice = mainClassOptionSelectAdapter.getOrderPrice();
        int discount = mainClassOptionSelectAdapter.getDisCountPrice();
        int totalPrice = mainOptionPrice + addOptionPrice - discount;

        String message = formatter.format(mainOptionPrice) + "원";
        textViewProductPrice.setText(message);

        message = formatter.format(addOptionPrice) + "원";
        textViewAddOptionPrice.setText(message);

        // A positive discount gets a leading minus sign; zero is shown without one.
        if(discount > 0)
            message = "-" + formatter.format(discount) + "원";
        else
            message = formatter.format(discount) + "원";
        textViewDisCountPrice.setText(message);

        message = formatter.format(totalPrice) + "원";
        textViewTotalPrice.setText(message);

        // Hides the breakdown panel when the selection is empty, for example after the last main
        // option is removed.
        if(null != mainClassOptionSelectAdapter.getSelectedMainOptionList() && mainClassOptionSelectAdapter.getSelectedMainOptionList().length > 0)
            mThisView.findViewById(R.id.layout_paymentinfo).setVisibility(View.VISIBLE);
        else
            mThisView.findViewById(R.id.layout_paymentinfo).setVisibility(View.GONE);
    }
}
