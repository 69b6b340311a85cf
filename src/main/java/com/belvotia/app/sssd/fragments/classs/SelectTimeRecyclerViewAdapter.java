/*
 * Shows the time slots of one day, each with its start-end time, booked versus capacity count,
 * minimum count and a status label, and lets at most one slot be selected. The end time adds the
 * class-wide lesson length from ClassDetailFragment.getClassDetail(false) to each slot's start,
 * and binding stops early when that detail is null. selectedIndex is a position in list; taps
 * toggle it only while clickable is true. setSelectedIndex and setSelectedScheduleIdx change it
 * without rebinding, and resetSelection swaps the list, clears the selection and rebinds.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectTimeRecyclerViewAdapter extends RecyclerView.Adapter<SelectTimeRecyclerViewAdapter.SelectTimeViewHolder> {

    ArrayList<ClassScheduleInfo> list;      // 시간대 리스트
    /**
     * Starts false, so taps are ignored until setClickable(true).
     */
    boolean clickable;                     // 아이템 클릭 허용 여부
    Context context;
    /**
     * -1 means no slot is selected.
     */
    private int selectedIndex = -1;    // 선택된 아이템의 인덱스
    private int openedTitleTextColor, openedTextColor, closedTextColor;
    private Drawable openedBorderDrawable, waitBorderDrawable, closedBorderDrawable;

    public SelectTimeRecyclerViewAdapter(Context mContext, ArrayList<ClassScheduleInfo> itemList) {
        context = mContext;
        list = itemList;
        clickable = false;

        openedTitleTextColor = ContextCompat.getColor(context, R.color.color_button1);
        openedTextColor = ContextCompat.getColor(context, R.color.titleText);
        closedTextColor = ContextCompat.getColor(context, R.color.color_gray_1);

        openedBorderDrawable = ContextCompat.getDrawable(context, R.drawable.shape_bg_schedule_on);
        waitBorderDrawable = ContextCompat.getDrawable(context, R.drawable.shape_bg_schedule_off);
        closedBorderDrawable = ContextCompat.getDrawable(context, R.drawable.shape_bg_schedule_finish);

        selectedIndex = -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setClickable(boolean able) {
        clickable = able;
    }

    /**
     * Selects the first slot whose scheduleIdx matches; with no match the previous index is kept.
     * Nothing is rebound here.
     */
    public void setSelectedScheduleIdx(long scheduleIdx) {
        if (list == null) {
            return;
        }

        for(int i =0; i<list.size(); i++) {
            if(list.get(i).scheduleIdx == scheduleIdx) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * A rebind must follow for the change to show.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void resetSelection(ArrayList<ClassScheduleInfo> scheduleList) {
        selectedIndex = -1;
        list = scheduleList;
        notifyDataSetChanged();
    }

    @Override
    public SelectTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_time, parent, false);
        return new SelectTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectTimeViewHolder holder, int position) {
        Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);

        // With no class detail, the holder keeps whatever inflation or a previous bind left in it.
        if (classDetailInfoRes == null) {
            return;
        }

        ClassScheduleInfo info = list.get(position);

        boolean isChecked = selectedIndex == position;
        int visibility = isChecked == true ? View.VISIBLE : View.INVISIBLE;
        // lessonTime is in minutes: a slot starting at 10:00 with lessonTime 50 ends at 10:50,
        // shown as "10:00-10:50".
        long endTimeMilli = info.lessonStartTime + 1000 * 60 * classDetailInfoRes.classDetailInfo.lessonTime;
        // Formats with the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String time = formatter.format(new Date(info.lessonStartTime)) + "-" + formatter.format(new Date(endTimeMilli));
        String memberString = info.regNum + "/" + info.possibleNumber + "명";
        // A slot counts as closed once no seats remain.
        boolean isEnd = info.remainNum == 0;

        holder.checkBoxSelected.setVisibility(visibility);

        String selectedStatus;
        if (selectedIndex == position) {
            selectedStatus = "선택됨";
        } else {
            selectedStatus = "모집중";
        }

        holder.textViewSelectedStatus.setText(selectedStatus);
        holder.textViewTime.setText(time);
        holder.textViewMemberCount.setText(memberString);

        int textColor = openedTextColor;

        if (isEnd == true) {
            textColor = closedTextColor;
        }

        holder.textViewSelectedStatus.setTextColor(textColor);
        holder.textViewTime.setTextColor(textColor);
        holder.textViewMemberCount.setTextColor(textColor);

        String minMemberString = "(최소 " + info.minNum + "명)";
        holder.textViewMinimumMemberCount.setText(minMemberString);

        // The closed border takes precedence over the selected border.
        if (isEnd == true) {
            holder.layoutTimeSelect.setBackground(closedBorderDrawable);
        } else if (selectedIndex == position) {
            holder.layoutTimeSelect.setBackground(openedBorderDrawable);
        } else {
            holder.layoutTimeSelect.setBackground(waitBorderDrawable);
        }

        // Closed slots replace the status text with the closed label; open slots color the status
        // with the title color instead of textColor.
        if (isEnd == true) {
            holder.textViewSelectedStatus.setText("마감됨");
        } else {
            holder.textViewSelectedStatus.setTextColor(openedTitleTextColor);
        }
    }

    @Override
    public int getItemCount() {
        // list must be non-null whenever the RecyclerView asks for the count.
        return list.size();
    }

    class SelectTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutTimeSelect;
        ImageView checkBoxSelected;

        TextView textViewSelectedStatus;
        TextView textViewTime;
        TextView textViewMemberCount;
        TextView textViewMinimumMemberCount;

        public SelectTimeViewHolder(View view) {
            super(view);
            layoutTimeSelect = view.findViewById(R.id.layoutTimeSelect);
            checkBoxSelected = view.findViewById(R.id.checkBoxSelected);
            textViewSelectedStatus = view.findViewById(R.id.textViewSelectedStatus);
            textViewTime = view.findViewById(R.id.textViewTime);
            textViewMemberCount = view.findViewById(R.id.textViewMemberCount);
            textViewMinimumMemberCount = view.findViewById(R.id.textViewMinimumMemberCount);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Closed slots are recognised by the label text written during bind, so that text and
            // this check must stay identical.
            if (clickable == false || textViewSelectedStatus.getText().toString().equals("마감됨")) {
                return;
            }

            int newIndex = getAdapterPosition();
            // Tapping the selected slot again clears the selection back to -1.
            selectedIndex = selectedIndex == newIndex ? -1 : newIndex;
            notifyDataSetChanged();
        }
    }
}
