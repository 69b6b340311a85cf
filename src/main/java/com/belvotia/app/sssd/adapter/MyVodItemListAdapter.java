/*
 * Lists purchased items, optionally capped at maxCount rows, showing the title, a state badge and
 * remaining-time text. Tapping a row opens that item's detail screen by its payIdx. Items with
 * itemState 0 show a remaining-day count and a blue badge; all others show a completed marker and
 * a gray badge. Binding and clicks both index the array by adapter position, and
 * setMyStoreItemInfo can swap that array.
 */
package com.belvotia.app.sssd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;

public class MyVodItemListAdapter extends RecyclerView.Adapter<MyVodItemListAdapter.MyVodItemViewHolder> {
    private Fragment fragment;
    private LayoutInflater mInflater;
    private MyStoreItemInfo[] mDataList;
    /**
     * Zero or a negative value means no cap.
     */
    private int maxCount = -1;

    public MyVodItemListAdapter(Fragment fragment, MyStoreItemInfo[] myStoreItemInfos, int maxCount) {
        this.fragment = fragment;
        this.mDataList = myStoreItemInfos;
        this.maxCount = maxCount;
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Keeps the new array by reference and rebinds every row.
     */
    public void setMyStoreItemInfo(MyStoreItemInfo[] myStoreItemInfo) {
        mDataList = myStoreItemInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyVodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_my_vod_class, parent, false);
        return new MyVodItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyVodItemViewHolder holder, int position) {
        MyStoreItemInfo myStoreItemInfo = mDataList[position];

        // A null slot returns early, so the recycled view keeps whatever the previous bind showed.
        if(myStoreItemInfo == null) {
            return;
        }

        // A null title also leaves the earlier text in place.
        if(myStoreItemInfo.itemTitle != null) {
            holder.textViewMyStoreItemTitle.setText(myStoreItemInfo.itemTitle);
        }

        if(myStoreItemInfo.itemState == 0) {
            holder.textViewLessonComplete.setVisibility(View.GONE);
            holder.textViewRemainDateDesc.setVisibility(View.VISIBLE);
            holder.textViewDateRemain.setVisibility(View.VISIBLE);
            // Joining with "" turns the value into text, so 7 shows as "7".
            holder.textViewDateRemain.setText(""+myStoreItemInfo.remainDay);
            holder.textViewType.setText("진행중");
            holder.textViewType.setBackgroundResource(R.drawable.shape_btn_round_blue);
        }else{
            // Both branches set all three visibilities, so a recycled row shows exactly one of the
            // two layouts.
            holder.textViewLessonComplete.setVisibility(View.VISIBLE);
            holder.textViewRemainDateDesc.setVisibility(View.GONE);
            holder.textViewDateRemain.setVisibility(View.GONE);
            holder.textViewType.setText("기간만료");
            holder.textViewType.setBackgroundResource(R.drawable.shape_btn_round_gray);
        }

        // Set for both states, after the branch.
        holder.textViewLessonTime.setText(myStoreItemInfo.remainDayStr);
    }

    @Override
    public int getItemCount() {
        // With a cap of 3 and 5 items, 3 rows show; with 2 items, 2 rows show.
        if (maxCount > 0) {
            if (mDataList == null) {
                return 0;
            }

            if(maxCount < mDataList.length) {
                return maxCount;
            }

            return mDataList.length;
        }

        // With no cap the whole array shows, or 0 rows when it is null.
        return (mDataList != null ? mDataList.length : 0);
    }


    class MyVodItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textViewMyStoreItemTitle;
        public TextView textViewType;
        public TextView textViewLessonTime;
        public TextView textViewDateRemain;
        public TextView textViewRemainDateDesc;
        public TextView textViewLessonComplete;

        public MyVodItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewMyStoreItemTitle = itemView.findViewById(R.id.textViewMyStoreItemTitle);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewLessonTime = itemView.findViewById(R.id.textViewLessonTime);
            textViewDateRemain = itemView.findViewById(R.id.textViewDateRemain);
            textViewRemainDateDesc = itemView.findViewById(R.id.textViewRemainDateDesc);
            textViewLessonComplete = itemView.findViewById(R.id.textViewLessonComplete);
            itemView.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row has no current adapter position, so the click is ignored.
            if(position == RecyclerView.NO_POSITION) {
                return;
            }

            MyStoreItemInfo myStoreItemInfo = mDataList[position];

            if(myStoreItemInfo == null) {
                return;
            }

            // Needs the fragment's activity; the detail screen receives only payIdx.
            SingleFragmentActivity.startMyStoreItemDetail(fragment.getActivity(), myStoreItemInfo.payIdx);
        }
    }
}
