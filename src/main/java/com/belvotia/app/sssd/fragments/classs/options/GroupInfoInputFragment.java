/*
 * Lets the author enter a per-person group price for a suggested class and shows the totals that
 * result from it. Every edit of the price field goes through a TextWatcher into calculatePrice.
 * calculatePrice reformats the text with thousands separators, then calls setClassInfo to redraw
 * all price views from mSuggestClassInfo and the field. The Next button either writes the typed
 * price into the shared SuggestClassInfo and hands it to the completion listener, or, for a direct
 * update, first sends it to the server and notifies the listener only after a valid reply.
 * newInstance is the only place that sets the info, the mode flags and the listener.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.group.ClassSuggestFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A simple {@link Fragment} subclass.
 */
public class GroupInfoInputFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;

    private EditText mEditTextGroupWon;
    private TextView textViewGroupSale;
    private TextView textViewBasePrice;
    private TextView textViewTotalPrice;
    private TextView textViewOptionPrice;
    private TextView textViewGroupTotalPrice;

    private TextView textViewClassPrice2;

    private TextView textViewTotalDefaultCheapPrice;
    private TextView textViewTotalOptionCheapPrice;

    private RoundedImageView imageViewClassThumb;
    private TextView textViewTitle;
    private TextView textViewClassNumber;
    private TextView textViewClassPrice;

    private TextView textViewTotalSaleCheapPrice;


    int maxPossibleNumber = 0;

    private ClassMainOptionInfo [] classMainOptionInfos;
    private ClassAddOptionInfo [] classAddOptionInfos;
    private boolean isTodayClass = false;

    /**
     * Groups digits in threes with no decimal part, so 1234567 prints as "1,234,567"; setClassInfo
     * uses it for every amount shown in a TextView.
     */
    private NumberFormat formatter = new DecimalFormat ("#,###");

    private SuggestClassInfo mSuggestClassInfo;

    private OnCompleteListenerParam mOnCompleteListenerParam;
    String scheduleType;
    long scheduleIdx;
    private int mBeforeWon;

    /**
     * mbIsUpdate chooses between requestUpdate and requestCreate on Next and sets the button
     * label; mbIsDirectUpdate matters only in update mode, where it sends the change to the server
     * instead of only returning it to the listener.
     */
    private boolean mbIsUpdate = false;
    private boolean mbIsDirectUpdate = false;

    public GroupInfoInputFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments straight on the fields. The info may be null, and setClassInfo then
     * draws nothing, but requestCreate and requestUpdate read it whenever a listener is set, so
     * with a listener it must not be null.
     */
    public static GroupInfoInputFragment newInstance(SuggestClassInfo info,boolean isUpdate, boolean isDirectUpdate,
                                                     OnCompleteListenerParam param) {
        GroupInfoInputFragment fragment = new GroupInfoInputFragment();
        fragment.mSuggestClassInfo = info;
        fragment.mbIsUpdate = isUpdate;
        fragment.mbIsDirectUpdate = isDirectUpdate;
        fragment.mOnCompleteListenerParam = param;
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.fragment_group_info_input_layout, container, false);
        LogUtil.LogD("mbIsDirectUpdate : " + mbIsDirectUpdate + " :: " + mbIsUpdate);

        if(mbIsUpdate) {
            ((TextView)mThisView.findViewById(R.id.textViewNext)).setText("수정하기");
        }else {
            ((TextView)mThisView.findViewById(R.id.textViewNext)).setText(ClassSuggestFragment.getBottomButtonName());
        }

        // initView must run first so the view fields exist; setListener then registers the
        // watcher, and setClassInfo draws the prices for the field's initial text.
        initView();
        setListener();
        setClassInfo();

        mThisView.findViewById(R.id.textViewNext).setSelected(true);

        // Without a sale label the discounted price block and the line over the class price are
        // hidden, and the base price is drawn in plain dark text instead.
        if(mSuggestClassInfo != null && mSuggestClassInfo.saleLabel != null) {
            mThisView.findViewById(R.id.layoutRealSellContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.textViewClassPriceLine).setVisibility(View.VISIBLE);
        }else {
            mThisView.findViewById(R.id.layoutRealSellContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.textViewClassPriceLine).setVisibility(View.GONE);
            textViewClassPrice.setTextColor(Color.parseColor("#252525"));
        }

        // The watcher is already registered, so this setText fires afterTextChanged: a stored
        // price of 15000 shows as "15,000" and all totals are recalculated.
        if(mSuggestClassInfo != null && mSuggestClassInfo.authorSuggestPrice != null){
            mEditTextGroupWon.setText("" + mSuggestClassInfo.authorSuggestPrice);
        }

        return mThisView;
    }


    private void initView()
    {
        mEditTextGroupWon = (EditText) mThisView.findViewById(R.id.editTextGroupWon);
        textViewGroupSale = (TextView) mThisView.findViewById(R.id.textViewGroupSale);
        textViewBasePrice = (TextView)mThisView.findViewById(R.id.textViewBasePrice);
        textViewTotalPrice = (TextView)mThisView.findViewById(R.id.textViewTotalPrice);
        textViewOptionPrice = (TextView)mThisView.findViewById(R.id.textViewOptionPrice);
        textViewTotalDefaultCheapPrice = (TextView)mThisView.findViewById(R.id.textViewTotalDefaultCheapPrice);
        textViewTotalOptionCheapPrice = (TextView)mThisView.findViewById(R.id.textViewTotalOptionCheapPrice);
        textViewGroupTotalPrice = (TextView)mThisView.findViewById(R.id.textViewGroupTotalPrice);

        imageViewClassThumb = (RoundedImageView)mThisView.findViewById(R.id.imageViewClassThumb);
        textViewClassNumber = (TextView)mThisView.findViewById(R.id.textViewClassNumber);
        textViewTitle = (TextView)mThisView.findViewById(R.id.textViewTitle);
        textViewClassPrice = (TextView)mThisView.findViewById(R.id.textViewClassPrice);
        textViewClassPrice2 = (TextView)mThisView.findViewById(R.id.textViewClassPrice2);
        textViewTotalSaleCheapPrice = (TextView)mThisView.findViewById(R.id.textViewTotalSaleCheapPrice);
    }

    private void setListener(){
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewNext).setOnClickListener(this::onClick);

        mEditTextGroupWon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // calculatePrice calls setText on this same field, so detaching the watcher first
                // stops that change from re-entering afterTextChanged and recursing without end;
                // reattaching it afterwards keeps later typing observed.
                mEditTextGroupWon.removeTextChangedListener(this);
                calculatePrice();
                mEditTextGroupWon.addTextChangedListener(this);
            }
        });
    }

    /**
     * Recomputes every price view from mSuggestClassInfo and the current field text, and does
     * nothing when the info is null.
     */
    private void setClassInfo(){

        if (mSuggestClassInfo == null)
            return ;

        GlideWrapper.LoadImage(getActivity(), mSuggestClassInfo.classThumbUrl, imageViewClassThumb);
        textViewClassNumber.setText("클래스 번호 " + mSuggestClassInfo.classIdx);
        textViewTitle.setText(mSuggestClassInfo.classTitle);
        int price = mSuggestClassInfo.price == null ? 0 : mSuggestClassInfo.price;
        int orignPrice = mSuggestClassInfo.basePrice == null ? 0 : mSuggestClassInfo.basePrice;
        int userSuggestPrice = mSuggestClassInfo.authorSuggestPrice == null ? 0 : mSuggestClassInfo.authorSuggestPrice;
        // Commas added by calculatePrice are stripped before parsing, so "12,000" becomes 12000;
        // an empty field leaves cheapPrice at 0, which below means no price was entered.
        String cheapPriceStr = mEditTextGroupWon.getText().toString().replace(",", "");

        long cheapPrice = 0;

        if(cheapPriceStr != null && !cheapPriceStr.isEmpty()){
            cheapPrice = Long.parseLong(cheapPriceStr);
            LogUtil.LogD("cheapPrice : " + cheapPriceStr);
        }

        // suggestTotal is the suggested per-person price times the suggested head count, with a
        // missing count treated as 1: 10000 for 5 people gives 50000.
        int directSuggestPrice = mSuggestClassInfo.userSuggestPrice == null ? 0 : mSuggestClassInfo.userSuggestPrice;

        int directSuggestNumber = mSuggestClassInfo.userSuggsetNumberOf == null ? 1 : mSuggestClassInfo.userSuggsetNumberOf;
        int suggestTotal = directSuggestPrice * directSuggestNumber;

        textViewClassPrice.setText(formatter.format(orignPrice) + "원");

        if(cheapPrice != 0){
            textViewClassPrice2.setText(formatter.format(cheapPrice) +  "원");
        }else{
            textViewClassPrice2.setText(formatter.format(price) + "원");
        }
        textViewGroupSale.setText(mSuggestClassInfo.saleLabel);

        textViewBasePrice.setText(formatter.format(price) + "원");

        if(mSuggestClassInfo.classMainOptionInfoList != null) {
            textViewTotalDefaultCheapPrice.setText(formatter.format(suggestTotal)+"원");
            textViewTotalOptionCheapPrice.setText(formatter.format(suggestTotal)+"원");
        }else{
            textViewTotalDefaultCheapPrice.setText(formatter.format(suggestTotal)+"원");
            textViewTotalOptionCheapPrice.setText(formatter.format(suggestTotal)+"원");
        }

        int cheapTotal = 0;

        // cheapTotal is the per-person price: the typed value, else the class price but only when
        // a sale label exists, else 0.
        if(cheapPrice != 0){
            cheapTotal = cheapTotal + (int)cheapPrice;
        }else if(mSuggestClassInfo != null && mSuggestClassInfo.saleLabel != null) {
            cheapTotal = cheapTotal + price;
        }
        textViewTotalPrice.setText(formatter.format(cheapTotal)+"원");

        // With a head count the group total is the per-person price times the count, e.g. 12000 ×
        // 5 = 60000; without one it is the per-person price alone, and 0 shows as "0원".
        if(mSuggestClassInfo.userSuggsetNumberOf != null){
            textViewGroupTotalPrice.setText(formatter.format(cheapTotal * mSuggestClassInfo.userSuggsetNumberOf) + "원");
        }else if(cheapTotal != 0) { // 단체 개수가 없는경우..
            textViewGroupTotalPrice.setText(formatter.format(cheapTotal)+"원");
        }else{
            textViewGroupTotalPrice.setText("0원");
        }

        int finalTotalPrice = cheapTotal;

        // finalTotalPrice is the suggested total minus the entered group total: 50000 − 60000 =
        // −10000. Without a head count it stays equal to cheapTotal.
        if(mSuggestClassInfo.userSuggsetNumberOf != null){
            finalTotalPrice = suggestTotal - (cheapTotal * mSuggestClassInfo.userSuggsetNumberOf);
        }

        // An empty field hides both result blocks. A negative difference shows the option block.
        // Zero or more shows the default block: a 9000 price for 5 people gives 50000 − 45000 =
        // 5000. Both non-empty cases write the difference into textViewTotalSaleCheapPrice.
        if(mEditTextGroupWon.getText().toString().length() == 0){
            mThisView.findViewById(R.id.layoutOptionApplyContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDefaultApplyContainer).setVisibility(View.GONE);
        }else if(finalTotalPrice < 0){
            textViewTotalSaleCheapPrice.setText(formatter.format(finalTotalPrice) + "원");
            mThisView.findViewById(R.id.layoutOptionApplyContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutDefaultApplyContainer).setVisibility(View.GONE);
        }else{
            textViewTotalSaleCheapPrice.setText(formatter.format(finalTotalPrice) + "원");
            mThisView.findViewById(R.id.layoutOptionApplyContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDefaultApplyContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normalises the field after each edit and redraws: "1234" becomes "1,234" with the cursor
     * moved to the end, while "0", or text made only of commas and spaces, clears the field. Text
     * that Integer.parseInt rejects, such as a value above Integer.MAX_VALUE, throws into the
     * catch, which logs it and skips setClassInfo, so the totals keep their last values.
     */
    private void calculatePrice(){
        try{

            // The currency mark beside the field is shown only while the field has text.
            if(mEditTextGroupWon.getText().toString().length() < 1){
                mThisView.findViewById(R.id.textViewWon).setVisibility(View.GONE);
            }else{
                mThisView.findViewById(R.id.textViewWon).setVisibility(View.VISIBLE);
            }

            String tempstr = mEditTextGroupWon.getText().toString().trim().replace(",", "");

            if(tempstr != null && !tempstr.isEmpty()){
                int Num = Integer.parseInt(tempstr);
                if(Num != 0){
                    mEditTextGroupWon.setText(decimalFormat.format(Num));
                    mEditTextGroupWon.setSelection(mEditTextGroupWon.length());
                }else{
                    mEditTextGroupWon.setText("");
                }
            }else{
                mEditTextGroupWon.setText("");
            }

            setClassInfo();

        }catch (Exception e){
            LogUtil.LogD("Exzception : " + e.toString());
        }

        ((TextView)mThisView.findViewById(R.id.textViewTest)).setText(mEditTextGroupWon.getText().toString());
    }

    private DecimalFormat decimalFormat = new DecimalFormat ("#,###");

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.textViewNext:
                if(mbIsUpdate) {
                    requestUpdate();
                }else{
                    requestCreate();
                }
                break;
        }
    }

    /**
     * Copies the typed price into the info, leaving it as it was if the text does not parse,
     * including when it is empty. Then sends the whole info with the author id and suggestNumber
     * to the server, showing a loading dialog until the reply arrives.
     */
    private void requestDirectUpdate(){

        String priceStr = mEditTextGroupWon.getText().toString().replace(",", "").trim();
        int price = 0;
        try{
            price = Integer.parseInt(priceStr);
            mSuggestClassInfo.authorSuggestPrice = price;
        }catch (Exception e){}

        Request.ReqModifyAuthorSuggestClass reqModifyAuthorSuggestClass = new Request.ReqModifyAuthorSuggestClass();
        reqModifyAuthorSuggestClass.authorId = UserInfoManager.getUserId(getContext());
        reqModifyAuthorSuggestClass.suggestClassInfo = mSuggestClassInfo;
        reqModifyAuthorSuggestClass.suggestNumber = mSuggestClassInfo.suggestNumber;

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(reqModifyAuthorSuggestClass, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before anything else, so it closes even when the reply
                // is empty or rejected.
                mRequestCommon.dismissLoadingDlg();

                if(msg.obj == null)
                    return;

                Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;

                // On a valid result the screen is left and the listener receives "update" with the
                // edited info; when no listener is set nothing further happens. A rejected reply
                // shows the server's message as a toast if it has one.
                if(defaultRes != null && Const.isResponseValidate(defaultRes.result)) {
                    if (mOnCompleteListenerParam != null){
                        goBack();
                        mOnCompleteListenerParam.onComplete("update", mSuggestClassInfo);
                    }
                }else if(defaultRes != null && defaultRes.message != null) {
                    Toast.makeText(getContext(), defaultRes.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The non-direct path sends nothing. An empty field falls back to the class price, or 0 if
     * that is missing, and non-numeric text leaves authorSuggestPrice as it was. Then the screen
     * is left and the listener gets "update"; without a listener the click does nothing.
     */
    private void requestUpdate(){

        if(mbIsDirectUpdate) {
            requestDirectUpdate();
            return;
        }

        if(mOnCompleteListenerParam != null){

            String priceStr = mEditTextGroupWon.getText().toString().replace(",", "").trim();

            try {
                if (priceStr.trim().isEmpty()) {
                    int price = mSuggestClassInfo.price == null ? 0 : mSuggestClassInfo.price;
                    mSuggestClassInfo.authorSuggestPrice = price;
                } else {
                    mSuggestClassInfo.authorSuggestPrice = Integer.parseInt(priceStr);
                }
            }catch (Exception e){}

            goBack();
            mOnCompleteListenerParam.onComplete("update", mSuggestClassInfo);
        }
    }

    /**
     * Same price handling as the non-direct update, but reports "create"; in both, goBack runs
     * before onComplete.
     */
    private void requestCreate(){
        if(mOnCompleteListenerParam != null){

            String priceStr = mEditTextGroupWon.getText().toString().replace(",", "").trim();
            try {
                if (priceStr.trim().isEmpty()) {
                    int price = mSuggestClassInfo.price == null ? 0 : mSuggestClassInfo.price;
                    mSuggestClassInfo.authorSuggestPrice = price;
                } else {
                    mSuggestClassInfo.authorSuggestPrice = Integer.parseInt(priceStr);
                }
            }catch(Exception e){}

            goBack();
            mOnCompleteListenerParam.onComplete("create", mSuggestClassInfo);
        }
    }
}
