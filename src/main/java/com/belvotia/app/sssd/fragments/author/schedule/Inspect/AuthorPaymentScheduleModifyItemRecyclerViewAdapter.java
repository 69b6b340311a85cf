/*
 * Shows schedules as a single-choice list for changing a payment schedule. Each row shows its
 * state, registered and maximum counts, and time range, plus a check image. The check is on only
 * when the row's scheduleIdx matches selectedClassScheduleInfo. The adapter never changes that
 * selection itself. A click only reports the row's item, or null when the already selected row is
 * tapped, to the OnItemClickListener. The check moves only after setSelectedClassScheduleInfo is
 * called and the rows are bound again.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 결제 스케줄 수정하기 강좌 아이템 선택 리스트
 * 단일 선택
 */
public class AuthorPaymentScheduleModifyItemRecyclerViewAdapter extends RecyclerView.Adapter<AuthorPaymentScheduleModifyItemRecyclerViewAdapter.AttendingScheduleTimeViewHolder> {

    Fragment fragment;

    ArrayList<ClassScheduleInfo> list;

    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Open rows use the title color, with soft blue for the time. Closed rows use blue-grey for
     * all three texts.
     */
    int progressTextColor, endTextColor, softBlue;

    private OnItemClickListener onItemClickListener;
    /**
     * Matched by scheduleIdx, not by reference, so a different object with the same index counts
     * as selected.
     */
    private ClassScheduleInfo selectedClassScheduleInfo;

    public AuthorPaymentScheduleModifyItemRecyclerViewAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> list) {
        this.fragment = fragment;
        this.list = list;
        progressTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.titleText, null);
        endTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.blue_grey, null);
        softBlue = ResourcesCompat.getColor(fragment.getResources(), R.color.color_soft_blue, null);
    }

    /**
     * Sends no notify, so rows show the new selection only when they are bound again.
     */
    public void setSelectedClassScheduleInfo(ClassScheduleInfo selectedClassScheduleInfo) {
        this.selectedClassScheduleInfo = selectedClassScheduleInfo;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AttendingScheduleTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_payment_schedule_modify_per_day, parent, false);
        return new AttendingScheduleTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AttendingScheduleTimeViewHolder holder, int position) {
        final ClassScheduleInfo info = list.get(position);

        // Sets the color of all three texts in both branches, so a recycled row never keeps the
        // previous row's colors.
        if (info.remainNum == 0) {
            holder.textViewClassState.setText("[마감]");
            holder.textViewClassState.setTextColor(endTextColor);
            holder.textViewMemberCount.setTextColor(endTextColor);
            holder.textViewClassTime.setTextColor(endTextColor);
        } else {
            holder.textViewClassState.setText("[모집중]");
            holder.textViewClassState.setTextColor(progressTextColor);
            holder.textViewMemberCount.setTextColor(progressTextColor);
            holder.textViewClassTime.setTextColor(softBlue);
        }

        // For example, regNum 3 and maxNum 8 read "3명 신청중 / 최대 8명" across the two views.
        String classCount = String.format("%d명 신청중", info.regNum);
        holder.textViewMemberCount.setText(classCount);

        holder.textViewMaxCount.setText(String.format(" / 최대 %d명", info.maxNum));

        // For example, 14:00 to 15:00 shows as "14:00 - 15:00".
        String time = sdf.format(new Date(info.lessonStartTime)) + " - " + sdf.format(new Date(info.lessonEndTime));
        holder.textViewClassTime.setText(time);

        // Every path sets an image, so a recycled row never keeps a stale check.
        if (selectedClassScheduleInfo != null) {
            if (info.scheduleIdx == selectedClassScheduleInfo.scheduleIdx) {
                holder.imgCheckBox.setImageResource(R.mipmap.btn_schedule_check_on);
            } else {
                holder.imgCheckBox.setImageResource(R.drawable.shape_btn_round_blue_gray);
            }
        } else {
            holder.imgCheckBox.setImageResource(R.drawable.shape_btn_round_blue_gray);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    class AttendingScheduleTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewClassState;
        TextView textViewMemberCount;
        TextView textViewMaxCount;
        TextView textViewClassTime;

        ImageView imgCheckBox;

        public AttendingScheduleTimeViewHolder(View itemView) {
            super(itemView);
            textViewClassState = itemView.findViewById(R.id.textViewClassState);
            textViewMemberCount = itemView.findViewById(R.id.textViewMemberCount);
            textViewMaxCount = itemView.findViewById(R.id.textViewMaxCount);
            textViewClassTime = itemView.findViewById(R.id.textViewClassTime);
            imgCheckBox = itemView.findViewById(R.id.imgCheckBox);
            // Only the btn_modify_schedule view reacts to clicks, not the whole row.
            itemView.findViewById(R.id.btn_modify_schedule).setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(final View view) {
            // With no listener set, clicks do nothing.
            if (onItemClickListener != null) {
                final ClassScheduleInfo data = list.get(getAdapterPosition());

                // Tapping the selected row again reports null, which lets the owner clear the
                // choice. Any other row reports its own item.
                if (selectedClassScheduleInfo != null && data.scheduleIdx == selectedClassScheduleInfo.scheduleIdx) {
                    onItemClickListener.onItemClicked(null);
                } else {
                    onItemClickListener.onItemClicked(data);
                }

            }
        }
    }
}
