/*
 * Builds the option picker for a class: one selector view for each required option, filled from
 * the class detail that ClassDetailFragment holds statically, plus one shared selector for add-on
 * options. Picking a sub-option records it on its selector. Once every selector has a pick,
 * checkOrderOptionSelected merges the picks into one order entry in orderItemOptionSelectAdapter
 * and clears the selectors. If the same combination is already in that adapter, its count is
 * raised instead. Selectors can only be opened in order, add-on picks go to optionItemAdapter, and
 * each change calls calculateOptionPrice.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.order.OrderItemOptionSelectAdapter;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.util.ArrayList;

public class ClassOptionSelectNewFragment extends BaseFragment {
    private ClassOptionSelectView mainOptionSelectView;
    private ClassOptionSelectView addOptionSelectView;
    long scheduleIdx;
    String scheduleType;
    int maxPossibleNumber = 0;
    private TextView textViewTotalPrice;
    private TextView textViewAddOptionPrice;
    private TextView textViewDisCountPrice;
    private TextView textViewProductPrice;
    private ClassOptionAdapter mainOptionSelectAdapter;
    private ClassOptionAdapter addOptionSelectAdapter;
    private MainClassOptionSelectAdapter mainClassOptionSelectAdapter;
    private RecyclerView mainClassSelectRecyclerView;
    private RecyclerView addOptionRecyclerView;
    private OptionItemAdapter optionItemAdapter;

    private ClassMainOptionInfo[] classMainOptionInfos;
    private ClassAddOptionInfo[] classAddOptionInfos;
    private OrderItemOptionSelectAdapter orderItemOptionSelectAdapter;
    private LinearLayout layoutMainOptionContainer;
    private View mThisView;
    private boolean isTodayClass = false; // 오늘 수업여부 확인


    /**
     * Copies the four values straight onto fields of the new instance rather than into an
     * arguments Bundle.
     */
    public static ClassOptionSelectNewFragment newInstance(long scheduleIdx, String scheduleType, int maxPossibleNumber, boolean isTodyClass) {
        ClassOptionSelectNewFragment classOptionSelectFragment = new ClassOptionSelectNewFragment();
        classOptionSelectFragment.scheduleIdx = scheduleIdx;
        classOptionSelectFragment.scheduleType = scheduleType;
        classOptionSelectFragment.maxPossibleNumber = maxPossibleNumber;
        classOptionSelectFragment.isTodayClass = isTodyClass;

        return classOptionSelectFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getClassDetail(false) is called again for each array. If it returns null, both arrays
        // stay null, no required-option selector is built and the add-on section is hidden.
        if (ClassDetailFragment.getClassDetail(false) != null) {
            classMainOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classMainOptionInfoList;
            classAddOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classAddOptionInfoList;
        }
        mThisView = inflater.inflate(R.layout.fragment_class_option_select_new, container, false);
        mainOptionSelectView = (ClassOptionSelectView)mThisView.findViewById(R.id.mainOptionSelectView);
        addOptionSelectView = (ClassOptionSelectView)mThisView.findViewById(R.id.addOptionSelectView);

        textViewTotalPrice = (TextView)mThisView.findViewById(R.id.textViewTotalPrice);
        textViewAddOptionPrice = (TextView)mThisView.findViewById(R.id.textViewAddOptionPrice);
        textViewDisCountPrice = (TextView)mThisView.findViewById(R.id.textViewDisCountPrice);
        textViewProductPrice = (TextView)mThisView.findViewById(R.id.textViewProductPrice);

        layoutMainOptionContainer = (LinearLayout)mThisView.findViewById(R.id.layoutMainOptionContainer);

        mainOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_essential_option));
        addOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_add_option));


        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        orderItemOptionSelectAdapter = new OrderItemOptionSelectAdapter(this);
        orderItemOptionSelectAdapter.setUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUpdateUI() {
                calculateOptionPrice();
            }

        });


        //필수 옵션마다 선택 뷰를 생성
        mainOptionSelectViewArrayList.clear();
        // The list was just cleared, so it ends up holding only the selectors made in this pass. A
        // null array loops zero times. Each selector gets its own adapter over that option's
        // sub-options and is added to the container with a 4dp top margin.
        for(final ClassMainOptionInfo classMainOptionInfo : classMainOptionInfos != null ? classMainOptionInfos : new ClassMainOptionInfo[0]) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayHelper.pxFromDp(getActivity(), 4);
            final ClassOptionSelectView optionSelectView = new ClassOptionSelectView(getActivity());
            layoutMainOptionContainer.addView(optionSelectView, params);
            ClassOptionAdapter adapter = new ClassOptionAdapter(this);
            adapter.setItemType("C");
            adapter.setClassSubOptionInfos(classMainOptionInfo.classSubOptionInfos);
            optionSelectView.setAdapter(adapter);
            optionSelectView.setMainOptionInfo(classMainOptionInfo);
            optionSelectView.setDefaultTitle();
            // checkOrderOptionSelected later reads this value back through mMainOptionIdx to fill
            // in the merged entry.
            optionSelectView.setMainOptionIdx(classMainOptionInfo.idx);


            //필수 옵션 세부항목 선택 시 수행
            adapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    optionSelectView.hideSelectItem();

                    boolean isAdd = false;
                    final ClassSubOptionInfo classSubOptionInfo = (ClassSubOptionInfo)item;

                    LogUtil.LogD("여기 데이터 오나 확인 => " + new Gson().toJson(classSubOptionInfo));

                    // Stored before the comparison below so that tempSubOrder already includes
                    // this pick.
                    optionSelectView.setSelectedOrderOption(classSubOptionInfo);

                    //이전에 선택한게 있는지 다시 확인
                    ClassMainOptionInfo[ ] tempOrderOptionList = orderItemOptionSelectAdapter.getOrderOptionList();

                    //클래스 메인 옵션 세부항목선택 이있는 경우
                    if(tempOrderOptionList != null && tempOrderOptionList.length > 0) {
                        //클래스와 같은 디테일 옵션과 같은옵션일 경우
                        for(ClassMainOptionInfo classMainOptionInfoTemp : tempOrderOptionList) {
                            // Both strings are idx values each followed by a comma, so they match
                            // only for the same sub-options in the same order. An entry with subs
                            // 3 and 7 gives "3,7,", and selectors holding 3 then 7 give the same
                            // string.
                            String tempSubIndex = "";
                            String tempSubOrder = "";
                            //디테일 옵션들을 조사해보면서 이전에 데이터가 있는지 추가
                            ClassSubOptionInfo[] selectOptionInfos = classMainOptionInfoTemp.classSubOptionInfos;
                            for(ClassSubOptionInfo info : selectOptionInfos) {
                                tempSubIndex += info.idx + ",";
                            }

                            //선택한 정보에 실제 주문할 디테일 옵션정보를 가져온다.
                            for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList) {
                                // Selectors without a pick add nothing, so a partly filled set
                                // yields fewer idx values than an entry built from every selector.
                                // The string is rebuilt for each entry and comes out the same each
                                // time.
                                if(classOptionSelectView.getSelectedOrderOption() != null) {
                                    tempSubOrder += classOptionSelectView.getSelectedOrderOption().idx + ",";
                                }
                            }


                            if(!TextUtils.isEmpty(tempSubIndex) && !TextUtils.isEmpty(tempSubOrder)) {
                                //이전에 선택한 정보와 실제 클래스정보에서 가져온 인덱스와 순서가 같다면 이전에 비슷한 정보가 있다는 얘기다.
                                if(tempSubIndex.equals(tempSubOrder)) {
                                    // numberOf counts repeats of one combination, so a second
                                    // identical pick turns 1 into 2. The break stops at the first
                                    // match.
                                    classMainOptionInfoTemp.numberOf += 1;
                                    isAdd = true;
                                    break;
                                }
                            }
                        }

                    }

                    // A matched entry is already counted, so that branch only clears every view's
                    // choice; the other stores the choice and runs checkOrderOptionSelected. This
                    // comparison has to happen first, because that method clears every view's
                    // choice once all are filled.
                    if(isAdd) {
                        // The same array, now holding the raised count, is handed back to the
                        // adapter.
                        orderItemOptionSelectAdapter.setOrderOptionList(tempOrderOptionList);
                        for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList) {
                            classOptionSelectView.setSelectedOrderOption(null);
                            classOptionSelectView.setDefaultTitle();
                        }
                    }
                    else {
                        optionSelectView.setSelectedOrderOption(classSubOptionInfo);
                        checkOrderOptionSelected();
                    }
                    calculateOptionPrice();
                }
            });


            optionSelectView.setOpenManual(true);
            optionSelectView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    // Walks the selectors in container order. Reaching the clicked one opens it,
                    // but meeting an earlier selector with no pick stops the walk. With three
                    // selectors and the first still empty, tapping the second or third opens
                    // nothing.
                    for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList) {
                        //선택 할 리스트를 오픈하자
                        if(classOptionSelectView.equals(item)) {
                            classOptionSelectView.openSelectItem();
                            break;
                        }
                        else {
                            //아직 선택하지 않은 옵션항목이 있다면 그 앞에것을 선택 안한경우 후의 항목이 열리지 않도록 한다.
                            if(classOptionSelectView.getSelectedOrderOption() == null) {
                                break;
                            }
                        }
                    }
                }
            });

            // The selector is added to mClassOptionSelectList once per sub-option of its own
            // required option, three times for three sub-options. In both branches it is then
            // appended to mainOptionSelectViewArrayList, whose order drives both opening and
            // matching.
            if(classMainOptionInfos != null) {
                for(ClassMainOptionInfo info : classMainOptionInfos) {
                    //같은 필수옵션이면서 세부옵션이 있는 경우에만 셋팅
                    if(info.idx == classMainOptionInfo.idx && info.classSubOptionInfos != null) {
                        for(ClassSubOptionInfo subOptionInfo : info.classSubOptionInfos) {
                            mClassOptionSelectList.add(optionSelectView);
                        }
                        break;

                    }
                }
                optionSelectView.hideSelectItem();
                mainOptionSelectViewArrayList.add(optionSelectView);

            }
            else {
                mainOptionSelectViewArrayList.add(optionSelectView);

            }
        }


        // Collects the picked add-ons. The add-on click listener below passes each pick here and
        // then recalculates prices.
        optionItemAdapter = new OptionItemAdapter(this);
        // With no add-ons the whole add-on section is hidden and addOptionSelectAdapter stays
        // null.
        if(classAddOptionInfos == null || classAddOptionInfos.length <= 0) {
            // 추가옵션이 없는 경우.
            mThisView.findViewById(R.id.layout_class_add_option_conatiner).setVisibility(View.GONE);

        }
        else {
            //추가옵션이 있을 경우
            addOptionSelectAdapter = new ClassOptionAdapter(this);
            addOptionSelectAdapter.setClassAddOptionInfos(classAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);
            addOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    final ClassAddOptionInfo classAddOptionInfo = (ClassAddOptionInfo)item;
                    addOptionSelectView.hideSelectItem();
                    optionItemAdapter.addClassAddOptionInfo(classAddOptionInfo);
                    calculateOptionPrice();
                }
            });

        }

        return mThisView;
    }



    /**
     * 선택된 주문 옵션인지 체크한 후에 최종 주문에 사용되는 array에 삽입한다.
     */
    private void checkOrderOptionSelected() {
        // Any selector without a pick leaves this false and the method does nothing. An order
        // entry is therefore built only after every required option has a pick.
        boolean isAllItemSelected = true;

        for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList) {
            if(classOptionSelectView.getSelectedOrderOption() == null) {
                isAllItemSelected = false;
                break;
            }
        }


        if(isAllItemSelected) {
            //주문 정보생성하여 orderlist에 추가
            ArrayList<ClassSubOptionInfo> classSubOptionInfoTemp = new ArrayList<>();
            ClassMainOptionInfo classMainOptionInfo = new ClassMainOptionInfo();
            String title = "";
            int price =0;
            // Each selector adds its price, its title and a clone of its sub-option, then is
            // cleared. Picks priced 10000 and 2000 and titled A and B give an entry with price
            // 12000 and title "A / B".
            for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList) {
                try {
                    price += classOptionSelectView.getSelectedOrderOption().price;
                    if (title.length() > 0) {
                        title += " / ";
                    }
                    title += classOptionSelectView.getSelectedOrderOption().title;
                    classSubOptionInfoTemp.add((ClassSubOptionInfo)classOptionSelectView.getSelectedOrderOption().clone());

                }catch(Exception e) {}

                classOptionSelectView.setSelectedOrderOption(null);
                classOptionSelectView.setDefaultTitle();
                // This is overwritten on every pass, so the entry keeps the main option idx of the
                // last selector.
                classMainOptionInfo.idx = classOptionSelectView.mMainOptionIdx;
            }

            // A new combination starts at a count of 1. The click listener raises the count when
            // the same combination is picked again.
            classMainOptionInfo.numberOf = 1;
            classMainOptionInfo.price = price;
            classMainOptionInfo.title = title;
            classMainOptionInfo.classSubOptionInfos = classSubOptionInfoTemp.toArray(new ClassSubOptionInfo[classSubOptionInfoTemp.size()]);

            orderItemOptionSelectAdapter.addOrderOption(classMainOptionInfo);

        }

    }


    private void calculateOptionPrice() {


    }


    /**
     * Holds one reference to a selector for each sub-option of that selector's required option.
     */
    private ArrayList<ClassOptionSelectView> mClassOptionSelectList = new ArrayList<>();
    /**
     * Holds the selectors in the order they were added to the container. Both the opening gate and
     * the idx strings compared against existing entries follow this order.
     */
    private ArrayList<ClassOptionSelectView> mainOptionSelectViewArrayList = new ArrayList<>();



}
