/*
 * Lists class schedule dates as tappable rows, each showing the month, day and weekday of its
 * entry's lesson start, with one row highlighted. The highlighted index is held in selectedPos,
 * which both setSelectedPos and a row tap write. A tap also passes the position to the click
 * listener and rebinds every row through notifyDataSetChanged, which clears the old highlight and
 * draws the new one. setSelectedPos does not refresh on its own, so callers must notify the
 * adapter themselves.
 */
package com.belvotia.app.sssd.fragments.author.schedule.applicationstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ApplicationDateRecyclerViewAdapter extends RecyclerView.Adapter<ApplicationDateRecyclerViewAdapter.ApplicationDateViewHolder> {

    Fragment fragment;
    ArrayList<ClassScheduleInfo> list;
    private RecyclerViewItemClickListener clickListener;
    /**
     * Defaults to 0, so the first row is highlighted until another one is chosen.
     */
    int selectedPos;

    /**
     * Both formats use the device's default locale and time zone and are shared by all rows.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM월 dd일");
    SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("E요일");

    int textColorSelected;
    int textColorNotSelected;

    public ApplicationDateRecyclerViewAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> list) {
        this.fragment = fragment;
        this.list = list;

        // Colors are read only when this check on the fragment returns false; otherwise both stay
        // 0, which draws the text fully transparent.
        if (Const.isAppErrorCheck(this.fragment) == false) {
            textColorSelected = ContextCompat.getColor(fragment.getActivity(), android.R.color.white);
            textColorNotSelected = ContextCompat.getColor(fragment.getActivity(), R.color.bluey_grey);
        }
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @NonNull
    @Override
    public ApplicationDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_author_class_apply_date_info, parent, false);
        return new ApplicationDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApplicationDateViewHolder holder, int position) {
        final ClassScheduleInfo info = list.get(position);

        // lessonStartTime is taken as milliseconds since the epoch, which is what the Date
        // constructor expects.
        Date date = new Date(info.lessonStartTime);
        holder.textViewDate.setText(dateFormat.format(date));
        holder.textViewDayOfWeek.setText(dayOfWeekFormat.format(date));



        // Background and text colors are set in both branches, because a recycled holder keeps
        // whatever the previous row set.
        if (selectedPos == position) {
            holder.layoutDateBG.setBackgroundResource(R.drawable.bg_schedule_date_on);

            holder.textViewDate.setTextColor(textColorSelected);
            holder.textViewDayOfWeek.setTextColor(textColorSelected);
        } else {
            holder.layoutDateBG.setBackgroundResource(R.drawable.bg_schedule_date);;
            holder.textViewDate.setTextColor(textColorNotSelected);
            holder.textViewDayOfWeek.setTextColor(textColorNotSelected);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ApplicationDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout layoutDateBG;
        TextView textViewDate;
        TextView textViewDayOfWeek;

        public ApplicationDateViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
            textViewDayOfWeek = (TextView) itemView.findViewById(R.id.textViewDayOfWeek);
            // The root view of the item layout is the background container itself, so it must be a
            // LinearLayout for this cast to succeed.
            layoutDateBG = (LinearLayout) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // If the tap arrives while the holder has no adapter position, selectedPos becomes
            // NO_POSITION (-1) and no row is highlighted after the refresh.
            selectedPos = getAdapterPosition();
            if(clickListener != null){
                clickListener.onItemClick(v,getAdapterPosition());
            }
            notifyDataSetChanged();
        }
    }

    public void setClickListener(final RecyclerViewItemClickListener clickListener){
        this.clickListener = clickListener;
    }
}
