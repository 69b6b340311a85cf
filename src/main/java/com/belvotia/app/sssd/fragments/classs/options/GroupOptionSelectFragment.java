/*
 * Lets the user pick one essential option and, when the class has any, one additional option for a
 * suggested class. Each picker is a ClassOptionSelectView fed by a ClassOptionAdapter. A click
 * stores the chosen option in a field and sets the picker's group title to the option's title.
 * Next copies both stored choices into the shared SuggestClassInfo.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;

/**
 * A simple {@link Fragment} subclass.
 */
public class GroupOptionSelectFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;

    private RecyclerView mainClassSelectRecyclerView;

    private MainClassOptionSelectAdapter mainClassOptionSelectAdapter;

    private TextView textViewTotalPrice;
    private TextView textViewAddOptionPrice;
    private TextView textViewDisCountPrice;
    private TextView textViewProductPrice;


    private RecyclerView addOptionRecyclerView;

    int maxPossibleNumber = 0;

    private ClassOptionSelectView mainOptionSelectView;
    private ClassOptionSelectView addOptionSelectView;

    private ClassMainOptionInfo [] classMainOptionInfos;
    private ClassAddOptionInfo [] classAddOptionInfos;

    private SuggestClassInfo mSuggestClassInfo;

    private ClassOptionAdapter mainOptionSelectAdapter;
    private ClassOptionAdapter addOptionSelectAdapter;
    private OptionItemAdapter optionItemAdapter;
    long scheduleIdx;
    String scheduleType;
    private ClassMainOptionInfo mClassMainOptionInfo;
    private ClassAddOptionInfo mClassAddOptionInfo;

    private boolean isTodayClass = false;

    public GroupOptionSelectFragment() {
        // Required empty public constructor
    }

    /**
     * info must not be null, because onCreateView reads its option lists straight away. It is kept
     * in the arguments too, so a fragment the system rebuilds reads it back.
     */
    public static GroupOptionSelectFragment newInstance(SuggestClassInfo info) {
        GroupOptionSelectFragment fragment = new GroupOptionSelectFragment();
        fragment.mSuggestClassInfo = info;
        Bundle args = new Bundle();
        args.putSerializable("SUGGEST_INFO", info);
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only newInstance fills the field, so a fragment the system rebuilds reads the info back
        // from the arguments here; this must happen before the option lists are read below.
        if (savedInstanceState != null) {
            mSuggestClassInfo = (SuggestClassInfo) getArguments().getSerializable("SUGGEST_INFO");
        }
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_group_option_select, container, false);

        initView();
        setListener();

        mainOptionSelectView = mThisView.findViewById(R.id.mainOptionSelectView);
        addOptionSelectView = mThisView.findViewById(R.id.addOptionSelectView);
        textViewTotalPrice = mThisView.findViewById(R.id.textViewTotalPrice);
        textViewAddOptionPrice = mThisView.findViewById(R.id.textViewAddOptionPrice);
        textViewDisCountPrice = mThisView.findViewById(R.id.textViewDisCountPrice);
        textViewProductPrice = mThisView.findViewById(R.id.textViewProductPrice);


        // Both arrays come straight from the info; the main list is handed to its adapter even if
        // null, while the add list is checked first.
        classMainOptionInfos = mSuggestClassInfo.classMainOptionInfoList;
        classAddOptionInfos = mSuggestClassInfo.classAddOptionInfoList;

        mainOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_essential_option));
        addOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_add_option));

        // Created in every case, but attached to a list and given its update callback only when
        // additional options exist.
        optionItemAdapter = new OptionItemAdapter(this);

        // When the additional options are null or empty, the whole additional section is hidden
        // and addOptionSelectAdapter and addOptionRecyclerView stay null.
        if(classAddOptionInfos != null && classAddOptionInfos.length > 0){

            addOptionSelectAdapter = new ClassOptionAdapter(this);
            addOptionSelectAdapter.setClassAddOptionInfos(classAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);

            addOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object item) {

                    ClassAddOptionInfo classAddOptionInfo = (ClassAddOptionInfo)item;
                    // Only the last clicked additional option is kept; an earlier choice is
                    // replaced.
                    mClassAddOptionInfo = classAddOptionInfo;
                    addOptionSelectView.hideSelectItem();
                    addOptionSelectView.setGroupTitle(classAddOptionInfo.title);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            addOptionRecyclerView = mThisView.findViewById(R.id.addOptionRecyclerView);
            addOptionRecyclerView.setLayoutManager(layoutManager);
            optionItemAdapter.setUpdateListener(new OnUpdateUIListener() {
                @Override
                public void onUpdateUI() {
                    calculateOptionPrice();
                }
            });
            addOptionRecyclerView.setAdapter(optionItemAdapter);

        }else{
            mThisView.findViewById(R.id.layout_class_add_option_conatiner).setVisibility(View.GONE);
        }

         mainOptionSelectAdapter = new ClassOptionAdapter(this);
        mainOptionSelectAdapter.setItemType("C");
        mainOptionSelectAdapter.setClassMainOptionInfo(classMainOptionInfos);
        mainOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                ClassMainOptionInfo classMainOptionInfo = (ClassMainOptionInfo)item;
                LogUtil.LogD("ClassMainOption : " + classMainOptionInfo.title);
                // As with the additional picker, the last clicked main option replaces any earlier
                // one.
                mClassMainOptionInfo = classMainOptionInfo;
                mainOptionSelectView.hideSelectItem();
                mainOptionSelectView.setGroupTitle(classMainOptionInfo.title);
            }
        });

        mainOptionSelectView.setAdapter(mainOptionSelectAdapter);

        // Back is wired here directly, while onClick handles only Next.
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        return mThisView;
    }


    private void initView()
    {
    }

    private void setListener(){
        mThisView.findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // Next only writes the choices into the shared info, without leaving the screen; an option
        // never clicked is written as null, replacing any value the info held.
        switch(v.getId()){
            case R.id.textViewNext:

                mSuggestClassInfo.classMainOptionInfo = mClassMainOptionInfo;
                mSuggestClassInfo.classAddOptionInfo = mClassAddOptionInfo;

                break;
        }
    }

    private void calculateOptionPrice(){

    }
}
