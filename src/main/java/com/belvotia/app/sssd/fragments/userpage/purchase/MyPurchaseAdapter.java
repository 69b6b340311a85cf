/*
 * Feeds a RecyclerView with a user's purchase list. Position 0 is a header with four filter tabs
 * and an empty-state panel, and each later position shows the OrderClassInfo at index position -
 * 1. The constructor and updateData show at most ten orders, and the show-more button in the last
 * visible row adds ten more each time until the whole list is shown. onBindViewHolder fills a body
 * row by item type, calling IsOrderPaymentState and then IsReplyPossbleCheck; both change the same
 * recycled views, so the later call wins. Clicks are routed by the button's current label, through
 * listeners the host sets, to purchase detail, delivery tracking, review writing or chat.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.onMyPageModeClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so each bind casts the holder itself: HeaderHolder at
 * position 0 and ViewHolder everywhere else, matching getItemViewType.
 */
public class MyPurchaseAdapter extends RecyclerView.Adapter {

    /**
     * View type ids. VIEW_HEADER is also compared directly against the adapter position in
     * onBindViewHolder, so it must stay 0 while the header sits at position 0.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;

    /**
     * Gets the tab index parsed from a header tab's tag; may stay null, in which case tab clicks
     * only restyle the tabs.
     */
    private onMyPageModeClickListener onMyPageModeClickListener;
    /**
     * Host fragment; its activity supplies the inflater, image loading, screen size, colours and
     * the context for starting detail and tracking screens.
     */
    private Fragment mFragment;

    /**
     * Number of orders currently shown, between 0 and the list size; the constructor and
     * updateData set it to at most 10, and show-more raises it in steps of 10.
     */
    private int mListSize;
    /**
     * Backing list shared with the host; it is kept as given, and every holder reads it by adapter
     * position minus one.
     */
    private List<OrderClassInfo> mOrderClassInfo;
    private LayoutInflater mInflater;

    /**
     * Set when the constructor throws; getItemCount then reports 0 so no header or rows are
     * created.
     */
    private boolean mbNullAdapter = false;

    /**
     * Formats depositDate as year-month-day and hour, followed by a Korean suffix, for
     * deposit-type payments. SimpleDateFormat is not thread-safe, which is fine here because
     * binding runs on the main thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH시 까지");
    /**
     * Groups thousands with commas, e.g. an orderPrice of 12000 prints as "12,000".
     */
    NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Receives header tab clicks; can be set before or after holders exist, since the tab listener
     * reads the field at click time.
     */
    public void setOnModeClickListener(onMyPageModeClickListener listener) {
        this.onMyPageModeClickListener = listener;
    }

    /**
     * Any exception during setup, for instance a null fragment making getActivity throw, leaves
     * the adapter empty instead of crashing. A null list is accepted and leaves mListSize at its
     * default 0, so only the header with its no-data panel is shown.
     */
    public MyPurchaseAdapter(Fragment f, List<OrderClassInfo> orderClassData) {
        try {
            mFragment = f;

            // Inflation uses the fragment's activity, so the fragment must already be attached
            // when the adapter is built.
            mInflater = LayoutInflater.from(mFragment.getActivity());

            mOrderClassInfo = orderClassData;

            if(mOrderClassInfo != null) {
                // Example: 25 orders give mListSize 10, i.e. 11 adapter items with the header; 4
                // orders give 4, i.e. 5 items.
                if (mOrderClassInfo.size() > 10) {
                    mListSize = 10;
                } else {
                    mListSize = mOrderClassInfo.size();
                }
            }

            mbNullAdapter = false;
        } catch (Exception e){
            mbNullAdapter = true;
        }


    }

