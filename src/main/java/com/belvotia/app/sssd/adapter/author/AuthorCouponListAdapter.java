/*
 * Shows an author's coupons as a list, one row per array entry, with a thumbnail, class number,
 * title, issue progress and a closed-state overlay. The array can be replaced through the setter,
 * which does not notify the RecyclerView itself. Each row click hands its coupon to the optional
 * item listener.
 */
package com.belvotia.app.sssd.adapter.author;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.AuthorCouponInfo;

public class AuthorCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private AuthorCouponInfo[] authorCouponInfoList;
    private Fragment fragment;
    private OnItemClickListener onItemClickListener;

    public AuthorCouponListAdapter(Fragment fragment, AuthorCouponInfo[] authorCouponInfoList) {
        this.fragment = fragment;
        this.authorCouponInfoList = authorCouponInfoList;
    }
    
    public void setAuthorCouponInfoList(AuthorCouponInfo[] authorCouponInfoList) {
        this.authorCouponInfoList = authorCouponInfoList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the fragment's activity as its context, so the fragment must be attached
        // when rows are created.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_author_coupon, parent, false);
        return new AuthorCouponInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AuthorCouponInfo authorCouponInfo = authorCouponInfoList[position];

        // The fragment, not a context, is passed to the image loader.
        GlideWrapper.LoadImage(fragment, authorCouponInfo.thumbUrl,((AuthorCouponInfoViewHolder)holder).imageViewClassThumb);
        // 클래스 번호
        ((AuthorCouponInfoViewHolder)holder).textViewClassNumber.setText(String.format("[클래스 번호: %s]", authorCouponInfo.classIdx));
        // 클래스 명
        ((AuthorCouponInfoViewHolder)holder).textViewTitle.setText(authorCouponInfo.classTitle);

        // Despite its name, this holds the issued count, max minus remaining: with maxCount 10 and
        // remainCount 3 the label reads 7/10.
        int remainCount = (authorCouponInfo.maxCount - authorCouponInfo.remainCount);
        ((AuthorCouponInfoViewHolder)holder).textViewRemind.setText(String.format("발급현황 %s/%s"
                , remainCount
                , authorCouponInfo.maxCount));

        // State 1 hides the dimmed overlay, and any other value shows it and sets the state label.
        // Both branches set visibility, so a recycled row from a closed coupon gets its overlay
        // hidden again.
        if (1 == authorCouponInfo.couponState) {
            ((AuthorCouponInfoViewHolder)holder).layoutDimedContainer.setVisibility(View.GONE);
        } else {
            ((AuthorCouponInfoViewHolder)holder).layoutDimedContainer.setVisibility(View.VISIBLE);
            ((AuthorCouponInfoViewHolder)holder).textViewCouponState.setText("마감");
        }

        // A new click listener is bound on each bind and captures this row's coupon; clicks do
        // nothing while no item listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(authorCouponInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (authorCouponInfoList != null) {
            return authorCouponInfoList.length;
        }

        return 0;
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat the lookups.
     */
    static class AuthorCouponInfoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageViewClassThumb;

        TextView textViewClassNumber;
        TextView textViewTitle;
        TextView textViewClassName;
        TextView textViewCouponPrice;
        TextView textViewCouponType;
        TextView textViewCouponProgress;
        RelativeLayout layoutDimedContainer;
        TextView textViewRemind;
        TextView textViewCouponState;
        RelativeLayout layout_coupon_state;
        View bottomDivider;

        public AuthorCouponInfoViewHolder(View itemView) {
            super(itemView);

            imageViewClassThumb = (RoundedImageView) itemView.findViewById(R.id.imageViewClassThumb);
            textViewClassNumber = (TextView) itemView.findViewById(R.id.textViewClassNumber);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            layoutDimedContainer = (RelativeLayout) itemView.findViewById(R.id.layoutDimedContainer);
            textViewRemind = (TextView) itemView.findViewById(R.id.textViewRemind);
            textViewCouponState = (TextView) itemView.findViewById(R.id.textViewCouponState);
        }
    }
}
