/*
 * A bottom dialog that lists coupons in a RecyclerView, with rows from authorCouponList first as
 * header rows and rows from couponList after them as body rows. The constructor keeps the
 * response, inflates the layout, then finds the list view, wires listeners, binds the adapter and
 * sizes the container, in that order. Tapping a body row turns its adapter position back into a
 * couponList index and calls downloadCoupon. That method either shows a toast without a request or
 * sends a ReqGetCoupon. On success it marks the shared CouponInfo as downloaded and rebinds, so
 * the adapter sees the change through the same array.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CouponInfo;

//쿠폰 다운로드 다이얼로그
public class CouponBottomDialog extends CommonBottomDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    private Context mContext;
    private CouponAdapter mCouponAdapter;
    private RecyclerView mCouponRecyclerView;
    /**
     * Holds both coupon arrays; either array, or the whole response, may be null, and every reader
     * checks for that before indexing.
     */
    private Response.CouponListRes mCouponListRes;
    private String mCategoryLabel;
    private String mItemType;
    private int mItemIdx;

    public CouponBottomDialog(Context context, String categoryLable, String itemType, int itemIdx, Response.CouponListRes couponListRes) {
        super(context);
        mContext = context;

        mCouponListRes = couponListRes;
        mCategoryLabel = categoryLable;
        mItemType = itemType;
        mItemIdx = itemIdx;

        // The content view must be set before initView and setListener, because both resolve views
        // with findViewById.
        setContentView(R.layout.dialog_coupon_bottom_layout);
        expandView(this);

        // initView must run before setCouponAdapter, which calls setAdapter on
        // mCouponRecyclerView. setHeight comes last and only reads the array lengths.
        initView();
        setListener();
        setCouponAdapter();
        setHeight();
    }

    private void initView() {
        mCouponRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Binds or refreshes the list. The first call creates the adapter over the current arrays, and
     * later calls hand the same arrays back through updateCouponList, which triggers
     * notifyDataSetChanged. If the response is null or both arrays are null, it returns early and
     * the RecyclerView is left with no adapter.
     */
    private void setCouponAdapter() {
        if (mCouponListRes == null) return;
        if (mCouponListRes.couponList == null && mCouponListRes.authorCouponList == null) return;

        if (mCouponAdapter == null) {
            mCouponAdapter = new CouponAdapter(mContext, mCouponListRes.couponList, mCouponListRes.authorCouponList);
        } else {
            mCouponAdapter.updateCouponList(mCouponListRes.couponList, mCouponListRes.authorCouponList);
        }

        mCouponRecyclerView.setAdapter(mCouponAdapter);
    }

    /**
     * The view's background must already be a GradientDrawable, or the cast throws. The color
     * string must be one Color.parseColor accepts, such as "#9e9e9e". A RelativeLayout gets a
     * white rectangle with a 1dp stroke in that color, a TextView gets its fill set to it, and any
     * other type is ignored.
     */
    private void setBadgeColor(Object target, String color) {
        if (target instanceof RelativeLayout) {
            GradientDrawable gradientDrawable = (GradientDrawable)((RelativeLayout) target).getBackground();
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(DisplayHelper.pxFromDp(getContext(), 1.0F), Color.parseColor(color));
        } else if (target instanceof TextView) {
            GradientDrawable gradientDrawable = (GradientDrawable)((TextView) target).getBackground();
            gradientDrawable.setColor(Color.parseColor(color));
        }
    }

    /**
     * The close area and the OK button both only dismiss, and the back key is routed through
     * onKey.
     */
    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(this);
        findViewById(R.id.btnOkay).setOnClickListener(this);

        setOnKeyListener(this);
    }

    /**
     * The container always spans the device width. With exactly 1 or 2 coupons in total it wraps
     * its content. Any other count, including 0, gets a fixed height that
     * DisplayHelper.getResizeHeight computes from that width and the pair 360, 482.
     */
    private void setHeight() {
        LinearLayout layoutTopContainer = findViewById(R.id.layoutTopContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layoutTopContainer.getLayoutParams();
        layoutParams.width = DisplayHelper.getDeviceWidth(mContext);

        // Counts rows across both arrays, treating a null array as empty. For example, 3 body
        // coupons and a null authorCouponList give 3, which takes the fixed-height branch, while 1
        // of each gives 2, which wraps.
        int couponCount = mCouponListRes == null ? 0 : (mCouponListRes.couponList != null ? mCouponListRes.couponList.length : 0) + (mCouponListRes.authorCouponList != null ? mCouponListRes.authorCouponList.length : 0);

        if (couponCount == 1 || couponCount == 2) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = DisplayHelper.getResizeHeight(layoutParams.width, 360, 482);
        }

        layoutTopContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnOkay || id == R.id.layoutClose) {
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key code is checked, not the event action. Returning false leaves the key
        // unconsumed, so default dialog handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    //단일 쿠폰 다운로드
    private void downloadCoupon(int position) {
        // position indexes couponList directly, because the caller has already subtracted the
        // header row count.
        if (mCouponListRes.couponList == null) return;

        // A coupon already marked downloaded is rebound and resized without a request, so the row
        // shows the stored state along with the toast.
        if (mCouponListRes.couponList[position].isDownloaded) {
            setCouponAdapter();
            setHeight();
            Toast.makeText(mContext, R.string.toast_already_coupon, Toast.LENGTH_SHORT).show();
        } else if (mCouponListRes.couponList[position].isClosed) {
            Toast.makeText(mContext, "쿠폰 발급 수량이 마감되었습니다.", Toast.LENGTH_SHORT).show();
        } else {
            SendRequest sendRequest = new SendRequest();
            Request.ReqGetCoupon reqGetCoupon = new Request.ReqGetCoupon();

            reqGetCoupon.userId = UserInfoManager.getUserId(mContext);
            reqGetCoupon.couponIdx = mCouponListRes.couponList[position].idx;

            // The Handler is built on the calling thread, which is the click thread, so the
            // callback can update views and show toasts directly.
            sendRequest.send(ServerList.URL_APP_MAIN, reqGetCoupon, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A null result object is ignored silently: no toast and no state change.
                    if (msg.obj != null) {
                        Response.DefaultRes defaultRes = (Response.DefaultRes)msg.obj;

                        // A result of "s" and a result of "a" both set isDownloaded and rebind,
                        // differing only in the toast shown. Any other result shows the server
                        // message, or network_error when that message is null.
                        if ("s".equals(defaultRes.result)) {
                            // This changes the element inside the array that the adapter also
                            // holds, so the rebind that follows shows the row as downloaded
                            // without fetching the list again.
                            mCouponListRes.couponList[position].isDownloaded = true;
                            setCouponAdapter();
                            setHeight();

                            Toast.makeText(mContext, R.string.toast_sucess_download_coupon, Toast.LENGTH_SHORT).show();
                        } else if ("a".equals(defaultRes.result)) {
                            mCouponListRes.couponList[position].isDownloaded = true;
                            setCouponAdapter();
                            setHeight();

                            Toast.makeText(mContext, R.string.toast_already_coupon, Toast.LENGTH_SHORT).show();
                        } else {
                            if (defaultRes.message != null) {
                                Toast.makeText(mContext, defaultRes.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    return false;
                }
            }));
        }
    }

    private void checkInputs() {
    }

    /**
     * Rows 0 to h-1 are header rows from mHeaderCouponInfos, where h is that array's length, and
     * the rest are body rows from mCouponInfos. For example, with 2 header coupons and 3 body
     * coupons, positions 0 and 1 are headers and positions 2 to 4 bind body coupons 0 to 2.
     */
    private class CouponAdapter extends RecyclerView.Adapter {
        private static final int VIEW_HEADER = 0;
        private static final int VIEW_BODY = 1;

        /**
         * Both counts are cached, and they are recomputed only in getItemCount. Binding and the
         * row click read the values from the last call, so they depend on RecyclerView calling
         * getItemCount before it binds.
         */
        private int mTotalCount = 0;
        private int mHeaderCount = 0;

        private Context mContext;
        private LayoutInflater mInflater;
        private CouponInfo[] mCouponInfos;
        private CouponInfo[] mHeaderCouponInfos;

        public CouponAdapter(Context context, CouponInfo[] couponInfos, CouponInfo[] headerCouponInfos) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mCouponInfos = couponInfos;
            mHeaderCouponInfos = headerCouponInfos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_HEADER) {
                return new HeaderHolder(mInflater.inflate(R.layout.item_coupon_list_header_layout, parent, false));
            }
            return new ViewHolder(mInflater.inflate(R.layout.item_coupon_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each branch below sets every visibility, color, background and text it touches, so a
            // recycled holder keeps nothing from the row it showed before.
            if(position < mHeaderCount) {

                // Only the first header row shows the section title.
                if(position == 0){
                    ((HeaderHolder) holder).textViewTitle.setVisibility(View.VISIBLE);
                }else{
                    ((HeaderHolder) holder).textViewTitle.setVisibility(View.GONE);
                }

                // An expired header coupon shows the finished label, the finished background and
                // gray sale text; any other header coupon gets the default background and accent
                // text.
                if(mHeaderCouponInfos[position].isExpired){
                    HeaderHolder myHolder = ((HeaderHolder) holder);
                    myHolder.textViewFirstFinish.setVisibility(View.VISIBLE);
                    myHolder.layoutContainer.setBackgroundResource(R.drawable.shape_soild_store_coupon_finish);
                    int getColor = mContext.getResources().getColor(R.color.color_gray_1);
                    myHolder.textViewSaleInfo.setTextColor(getColor);
                }else{
                    HeaderHolder myHolder = ((HeaderHolder) holder);
                    myHolder.textViewFirstFinish.setVisibility(View.GONE);
                    myHolder.layoutContainer.setBackgroundResource(R.drawable.shape_soild_coupon_default);
                    int getColor = mContext.getResources().getColor(R.color.colorAccent);
                    myHolder.textViewSaleInfo.setTextColor(getColor);
                }

                ((HeaderHolder) holder).textViewSaleInfo.setText(mHeaderCouponInfos[position].priceText);
                ((HeaderHolder) holder).textViewCouponName.setText(mHeaderCouponInfos[position].title);
                ((HeaderHolder) holder).textViewCouponValidate.setText(mHeaderCouponInfos[position].subTitle);
            }else{
                // This converts the adapter position into an index into mCouponInfos.
                int localPosition = position - mHeaderCount;

                if(localPosition == 0){
                    ViewHolder myHolder = ((ViewHolder) holder);
                    myHolder.textViewTitle.setVisibility(View.VISIBLE);
                    // On the first body row the title is always shown, but the divider appears
                    // only when header rows sit above it.
                    if(mHeaderCount != 0) myHolder.viewLine.setVisibility(View.VISIBLE);
                    else myHolder.viewLine.setVisibility(View.GONE);
                }else{
                    ViewHolder myHolder = ((ViewHolder) holder);
                    myHolder.viewLine.setVisibility(View.GONE);
                    myHolder.textViewTitle.setVisibility(View.GONE);
                }

                ViewHolder myHolder = ((ViewHolder) holder);
                // This rebuilds the badge colors and label chips for the row before the state
                // styling below is applied.
                addCouponTagContainer(myHolder, mCategoryLabel, mCouponInfos[localPosition]);

                // A coupon that is downloaded, closed or used is drawn in gray with a normal
                // typeface and the gray icon. Otherwise it is bold black with the pink icon. The
                // state text is cleared here and set again below.
                if(mCouponInfos[localPosition].isDownloaded || mCouponInfos[localPosition].isClosed || mCouponInfos[localPosition].isUsed){
                    myHolder.textViewCouponState.setText("");
                    myHolder.imageViewCouponState.setBackgroundResource(R.mipmap.ic_coupon_download_gary);
                    int getColor = mContext.getResources().getColor(R.color.color_gray_1);
                    myHolder.textViewCouponName.setTextColor(getColor);
                    myHolder.textViewCouponName.setTypeface(Typeface.DEFAULT);
                    myHolder.textViewCouponValidate.setTextColor(getColor);
                }else{
                    myHolder.textViewCouponState.setText("");
                    myHolder.imageViewCouponState.setBackgroundResource(R.mipmap.ic_coupon_download_pink);
                    myHolder.textViewCouponName.setTypeface(Typeface.DEFAULT_BOLD);
                    int getColor = mContext.getResources().getColor(R.color.color_black_1);
                    myHolder.textViewCouponName.setTextColor(getColor);
                    myHolder.textViewCouponValidate.setTextColor(getColor);
                }

                // "used" overrides "downloaded" only for coupons that are also downloaded. A
                // coupon that is used but not downloaded keeps the empty state text.
                if (mCouponInfos[localPosition].isDownloaded){
                    myHolder.textViewCouponState.setText(mContext.getResources().getString(R.string.coupon_state_downloaded));

                    if(mCouponInfos[localPosition].isUsed){
                        myHolder.textViewCouponState.setText(mContext.getResources().getString(R.string.coupon_state_used));
                    }
                }else if(mCouponInfos[localPosition].isClosed){
                    myHolder.textViewCouponState.setText(mContext.getResources().getString(R.string.coupon_state_closed));
                    myHolder.imageViewCouponState.setBackgroundResource(R.mipmap.ic_coupon_download_gary);
                }

                // Body rows take their validity text from option, whereas header rows use
                // subTitle.
                myHolder.textViewCouponValidate.setText(mCouponInfos[localPosition].option);
                myHolder.textViewSaleInfo.setText(mCouponInfos[localPosition].priceText);
                myHolder.textViewCouponName.setText(mCouponInfos[localPosition].title);

                // Only the last row of the whole list shows the bottom spacer.
                if(position == mTotalCount-1){
                    myHolder.viewSpace.setVisibility(View.VISIBLE);
                }else{
                    myHolder.viewSpace.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Recomputing here keeps the cached counts in step after updateCouponList swaps the
            // arrays. A null array counts as 0.
            mHeaderCount = mHeaderCouponInfos != null ? mHeaderCouponInfos.length : 0;
            mTotalCount = mHeaderCount + (mCouponInfos != null ? mCouponInfos.length : 0);

            return mTotalCount;
        }

        @Override
        public int getItemViewType(int position) {
            // A position is a header exactly when it falls below the header array's length; with
            // no header array, every row is a body row.
            if(mHeaderCouponInfos == null || mHeaderCouponInfos.length == 0 || position >= mHeaderCouponInfos.length){
                return VIEW_BODY;
            }else{
                return VIEW_HEADER;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewCouponState;
            public View viewLine;
            public TextView textViewCouponName;
            public TextView textViewCouponValidate;
            public ImageView imageViewCouponState;
            public TextView textViewTitle;
            public View viewSpace;

            public FlowLayout layoutTagContainer;
            public RelativeLayout layoutContainer;
            public TextView textViewSaleInfo;

            public ViewHolder(View itemView) {
                super(itemView);

                textViewCouponState = (TextView)itemView.findViewById(R.id.textViewCouponState);
                viewLine = itemView.findViewById(R.id.viewLine);
                textViewCouponName = (TextView)itemView.findViewById(R.id.textViewCouponName);
                textViewCouponValidate = (TextView)itemView.findViewById(R.id.textViewCouponValidate);
                imageViewCouponState = (ImageView)itemView.findViewById(R.id.imageViewCouponState);
                textViewTitle = (TextView)itemView.findViewById(R.id.textViewTitle);
                viewSpace = itemView.findViewById(R.id.viewSpace);

                layoutTagContainer = (FlowLayout) itemView.findViewById(R.id.layoutTagContainer);
                layoutContainer = (RelativeLayout) itemView.findViewById(R.id.layoutContainer);
                textViewSaleInfo = (TextView) itemView.findViewById(R.id.textViewSaleInfo);

                // On devices that DisplayHelper reports as foldable, the coupon card's constraint
                // ratio is changed to 265:100. This requires layoutContainer's parent to be a
                // ConstraintLayout, or the cast fails.
                if (DisplayHelper.getFolderablePhone(getContext())) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutContainer.getLayoutParams();
                    layoutParams.dimensionRatio = "265:100";
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it stays correct after rows shift. NO_POSITION, meaning the holder is
                        // not currently placed, is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // Only body holders register this listener, so header rows cannot be
                        // tapped. For example, with 2 headers, a tap at adapter position 3
                        // downloads couponList[1].
                        position -= mHeaderCount;
                        downloadCoupon(position);
                    }
                });
            }
        }

        /**
         * This holder has no click listener, so header coupons are display-only.
         */
        public class HeaderHolder extends RecyclerView.ViewHolder {
            public TextView textViewFirstFinish;
            public TextView textViewTitle;
            public RelativeLayout layoutContainer;
            public TextView textViewSaleInfo;
            public View viewSpace;
            public TextView textViewCouponName;
            public TextView textViewCouponValidate;

            public HeaderHolder(View itemView) {
                super(itemView);

                textViewFirstFinish = (TextView)itemView.findViewById(R.id.textViewFirstFinish);
                textViewTitle = (TextView)itemView.findViewById(R.id.textViewTitle);
                layoutContainer = (RelativeLayout) itemView.findViewById(R.id.layoutContainer);
                textViewSaleInfo = (TextView) itemView.findViewById(R.id.textViewSaleInfo);
                viewSpace = itemView.findViewById(R.id.viewSpace);
                textViewCouponName = (TextView) itemView.findViewById(R.id.textViewCouponName);
                textViewCouponValidate = (TextView) itemView.findViewById(R.id.textViewCouponValidate);

                if (DisplayHelper.getFolderablePhone(getContext())) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutContainer.getLayoutParams();
                    layoutParams.dimensionRatio = "265:100";
                }
            }
        }

        /**
         * categoryLabel is accepted but not read. The method styles the card and chips from the
         * coupon's downloaded and closed flags only.
         */
        public void addCouponTagContainer(ViewHolder viewHolder, String categoryLabel, CouponInfo couponInfo) {
            if(viewHolder == null) return;

            FlowLayout layoutTagContainer = viewHolder.layoutTagContainer;
            RelativeLayout layoutContainer = viewHolder.layoutContainer;
            TextView textViewSaleInfo = viewHolder.textViewSaleInfo;

            // Recycled holders still carry the chips from their previous row, so those are removed
            // before new ones are added.
            if (layoutTagContainer.getChildCount() != 0) layoutTagContainer.removeAllViews();

            // The background is reset to a fresh resource before setBadgeColor casts it and
            // recolors it.
            layoutContainer.setBackgroundResource(R.drawable.shape_round_coupon_download);

            if (couponInfo != null && (couponInfo.isDownloaded || couponInfo.isClosed)) {
                // ContextCompat.getColor returns an ARGB int, and setBadgeColor needs a string.
                // Masking with 0xFFFFFF drops the alpha byte and %06x pads the value to six hex
                // digits, so 0xFF00FF00 becomes "#00ff00".
                String color = String.format("#%06x", 0xFFFFFF & ContextCompat.getColor(mContext, R.color.color_gray_1));
                setBadgeColor(layoutContainer, color);
                textViewSaleInfo.setTextColor(mContext.getResources().getColor(R.color.background_default_enable_color));
            } else {
                String color = String.format("#%06x", 0xFFFFFF & ContextCompat.getColor(mContext, R.color.colorAccent));
                setBadgeColor(layoutContainer, color);
                textViewSaleInfo.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }

            // A null labelInfos array yields no chips.
            int labelSize = couponInfo.labelInfos != null ? couponInfo.labelInfos.length : 0;

            // Each label becomes a new TextView chip. getDimension returns pixels as a float, and
            // the int cast truncates it. The text size is 10 in DIP units.
            for (int i = 0; i < labelSize; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(couponInfo.labelInfos[i].title);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int verticalPadding = (int) mContext.getResources().getDimension(R.dimen.value_2dp);
                int horizontalPadding = (int) mContext.getResources().getDimension(R.dimen.value_6dp);
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

                layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.value_4dp);
                layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.value_5dp);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setBackgroundResource(R.drawable.shape_coupon_label_default);

                // Chips for downloaded or closed coupons are white text on a gray fill, and all
                // others are black text on a red fill.
                if (couponInfo.isDownloaded || couponInfo.isClosed) {
                    textView.setTextColor(Color.WHITE);
                    String color = String.format("#%06x", 0xFFFFFF & ContextCompat.getColor(mContext, R.color.color_gray_1));
                    setBadgeColor(textView, color);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_black_1));
                    String color = String.format("#%06x", 0xFFFFFF & ContextCompat.getColor(mContext, R.color.color_red_1));
                    setBadgeColor(textView, color);
                }

                layoutTagContainer.addView(textView);
            }
        }

        /**
         * Both arrays are replaced before notifyDataSetChanged, so the getItemCount call that
         * follows recomputes the cached counts from them.
         */
        public void updateCouponList(CouponInfo[] couponInfos, CouponInfo[] headerCouponInfos) {
            mCouponInfos = couponInfos;
            mHeaderCouponInfos = headerCouponInfos;

            notifyDataSetChanged();
        }
    }
}
