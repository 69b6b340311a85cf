/*
 * Binds a fixed three rows of one search-result layout and shows the class, store or online-class
 * container picked by the item type given to the constructor. Each bind also rebuilds the row's
 * label strip: it clears the FlowLayout, builds a random number of LabelInfo entries with fixed
 * colors, and adds the view that ImageHelper.drawTagLabel returns for them.
 */
package com.belvotia.app.sssd.fragments.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.lib.network.packet.model.LabelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchItemResultAdapter extends RecyclerView.Adapter {

    /**
     * These values pick which container onBindViewHolder shows; any other type leaves each
     * container's visibility as it was.
     */
    public static final int ITEM_TYPE_CLASS = 1;
    public static final int ITEM_TYPE_STORE = 2;
    public static final int ITEM_TYPE_ONLINE_CLASS = 3;

    private Fragment mFragment;
    private LayoutInflater mInflater;
    private int mItemType = -1;

    public SearchItemResultAdapter(Fragment fragment, int itemType) {
        this.mFragment = fragment;
        // The inflater comes from the fragment's context, so the fragment must be attached when
        // the adapter is built.
        this.mInflater = LayoutInflater.from(mFragment.getContext());
        mItemType = itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_item_search_result_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        if (mItemType != -1 && mItemType == ITEM_TYPE_CLASS) {
            viewHolder.layoutClassContainer.setVisibility(View.VISIBLE);
            viewHolder.layoutStoreContainer.setVisibility(View.GONE);
            viewHolder.layoutOnlineClassContainer.setVisibility(View.GONE);
        } else if (mItemType != -1 && mItemType == ITEM_TYPE_STORE) {
            viewHolder.layoutClassContainer.setVisibility(View.GONE);
            viewHolder.layoutStoreContainer.setVisibility(View.VISIBLE);
            viewHolder.layoutOnlineClassContainer.setVisibility(View.GONE);
        } else if (mItemType != -1 && mItemType == ITEM_TYPE_ONLINE_CLASS) {
            viewHolder.layoutClassContainer.setVisibility(View.GONE);
            viewHolder.layoutStoreContainer.setVisibility(View.GONE);
            viewHolder.layoutOnlineClassContainer.setVisibility(View.VISIBLE);
        }

        // A recycled holder keeps the labels from an earlier bind, so they are cleared first;
        // otherwise labels would pile up each time the holder is reused.
        if (viewHolder.textViewCouponLabel.getChildCount() > 0) {
            viewHolder.textViewCouponLabel.removeAllViews();
        }

        Random random = new Random();
        // nextInt(4) yields 0 to 3, so a row gets between none and three labels, numbered from 0;
        // a value of 2 gives titles ending in 0 and 1, and the count can change on every rebind.
        int randomValue = random.nextInt(4);

        List<LabelInfo> labelInfos = new ArrayList<>();
        for (int i = 0; i < randomValue; i++) {
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.textColorCode = "ffffff";
            labelInfo.bgColorCode = "ff0000";
            labelInfo.title = "테스트 : " + i;

            labelInfos.add(labelInfo);
        }

        View drawView = ImageHelper.drawTagLabel(mFragment.getActivity(), labelInfos, 100);
        // A null result adds nothing and leaves the strip empty.
        if (drawView != null) {
            viewHolder.textViewCouponLabel.addView(drawView);
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the data.
        return 3;
    }

    /**
     * Looks up the three containers and the label FlowLayout once per holder so that binding does
     * not repeat findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutClassContainer;
        LinearLayout layoutStoreContainer;
        LinearLayout layoutOnlineClassContainer;

        FlowLayout textViewCouponLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutClassContainer = itemView.findViewById(R.id.layoutClassContainer);
            layoutStoreContainer = itemView.findViewById(R.id.layoutStoreContainer);
            layoutOnlineClassContainer = itemView.findViewById(R.id.layoutOnlineClassContainer);

            textViewCouponLabel = itemView.findViewById(R.id.textViewCouponLabel);
        }
    }
}
