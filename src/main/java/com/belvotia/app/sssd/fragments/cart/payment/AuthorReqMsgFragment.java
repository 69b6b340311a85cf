/*
 * Lets the user type a memo for each item in an order list, then hands the list back to the
 * caller. Each row's text watcher writes keystrokes straight into the memo of the matching
 * StoreItemOrderInfo, so the list given to newInstance is edited in place. Save passes that same
 * list to the listener and closes the screen. Close only closes the screen, though edits already
 * typed stay in the list objects. A global layout listener tracks the visible window height and
 * grows a spacer view by the amount the keyboard takes. On API 26 only, it also shifts the decor
 * view's bottom padding.
 */
package com.belvotia.app.sssd.fragments.cart.payment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.views.ClassOrderOptionView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.util.ArrayList;

public class AuthorReqMsgFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView = null;
    /**
     * Height of the visible window frame at the last layout that changed it, or -1 before the
     * first measurement.
     */
    private int lastHeight = -1;
    /**
     * Recorded once, from the root view's height at the first layout callback.
     */
    private int rootHeight = -1;
    /**
     * True after the visible frame shrank (keyboard shown), false after it grew or on first
     * measurement.
     */
    private boolean mbKeyboardUp = false;
    /**
     * Set on the first layout that repeats the previous height, so later repeats return at once;
     * cleared whenever the height changes.
     */
    private boolean innerFirst = false;
    private RecyclerView recyclerView;

    /**
     * The caller's own list, not copied; memo edits and the save callback both work on these same
     * objects.
     */
    private ArrayList<StoreItemOrderInfo> mStoreItemOrderInfo;
    private OnCompleteListenerParam mOnCompleteListenerParam;


    /**
     * The list and listener live only in instance fields, not in the arguments Bundle, so a
     * fragment recreated by the system gets neither.
     */
    public static AuthorReqMsgFragment newInstance(ArrayList<StoreItemOrderInfo> itemOrderInfo, OnCompleteListenerParam onCompleteListenerParam) {
        AuthorReqMsgFragment fragment = new AuthorReqMsgFragment();
        fragment.mStoreItemOrderInfo = itemOrderInfo;
        fragment.mOnCompleteListenerParam = onCompleteListenerParam;

        return fragment;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is missing, and
     * then the method returns 0 pixels.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A screen the system rebuilt has neither the list nor the caller's listener to hand the
        // memos back to, so it closes.
        if (mOnCompleteListenerParam == null) {
            goBack();
            return null;
        }
        mThisView = inflater.inflate(R.layout.fragment_author_req_message_layout, container, false);

        // Drops no-limits and full-screen layout so the window sits inside the system bars while
        // this screen is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Both calls look up views in mThisView, so they must come after the inflate.
        initView();
        setListener();

        // Resize the spacer view when the soft keyboard shows or hides
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // One params object is captured by the listener and reused across callbacks, so its
            // height carries over from one layout to the next.
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootHeight == -1)
                        rootHeight = mThisView.getHeight();

                    Rect r = new Rect();

                    mThisView.getWindowVisibleDisplayFrame(r);

                    // Visible frame height, for example 1800 px with the keyboard hidden and 1100
                    // px with it shown.
                    int currHeight = r.bottom - r.top;
                    // An unchanged height changes nothing; only the first repeat sets innerFirst
                    // before returning.
                    if (lastHeight == currHeight) {
                        if (innerFirst == true)
                            return;

                        if (mbKeyboardUp == true) {

                        }

                        innerFirst = true;
                        return;
                    }

                    innerFirst = false;

                    // First measurement: no keyboard is assumed, so the spacer starts at zero
                    // height and the decor padding is cleared.
                    if (lastHeight == -1) {
                        mbKeyboardUp = false;

                        param.height = 0;
                        View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                        viewSpaced.setLayoutParams(param);

                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    } else {
                        // A shrink means the keyboard came up. From 1800 to 1100 the spacer grows
                        // by 700 px and the decor view gets a bottom padding of -700. Because of
                        // the +=, two shrinks in a row add up.
                        if (lastHeight > currHeight) {
                            mbKeyboardUp = true;

                            param.height += lastHeight - currHeight;
                            View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                            viewSpaced.setLayoutParams(param);

                            getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -param.height);
                        } else {
                            // A growth means the keyboard went down. The spacer collapses and the
                            // bottom padding becomes minus 50 dp plus the navigation bar height
                            // from getSoftMenuHeight.
                            mbKeyboardUp = false;

                            param.height = 0;
                            View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                            viewSpaced.setLayoutParams(param);

                            getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50.f) + getSoftMenuHeight());
                        }
                    }

                    // Saved after every change so the next callback measures against it.
                    lastHeight = currHeight;
                }
            });
        } else {
            // Same height tracking as above, but only the spacer is resized; the decor view's
            // padding is left alone.
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootHeight == -1)
                        rootHeight = mThisView.getHeight();

                    Rect r = new Rect();

                    mThisView.getWindowVisibleDisplayFrame(r);

                    int currHeight = r.bottom - r.top;
                    if (lastHeight == currHeight) {
                        if (innerFirst == true)
                            return;

                        if (mbKeyboardUp == true) {

                        }

                        innerFirst = true;
                        return;
                    }

                    innerFirst = false;

                    if (lastHeight == -1) {
                        mbKeyboardUp = false;

                        param.height = 0;
                        View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                        viewSpaced.setLayoutParams(param);
                    } else {
                        if (lastHeight > currHeight) {
                            mbKeyboardUp = true;

                            param.height += lastHeight - currHeight;
                            View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                            viewSpaced.setLayoutParams(param);
                        } else {
                            mbKeyboardUp = false;

                            param.height = 0;
                            View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
                            viewSpaced.setLayoutParams(param);
                        }
                    }

                    lastHeight = currHeight;
                }
            });
        }

        return mThisView;
    }

    /**
     * The adapter reads mStoreItemOrderInfo from this fragment directly, so rows reflect the
     * caller's list with no copy.
     */
    private void initView() {
        recyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AuthorReqAdapter adapter = new AuthorReqAdapter(AuthorReqMsgFragment.this);

        recyclerView.setAdapter(adapter);

    }

    private void setListener() {
        // Both buttons route to onClick below, which picks the action by view id.
        mThisView.findViewById(R.id.btnCloseRequestPay).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewReqSave).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        switch (vId) {
            case R.id.btnCloseRequestPay:
                goBack();
                break;
            // Memos were already written into the list as the user typed; the listener receives
            // that same list, then the screen closes.
            case R.id.textViewReqSave:
                if(mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete("", mStoreItemOrderInfo);
                }
                goBack();
                break;
        }
    }

    /**
     * An inner class, so it shares the fragment's list; the fragment reference only supplies the
     * activity for the inflater.
     */
    private class AuthorReqAdapter extends RecyclerView.Adapter {
        private Fragment mFragment;
        private LayoutInflater mInflater;

        public AuthorReqAdapter(Fragment fragment) {
            mFragment = fragment;
            mInflater = LayoutInflater.from(mFragment.getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(
                    R.layout.view_item_list_cell_layout,
                    parent,
                    false
            );

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;

            // Each row shows the item's thumbnail, category name, title and options in the "S"
            // mode of ClassOrderOptionView.
            GlideWrapper.LoadImage(getActivity(), mStoreItemOrderInfo.get(position).thumbUrl, vh.imageViewThumbnail);

            vh.textViewPurchaseTitle.setText(mStoreItemOrderInfo.get(position).categoryName);
            vh.textViewTitle.setText(mStoreItemOrderInfo.get(position).title);
            // Shows numberOf inside a total-quantity label.
            vh.textViewOrderPrice2.setText("총 구매수량 " + mStoreItemOrderInfo.get(position).numberOf + "개");
            vh.classOrderOptionView.setSelectedClassOptionInfo(mStoreItemOrderInfo.get(position).mainOptionList, mStoreItemOrderInfo.get(position).addOptionList, "S");

            // A null memo shows as empty text with a length counter of "0".
            if (mStoreItemOrderInfo.get(position).memo != null) {
                vh.editMemo.setText(mStoreItemOrderInfo.get(position).memo);
                vh.textViewReqLength.setText(mStoreItemOrderInfo.get(position).memo.length() + "");
            } else {
                vh.editMemo.setText("");
                vh.textViewReqLength.setText("0");
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the list size, so the list must be non-null when the list view lays
            // out.
            return mStoreItemOrderInfo.size();
        }

        /**
         * Looks up each cell's views once per holder, and the memo watcher is attached once here
         * rather than on every bind.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            public ClassOrderOptionView classOrderOptionView;
            public RoundedImageView imageViewThumbnail;
            public LinearLayout layoutStoreOrderOptionContainer;
            public TextView textViewPurchaseTitle;
            public TextView textViewTitle;
            public TextView textViewOrderOption;
            public TextView textViewOrderPrice2;
            public TextView textViewDelivery;
            public LinearLayout layoutReqContainer;
            public TextView textViewReqSave;
            public TextView textViewReqLength;
            public EditText editMemo;

            public ViewHolder(View itemView) {
                super(itemView);
                classOrderOptionView = itemView.findViewById(R.id.classOrderOptionView);
                layoutStoreOrderOptionContainer = itemView.findViewById(R.id.layoutStoreOrderOptionContainer);
                layoutReqContainer = itemView.findViewById(R.id.layoutReqContainer);

                // The memo section of the cell layout is switched on for every row of this screen.
                layoutReqContainer.setVisibility(View.VISIBLE);

                imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
                textViewPurchaseTitle = itemView.findViewById(R.id.textViewPurchaseTitle);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewOrderPrice2 = itemView.findViewById(R.id.textViewOrderPrice2);
                textViewDelivery = itemView.findViewById(R.id.textViewDelivery);
                textViewReqSave = itemView.findViewById(R.id.textViewReqSave);
                textViewReqLength = itemView.findViewById(R.id.textViewReqLength);

                editMemo = itemView.findViewById(R.id.editMemo);
                // Saves the memo as the user types, so the save button needs no extra gathering
                // step.
                editMemo.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The holder's current adapter position picks which item receives the
                        // text, so a recycled holder writes to whatever item it is bound to now.
                        int position = getAdapterPosition();

                        mStoreItemOrderInfo.get(position).memo = s.toString();
                        // The counter shows the memo's character count, for example "12" after
                        // twelve characters.
                        textViewReqLength.setText(mStoreItemOrderInfo.get(position).memo.length() + "");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }
}
