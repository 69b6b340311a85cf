/*
 * RecyclerView adapter that shows one image URL per row and keeps that list's order in step with
 * drag moves. It stores the list it is given, not a copy, so swaps in onRowMoved change the
 * caller's list. A touch-down on a thumbnail asks the StartDragListener to begin a drag, and a
 * long press on a row reports its position to the delete listener. During a drag, ItemMoveCallback
 * calls onRowMoved, onRowSelected and onRowClear.
 */
package com.belvotia.app.sssd.manager;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.StartDragListener;
import com.belvotia.app.sssd.views.GlideWrapper;

import java.util.Collections;
import java.util.List;

public class DragDropAdapter extends RecyclerView.Adapter implements ItemMoveCallback.ItemTouchHelperContract {
    private Fragment mFragment;
    private LayoutInflater mInflater;
    private List<String> mImageList;
    private StartDragListener mStartDragListener;

    /**
     * mImageList is this same reference, shared with the caller; getImageList returns the same
     * object.
     */
    public DragDropAdapter(Fragment fragment, List<String> imageList, StartDragListener startDragListener) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
        mImageList = imageList;
        mStartDragListener = startDragListener;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    private OnCompleteListenerParam mOnCompleteListenerParam;
    public void setOnItemDeleteListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = mInflater.inflate(R.layout.adapter_item_info_gallery_edit_layout, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Rows are bound from the URL alone, so any change to the list has to be followed by a
        // notify call such as updateData or notifyItemMoved.
        GlideWrapper.LoadImage(mFragment.getContext(), mImageList.get(position), viewHolder.imageViewThumbnail);

        // The listener returns false, so the touch is not consumed; ACTION_DOWN alone starts the
        // drag, with no wait for a long press.
        viewHolder.imageViewThumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartDragListener.requestDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageViewThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);

            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    if(mOnCompleteListenerParam != null) {
                        // The position goes out as a string, so row 2 becomes "2", with an empty
                        // second argument; the fragment parses it back with Integer.parseInt.
                        mOnCompleteListenerParam.onComplete(getAdapterPosition() + "", "");
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows between the two positions. Moving 1 to 3 in [a,b,c,d]
        // swaps 1 with 2 and then 2 with 3, giving [a,c,d,b], and notifyItemMoved then animates
        // the single move.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mImageList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mImageList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(ViewHolder myViewHolder) {
        myViewHolder.itemView.setBackgroundColor(Color.GRAY);
    }

    @Override
    public void onRowClear(ViewHolder myViewHolder) {
        myViewHolder.itemView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Replaces the reference and rebinds every row; the fragment passes in the same list after
     * removing an entry.
     */
    public void updateData(List<String> imageList) {
        mImageList = imageList;
        notifyDataSetChanged();
    }
}
