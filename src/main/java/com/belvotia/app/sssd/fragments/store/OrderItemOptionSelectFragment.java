/*
 * Builds the store item option picker. It reads the item's main and add-on option lists from
 * StoreItemDetailFragment and creates one ClassOptionSelectView per main option, where the user
 * picks one sub option each. Once every main option has a pick, the picks are merged into a single
 * order line in OrderItemOptionSelectAdapter and the views reset for the next line, while add-on
 * picks go into OptionItemAdapter. Every pick or adapter update runs calculateOptionPrice, which
 * reads both adapters to refresh the price labels. The confirm button hands both lists and their
 * counts to the payment request screen.
 */
package com.belvotia.app.sssd.fragments.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.order.OrderItemOptionSelectAdapter;
import com.belvotia.app.sssd.fragments.classs.options.ClassOptionAdapter;
import com.belvotia.app.sssd.fragments.classs.options.OnClassOptionItemClickListener;
import com.belvotia.app.sssd.fragments.classs.options.OptionItemAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemOptionSelectFragment extends BaseFragment {

    private View mThisView;
    private RecyclerView addOptionRecyclerView;
    private RecyclerView orderOptionSelectRecyclerView;
    private LinearLayout layoutMainOptionContainer;
    private OrderItemOptionSelectAdapter orderItemOptionSelectAdapter;
    private OptionItemAdapter optionItemAdapter;
    private ClassOptionSelectView addOptionSelectView;
    private ClassOptionAdapter addOptionSelectAdapter;
    /**
     * Stays null when the detail response is null; then no main option views are built.
     */
    private ClassMainOptionInfo[] storeMainOptionInfos;
    /**
     * Stays null when the detail response is null; then the whole add-on section is hidden.
     */
    private ClassAddOptionInfo[] storeAddOptionInfos;
    private TextView textViewTotalPrice;
    private TextView textViewAddOptionPrice;
    private TextView textViewDisCountPrice;
    private TextView textViewProductPrice;
    /**
     * Holds the main option views in on-screen order, matching the order of storeMainOptionInfos.
     * Both the open-gating listener and checkOrderOptionSelected walk this order.
     */
    private ArrayList<ClassOptionSelectView> mainOptionSelectViewArrayList = new ArrayList<>();


    public static OrderItemOptionSelectFragment newInstance() {
        return new OrderItemOptionSelectFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false reads the detail that StoreItemDetailFragment already holds. A null result
        // leaves both option arrays null, and the code below treats that as having no options.
        Response.StoreItemDetailInfoRes res = StoreItemDetailFragment.getStoreItemDetailInfo(false);

        if (res != null) {
            storeMainOptionInfos = res.storeItemDetailInfo.storeMainOptionInfos;
            storeAddOptionInfos = res.storeItemDetailInfo.storeAddOptionInfos;
        }

        mThisView = inflater.inflate(R.layout.fragment_store_item_option_select, container, false);
        layoutMainOptionContainer = (LinearLayout)mThisView.findViewById( R.id.layoutMainOptionContainer );


        // A null array is swapped for an empty one, so the loop builds no views instead of
        // throwing.
        for( ClassMainOptionInfo info : storeMainOptionInfos != null ? storeMainOptionInfos : new ClassMainOptionInfo[0] ) {
            LinearLayout.LayoutParams sheetItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 4dp top margin is turned into pixels for the current screen density, so spacing
            // looks the same on every screen.
            sheetItemParam.topMargin = DisplayHelper.pxFromDp( getActivity(), 4);

            ClassOptionSelectView optionSelecView = new ClassOptionSelectView(getActivity());
            layoutMainOptionContainer.addView( optionSelecView, sheetItemParam );

            ClassOptionAdapter classOptionAdapter  = new ClassOptionAdapter( this );
            classOptionAdapter.setClassSubOptionInfos( info.classSubOptionInfos );
            optionSelecView.setAdapter( classOptionAdapter );
            optionSelecView.setMainOptionInfo( info );
            optionSelecView.setDefaultTitle();

            // Picking a sub option closes the list, stores the pick on this view, then tries to
            // merge all picks into an order line before the totals are recalculated. The merge
            // must come first so the new line is counted in the price.
            classOptionAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    optionSelecView.hideSelectItem();
                    optionSelecView.setSelectedOrderOption((ClassSubOptionInfo) object);
                    checkOrderOptionSelected();
                    calculateOptionPrice();
                }
            });

            // Opening is left to the listener below rather than done by the view itself.
            optionSelecView.setOpenManual(true);
            optionSelecView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    // Walks the views in order and opens the clicked one only if every view before
                    // it already has a pick. Example: with views A, B and C, where A is picked and
                    // B is not, clicking C stops the walk at B and C stays closed. Clicking B
                    // opens B.
                    for (ClassOptionSelectView compareOptionSelectView : mainOptionSelectViewArrayList) {
                        if (compareOptionSelectView.equals(object)) {
                            compareOptionSelectView.openSelectItem();
                            break;
                        }
                        if (compareOptionSelectView.getSelectedOrderOption() == null) {
                            break;
                        }
                    }
                }
            });

            // The listener above reads this list at click time, so it sees every view, including
            // ones added after it.
            mainOptionSelectViewArrayList.add( optionSelecView );
        }


        addOptionSelectView = (ClassOptionSelectView) mThisView.findViewById(R.id.addOptionSelectView);
        textViewTotalPrice = (TextView)mThisView.findViewById( R.id.textViewTotalPrice );
        textViewAddOptionPrice = (TextView)mThisView.findViewById( R.id.textViewAddOptionPrice );
        textViewDisCountPrice = (TextView)mThisView.findViewById( R.id.textViewDisCountPrice );
        textViewProductPrice = (TextView)mThisView.findViewById( R.id.textViewProductPrice );
        addOptionSelectView.setTitle(getActivity().getResources().getString(R.string.select_add_option));

        // Created even when there are no add-on options, because the confirm button and
        // calculateOptionPrice call it without a null check.
        optionItemAdapter = new OptionItemAdapter( this );
        if(storeAddOptionInfos != null && storeAddOptionInfos.length > 0) {

            addOptionSelectAdapter = new ClassOptionAdapter(this);
            addOptionSelectAdapter.setClassAddOptionInfos(storeAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);

            addOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    addOptionSelectView.hideSelectItem();
                    optionItemAdapter.addClassAddOptionInfo((ClassAddOptionInfo) object);
                    calculateOptionPrice();
                }
            });


            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            addOptionRecyclerView = (RecyclerView) mThisView.findViewById(R.id.addOptionRecyclerView);
            addOptionRecyclerView.setLayoutManager(layoutManager);

            optionItemAdapter.setUpdateListener(new OnUpdateUIListener() {
                @Override
                public void onUpdateUI() {
                    calculateOptionPrice();
                }
            });
            addOptionRecyclerView.setAdapter( optionItemAdapter );
        }
        else {
            // With no add-on options, their whole container is hidden, and the add-on adapter and
            // recycler view are never set up.
            mThisView.findViewById(R.id.layout_class_add_option_conatiner).setVisibility( View.GONE );
        }


        orderOptionSelectRecyclerView = mThisView.findViewById(R.id.orderOptionSelectRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        orderItemOptionSelectAdapter = new OrderItemOptionSelectAdapter(this);
        // Changes to the order lines, such as quantity edits or removals done inside the adapter,
        // trigger a price refresh here.
        orderItemOptionSelectAdapter.setUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUpdateUI() {
                calculateOptionPrice();
            }
        });
        orderOptionSelectRecyclerView = (RecyclerView) mThisView.findViewById(R.id.orderOptionSelectRecyclerView);
        orderOptionSelectRecyclerView.setLayoutManager(layoutManager);
        orderOptionSelectRecyclerView.setAdapter(orderItemOptionSelectAdapter);

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mThisView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassMainOptionInfo[] orderOptions = orderItemOptionSelectAdapter.getOrderOptionList();

                // At least one merged order line must exist, meaning every main option was picked
                // at least once, before payment can start.
                if( orderOptions == null || orderOptions.length <= 0 ) {
                    Toast.makeText( getActivity(), getActivity().getResources().getString( R.string.essential_option_select_least_one ), Toast.LENGTH_SHORT  ).show();
                    return;
                }

                int orderCount = orderItemOptionSelectAdapter.getOrderCount();
                // Starts from the order line count and adds the add-on count when there is an
                // add-on list. Example: 2 order lines and 1 add-on give 3.
                int selectedCount = orderCount;
                if( optionItemAdapter.getSelectedClassAddOptionList() != null ) {
                    selectedCount += optionItemAdapter.getAddOptionCount();
                }

                // The option screen is closed before analytics are sent and the payment screen is
                // launched, so it is not left on the back stack.
                getActivity().finish();
                // -1 marks that there is no current item index; in that case analytics are skipped
                // but payment still starts.
                if (StoreItemDetailFragment.itemIdx != -1) {
                    Analytics.send( getActivity(), "store_purchase_1_2", ""+StoreItemDetailFragment.itemIdx );
                    Analytics.sendPayment(getContext(), StoreItemDetailFragment.getStoreItemDetailInfo(false).storeItemDetailInfo, new Bundle(), null, "item_detail_purchase2");
                }

                SingleFragmentActivity.startStoreItemPayRequest(
                        getActivity(),
                        orderOptions,
                        optionItemAdapter.getSelectedClassAddOptionList(),
                        0,
                        orderCount,
                        selectedCount
                );
            }
        });

        return mThisView;
    }

    /**
     * Does nothing until every main option view has a pick. It then joins the picked titles with "
     * / " and sums their prices into one ClassMainOptionInfo with a count of 1. Example: "Red" at
     * 1000 and "L" at 500 give "Red / L" at 1500. If any step for a view throws, that view's
     * remaining parts are left out, but the view is still reset.
     */
    private void checkOrderOptionSelected() {

        boolean isAllSelected = true;
        for( ClassOptionSelectView optionSelectView : mainOptionSelectViewArrayList ) {
            if( optionSelectView.getSelectedOrderOption() == null ) {
                isAllSelected = false;
                break;
            }
        }

        // 모든 옵션선택했으면 합쳐준다.
        if( isAllSelected == true ) {

            ArrayList<ClassSubOptionInfo> cloneList = new ArrayList<>();

            String tempOptionTitle = "";
            int tempPrice = 0;
            for( ClassOptionSelectView optionSelectView : mainOptionSelectViewArrayList ) {

                try {
                    tempPrice += optionSelectView.getSelectedOrderOption().price;
                    if( tempOptionTitle.length() > 0 ) {
                        tempOptionTitle += " / ";
                    }
                    tempOptionTitle += optionSelectView.getSelectedOrderOption().title;

                    // A clone is stored so the order line keeps the pick's values after the view's
                    // selection is cleared below.
                    cloneList.add( (ClassSubOptionInfo)optionSelectView.getSelectedOrderOption().clone() );

                } catch( Exception e ) {

                }

                // Clearing each view's pick and title gets the pickers ready for the next order
                // line.
                optionSelectView.setSelectedOrderOption( null );
                optionSelectView.setDefaultTitle();
            }

            ClassMainOptionInfo orderOptionInfo = new ClassMainOptionInfo();
            orderOptionInfo.numberOf = 1;
            orderOptionInfo.classSubOptionInfos = cloneList.toArray( new ClassSubOptionInfo[ cloneList.size() ] );
            orderOptionInfo.price = tempPrice;
            orderOptionInfo.title = tempOptionTitle;

            orderItemOptionSelectAdapter.addOrderOption( orderOptionInfo );
        }
    }

    /**
     * Opens SingleFragmentActivity and tells it, through the FRAGMENT_NAME extra, to show the
     * class payment complete screen.
     */
    private void moveToPayComplete( ) {
        Intent intent = new Intent( getActivity(), SingleFragmentActivity.class );
        intent.putExtra( "FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY );
        getActivity().startActivity( intent );
    }

    /**
     * Total = order line price + add-on price, with the discount always shown as 0. When there are
     * no add-on options, the adapter has no picks to add.
     */
    private void calculateOptionPrice() {
        // Groups thousands with commas, so 12500 prints as "12,500" before the won sign is added.
        DecimalFormat df = new DecimalFormat("#,###" );

        int totalAddOptionPrice = 0;
        if( optionItemAdapter != null ) {
            totalAddOptionPrice = optionItemAdapter.getPrice();
        }

        int totalItemPrice = orderItemOptionSelectAdapter.getOrderPrice();

        int totalPrice = totalItemPrice + totalAddOptionPrice;

        textViewProductPrice.setText( df.format(totalItemPrice) + "원" );
        textViewAddOptionPrice.setText( df.format(totalAddOptionPrice) + "원" );
        textViewDisCountPrice.setText( df.format( 0) + "원" );
        textViewTotalPrice.setText( df.format( totalPrice - 0 ) + "원" );


        // The payment summary is shown only while the order adapter reports items, and hidden
        // otherwise.
        mThisView.findViewById(R.id.layout_paymentinfo).setVisibility(View.GONE);
        if( orderItemOptionSelectAdapter.isExitItems() == true ) {
            mThisView.findViewById(R.id.layout_paymentinfo).setVisibility(View.VISIBLE);
        }
        else {
            mThisView.findViewById(R.id.layout_paymentinfo).setVisibility(View.GONE);
        }
    }
}
