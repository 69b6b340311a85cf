/*
 * Shows a row of filter tabs, each labelled with a title and a count, and tracks the highlighted
 * one in mSelectIndex. A tap stores the tapped position as the selection, passes that tab's
 * TabInfo to the registered listener, and rebinds all items. After the rebind only the selected
 * tab has the solid black background with white text. Each bind also writes the item's position
 * into its tabIndex.
 */
package com.belvotia.app.sssd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.model.TabInfo;

import java.util.ArrayList;

public class StringFilterHeaderAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the position of the highlighted tab. The default of 0 highlights the first tab. The
     * field is public, so outside code can change it, but the change shows only after a rebind.
     */
    public int mSelectIndex = 0;
    /**
     * Starts empty so a null constructor argument gives zero items. A non-null list is kept by
     * reference, not copied.
     */
    private ArrayList<TabInfo> mStringList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * May be null, in which case a tap only moves the highlight.
     */
    private OnCompleteListenerParam mOnItemClickListener;

    private Fragment mFragment;

    public StringFilterHeaderAdapter(Fragment fragment, ArrayList<TabInfo> stringlist)
    {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getContext());

        if (stringlist != null)
            mStringList = stringlist;
    }

    public void setOnItemClickListener(OnCompleteListenerParam onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_string_filter_header_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index)
    {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Sets both background and text color in each branch, so a recycled holder never keeps the
        // other state's styling.
        if (mSelectIndex == index)
        {
            viewHolder.textViewName.setBackgroundResource(R.drawable.shape_solid_black_100);
            viewHolder.textViewName.setTextColor(Color.WHITE);
        } else
        {
            viewHolder.textViewName.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
            viewHolder.textViewName.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_2));
        }

        // 저장용
        mStringList.get(index).tabIndex = index;
        // Joins the title and count with a space, so the title "Shoes" with size 12 shows "Shoes
        // 12".
        viewHolder.textViewName.setText(mStringList.get(index).title + " " + mStringList.get(index).size);
    }

    @Override
    public int getItemCount()
    {
        return mStringList.size();
    }

    /**
     * Replaces the list without touching mSelectIndex, so the same position stays highlighted in
     * the new list.
     */
    public void updateData(ArrayList<TabInfo> stringList)
    {
        mStringList = stringList;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public boolean mbDupClick = false;
        public TextView textViewName;

        public ViewHolder(View itemView)
        {
            super(itemView);

            textViewName = (TextView) itemView.findViewById(R.id.textViewName);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Reads the position at tap time rather than at bind time, so the right tab is
                    // chosen after items shift.
                    mSelectIndex = position;

                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onComplete(mStringList.get(mSelectIndex), null);

                    // Rebinds every item because both the old and the new highlighted tab must be
                    // restyled. The listener has already run by this point.
                    notifyDataSetChanged();
                }
            });

        }
    }
}
