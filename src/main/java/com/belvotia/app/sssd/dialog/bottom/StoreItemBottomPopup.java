/*
 * Builds a bottom-sheet dialog where the user puts together an order for one store item: one
 * selector row per main option, an add-on selector, a list of finished main-option combinations
 * and a list of chosen add-ons, plus price and delivery text. The constructor reads the item's
 * option definitions from StoreItemDetailFragment's shared detail response and restores any
 * selections passed in. Once every row has a pick, those picks become one combination in
 * orderItemOptionSelectAdapter, or raise the count of an equal combination already listed. Picks
 * and adapter updates call calculateOptionPrice to refresh the totals. The buttons open the pay
 * flow or send an add-to-cart request, and closing reports the current selection to the caller's
 * listener.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.order.OrderItemOptionSelectAdapter;
import com.belvotia.app.sssd.fragments.classs.options.ClassOptionAdapter;
import com.belvotia.app.sssd.fragments.classs.options.OnClassOptionItemClickListener;
import com.belvotia.app.sssd.fragments.classs.options.OptionItemAdapter;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StoreItemBottomPopup extends BottomSheetDialog {
    /**
     * Host fragment; its activity is the context, resource source and loading-dialog owner for
     * everything here, and requestCartItemPut casts that activity to SingleFragmentActivity.
     */
    private Fragment mFragment;
    /**
     * Selector for add-on options; it gets an adapter only when the item has add-on definitions.
     */
    private ClassOptionSelectView addOptionSelectView;
    /**
     * The first list shows chosen add-ons through optionItemAdapter; the second shows finished
     * main-option combinations through orderItemOptionSelectAdapter.
     */
    private RecyclerView addOptionRecyclerView, orderOptionSelectRecyclerView;

    /**
     * textViewAddOptionPrice is where calculateOptionPrice writes the delivery fee or a free or
     * return delivery message, not an add-on price.
     */
    private TextView textViewAddOptionPrice, textViewTotalPrice, textViewDisCountPrice, textViewProductPrice;
    private ClassOptionAdapter addOptionSelectAdapter;
    private LinearLayout layoutMainOptionContainer;
    /**
     * Holds the finished main-option combinations with their counts; order price, delivery total
     * and the arrays sent to pay and cart all come from it.
     */
    private OrderItemOptionSelectAdapter orderItemOptionSelectAdapter;
    /**
     * Chosen add-ons with their counts; it is created in the constructor even when the item has no
     * add-ons, so later calls on it are not null-checked.
     */
    private OptionItemAdapter optionItemAdapter;
    /**
     * One selector view per main option, in the order of the item's main options; duplicate checks
     * and combination titles follow this order.
     */
    private ArrayList<ClassOptionSelectView> mainOptionSelectViewArrayList = new ArrayList<>();
    private List<ArrayList<ClassOptionSelectView>> mTotalSelectList = new ArrayList<>();
    private StoreItemDetailInfo mStoreItemDetailInfo;

    /**
     * Option definitions of the item, copied in the constructor from the detail response held by
     * StoreItemDetailFragment.
     */
    private ClassMainOptionInfo[] storeMainOptionInfos;
    private ClassAddOptionInfo[] storeAddOptionInfos;

    /**
     * Called with the current combination array and add-on array when the dialog is closed with
     * the close button or back.
     */
    private OnCompleteListenerParam mSelectOptionListener;
    private int mDupCount;
    /**
     * Selections passed in to restore; either may be null, and each restore step below is skipped
     * when its array is null.
     */
    private ClassMainOptionInfo[] mClassMainOptionInfo;
    private ClassAddOptionInfo[] mClassAddOptionInfo;
    /**
     * Filled while restoring with the matching selector view, added once per sub option of the
     * restored main option, so the same view can appear several times.
     */
    private ArrayList<ClassOptionSelectView> mClassOptionSelectList = new ArrayList<ClassOptionSelectView>();

    /**
     * Window styling and the show listener are set before the content view; initView and
     * setListener must run after setContentView because they look up ids in that layout.
     */
    public StoreItemBottomPopup(Fragment fragment, ClassMainOptionInfo[] classMainOptionInfo, ClassAddOptionInfo[] classAddOptionInfo, OnCompleteListenerParam selectOptionListener) {
        super(fragment.getActivity());
        mFragment = fragment;
        mClassMainOptionInfo = classMainOptionInfo;
        mClassAddOptionInfo = classAddOptionInfo;
        mSelectOptionListener = selectOptionListener;
        setTheme();
        expandView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_store_item_bottom_layout);
        initView();
        setListener();

        // The same shared response is read again in requestCartItemPut and calculateOptionPrice,
        // so all three see the item as StoreItemDetailFragment currently holds it.
        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if(storeItemDetailInfoRes != null){
            storeMainOptionInfos = storeItemDetailInfoRes.storeItemDetailInfo.storeMainOptionInfos;
            storeAddOptionInfos = storeItemDetailInfoRes.storeItemDetailInfo.storeAddOptionInfos;
        }

        // Each main option gets its own row in the vertical container, 4dp below the previous one,
        // backed by a separate adapter over that option's sub options.
        for(ClassMainOptionInfo optionInfo : storeMainOptionInfos){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DisplayHelper.pxFromDp(mFragment.getActivity(), 4.0f);
            ClassOptionSelectView optionSelectView = new ClassOptionSelectView(mFragment.getActivity());
            layoutMainOptionContainer.addView(optionSelectView, layoutParams);

            ClassOptionAdapter adapter = new ClassOptionAdapter(mFragment);
            adapter.setItemType("S");
            adapter.setClassSubOptionInfos(optionInfo.classSubOptionInfos);
            optionSelectView.setAdapter(adapter);
            optionSelectView.setMainOptionInfo(optionInfo);
            optionSelectView.setDefaultTitle();
            optionSelectView.setMainOptionIdx(optionInfo.idx);
            // A pick stores the sub option on its row, then compares the ids picked across all
            // rows with each listed combination. For example, a listed combination with sub
            // options 3 and 7 gives "3,7,", and rows holding 3 and 7 give the same string, so that
            // combination's numberOf goes up by one. Rows without a pick are skipped, so with only
            // 3 picked the row string is "3," and matches nothing. Matching depends on row order.
            adapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object o) {
                    optionSelectView.hideSelectItem();
                    ClassSubOptionInfo info = (ClassSubOptionInfo) o;
                    optionSelectView.setSelectedOrderOption(info);
                    boolean isDuplicated = false;
                    ClassMainOptionInfo[] list = orderItemOptionSelectAdapter.getOrderOptionList();

                    if(list != null && list.length > 0){
                        //DUPLICATED 되는 아이템 있는지 확인
                        for(ClassMainOptionInfo optionInfo : list){
                            String kitaStr = "";
                            String kitbStr = "";

                            ClassSubOptionInfo[] subInfos = optionInfo.classSubOptionInfos;
                            int idsNum = subInfos.length;
                            for(int n=0; n<idsNum; n++){
                                kitaStr = kitaStr + subInfos[n].idx + ",";
                            }

                            // The row string is rebuilt for each listed combination, but it is the
                            // same each time because the rows do not change inside this loop.
                            for(ClassOptionSelectView view : mainOptionSelectViewArrayList){
                                if(view.getSelectedOrderOption() != null){
                                    kitbStr = kitbStr + view.getSelectedOrderOption().idx + ",";
                                }
                            }

                            if(!TextUtils.isEmpty(kitaStr) && !TextUtils.isEmpty(kitbStr)) {
                                if (kitaStr.equals(kitbStr)) {
                                    optionInfo.numberOf++;
                                    isDuplicated = true;
                                    break;
                                }
                            }
                        }
                    }

                    // On a match the adapter is handed the same array with the raised count, and
                    // the rows are cleared. Otherwise checkOrderOptionSelected adds a new
                    // combination, but only once every row has a pick.
                    if(isDuplicated == true){
                        orderItemOptionSelectAdapter.setOrderOptionList(list);
                        optionSelectView.setSelectedOrderOption(info);
                        enableClassOptionView();
                    }else {
                        optionSelectView.setSelectedOrderOption(info);
                        checkOrderOptionSelected();
                    }
                    calculateOptionPrice();
                }
            });
            optionSelectView.setOpenManual(true);
            // A row opens its list only if every earlier row already has a pick. With rows A, B
            // and C where only A is picked, clicking C reaches B first, finds it empty and stops,
            // so C stays closed, while clicking B opens it.
            optionSelectView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object o) {
                    for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList){
                        if(classOptionSelectView.equals(o)){
                            classOptionSelectView.openSelectItem();
                            break;
                        }else if(classOptionSelectView.getSelectedOrderOption() == null){
                            break;
                        }
                    }
                }
            });
            // When restoring, the row's list is hidden; in both branches the row is added to
            // mainOptionSelectViewArrayList, which the pick and click handlers use.
            if(mClassMainOptionInfo != null){
                for(ClassMainOptionInfo optionInfo1 : mClassMainOptionInfo){
                    if(optionInfo1.idx == optionInfo.idx){
                        if(optionInfo1.classSubOptionInfos != null){
                            for(ClassSubOptionInfo subOptionInfo : optionInfo1.classSubOptionInfos){
                                mClassOptionSelectList.add(optionSelectView);
                            }
                            break;
                        }
                    }
                }

                optionSelectView.hideSelectItem();

                mainOptionSelectViewArrayList.add(optionSelectView);
            }else{
                mainOptionSelectViewArrayList.add(optionSelectView);
            }
        }

        // If the item has no add-on definitions, the add-on container is hidden and the selector
        // gets no adapter, so add-on picks cannot happen.
        addOptionSelectView.setTitle(mFragment.getActivity().getResources().getString(R.string.select_add_option));
        optionItemAdapter = new OptionItemAdapter(mFragment);
        if(storeAddOptionInfos != null && storeAddOptionInfos.length > 0){
            addOptionSelectAdapter = new ClassOptionAdapter(mFragment);
            addOptionSelectAdapter.setClassAddOptionInfos(storeAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);
            addOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                @Override
                public void onItemClicked(Object o) {
                    // Add-ons are matched by idx. Picking one that is already listed adds one to
                    // that entry's numberOf instead of adding a second entry; a new one is
                    // appended.
                    ClassAddOptionInfo info = (ClassAddOptionInfo) o;
                    boolean isDuplicated = false;
                    ClassAddOptionInfo[] infos = optionItemAdapter.getSelectedClassAddOptionList();
                    if(infos != null && info != null){
                        for(int n=0; n<infos.length; n++){
                            if(infos[n].idx == info.idx){
                                infos[n].numberOf = infos[n].numberOf + 1;
                                isDuplicated = true;
                                break;
                            }
                        }
                    }
                    addOptionSelectView.hideSelectItem();
                    if(isDuplicated == true){
                        optionItemAdapter.setClassAddOptionInfo(infos);
                    }else {
                        optionItemAdapter.addClassAddOptionInfo(info);
                    }
                    calculateOptionPrice();
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.VERTICAL, false);
            addOptionRecyclerView = findViewById(R.id.addOptionRecyclerView);
            addOptionRecyclerView.setLayoutManager(layoutManager);
            // Changes reported by the add-on list refresh the totals.
            optionItemAdapter.setUpdateListener(new OnUpdateUIListener() {
                @Override
                public void onUpdateUI() {
                    calculateOptionPrice();
                }
            });
            addOptionRecyclerView.setAdapter(optionItemAdapter);
        }else{

            findViewById(R.id.layout_class_add_option_conatiner).setVisibility(View.GONE);
        }

        orderOptionSelectRecyclerView = findViewById(R.id.orderOptionSelectRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity(),RecyclerView.VERTICAL, false);
        orderItemOptionSelectAdapter = new OrderItemOptionSelectAdapter(mFragment);
        // Changes reported by the combination list refresh the totals and the visibility of the
        // bottom bar.
        orderItemOptionSelectAdapter.setUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUpdateUI() {
                calculateOptionPrice();
            }
        });

        orderOptionSelectRecyclerView = (RecyclerView) findViewById(R.id.orderOptionSelectRecyclerView);
        orderOptionSelectRecyclerView.setLayoutManager(layoutManager);
        orderOptionSelectRecyclerView.setAdapter(orderItemOptionSelectAdapter);
        TextView textViewTotalOptionCost = findViewById(R.id.textViewTotalOptionCost);
        TextView btnLeft = findViewById(R.id.btn_left);
        TextView btnRight = findViewById(R.id.btn_right);
        // Ticket items show only the left button, made solid with no right margin. Other items
        // show both buttons in the accent color, the left one outlined and the right one solid,
        // and only this branch colors the option-cost label.
        if(storeItemDetailInfoRes.storeItemDetailInfo != null && storeItemDetailInfoRes.storeItemDetailInfo.isTicket){
            btnRight.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
            layoutParams.rightMargin = 0;
            btnLeft.setBackgroundResource(R.drawable.shape_btn_accent_border_solid);
            btnLeft.setTextColor(Color.WHITE);
        }else {
            int defaultColor = mFragment.getActivity().getResources().getColor(R.color.colorAccent);
            textViewTotalOptionCost.setTextColor(defaultColor);
            btnLeft.setTextColor(defaultColor);
            btnRight.setTextColor(Color.WHITE);
            btnLeft.setBackgroundResource(R.drawable.shape_btn_accent_border_rect);
            btnRight.setBackgroundResource(R.drawable.shape_btn_accent_border_solid);
        }

        // Restored combinations are added as they were passed, without merging duplicates, then
        // the totals are computed.
        if(mClassMainOptionInfo != null){
            if(mClassOptionSelectList != null){
                for(ClassMainOptionInfo optionInfo3 : mClassMainOptionInfo){
                    orderItemOptionSelectAdapter.addOrderOption(optionInfo3);
                }
            }
            calculateOptionPrice();
        }

        // Restored add-ons are loaded into the add-on list and the selector's list is hidden.
        if(mClassAddOptionInfo != null){
            optionItemAdapter.addStoreAddOptionInit(mClassAddOptionInfo);
            addOptionSelectView.hideSelectItem();
            calculateOptionPrice();
        }
    }

    /**
     * The ids looked up here belong to dialog_store_item_bottom_layout, so this only works after
     * setContentView has set that layout.
     */
    private void initView() {
        addOptionSelectView = findViewById(R.id.addOptionSelectView);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewAddOptionPrice = findViewById(R.id.textViewAddOptionPrice);
        textViewDisCountPrice = findViewById(R.id.textViewDisCountPrice);
        textViewProductPrice = findViewById(R.id.textViewProductPrice);
        layoutMainOptionContainer = findViewById(R.id.layoutMainOptionContainer);

    }

    /**
     * Sends the chosen combinations and add-ons to the cart endpoint, but only when at least one
     * combination exists; otherwise a toast asks for at least one required option. It returns
     * without showing anything if the shared detail response or its item is missing. The add-on
     * list may be null when nothing was added.
     */
    private void requestCartItemPut() {
        ClassMainOptionInfo[] mainOptionInfos = orderItemOptionSelectAdapter.getOrderOptionList();
        if(mainOptionInfos != null && mainOptionInfos.length > 0){
            int optionCount = orderItemOptionSelectAdapter.getOrderCount();

            int addOptionCount= optionItemAdapter.getSelectedClassAddOptionList() == null ? 0 : optionItemAdapter.getAddOptionCount();
            Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if(storeItemDetailInfoRes == null){
                return;
            }

            if(storeItemDetailInfoRes.storeItemDetailInfo == null){
                return;
            }

            StoreItemOrderInfo storeItemOrderInfo = new StoreItemOrderInfo();
            storeItemOrderInfo.mainOptionList = mainOptionInfos;
            storeItemOrderInfo.itemIdx = storeItemDetailInfoRes.storeItemDetailInfo.idx;
            // The order carries the item's idx together with the combination and add-on arrays
            // taken straight from the two adapters.
            storeItemOrderInfo.addOptionList = optionItemAdapter.getSelectedClassAddOptionList();

            Request.ReqStoreItemAddToCart reqStoreItemAddToCart = new Request.ReqStoreItemAddToCart();
            reqStoreItemAddToCart.userId = UserInfoManager.getUserId(mFragment.getActivity());
            reqStoreItemAddToCart.orderInfo = storeItemOrderInfo;
            ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
            // The Handler is created on the calling thread, so the reply is handled on that
            // thread's looper and the dismiss call in the handler hides the loading dialog shown
            // just before.
            new SendRequest().send(ServerList.URL_APP_MAIN, reqStoreItemAddToCart, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
                    Response.AddToCartRes addToCartRes = (Response.AddToCartRes) msg.obj;
                    if(addToCartRes != null && addToCartRes.result != null){
                        // Only a result of "s", in any case, logs the add-to-cart event, shows
                        // CartBestBottomPopup with the returned title, color and recommended
                        // items, and closes this dialog. Any other result, or no reply, leaves
                        // this dialog open with nothing shown.
                        if(addToCartRes.result.equalsIgnoreCase("s")){
                            Analytics.send(getContext(), storeItemDetailInfoRes.storeItemDetailInfo, new Bundle(), "item_detail_add_to_cart");
                            CartBestBottomPopup cartBestBottomPopup = new CartBestBottomPopup(mFragment.getActivity(), addToCartRes.title, addToCartRes.colorCode);
                            cartBestBottomPopup.setRecommendAdapter(addToCartRes.storeItemInfoList);
                            cartBestBottomPopup.show();
                            StoreItemBottomPopup.this.dismiss();
                        }
                    }
                }
            });
        }else{
            Toast.makeText(mFragment.getActivity(), mFragment.getActivity().getResources().getString(R.string.essential_option_select_least_one), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The white navigation bar background is applied after the dialog's window has been set up by
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteNavigationBar(this);
    }

    /**
     * Runs after a pick matched a listed combination. If every row has a pick, it clears each
     * row's selection and restores its default title so the next combination starts from empty
     * rows. The matching combination's count was already raised by the caller, so nothing is added
     * to the adapter here.
     */
    private void enableClassOptionView() {
        boolean isAllComplete = true;
        for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList){
            if(classOptionSelectView.getSelectedOrderOption() == null){
                isAllComplete = false;
                break;
            }
        }

        if(isAllComplete == true){
            List<ClassSubOptionInfo> classSubOptionInfoList = new ArrayList<>();
            ClassMainOptionInfo optionInfo = new ClassMainOptionInfo();
            int optionPrice = 0;
            String optionStr = "";
            for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList){
                try {
                    optionPrice += classOptionSelectView.getSelectedOrderOption().price;
                    if(optionStr.length() > 0){
                        optionStr += " / ";
                    }
                    optionStr += classOptionSelectView.getSelectedOrderOption().title;
                    classSubOptionInfoList.add((ClassSubOptionInfo) classOptionSelectView.getSelectedOrderOption().clone());
                } catch (Exception e) {

                }
                classOptionSelectView.setSelectedOrderOption(null);
                classOptionSelectView.setDefaultTitle();
                optionInfo.idx = classOptionSelectView.mMainOptionIdx;
            }
            optionInfo.numberOf = 1;
            optionInfo.price = optionPrice;
            optionInfo.title = optionStr;
            optionInfo.classSubOptionInfos = classSubOptionInfoList.toArray(new ClassSubOptionInfo[classSubOptionInfoList.size()]);;
        }
    }

    /**
     * Once every row has a pick, joins them into one combination and adds it to the combination
     * list with numberOf 1, then clears every row. For example, picks titled "Red" at 1000 and "L"
     * at 500 give the title "Red / L" and price 1500. If a row has no pick, nothing is built or
     * cleared.
     */
    private void checkOrderOptionSelected(){
        boolean isAllComplete = true;
        for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList){
            if(classOptionSelectView.getSelectedOrderOption() == null){
                isAllComplete = false;
                break;
            }
        }

        if(isAllComplete == true){
            List<ClassSubOptionInfo> classSubOptionInfoList = new ArrayList<>();
            ClassMainOptionInfo optionInfo = new ClassMainOptionInfo();
            int optionPrice = 0;
            String optionStr = "";
            for(ClassOptionSelectView classOptionSelectView : mainOptionSelectViewArrayList){
                // If reading or cloning a pick throws, that row is left out of the combination but
                // is still cleared below.
                try {
                    optionPrice += classOptionSelectView.getSelectedOrderOption().price;
                    if(optionStr.length() > 0){
                        optionStr += " / ";
                    }
                    optionStr += classOptionSelectView.getSelectedOrderOption().title;
                    // The sub options are stored as clones, so the combination does not share
                    // objects with the rows' adapters.
                    classSubOptionInfoList.add((ClassSubOptionInfo) classOptionSelectView.getSelectedOrderOption().clone());
                } catch (Exception e) {

                }
                classOptionSelectView.setSelectedOrderOption(null);
                classOptionSelectView.setDefaultTitle();
                // idx is overwritten on each pass, so the combination ends up with the main option
                // idx of the last row.
                optionInfo.idx = classOptionSelectView.mMainOptionIdx;
            }
            optionInfo.numberOf = 1;
            optionInfo.price = optionPrice;
            optionInfo.title = optionStr;
            optionInfo.classSubOptionInfos = classSubOptionInfoList.toArray(new ClassSubOptionInfo[classSubOptionInfoList.size()]);
            orderItemOptionSelectAdapter.addOrderOption(optionInfo);
        }
    }

    /**
     * Opens SingleFragmentActivity with FRAGMENT_NAME set to its CLASS_COMPLETE_PAY value.
     */
    private void moveToPayComplete() {
        Intent intent = new Intent(mFragment.getActivity(), SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY);
        mFragment.getActivity().startActivity(intent);
    }

    /**
     * Totals: product price comes from the combinations, add-on price from optionItemAdapter (0
     * before it is created), and discount is fixed at 0. The "#,###" format groups thousands, so
     * 12500 is shown as "12,500". The bottom bar is shown only while the combination list has
     * items.
     */
    private void calculateOptionPrice() {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        int priceAddOption = optionItemAdapter != null ? optionItemAdapter.getPrice() : 0;
        int priceOrderOption = orderItemOptionSelectAdapter.getOrderPrice();
        int discount = 0;
        int total = priceAddOption + priceOrderOption - discount;
        textViewProductPrice.setText(decimalFormat.format(priceOrderOption)+"원");
        textViewDisCountPrice.setText(decimalFormat.format(discount)+"원");
        textViewTotalPrice.setText(decimalFormat.format(total)+"원");
        if(orderItemOptionSelectAdapter.isExitItems()){
            findViewById(R.id.layoutBottomContainer).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.layoutBottomContainer).setVisibility(View.GONE);
        }

        findViewById(R.id.layout_paymentinfo).setVisibility(View.VISIBLE);
        TextView textViewDeliveryPrice = findViewById(R.id.textViewDeliveryPrice);
        // The price fields are updated before this point, so a missing detail response only skips
        // the delivery text.
        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if(storeItemDetailInfoRes == null){
            return;
        }

        if(storeItemDetailInfoRes.storeItemDetailInfo == null){
            return;
        }

        // Delivery text is chosen in order: type "3" gives the free-delivery string, type "1" the
        // return-delivery string, a computed fee of 0 free delivery, and a threshold met by the
        // product price alone free delivery. Otherwise the fee is shown. A null threshold becomes
        // -1, meaning no threshold.
        int deliveryPrice = orderItemOptionSelectAdapter.getDeliveryTotal(storeItemDetailInfoRes.storeItemDetailInfo.possibleBundled, storeItemDetailInfoRes.storeItemDetailInfo.deliveryFee);
        int deliveryFreeTerm = storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeFreeTerm == null ? -1 : storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeFreeTerm;
        if(storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("3")){
            textViewAddOptionPrice.setText(mFragment.getActivity().getResources().getString(R.string.free_delivery));
        }else if(storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("1")){
            textViewAddOptionPrice.setText(mFragment.getActivity().getResources().getString(R.string.return_delivery));
        }else if(deliveryPrice == 0){
            textViewAddOptionPrice.setText(mFragment.getActivity().getResources().getString(R.string.free_delivery));
        }else if(deliveryFreeTerm != -1 && deliveryFreeTerm <= priceOrderOption){
            textViewDeliveryPrice.setVisibility(View.GONE);
            textViewAddOptionPrice.setText(mFragment.getActivity().getResources().getString(R.string.free_delivery));
        }else{
            textViewDeliveryPrice.setVisibility(View.VISIBLE);
            // From here the gap to the threshold uses the total including add-ons. With a
            // threshold of 30000, product 25000 and add-ons 6000, the earlier check fails (25000 <
            // 30000), but 30000 - 31000 is below 0, so delivery is shown as free. With a total of
            // 22000 and a fee of 3000, the note shows "8,000" and the fee "3,000원".
            if(deliveryFreeTerm != -1){
                deliveryFreeTerm = storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeFreeTerm - total;
                if(deliveryFreeTerm <= 0){
                    textViewDeliveryPrice.setVisibility(View.GONE);
                    textViewAddOptionPrice.setText(mFragment.getActivity().getResources().getString(R.string.free_delivery));
                }else {
                    textViewDeliveryPrice.setVisibility(View.VISIBLE);
                    textViewDeliveryPrice.setText("(" + decimalFormat.format(storeItemDetailInfoRes.storeItemDetailInfo.deliveryFeeFreeTerm - total) + " 이상 추가 구매시 무료)");
                    textViewAddOptionPrice.setText(decimalFormat.format(deliveryPrice) + "원");
                }
            }else{
                // With no threshold the fee is always shown, and the note line appears only to say
                // the item cannot be shipped bundled.
                textViewDeliveryPrice.setVisibility(View.GONE);
                textViewAddOptionPrice.setText(decimalFormat.format(deliveryPrice)+"원");
                if(storeItemDetailInfoRes.storeItemDetailInfo.possibleBundled == false) {
                    textViewDeliveryPrice.setVisibility(View.VISIBLE);
                    textViewDeliveryPrice.setText("(묶음배송 불가)");
                }
            }
        }
    }

    /**
     * Wires the close, buy and cart buttons. All three read the current arrays from the two
     * adapters at click time.
     */
    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the combination and add-on arrays as they are now, so the
                // caller can keep them for the next time the dialog opens.
                if(mSelectOptionListener != null){
                    ClassMainOptionInfo[] mainOptionInfos = orderItemOptionSelectAdapter.getOrderOptionList();
                    mSelectOptionListener.onComplete(mainOptionInfos, optionItemAdapter.getSelectedClassAddOptionList());
                }
                dismiss();
            }
        });

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs at least one combination. The dialog is dismissed first, the
                // purchase events are logged only when StoreItemDetailFragment.itemIdx is not -1,
                // and then the pay request starts with the combinations, add-ons and the
                // combination count.
                ClassMainOptionInfo[] mainOptionInfos = orderItemOptionSelectAdapter.getOrderOptionList();
                if(mainOptionInfos != null && mainOptionInfos.length > 0){
                    int optionCount = orderItemOptionSelectAdapter.getOrderCount();
                    optionItemAdapter.getSelectedClassAddOptionList();
                    dismiss();
                    if(StoreItemDetailFragment.itemIdx != -1){
                        Analytics.send(mFragment.getActivity(), "store_purchase_1_2", ""+ StoreItemDetailFragment.itemIdx);
                        Analytics.sendPayment(getContext(), StoreItemDetailFragment.getStoreItemDetailInfo(false).storeItemDetailInfo, new Bundle(), null, "item_detail_purchase2");
                    }
                    SingleFragmentActivity.startStoreItemPayRequest(mFragment.getActivity(), mainOptionInfos, optionItemAdapter.getSelectedClassAddOptionList(), 0, optionCount, optionCount);
                }else{
                    Toast.makeText(mFragment.getActivity(), mFragment.getActivity().getResources().getString(R.string.essential_option_select_least_one), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCartItemPut();
            }
        });
    }

    /**
     * On Android 11 (API 30) and above, content is laid out behind transparent status and
     * navigation bars with light navigation icons. Below that, the light-navigation flag is
     * cleared from the current flags with a bit mask and the navigation bar is made black.
     */
    private void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window statusWindow = getWindow();
            statusWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            statusWindow.setStatusBarColor(Color.TRANSPARENT);
            statusWindow.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Sets a two-layer window background: a layer with no fill set, and a white rectangle whose
     * top edge is inset by the screen height in pixels. The inset needs API 23, so on older
     * versions the white layer is not moved down.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();

        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            // push the white layer below the screen height so only the navigation bar area is white
            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Registers a show listener that, once the sheet view exists, opens it fully expanded, skips
     * the collapsed state, keeps it hideable and turns off dragging, so the sheet cannot be
     * dragged.
     */
    private void expandView(){
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setDraggable(false);
            }
        });
    }

    /**
     * Back reports the current selection the same way the close button does, then the default
     * handling closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if(mSelectOptionListener != null){
            ClassMainOptionInfo[] mainOptionInfos = orderItemOptionSelectAdapter.getOrderOptionList();
            mSelectOptionListener.onComplete(mainOptionInfos, optionItemAdapter.getSelectedClassAddOptionList());
        }
        super.onBackPressed();
    }
}
