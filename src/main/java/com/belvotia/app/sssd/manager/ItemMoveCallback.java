/*
 * ItemTouchHelper callback that allows only vertical dragging, with swiping and long-press
 * dragging both off, so a drag begins only through an explicit startDrag. It forwards each move to
 * an ItemTouchHelperContract. It also reports when a DragDropAdapter row is picked up and
 * released, which the adapter uses to reorder its list and tint the row.
 */
package com.belvotia.app.sssd.manager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public ItemMoveCallback(ItemTouchHelperContract itemTouchHelperAdapter) {
        mAdapter = itemTouchHelperAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down are the drag directions, and the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so onMove fires again for
        // each further row the drag passes.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a non-idle state highlights the row; the colour is reset in clearView once the drag
        // ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragDropAdapter.ViewHolder) {
                DragDropAdapter.ViewHolder myViewHolder = (DragDropAdapter.ViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragDropAdapter.ViewHolder) {
            DragDropAdapter.ViewHolder myViewHolder = (DragDropAdapter.ViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(DragDropAdapter.ViewHolder myViewHolder);

        void onRowClear(DragDropAdapter.ViewHolder myViewHolder);
    }

    private final ItemTouchHelperContract mAdapter;

}
