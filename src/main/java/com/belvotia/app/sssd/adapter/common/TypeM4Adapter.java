/*
 * Shows home-feed cards for a mixed list that holds ClassInfo, StoreItemInfo, ItemInfo and
 * CurationInfo entries. onBindViewHolder chooses setClassInfo or setStoreInfo by runtime type, and
 * it unwraps ItemInfo by its itemType. Tapping a card takes the same type split into
 * moveClassDetail or moveStoreDetail. These send an analytics event when a category name is set
 * and then open a detail screen. That screen's bookmark callback rewrites the entry in mObjectList
 * and refreshes that one row. The heart icon only forwards the entry and its position to the
 * outside listener. The title, category, event-id and max-length setters do not refresh rows, so
 * they take effect on later binds, counts or taps.
 */
package com.belvotia.app.sssd.adapter.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeM4Adapter extends RecyclerView.Adapter {
    /**
     * Shared by binding, the click handlers and the bookmark callbacks. The callbacks replace
     * entries by the position captured at tap time.
     */
    private ArrayList<Object> mObjectList;
    private LayoutInflater mInflater;
    private Fragment mFragment;
    private OnCompleteListenerParam mOnItemClickListener;
    /**
     * -1 means unset, and getItemCount then caps the count at four. Any other value is returned as
     * the item count unchanged.
     */
    private int mMaxLength = -1;
    private String mAnalyticsCategoryName;
    /**
     * -1 means no list id. Any other value is added to analytics bundles as "list_id", for example
     * "12".
     */
    private int mEventId = -1;

    /**
     * Read only while binding, so rows already on screen keep their old title visibility until
     * they are rebound.
     */
    private boolean mbTitleVisible = true;


    /**
     * The given list itself is kept, not a copy, so later changes the caller makes to it show up
     * at the next bind.
     */
    public void updateData(ArrayList<Object> items){
        mObjectList = items;
        notifyDataSetChanged();
    }

    public void setTitleVisible(boolean visible){
        this.mbTitleVisible = visible;
    }

    public void setEventListId(int eventId){
        mEventId = eventId;
    }
    /**
     * The listener receives the tapped entry and its position as text, for example (entry, "3").
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setAnalyticsCategoryName(String categoryName) {
        this.mAnalyticsCategoryName = categoryName;
    }


    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    /**
     * requireContext throws if the fragment is not attached, so the adapter has to be built while
     * the fragment has a context.
     */
    public TypeM4Adapter(Fragment fragment, ArrayList<Object> items) {
        mFragment = fragment;
        mObjectList = items;
        mInflater = LayoutInflater.from(fragment.requireContext());
    }


    private class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ImageView imageViewHart;
        public RelativeLayout layoutLocationContainer;
        public TextView textViewClassLocation;
        public TextView textViewClassTakeLook;
        public TextView textViewItemTitle;
        public RelativeLayout layoutCoverContainer;
        public RoundedImageView imageViewLocationShadow;
        public LinearLayout layoutTagLabelContainer;
        public TextView textViewItemState;
        private ImageView imageViewQuickLabel;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewHart = (ImageView) itemView.findViewById(R.id.imageViewHart);
            layoutLocationContainer = (RelativeLayout) itemView.findViewById(R.id.layoutLocationContainer);
            textViewClassLocation = (TextView) itemView.findViewById(R.id.textViewClassLocation);

            textViewClassTakeLook = (TextView) itemView.findViewById(R.id.textViewClassTakeLook);
            textViewItemTitle = (TextView) itemView.findViewById(R.id.textViewItemTitle);
            layoutCoverContainer = (RelativeLayout)itemView.findViewById(R.id.layoutCoverContainer);
            textViewItemState = (TextView)itemView.findViewById(R.id.textViewItemState);
            imageViewLocationShadow = (RoundedImageView) itemView.findViewById(R.id.imageViewLocationShadow);
            layoutTagLabelContainer = (LinearLayout) itemView.findViewById(R.id.layoutTagLabelContainer);
            imageViewQuickLabel = itemView.findViewById(R.id.imageViewQuickLabel);

            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int selectIdx = getAdapterPosition();
                        // NO_POSITION shows up for a holder that is no longer tied to an adapter
                        // position, for example during a layout change. Such taps are ignored so
                        // that get() is not called with -1.
                        if (selectIdx == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mOnItemClickListener.onComplete(mObjectList.get(selectIdx), selectIdx + "");
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object item = mObjectList.get(position);
                    // Bare ClassInfo and StoreItemInfo entries pass null, and the helper then
                    // reads the entry itself. ItemInfo passes the inner object chosen by itemType.
                    // CurationInfo and ItemInfo of any other type open nothing.
                    if (item instanceof ClassInfo) {

                        moveClassDetail(position, null);
                    } else if (item instanceof StoreItemInfo) {

                        moveStoreDetail(position, null);
                    } else if (item instanceof CurationInfo) {
                        // curation entries open nothing
                    } else if (item instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo) item;

                        if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                            moveClassDetail(position, itemInfo.classInfo);
                        } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                            moveStoreDetail(position, itemInfo.storeItemInfo);
                        }
                    }
                }
            });
        }


        /**
         * The detail id comes from ItemMapController.getItemIdx applied to the list entry. A
         * result of -1 stops the method before analytics and navigation.
         */
        private void moveClassDetail(final int position, final ClassInfo classInfo){
            Object item = mObjectList.get(position);

            final int itemIdx = ItemMapController.getItemIdx(item);
            if(itemIdx == -1)
                return;

            // Analytics is sent only when a category name was set. Example bundle: category = the
            // set name, category2 = "class", plus list_id = "12" when mEventId is 12.
            if(mAnalyticsCategoryName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("category", mAnalyticsCategoryName);
                bundle.putString("category2", "class");

                if(mEventId != -1){
                    bundle.putString("list_id", String.valueOf(mEventId));
                }

                Analytics.send(mFragment.getActivity(), item, bundle, "home_item_click");
            }

            // Const.isNaProduct picks one of two detail screens for the id. Both bookmark
            // callbacks apply the same update to the list entry.
            if(Const.isNaProduct(itemIdx)) {
                SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), itemIdx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMark, String extra) {

                        // The entry is read again when the callback fires. getBookMarkChanged
                        // returns the value that is stored back, given "Y" for bookmarked and "N"
                        // otherwise.
                        Object item = mObjectList.get(position);
                        if (isBookMark) {
                            item = ItemMapController.getBookMarkChanged(item, "Y");
                        } else {
                            item = ItemMapController.getBookMarkChanged(item, "N");
                        }

                        mObjectList.set(position, item);
                        // Only this row is rebound, so its heart icon picks up the new bookmark
                        // flag.
                        notifyItemChanged(position);
                    }
                });
            } else {
                SingleFragmentActivity.startClassDetail(mFragment.requireContext(), itemIdx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMark, String extra) {

                        Object item = mObjectList.get(position);
                        if (isBookMark) {
                            item = ItemMapController.getBookMarkChanged(item, "Y");
                        } else {
                            item = ItemMapController.getBookMarkChanged(item, "N");
                        }

                        mObjectList.set(position, item);
                        notifyItemChanged(position);
                    }
                });
            }
        }

        /**
         * An ItemInfo tap passes its storeItemInfo. A bare StoreItemInfo tap passes null, and the
         * entry itself is cast instead. The click dispatch sends only StoreItemInfo entries down
         * that null path.
         */
        private void moveStoreDetail(final int position, StoreItemInfo storeItemInfo){
            int idx = -1;
            if(storeItemInfo != null){
                idx = storeItemInfo.idx;
            } else{
                StoreItemInfo item = ((StoreItemInfo)mObjectList.get(position));
                idx = item.idx;
            }

            // -1 stops here, so neither analytics nor navigation happens for a missing id.
            if(idx == -1){
                return;
            }

            if(mAnalyticsCategoryName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("category", mAnalyticsCategoryName);
                bundle.putString("category2", "store");

                if(mEventId != -1){
                    bundle.putString("list_id", String.valueOf(mEventId));
                }

                // Analytics gets the raw list entry, which can be the ItemInfo wrapper rather than
                // the store object, with category2 = "store".
                Analytics.send(mFragment.getActivity(), mObjectList.get(position), bundle, "home_item_click");
            }

            SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(), idx, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean isBookMark, String extra) {
                    Object item =  mObjectList.get(position);

                    // The bookmarked flag is changed in place on the store object. For ItemInfo
                    // that is its inner storeItemInfo. set() then stores the same reference back,
                    // and notifyItemChanged rebinds the row so the heart updates.
                    if(isBookMark){
                        if(item instanceof ItemInfo){
                            ((ItemInfo)item).storeItemInfo.bookMarked = "Y";
                        }else if(item instanceof StoreItemInfo) {
                            ((StoreItemInfo) item).bookMarked = "Y";
                        }
                    } else{
                        if(item instanceof ItemInfo){
                            ((ItemInfo)item).storeItemInfo.bookMarked = "N";
                        }else if(item instanceof StoreItemInfo) {
                            ((StoreItemInfo) item).bookMarked = "N";
                        }
                    }

                    mObjectList.set(position, item);
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_home_curation_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position up to getItemCount reaches this get, so the list must hold at least that
        // many entries.
        Object item = mObjectList.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;

        if (item instanceof ClassInfo) {
            setClassInfo(viewHolder, (ClassInfo) item);
        } else if(item instanceof StoreItemInfo){
            setStoreInfo(viewHolder, (StoreItemInfo)item);
        } else if(item instanceof ItemInfo){
            ItemInfo itemInfo = (ItemInfo)item;
            if(StringUtils.isItemTypeClass(itemInfo.itemType)) {
                setClassInfo(viewHolder, itemInfo.classInfo);
            }else if(StringUtils.isItemTypeStore(itemInfo.itemType)){
                setStoreInfo(viewHolder, itemInfo.storeItemInfo);
            }
        }
    }

    /**
     * Steps run in order of precedence on a recycled holder. First old labels are cleared and the
     * quick label is set from isQuickReserve. A label view, when one is drawn, then hides the
     * quick label. Last, a non-null hitCount wipes all labels and hides the quick label, so the
     * view-count badge wins over both.
     */
    private void setClassInfo(TypeM4Adapter.ViewHolder viewHolder, ClassInfo info){
        GlideWrapper.LoadImage(mFragment.requireActivity(), info.thumbUrl, viewHolder.imageView);

        if (info.locDesc != null) {
            viewHolder.layoutLocationContainer.setVisibility(View.VISIBLE);
            viewHolder.imageViewLocationShadow.setVisibility(View.VISIBLE);
            viewHolder.textViewClassLocation.setText(info.locDesc);
        } else {
            viewHolder.layoutLocationContainer.setVisibility(View.GONE);
            viewHolder.imageViewLocationShadow.setVisibility(View.GONE);
        }

        viewHolder.textViewItemTitle.setText(info.title);
        if(!mbTitleVisible){
            viewHolder.textViewItemTitle.setVisibility(View.GONE);
        } else {
            viewHolder.textViewItemTitle.setVisibility(View.VISIBLE);
        }

        // Recycled holders still carry label views from an earlier row, so they are removed before
        // new ones are added.
        if (viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews();
        }

        if (info.isQuickReserve) {
            viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
        }

        // A fixed gradient label is built locally for this flag, and the server's labelInfos are
        // not used for such items.
        if(info.isOnlyssdc){
            List<LabelInfo> labelInfos = new ArrayList<>();
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.title = "ONLY 솔뚜껑";
            labelInfo.startColor = "#ff5862";
            labelInfo.endColor = "#8094ff";
            labelInfo.textColorCode = "#ffffff";
            labelInfos.add(labelInfo);
            // drawTagLabel can return null. In that case nothing is added, and the quick label
            // keeps the visibility set above.
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), labelInfos);
            if (labelView != null) {
                viewHolder.layoutTagLabelContainer.addView(labelView);
                viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Server labels are drawn only when neither the quick-reserve marker nor the fixed label
        // applies.
        if (!info.isQuickReserve && !info.isOnlyssdc) {
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.labelInfos);
            if (labelView != null) {
                viewHolder.layoutTagLabelContainer.addView(labelView);
                viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Example: hitCount 1500 shows "+999명 구경중", and 42 shows "42명 구경중". A count of exactly 999
        // also takes the "+999" text.
        if(info.hitCount != null){
            viewHolder.layoutTagLabelContainer.removeAllViews();

            viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            viewHolder.imageViewQuickLabel.setVisibility(View.GONE);

            // Unboxing is safe here because null was ruled out by the check just above.
            int hitCount = info.hitCount;
            if(hitCount >= 999){
                viewHolder.textViewClassTakeLook.setText("+999명 구경중");
            }else{
                viewHolder.textViewClassTakeLook.setText(hitCount + "명 구경중");
            }
        }else{
            viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
        }

        //hart
        if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
            // Only a "Y" flag, in any case, shows the filled heart. Null and any other value show
            // the outline.
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        //sold out
        if(info.isSoldOut){
            // Sold out wins over will-open. When neither applies, the cover is hidden and its text
            // cleared so that a recycled row drops stale state.
            viewHolder.layoutCoverContainer.setVisibility(View.VISIBLE);
            viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
        }else{
            if(info.isWillOpen) {
                viewHolder.layoutCoverContainer.setVisibility(View.VISIBLE);
                viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            }
            else {
                viewHolder.layoutCoverContainer.setVisibility(View.GONE);
                viewHolder.textViewItemState.setText("");
            }
        }
    }

    /**
     * Store cards never show location, labels or the quick label. These are all reset first,
     * because the holder may last have shown a class row.
     */
    private void setStoreInfo(TypeM4Adapter.ViewHolder viewHolder, StoreItemInfo info){
        GlideWrapper.LoadImage(mFragment.requireActivity(), info.thumbUrl, viewHolder.imageView);
        viewHolder.layoutCoverContainer.setVisibility(View.GONE);
        viewHolder.layoutLocationContainer.setVisibility(View.GONE);
        viewHolder.imageViewLocationShadow.setVisibility(View.GONE);
        viewHolder.layoutTagLabelContainer.removeAllViews();
        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);

        viewHolder.textViewItemTitle.setText(info.title);
        if(!mbTitleVisible){
            viewHolder.textViewItemTitle.setVisibility(View.GONE);
        } else {
            viewHolder.textViewItemTitle.setVisibility(View.VISIBLE);
        }

        // Same badge rule as for class rows. Here there are no labels to clear, since they were
        // removed above.
        if(info.hitCount != null) {
            viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);

            int hitCount = info.hitCount;
            if(hitCount >= 999){
                viewHolder.textViewClassTakeLook.setText("+999명 구경중");
            }else{
                viewHolder.textViewClassTakeLook.setText(hitCount + "명 구경중");
            }
        } else{
            viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // Same heart rule as for class rows: only "Y", in any case, shows the filled icon.
        if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        // Same cover precedence as for class rows. The GONE set earlier in this method is
        // overridden when the item is sold out or will open.
        if(info.isSoldOut){
            viewHolder.layoutCoverContainer.setVisibility(View.VISIBLE);
            viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
        }else{
            if(info.isWillOpen) {
                viewHolder.layoutCoverContainer.setVisibility(View.VISIBLE);
                viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            }
            else {
                viewHolder.layoutCoverContainer.setVisibility(View.GONE);
                viewHolder.textViewItemState.setText("");
            }
        }
    }


    /**
     * A set maximum is returned as it is. With the default of -1, the list size is capped at four:
     * 2 entries give 2, and 7 entries give 4. mObjectList must be non-null whenever no maximum is
     * set.
     */
    @Override
    public int getItemCount() {


        if (mMaxLength != -1) {
            return mMaxLength;
        } else {
            if (mObjectList.size() < 4) {
                return mObjectList.size();
            } else {
                return 4;
            }
        }
    }
}
