/*
 * Collects a delivery address and sends it to the server as a new shipping entry. The form has
 * three typed fields: recipient name, contact and detail address. The postcode and base address
 * are filled only by a postcode search. Each edit of a typed field re-runs checkButtonSuccess,
 * which colours the confirm button and sets its selected state. onClick reads that selected state
 * to decide whether to send the request. The response produces a toast, a successful add passes
 * the returned list to the completion listener, and the screen then closes.
 */
package com.belvotia.app.sssd.fragments.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ShippingInfo;

public class DeliveryInputFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Root of the inflated layout; initView and setListener find every child through it, so both
     * must run after the inflate in onCreateView.
     */
    private View mThisView;

    private TextView textViewOkay;
    private EditText editTextReceiptsName, editTextReceiptsContacts;
    private EditText editTextDetailAddress;
    private TextView textViewPostCode, textViewBaseAddress;

    private OnCompleteListenerParam mOnCompleteListenerParam;

    private ScrollView mScrollView;
    private TextView textViewDeliveryTitle;
    /**
     * Set the first time the detail-address field changes focus, so the scroll and spacer reveal
     * in that handler happen once; nothing in this class resets it, even when the view is
     * recreated.
     */
    private boolean mbEditTextFocus = false;

    /**
     * Shared by all three edit fields: the Done action hides the keyboard and returns true to
     * consume the event, while any other action returns false and is left to default handling.
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean res = false;
            if(actionId == EditorInfo.IME_ACTION_DONE)
            {
                KeyboardUtils.hideKeyboard(getActivity());
                res = true;
            }
            return res;
        }
    };

    public static Fragment newInstance()
    {
        return new DeliveryInputFragment();
    }

    /**
     * Called back only after a successful add response; if none is set, the result is dropped but
     * the screen still closes.
     */
    public void setOnCompleteListenerParams(OnCompleteListenerParam onCompleteListenerParams)
    {
        this.mOnCompleteListenerParam = onCompleteListenerParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mThisView = inflater.inflate(R.layout.fragment_delivery_input_layout, container, false);
        // Runs in this order because setListener and checkButtonSuccess use the fields that
        // initView assigns.
        initView();
        setListener();
        // Sets the button's starting state, since the text watchers only fire on later edits and a
        // fresh form is empty, so the button starts grey and unselected.
        checkButtonSuccess();
        return mThisView;
    }

    private void initView()
    {
        editTextReceiptsName = mThisView.findViewById(R.id.editTextReceiptsName);
        editTextReceiptsContacts = mThisView.findViewById(R.id.editTextReceiptsContacts);
        editTextDetailAddress = mThisView.findViewById(R.id.editTextDetailAddress);
        textViewPostCode = mThisView.findViewById(R.id.textViewPostCode);
        textViewBaseAddress = mThisView.findViewById(R.id.textViewBaseAddress);
        textViewOkay = mThisView.findViewById(R.id.textViewOkay);
        mScrollView = mThisView.findViewById(R.id.scrollView);
        textViewDeliveryTitle = mThisView.findViewById(R.id.textViewDeliveryTitle);
    }

    private void setListener()
    {
        // Method references send all three clicks into the single onClick switch below.
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnSearchPostCode).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewOkay).setOnClickListener(this::onClick);

        editTextReceiptsName.addTextChangedListener(mAddTextWatcher);
        editTextReceiptsContacts.addTextChangedListener(mAddTextWatcher);
        editTextDetailAddress.addTextChangedListener(mAddTextWatcher);

        editTextReceiptsName.setOnEditorActionListener(actionListener);
        editTextReceiptsContacts.setOnEditorActionListener(actionListener);
        editTextDetailAddress.setOnEditorActionListener(actionListener);

        // Fires on both gaining and losing focus, but only the first call gets past the flag; it
        // scrolls so the delivery title sits at the top and shows the spacer view below.
        editTextDetailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocus)
            {
                if(mbEditTextFocus == true)
                    return;

                // With countUp 0 and offset 0, the scroll target is exactly the title's top
                // measured inside the scroll view.
                scrollToView(textViewDeliveryTitle, mScrollView, 0, 0);
                mbEditTextFocus = true;
                mThisView.findViewById(R.id.viewSpace).setVisibility(View.VISIBLE);
            }
        });

        // Repeats the reveal on every tap, unlike the focus handler, because a field that already
        // has focus gets no new focus event.
        editTextDetailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mThisView.findViewById(R.id.viewSpace).setVisibility(View.VISIBLE);
                scrollToView(textViewDeliveryTitle, mScrollView, 0, 0);
            }
        });
    }

    // Sums the view's top offsets up to the scroll view, then scrolls there after a delay
    public void scrollToView(final View view, final ScrollView scrollView, int countUp, int offset)
    {
        // Recursion stops when the walk reaches the scroll view or runs out of parents (null); if
        // the scroll view itself is null, nothing scrolls.
        if (view == null || view == scrollView)
        {
            if (scrollView != null)
            {
                final int finalCountUp = countUp;
                final int finalOffset = offset;

                // The scroll is posted to run 500 ms later on the calling thread's looper instead
                // of at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, finalCountUp - finalOffset);
                    }
                }, 500);
            }
        }
        else
        {
            // getTop is relative to the direct parent, so adding it at each level gives the total
            // offset. Example: a title at top 40 inside a layout at top 120 inside the scroll view
            // gives countUp 160 and a scroll to y = 160 − offset.
            scrollToView((View) view.getParent(), scrollView, countUp + view.getTop(), offset);
        }
    }

    private void checkButtonSuccess()
    {
        // Enabled only when all five fields are non-empty; whitespace counts as content.
        boolean isEnabled = true;
        if(editTextReceiptsName.getText().toString().length() == 0)
            isEnabled = false;
        if(editTextReceiptsContacts.getText().toString().length() == 0)
            isEnabled = false;
        if(editTextDetailAddress.getText().toString().length() == 0)
            isEnabled = false;
        if(textViewPostCode.getText().toString().length() == 0)
            isEnabled = false;
        if(textViewBaseAddress.getText().toString().length() == 0)
            isEnabled = false;

        if(isEnabled)
        {
            textViewOkay.setBackgroundResource(R.drawable.shape_btn_default_red_color);
            textViewOkay.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            textViewOkay.setBackgroundResource(R.drawable.shape_btn_default_gray_color);
            textViewOkay.setTextColor(Color.parseColor("#DDDDDD"));
        }

        // The selected state is the real enable flag that onClick checks; the colours above are
        // only visual.
        textViewOkay.setSelected(isEnabled);
    }

    private void requestAddShippingInfo()
    {
        // Reads the form at send time, so it includes whatever the fields hold when the button is
        // pressed.
        ShippingInfo shippingInfo = new ShippingInfo();
        shippingInfo.name = editTextReceiptsName.getText().toString();
        shippingInfo.mobile = editTextReceiptsContacts.getText().toString();
        shippingInfo.baseAddress = textViewBaseAddress.getText().toString();
        shippingInfo.detailAddress = editTextDetailAddress.getText().toString();
        shippingInfo.postCode = textViewPostCode.getText().toString();

        mRequestCommon.showLoadingDlg();
        {
            Request.ReqAddShippingInfo request = new Request.ReqAddShippingInfo();
            request.userId = UserInfoManager.getUserId(getContext());
            request.shippingInfo = shippingInfo;
            mRequestCommon.send(request, new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Dismissed first for any message, so the loading dialog never stays up
                    // whatever the result.
                    mRequestCommon.dismissLoadingDlg();

                    if(msg != null)
                    {
                        // The cast assumes msg.obj is a ShippingInfoRes; a null obj fails both
                        // response != null checks and only goBack runs.
                        Response.ShippingInfoRes response = (Response.ShippingInfoRes) msg.obj;
                        // The "already" result is checked before the "valid" one; a result
                        // matching neither shows no toast.
                        if (response != null && (Const.isResponseAlready(response.result) == true))
                        {
                            if(response.message != null)
                                Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getContext(), "이미 주소가 등록 되어있습니다.", Toast.LENGTH_SHORT).show();
                        }
                        else if(response != null && (Const.isResponseValidate(response.result) == true))
                        {
                            if(response.message != null)
                                Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getContext(), "배송지 등록이 완료 되었습니다.", Toast.LENGTH_SHORT).show();

                            // The first argument is always an empty string; the second is the list
                            // the server returned.
                            if(mOnCompleteListenerParam != null)
                                mOnCompleteListenerParam.onComplete("", response.shippingInfoList);
                        }

                        // Runs for any non-null message, including failures, so the form closes
                        // whether or not the add worked.
                        goBack();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageViewBack:
                goBack();
                break;

            case R.id.btnSearchPostCode:
            {
                SingleFragmentActivity.startPostCodeSearch(getActivity(), new OnPostCodeListener() {
                    @Override
                    public void onSearch(String baseAddress, String postCode)
                    {
                        // Fills the two display-only fields that the user cannot type into.
                        textViewPostCode.setText(postCode);
                        textViewBaseAddress.setText(baseAddress);
                        // Clearing the detail address makes the user enter it again for the new
                        // base address. As an edit of a watched field, it also re-runs
                        // checkButtonSuccess.
                        editTextDetailAddress.setText("");
                    }
                });
            }
            break;

            case R.id.textViewOkay:
            {
                // A button left unselected by checkButtonSuccess only shows a toast and sends
                // nothing.
                if(v.isSelected())
                    requestAddShippingInfo();
                else
                {
                    Toast.makeText(getContext(), "완료 못함", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * A field initializer, so it is assigned at construction, before onCreateView passes it to
     * addTextChangedListener; only onTextChanged does work.
     */
    private TextWatcher mAddTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            checkButtonSuccess();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