    /**
     * Only position 0 is the header; every other position maps to order index position - 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return VIEW_HEADER;
        } else {
            return VIEW_BODY;
        }
    }

    /**
     * The no-data panel is set here for a new header and again in onBindViewHolder, because
     * notifyDataSetChanged rebinds an existing header without creating it again.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_HEADER) {
            HeaderHolder holder = new HeaderHolder(mInflater.inflate(R.layout.item_my_purchase_header, parent, false));

            if (mListSize == 0) {
                holder.layoutNoData.setVisibility(View.VISIBLE);
            } else {
                holder.layoutNoData.setVisibility(View.GONE);
            }

            return holder;
        } else {
            ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_my_purchase_body_layout, parent, false));

            return holder;
        }
    }

    /**
     * Called when a row's review button reads "후기작성하기" or "후기작성중"; null means those taps do
     * nothing.
     */
    private OnItemClickListener mReplyWriteClickListener;
    /**
     * Gets the tapped order plus "chat" from the author-chat area, or "qa" from the centre button
     * or the "교환/환불 문의" button; null means those taps do nothing.
     */
    private OnCompleteListenerParam mAuthorChattingListener;

    /**
     * Reads of this field happen at click time, so setting it after the holders are created still
     * takes effect.
     */
    public void setAuthorChattingListener(OnCompleteListenerParam authorChattingListener) {
        mAuthorChattingListener = authorChattingListener;
    }

    /**
     * Like the chat setter, the field is read at click time, not copied into the holders.
     */
    public void setReplyWriteListener(OnItemClickListener replyWriteClickListener) {
        mReplyWriteClickListener = replyWriteClickListener;
    }

