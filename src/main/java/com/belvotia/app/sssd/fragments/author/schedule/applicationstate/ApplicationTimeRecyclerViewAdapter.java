/*
 * Lists class schedule entries as "HH:mm ~ HH:mm" time ranges and tracks one selected row by its
 * position. The selection lives in selectedPos. Binding reads it to colour the selected row
 * differently. The view holder's click handler writes it, passes the clicked item to an optional
 * listener and redraws every row. setData replaces the list and moves the selection back to the
 * first row.
 */
package com.belvotia.app.sssd.fragments.author.schedule.applicationstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationTimeRecyclerViewAdapter extends RecyclerView.Adapter<ApplicationTimeRecyclerViewAdapter.ApplicationTimeViewHolder> {

    Fragment fragment;
    ArrayList<ClassScheduleInfo> list;
    /**
     * Starts at 0, so the first row shows as selected before any click. It is not checked against
     * the list size.
     */
    int selectedPos;
    int textColorSelected;
    int textColorNotSelected;
    private OnItemClickListener itemClickListener;

    /**
     * One formatter is shared by every bind and uses the device's default time zone, so a lesson
     * starting at 09:30 local time prints "09:30".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public ApplicationTimeRecyclerViewAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> list){
        try {
            this.fragment = fragment;
            this.list = list;

            // Both colours are resolved once here. Any exception in this block is caught, which
            // leaves both colours at 0.
            textColorSelected = ContextCompat.getColor(fragment.getActivity(), R.color.color_button1);
            textColorNotSelected = ContextCompat.getColor(fragment.getActivity(), R.color.bluey_grey);
        }catch (Exception e){}
    }

    @Override
    public ApplicationTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_author_class_apply_time_info, parent, false);
        return new ApplicationTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ApplicationTimeViewHolder holder, int position) {
        ClassScheduleInfo classScheduleInfo = list.get(position);
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(classScheduleInfo.lessonStartTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(classScheduleInfo.lessonEndTime);

        String strTime = sdf.format(startCal.getTime()) + " ~ " + sdf.format(endCal.getTime());

        strTime = String.format(strTime);

        holder.textViewTime.setText(strTime);

        // With selectedPos 2, only the row at position 2 gets color_button1 and every other row
        // gets bluey_grey.
        int textColor = selectedPos==position?textColorSelected:textColorNotSelected;
        holder.textViewTime.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return list==null ? 0 : list.size();
    }

    public void setData(ArrayList<ClassScheduleInfo> list){
        this.list = list;
        // The old position may not exist in the new list, so the selection moves back to the first
        // row.
        selectedPos =0;
        notifyDataSetChanged();
    }

    public void setSelectedPos(int pos){
        selectedPos = pos;
        // The whole list is redrawn so that both the old and the new selected rows change colour.
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    class ApplicationTimeViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        TextView textViewTime;

        public ApplicationTimeViewHolder(View itemView) {
            super(itemView);

            textViewTime = (TextView)itemView.findViewById(R.id.textViewTime);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder is not bound to an item or is being removed, so the
            // click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPos = getAdapterPosition();
            if(itemClickListener!=null) {
                // The listener gets the schedule object itself, not its position.
                itemClickListener.onItemClicked(list.get(getAdapterPosition()));
            }
            notifyDataSetChanged();
        }
    }
}
