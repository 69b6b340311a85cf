/*
 * Screen where a user writes a request to change a product's information for the item index given
 * to newInstance. Typing updates a character count and enables the request button once the trimmed
 * text reaches 10 characters. Tapping the enabled button sends a modify request with the user id,
 * item index and text, and a successful reply leaves the screen. A global layout listener tracks
 * the visible window height to size a spacer under the content as the keyboard opens and closes,
 * adding decor padding on Android 8.0. onDestroyView restores the soft input mode saved in
 * onCreateView.
 */
package com.belvotia.app.sssd.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class ItemInfoReqUpdateFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    /**
     * Set only by newInstance and read when the request is built.
     */
    private int mItemIdx;

    private TextView mTvCommentLength;
    private TextView mTvRequest;
    private EditText mEditTextItemReqUpdate;

    public static ItemInfoReqUpdateFragment newInstance(int itemIdx) {

        ItemInfoReqUpdateFragment fragment = new ItemInfoReqUpdateFragment();
        fragment.mItemIdx = itemIdx;

        return fragment;
    }

    /**
     * Visible frame height from the previous layout pass, or -1 before the first pass.
     */
    private int mLastHeight = -1;
    /**
     * Becomes true on the first pass whose height equals the last one, so later identical passes
     * return at once.
     */
    private boolean mbInnerFirst;
    /**
     * True when the visible height shrank on the last change, false otherwise.
     */
    private boolean mbKeyboardUp;
    /**
     * Height of the fragment's view, captured on the first layout pass only.
     */
    private int mRootHeight = -1;

    /**
     * Soft input mode of the activity window when the view was created; onDestroyView puts it
     * back.
     */
    private int mSoftKeyboardMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_item_info_req_update_layout, container, false);

        // Saved before the window is changed so onDestroyView can restore it.
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Views are looked up first because setListener and checkInput use mTvRequest and the edit
        // text.
        initSkeletonView();
        initView();
        setListener();
        checkInput();

        setBottomKeyboardListener();

        return mThisView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
        // On Android 8.0 the layout listener shifts the decor view with bottom padding, so the
        // padding is reset to zero when the view goes away.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getActivity().getWindow().getDecorView().setPadding(0,0,0,0);
        }
    }

    /**
     * Compares the window's visible height on each layout pass with the previous one. A drop means
     * the keyboard opened, so the spacer takes the difference; a rise sets the spacer back to
     * zero. The Android 8.0 branch also moves the decor view with bottom padding.
     */
    private void setBottomKeyboardListener() {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();
                    // r receives the window's visible area, and its height (bottom minus top) is
                    // compared across passes.
                    mThisView.getWindowVisibleDisplayFrame(r);

                    int nTempHeight;
                    nTempHeight = r.bottom - r.top;

                    // When the height is unchanged, the first repeat sets mbInnerFirst and
                    // returns, and later repeats just return. Any change clears the flag and
                    // carries on.
                    if (mLastHeight == nTempHeight) {
                        if (mbInnerFirst == true) {
                            return;
                        }

                        mbInnerFirst = true;

                        return;
                    } else {
                        mbInnerFirst = false;
                    }

                    // The first pass has no previous height to compare, so the spacer starts at
                    // zero and the padding is cleared.
                    if (mLastHeight == -1) {
                        mbKeyboardUp = false;
                        param.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);

                        getActivity().getWindow().getDecorView().setPadding(0,0,0,0);
                    } else {
                        if (mLastHeight > nTempHeight) {
                            mbKeyboardUp = true;
                            // For example, with a last height of 2200 px and 1400 px now, the
                            // spacer becomes 800 px and the decor gets -800 px bottom padding.
                            param.height = mLastHeight - nTempHeight;
                            mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);
                            getActivity().getWindow().getDecorView().setPadding(0,0,0, -(mLastHeight - nTempHeight));
                        } else {
                            mbKeyboardUp = false;
                            param.height = 0;
                            mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);
                            // When the height grows back, the spacer returns to 0 and the bottom
                            // padding becomes the navigation bar height minus 50 dp. If pxFromDp
                            // gives 150 px and the bar is 144 px, the padding is -6 px.
                            getActivity().getWindow().getDecorView().setPadding(0,0,0, -DisplayHelper.pxFromDp(getActivity(), 50) + getSoftMenuHeight());
                        }
                    }

                    // Stored after every change so the next pass compares against it.
                    mLastHeight = nTempHeight;
                }
            });


        } else {
            LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);

                    int nTempHeight;
                    nTempHeight = r.bottom - r.top;

                    if (mLastHeight == nTempHeight) {
                        if (mbInnerFirst == true) {
                            return;
                        }

                        mbInnerFirst = true;

                        return;
                    } else {
                        mbInnerFirst = false;
                    }

                    // The same height tracking as above, but without touching the decor view's
                    // padding.
                    if (mLastHeight == -1) {
                        mbKeyboardUp = false;
                        param.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);
                    } else {
                        if (mLastHeight > nTempHeight) {
                            mbKeyboardUp = true;
                            param.height = mLastHeight - nTempHeight;
                            mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);
                        } else {
                            mbKeyboardUp = false;
                            param.height = 0;
                            mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(param);
                        }
                    }

                    mLastHeight = nTempHeight;
                }
            });
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns 0 when the
     * resource id is not found.
     */
    private int getSoftMenuHeight(){
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void initView() {
        mTvRequest = (TextView) mThisView.findViewById(R.id.textViewRequest);
        mTvCommentLength = (TextView) mThisView.findViewById(R.id.textViewCommentLength);
        mEditTextItemReqUpdate = (EditText) mThisView.findViewById(R.id.editTextItemReqUpdate);

    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);

        mThisView.findViewById(R.id.textViewRequest).setOnClickListener(this::onClick);

        mEditTextItemReqUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts every character, spaces included, while checkInput trims
                // first. So the count can read 12 while the button stays disabled, if only 9 of
                // those characters are not spaces.
                int nLength = s.length();
                mTvCommentLength.setText(nLength + "");
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void checkInput() {
        // The selected state acts as the enable flag: 10 or more trimmed characters select the
        // button and 9 or fewer clear it. The styling below follows that state.
        if (mEditTextItemReqUpdate.getText().toString().trim().length() < 10) {
            mTvRequest.setSelected(false);
        } else {

            mTvRequest.setSelected(true);
        }

        if (mTvRequest.isSelected()) {
            mTvRequest.setBackgroundResource(R.drawable.shape_homeclass_category_selected);
            mTvRequest.setTextColor(Color.WHITE);
            mTvRequest.setSelected(true);
        } else {
            mTvRequest.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            mTvRequest.setTextColor(Color.parseColor("#dddddd"));
            mTvRequest.setSelected(false);
        }
    }

    private void reqNaProductInformationModify() {
        Request.ReqNaProductInformationModify req = new Request.ReqNaProductInformationModify();
        req.userId = UserInfoManager.getUserId(getContext());
        req.itemIdx = mItemIdx;
        // The text is sent as typed, not trimmed.
        req.contents = mEditTextItemReqUpdate.getText().toString();

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed first, whatever the reply contains.
                mRequestCommon.dismissLoadingDlg();

                if (msg != null) {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    if (res != null) {
                        // A server message is shown on both success and failure, but only a valid
                        // result leaves the screen. A null message or response just closes the
                        // loading dialog.
                        if (Const.isResponseValidate(res.result)) {
                            if (res.message != null) {
                                Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                            }

                            goBack();
                        } else {
                            if (res.message != null) {
                                Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();


        if (nId == R.id.imageViewBack) {
            goBack();
        } else if (nId == R.id.textViewRequest) {
            // An unselected button means fewer than 10 trimmed characters, so the tap sends
            // nothing.
            if (v.isSelected() == false) return;

            reqNaProductInformationModify();
        }
    }


    private void initSkeletonView(){
    }
}