    /**
     * Header binding only toggles the empty panel. Body binding first shows the views for the item
     * type, then the date line, then the show-more button, each step overwriting views left behind
     * by the row this holder showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Since VIEW_HEADER is 0, this is the same as checking position 0.
        if(position == VIEW_HEADER) {
            if (mListSize == 0) {
                ((HeaderHolder) holder).layoutNoData.setVisibility(View.VISIBLE);
            } else {
                ((HeaderHolder) holder).layoutNoData.setVisibility(View.GONE);
            }

            return;
        }

        String type = "";

        // Skips the header: adapter position 1 reads order 0.
        int mPosition = position - 1;

        // Rows whose type is null or a letter other than C, S or P skip both branches below, so
        // only the date and show-more views are set for them.
        type = mOrderClassInfo.get(mPosition).itemType;

        // Type C rows use the single button and the schedule line, with the three-button row and
        // its bubble hidden.
        if (type != null && type.equalsIgnoreCase("C")) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.layoutThreeButtonContainer.setVisibility(View.GONE);
            viewHolder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
            viewHolder.textViewOneButton.setVisibility(View.VISIBLE);
            viewHolder.textViewLimited.setVisibility(View.GONE);

            // Class rows load classThumbUrl and classTitle, while product rows below use
            // productThumbUrl and productTitle.
            GlideWrapper.LoadImage(mFragment, mOrderClassInfo.get(mPosition).classThumbUrl, viewHolder.imageViewThumbnail);
            viewHolder.textViewPurchaseTitle.setText(mOrderClassInfo.get(mPosition).categoryStr);
            viewHolder.textViewTitle.setText(mOrderClassInfo.get(mPosition).classTitle);
            // Example: orderPrice 35000 and numberOf 2 give "35,000원 / 수강신청 인원 2명".
            viewHolder.textViewPrice.setText(formatter.format(mOrderClassInfo.get(mPosition).orderPrice)
                       + "원 / 수강신청 인원 " + mOrderClassInfo.get(mPosition).numberOf + "명");
            viewHolder.textViewPaymentState.setText(mOrderClassInfo.get(mPosition).pStateStr);


            TextView layoutOneButtonContainer =  viewHolder.textViewOneButton;
            LinearLayout mLayoutTempContainer = viewHolder.layoutThreeButtonContainer;
            // IsOrderPaymentState returns true when paymentState is outside 2, 3, 5 and 7, the
            // case where it has shown the "구매취소" button, and false when the state is inside that
            // set.
            boolean IsPaymentState = IsOrderPaymentState(viewHolder, mOrderClassInfo.get(mPosition).paymentState, type);
            // Attended orders switch the single button to the red "후기작성하기" style and show the
            // reply bubble, and IsReplyPossbleCheck may then relabel it by writeReplyState. The
            // parent container is shown again here because IsOrderPaymentState hides it for states
            // in the set.
            if (mOrderClassInfo.get(mPosition).isAttended) {
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
                layoutOneButtonContainer.setText("후기작성하기");
                layoutOneButtonContainer.setTextColor(Color.parseColor("#ff5862"));
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_red_box_border_5);

                int writeReplyState = mOrderClassInfo.get(mPosition).writeReplyState;
                viewHolder.layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                IsReplyPossbleCheck(viewHolder, writeReplyState, type, mOrderClassInfo.get(mPosition).maxGetPoint);

                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.VISIBLE);
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
            } else if (IsPaymentState) {
                IsReplyPossbleCheck(viewHolder, mOrderClassInfo.get(mPosition).writeReplyState, type, mOrderClassInfo.get(mPosition).maxGetPoint);
            } else {
                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.GONE);
                layoutOneButtonContainer.setVisibility(View.GONE);
            }

                // The schedule is shown for every class row regardless of the branch above, and
                // the product branch hides it again for recycled holders.
                viewHolder.textViewSchedule.setText(mOrderClassInfo.get(mPosition).classTime);
                viewHolder.textViewSchedule.setVisibility(View.VISIBLE);
        } else if (type != null && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("P"))) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textViewSchedule.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment, mOrderClassInfo.get(mPosition).productThumbUrl, viewHolder.imageViewThumbnail);
            viewHolder.textViewPurchaseTitle.setText(mOrderClassInfo.get(mPosition).categoryStr);
            viewHolder.textViewTitle.setText(mOrderClassInfo.get(mPosition).productTitle);
            viewHolder.textViewPaymentState.setText(mOrderClassInfo.get(mPosition).pStateStr);
            viewHolder.textViewPrice.setText(formatter.format(mOrderClassInfo.get(mPosition).orderPrice)
                        + "원");


            TextView layoutOneButtonContainer =  viewHolder.textViewOneButton;
            LinearLayout mLayoutTempContainer = viewHolder.layoutThreeButtonContainer;
            // Same return meaning as in the class branch: true means the state is outside 2, 3, 5
            // and 7.
            boolean IsPaymentState = IsOrderPaymentState(viewHolder, mOrderClassInfo.get(mPosition).paymentState, type);
            if (IsPaymentState) {
                // With isPrepareProduct set, the single button becomes "교환/환불 문의", which the reply
                // click listener routes to the chat listener with "qa"; it keeps the styling
                // IsOrderPaymentState gave it.
                if (mOrderClassInfo.get(mPosition).isPrepareProduct) {
                    LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                    forLayoutTempContainer1.setVisibility(View.VISIBLE);
                    layoutOneButtonContainer.setVisibility(View.VISIBLE);
                    layoutOneButtonContainer.setText("교환/환불 문의");

                    mLayoutTempContainer.setVisibility(View.GONE);
                } else {
                    // Without isPrepareProduct, the three-button row is shown first, and a missing
                    // invoice then reverts to the single button below.
                    mLayoutTempContainer.setVisibility(View.VISIBLE);

                    LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                    forLayoutTempContainer1.setVisibility(View.GONE);
                    layoutOneButtonContainer.setVisibility(View.GONE);

                    // With a null tInvoice, the single button comes back still holding the "구매취소"
                    // label from IsOrderPaymentState, and the three-button row and its bubble are
                    // hidden.
                    if (mOrderClassInfo.get(mPosition).tInvoice == null) {
                        LinearLayout forLayoutTempContainer3 = (LinearLayout) layoutOneButtonContainer.getParent();
                        forLayoutTempContainer3.setVisibility(View.VISIBLE);
                        layoutOneButtonContainer.setVisibility(View.VISIBLE);
                        mLayoutTempContainer.setVisibility(View.GONE);
                        viewHolder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
                    } else {
                        // With an invoice, IsReplyPossbleCheck sets the right-hand button of the
                        // three-button row for the review state.
                        IsReplyPossbleCheck(viewHolder, mOrderClassInfo.get(mPosition).writeReplyState, type, mOrderClassInfo.get(mPosition).maxGetPoint);
                    }
                }
            } else {
                // For states 2, 3, 5 and 7, every action button for the product row is hidden.
                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.GONE);
                layoutOneButtonContainer.setVisibility(View.GONE);
                mLayoutTempContainer.setVisibility(View.GONE);
            }

        }


        // paymentState is dereferenced here with no null check, so every order needs a non-null
        // value. State "3" hides the date even for deposit payments.
        if (mOrderClassInfo.get(mPosition).paymentState.equalsIgnoreCase("3")) {
            ((ViewHolder) holder).textViewDate.setVisibility(View.GONE);
        } else if (mOrderClassInfo.get(mPosition).paymentType == Integer.valueOf("2")) {
            // Deposit-type payments (paymentType 2) show depositDate, read as epoch milliseconds
            // by the Date constructor and formatted with sdf.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textViewDate.setVisibility(View.VISIBLE);
            viewHolder.textViewDate.setText(sdf.format(new Date(mOrderClassInfo.get(mPosition).depositDate)));
        } else {
            ((ViewHolder) holder).textViewDate.setVisibility(View.GONE);
        }

        // When the list is longer than what is shown, only the last visible row gets the show-more
        // button. Example: 25 orders with mListSize 10 show it on order index 9, which is adapter
        // position 10.
        if (mListSize != mOrderClassInfo.size()) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.layoutBtnShowMore.setVisibility(View.GONE);

            if (mPosition == mListSize - 1) {
                viewHolder.layoutBtnShowMore.setVisibility(View.VISIBLE);
            }
        } else {
            // Once every order is visible, the button is hidden on all rows, including recycled
            // ones that showed it before.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.layoutBtnShowMore.setVisibility(View.GONE);
        }
    }
    /*
    * Sets the review buttons according to the review write state
    * */
    public boolean IsReplyPossbleCheck(ViewHolder holder, int current, String type, Integer refundAmount) {
        // Sets the review labels for a row and returns false only for type C with state 0 or for a
        // null or unknown type. refundAmount is the order's maxGetPoint, shown as the review point
        // amount in both cash text views, e.g. 500 gives "후기작성 포인트500원".
        int writeReplyState = current;

        TextView layoutOneButtonContainer =  holder.textViewOneButton;
        LinearLayout mLayoutTempContainer = holder.layoutThreeButtonContainer;

        // Type C drives the single button: state 2 is grey "후기작성완료", 4 is grey "후기작성기간만료", 1 is
        // "후기작성중" with the bubble shown, 0 changes nothing, and any other value is red "후기작성하기".
        if (type != null && type.equalsIgnoreCase("C") ) {
            // A null point amount leaves the cash text views as they were, which may be text from
            // a recycled row.
            if (refundAmount != null) {
                holder.textViewReplyCash.setText("후기작성 포인트" + refundAmount + "원");
                holder.textViewReplyCash1.setText("후기작성 포인트" + refundAmount + "원");
            }

            // State 2 has no return of its own and reaches the shared return true below.
            if (writeReplyState == 2) {
                layoutOneButtonContainer.setText("후기작성완료");
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                layoutOneButtonContainer.setTextColor(Color.parseColor("#e6e6e6"));
                layoutOneButtonContainer.setVisibility(View.VISIBLE);

                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.VISIBLE);

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
            } else if (writeReplyState == 4) {
                // The grey labels for states 2 and 4 do not match any case in mReplyClickListener,
                // so tapping them does nothing.
                layoutOneButtonContainer.setText("후기작성기간만료");
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                layoutOneButtonContainer.setTextColor(Color.parseColor("#e6e6e6"));

                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.VISIBLE);
                layoutOneButtonContainer.setVisibility(View.VISIBLE);

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                return true;
            } else if (writeReplyState == 1) {
                // "후기작성중" keeps the text colour and background already on the button, and the
                // reply click listener treats it like "후기작성하기".
                layoutOneButtonContainer.setText("후기작성중");
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
                holder.layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.VISIBLE);
                return true;
            } else if (writeReplyState == 0) {
                // State 0 returns before any view changes, so whatever IsOrderPaymentState or the
                // attended branch set stays in place.
                return false;
            } else {
                /* 초기 후기작성기간, 또는 후기작성중 아니면 후기작성하기 */
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
                layoutOneButtonContainer.setText("후기작성하기");
                layoutOneButtonContainer.setTextColor(Color.parseColor("#ff5862"));
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_red_box_border_5);
                LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
                forLayoutTempContainer1.setVisibility(View.VISIBLE);
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
            }

            return true;

        } else if (type != null && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("P"))) {
            // Types S and P always show the three-button row and its bubble, then set only the
            // right-hand button from the state.
            if (refundAmount != null) {
                holder.textViewReplyCash.setText("후기작성 포인트" + refundAmount + "원");
                holder.textViewReplyCash1.setText("후기작성 포인트" + refundAmount + "원");
            }

            // The single button's parent is made visible here, even though the callers' product
            // paths otherwise show either the single button or the three-button row.
            LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
            forLayoutTempContainer1.setVisibility(View.VISIBLE);
            mLayoutTempContainer.setVisibility(View.VISIBLE);
            holder.layoutThreeReplyBubbleContainer.setVisibility(View.VISIBLE);

            TextView layoutSecondButton = holder.textViewRight;
            // State 2 is "후기작성완료", 4 is "후기작성기간만료", both grey with both bubbles hidden; every
            // other state, 0 and 1 included, is red "후기작성하기".
            if (writeReplyState == 2) {
                layoutSecondButton.setText("후기작성완료");
                layoutSecondButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                layoutSecondButton.setTextColor(Color.parseColor("#e6e6e6"));

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
            } else if (writeReplyState == 4) {
                layoutSecondButton.setText("후기작성기간만료");
                layoutSecondButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                layoutSecondButton.setTextColor(Color.parseColor("#e6e6e6"));

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
            } else {
                /* 초기 후기작성기간, 또는 후기작성중 아니면 후기작성하기 */
                layoutSecondButton.setVisibility(View.VISIBLE);
                layoutSecondButton.setText("후기작성하기");
                layoutSecondButton.setTextColor(Color.parseColor("#ff5862"));
                layoutSecondButton.setBackgroundResource(R.drawable.shape_red_box_border_5);
            }

            // Every S or P call returns true; the product caller in onBindViewHolder ignores the
            // result.
            return true;
        }
        // Reached for a null type or one other than C, S or P, with no view changed.
        return false;
    }

    /**
     * Treats payment states "2", "3", "5" and "7" as one group. Outside it, the single button is
     * styled as a grey "구매취소" and the method returns true; inside it, the method returns false. A
     * null state is outside the group because "x".equals(null) is false.
     */
    public boolean IsOrderPaymentState(ViewHolder holder, String current, String type) {
        boolean isPaymentState = false;
        TextView layoutOneButtonContainer =  holder.textViewOneButton;
        LinearLayout mLayoutTempContainer = holder.layoutThreeButtonContainer;
        String CurrentPayment = current;

        // Only these four string values count; other values, such as "1", "4" or a null state,
        // lead to the cancel-button result.
        if ("2".equals(CurrentPayment) || "3".equals(CurrentPayment) || "7".equals(CurrentPayment)|| "5".equals(CurrentPayment)) {
            isPaymentState = true;
        }


        // Type C always hides the three-button row and its bubble, and the single button's parent
        // follows the single button's visibility.
        if (type != null && type.equalsIgnoreCase("C") ) {
            mLayoutTempContainer.setVisibility(View.GONE);
            holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);

            LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
            // Example: paymentState "1" on a class row shows "구매취소" and returns true; "2" hides
            // the button and returns false.
            if (!isPaymentState) {
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_border_gray_radius_5);
                layoutOneButtonContainer.setTextColor(Color.parseColor("#555555"));
                layoutOneButtonContainer.setText("구매취소");
                layoutOneButtonContainer.setVisibility(View.VISIBLE);
                forLayoutTempContainer1.setVisibility(View.VISIBLE);

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                return true;
            } else {
                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                layoutOneButtonContainer.setVisibility(View.GONE);
                forLayoutTempContainer1.setVisibility(View.GONE);
                return false;
            }

        } else { // Class Type 이 아닌 경우
            // Any type other than C, including null, hides the single button's parent and shows
            // the three-button row. Both bubbles are hidden again below in either case, so only
            // the row itself stays visible.
            LinearLayout forLayoutTempContainer1 = (LinearLayout) layoutOneButtonContainer.getParent();
            forLayoutTempContainer1.setVisibility(View.GONE);
            mLayoutTempContainer.setVisibility(View.VISIBLE);
            holder.layoutThreeReplyBubbleContainer.setVisibility(View.VISIBLE);

            // The cancel label is still set on the single button while its parent stays hidden;
            // the product branch in onBindViewHolder may show the parent again.
            if (!isPaymentState) {
                layoutOneButtonContainer.setBackgroundResource(R.drawable.shape_border_gray_radius_5);
                layoutOneButtonContainer.setTextColor(Color.parseColor("#555555"));
                layoutOneButtonContainer.setText("구매취소");
                layoutOneButtonContainer.setVisibility(View.VISIBLE);

                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);

                return true;
            } else {
                holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
                holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
                return false;
            }
        }
    }

    /**
     * One extra item for the header, so an empty list still shows the header with its no-data
     * panel.
     */
    @Override
    public int getItemCount() {
        if(mbNullAdapter) {
            return 0;
        } else {
            return mListSize + 1;
        }
    }

    /**
     * Replaces the list, resets the visible count to at most 10 (0 for null), and rebinds
     * everything, which also resets any show-more expansion.
     */
    public void updateData(List<OrderClassInfo> orderClassInfo) {
        mOrderClassInfo = orderClassInfo;

        if (mOrderClassInfo != null) {
            if (mOrderClassInfo.size() > 10) {
                mListSize = 10;
            } else {
                mListSize = mOrderClassInfo.size();
            }
        } else
            mListSize = 0;

        notifyDataSetChanged();
    }

    /**
     * Inner class, so the tab listener reads the adapter's fragment and listener fields at click
     * time.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        TextView textViewAll;
        TextView textViewClass;
        TextView textViewStore;
        TextView textViewGroupRev;
        LinearLayout layoutNoData;

        public HeaderHolder(View v) {
            super(v);
            ImageView imageView = v.findViewById(R.id.imageViewEmpty);
            // The empty-state image comes from Const.getEmptyImage.
            imageView.setBackgroundResource(Const.getEmptyImage());

            layoutNoData = v.findViewById(R.id.layoutNoData);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutNoData.getLayoutParams();
            // Sizes the no-data panel to the screen height minus 130 dp and the status bar height,
            // so it fills the space below the header content. The layout params must be
            // LinearLayout.LayoutParams or the cast throws.
            layoutParams.height = DisplayHelper.getDeviceHeight(mFragment.getActivity()) - DisplayHelper.pxFromDp(mFragment.getActivity(), 130) - DisplayHelper.getStatusBarHeight(mFragment.getActivity());
            layoutNoData.setLayoutParams(layoutParams);

            textViewAll = v.findViewById(R.id.textViewAll);
            textViewClass = v.findViewById(R.id.textViewClass);
            textViewStore = v.findViewById(R.id.textViewStore);
            textViewGroupRev = v.findViewById(R.id.textViewGroupRev);

            // mClickListener is a field initializer, which Java runs after super(v) and before
            // this constructor body, so it is already non-null here.
            textViewAll.setOnClickListener(mClickListener);
            textViewClass.setOnClickListener(mClickListener);
            textViewStore.setOnClickListener(mClickListener);
            textViewGroupRev.setOnClickListener(mClickListener);
        }

        /**
         * Acts like a radio group: all four tabs are reset to the unselected border style, then
         * the tapped one is filled black with white text.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewAll.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                textViewClass.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                textViewStore.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                textViewGroupRev.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);

                int textColor = mFragment.getActivity().getResources().getColor(R.color.color_black_1);
                textViewAll.setTextColor(textColor);
                textViewClass.setTextColor(textColor);
                textViewStore.setTextColor(textColor);
                textViewGroupRev.setTextColor(textColor);

                // Assumes the clicked view is a TextView, which holds because only the four tab
                // text views use this listener.
                v.setBackgroundResource(R.drawable.shape_solid_black_100);
                ((TextView) v).setTextColor(Color.WHITE);

                // Each tab's tag must be a string of digits, or parseInt throws; the parsed number
                // is what onModeClick receives.
                int page = Integer.parseInt(v.getTag().toString());

                if (onMyPageModeClickListener != null) {
                    onMyPageModeClickListener.onModeClick(page);
                }
            }
        };
    }

    /**
     * Body row holder. Its click handlers read the adapter's list and listeners at click time and
     * turn the adapter position into an order index by subtracting one for the header.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewOneButton;
        public TextView textViewLeft;
        public TextView textViewRight;
        public TextView textViewCenter;

        public RoundedImageView imageViewThumbnail;
        public TextView textViewPurchaseTitle;
        public TextView textViewPaymentState;
        public TextView textViewTitle;
        public TextView textViewPrice;
        public TextView textViewLimited;

        public LinearLayout layoutThreeButtonContainer;
        public TextView textViewSchedule;

        public TextView textViewReplyCash;
        public TextView textViewReplyCash1;

        public LinearLayout layoutBottomContainer;

        public TextView textViewDate;

        public LinearLayout layoutReplyBubbleContainer;

        public FrameLayout layoutBtnShowMore;
        public ConstraintLayout layoutThreeReplyBubbleContainer;




        public ViewHolder(View v) {
            super(v);

            // These lookups assume every view exists in item_my_purchase_body_layout; a missing id
            // makes the later setOnClickListener calls throw.
            textViewOneButton = v.findViewById(R.id.textViewOneButton);
            layoutThreeButtonContainer = v.findViewById(R.id.layoutThreeButtonContainer);
            layoutThreeReplyBubbleContainer = v.findViewById(R.id.layoutThreeReplyBubbleContainer);

            textViewLeft = v.findViewById(R.id.textViewLeft);
            textViewCenter = v.findViewById(R.id.textViewCenter);
            textViewRight = v.findViewById(R.id.textViewRight);

            imageViewThumbnail = v.findViewById(R.id.imageViewThumbnail);
            textViewPurchaseTitle = v.findViewById(R.id.textViewPurchaseTitle);
            textViewPaymentState = v.findViewById(R.id.textViewPaymentState);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewPrice = v.findViewById(R.id.textViewPrice);
            textViewDate = v.findViewById(R.id.textViewDate);
            textViewLimited = v.findViewById(R.id.textViewLimited);
            textViewSchedule = v.findViewById(R.id.textViewSchedule);
            textViewReplyCash = v.findViewById(R.id.textViewReplyCash);
            textViewReplyCash1 = v.findViewById(R.id.textViewReplyCash1);

            layoutBottomContainer = v.findViewById(R.id.layoutBottomContainer);
            layoutReplyBubbleContainer = v.findViewById(R.id.layoutReplyBubbleContainer);

            layoutBtnShowMore = v.findViewById(R.id.layoutBtnShowMore);

            // Tapping the author area passes the order and "chat" to the chat listener.
            View layoutAuthorChattingContainer = v.findViewById(R.id.layoutAuthorChattingContainer);
            layoutAuthorChattingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the item is being removed or the data is
                    // pending a layout, so the tap is dropped instead of reading a wrong index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    // Adapter position 1 is order index 0, since the header takes position 0.
                    position = position - 1;

                    if (mAuthorChattingListener != null) {
                        mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "chat");
                    }
                }
            });

            // Tapping the row body opens purchase detail with the cancel flag false; the "구매취소"
            // button opens it with true.
            View layoutBodyContainer = v.findViewById(R.id.layoutBodyContainer);
            layoutBodyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    position = position - 1;
                    SingleFragmentActivity.startPurchaseDetail(mFragment.getActivity(), mOrderClassInfo.get(position).paymentIdx, false, mOrderClassInfo.get(position).itemType);
                }
            });

            // Adds ten rows per tap and clamps to the list size. Example: 25 orders go 10, 20, 25,
            // and at 25 the button hides because mListSize equals the size.
            layoutBtnShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListSize = mListSize + 10;

                    if (mListSize >= mOrderClassInfo.size()) {
                        mListSize = mOrderClassInfo.size();
                    }

                    notifyDataSetChanged();
                }
            });
            // Both the single button and the right-hand button are routed by their current label
            // text, so the labels set in IsOrderPaymentState and IsReplyPossbleCheck must match
            // the strings tested in mReplyClickListener.
            textViewOneButton.setOnClickListener(mReplyClickListener);
            textViewRight.setOnClickListener(mReplyClickListener);

            // The left button opens delivery tracking.
            textViewLeft.setOnClickListener(mDeliveryClickListener);


            // The centre button sends the order with "qa", the same tag the "교환/환불 문의" label uses.
            textViewCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    position = position - 1;

                    if (mAuthorChattingListener != null) {
                        mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "qa");
                    }
                }
            });

            // This is the same view as the layoutReplyBubbleContainer field; tapping the bubble
            // hides it until the next bind sets its visibility again.
            LinearLayout layoutTempContainer = v.findViewById(R.id.layoutReplyBubbleContainer);

            layoutTempContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                }
            });

            // Tapping this area dismisses the three-button row's bubble until the next bind.
            View layoutTempContainer3 = v.findViewById(R.id.layoutTempContainer3);

            layoutTempContainer3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
                }
            });



        }
        /**
         * Dispatch by label: "구매취소" opens purchase detail with the cancel flag true, "후기작성하기" and
         * "후기작성중" go to the review listener, and "교환/환불 문의" goes to the chat listener with "qa".
         * Any other label, such as the completed or expired ones, does nothing.
         */
        private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                position = position - 1;
                TextView textView = (TextView) view;
                // TextView.getText never returns null, so the null check below always passes;
                // matching ignores case, which has no effect on these Korean labels.
                String name = textView.getText().toString();
                if (name != null) {
                    if (name.equalsIgnoreCase("구매취소")) {
                        SingleFragmentActivity.startPurchaseDetail(mFragment.getActivity(), mOrderClassInfo.get(position).paymentIdx, true, mOrderClassInfo.get(position).itemType);
                    } else if (name.equalsIgnoreCase("후기작성하기") || name.equalsIgnoreCase("후기작성중")) {
                        // With no review listener set, the tap does nothing.
                        if (mReplyWriteClickListener != null) {
                            mReplyWriteClickListener.onItemClicked(mOrderClassInfo.get(position));
                        }
                    } else if (name.equalsIgnoreCase("교환/환불 문의")) {
                        // With no chat listener set, the tap does nothing.
                        if (mAuthorChattingListener != null) {
                            mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "qa");
                        }
                    }
                }
            }
        };
        /**
         * Opens delivery tracking only for types C, S and P, using -1 to mark any other type so
         * that nothing starts.
         */
        private View.OnClickListener mDeliveryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                position = position - 1;

                String type = mOrderClassInfo.get(position).itemType;

                // Stays -1 for a null or unknown type, which skips the tracking screen below.
                int paymentIdx = -1;

                if (type != null && type.equalsIgnoreCase("C") ) {
                    paymentIdx = mOrderClassInfo.get(position).paymentIdx;
                } else if (type != null && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("P"))) {
                    paymentIdx = mOrderClassInfo.get(position).paymentIdx;
                }

                // Every C, S or P order reaches here with its own paymentIdx, so only the type
                // decides whether tracking opens.
                if (paymentIdx != -1) {
                    SingleFragmentActivity.startDeliveryTracking(mFragment.getActivity(), paymentIdx);
                }

            }
        };
    }
}
