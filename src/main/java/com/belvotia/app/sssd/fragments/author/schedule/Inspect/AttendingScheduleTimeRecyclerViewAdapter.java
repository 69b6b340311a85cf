/*
 * Fills a row for each ClassScheduleInfo with its recruiting state, its minimum and maximum
 * counts, its registered count, underlined minimum and remaining numbers, and an HH:mm time range.
 * Each row has two buttons. One opens ScheduleNumberModifyDialogFragment to edit the remaining
 * count, and the other opens it to edit the minimum count. The dialog's answer is written straight
 * into that list item, and notifyDataSetChanged then redraws the rows. The list is the same one
 * the caller passed in, so every edit is visible to the caller as well.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 수업 강좌에 대한 RecyclerView 어댑터
 */
public class AttendingScheduleTimeRecyclerViewAdapter extends RecyclerView.Adapter<AttendingScheduleTimeRecyclerViewAdapter.AttendingScheduleTimeViewHolder> {

    /**
     * Supplies resources for the colors, the activity for inflating rows and showing toasts, and
     * the fragment manager for the dialog.
     */
    Fragment fragment;

    /**
     * Holds the caller's list reference. The click callbacks change its elements in place rather
     * than building new ones.
     */
    ArrayList<ClassScheduleInfo> list;

    /**
     * Turns the epoch milliseconds in lessonStartTime and lessonEndTime into local clock times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Both colors are resolved once here, so binding a row does no resource lookup.
     */
    int progressTextColor, endTextColor;

    public AttendingScheduleTimeRecyclerViewAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> list) {
        this.fragment = fragment;
        this.list = list;
        // A null theme resolves the color from resources alone, without theme attributes.
        progressTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
        endTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.buttonGrayText, null);
    }

    @NonNull
    @Override
    public AttendingScheduleTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_schedule_applicant_per_day, parent, false);
        return new AttendingScheduleTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AttendingScheduleTimeViewHolder holder, int position) {
        final ClassScheduleInfo info = list.get(position);

        // Only a remaining count of exactly zero marks the class as closed. Any other value,
        // including a negative one, shows it as recruiting.
        if (info.remainNum == 0) {
            holder.textViewClassState.setText("[마감]");
            holder.textViewClassState.setTextColor(endTextColor);
        } else {
            holder.textViewClassState.setText("[모집중]");
            holder.textViewClassState.setTextColor(progressTextColor);
        }

        // For example, min 2 and max 10 gives "최소 2명 - 최대 10명".
        String classCount = "최소 " + info.minNum + "명 - 최대 " + info.maxNum + "명";
        holder.textViewMemberCount.setText(classCount);

        // Appending "" turns the int into text, because setText(int) would look the number up as a
        // string resource id.
        holder.textViewRegMember.setText(info.regNum + "");
        holder.textViewMaxNumber.setText(info.maxNum + "");

        // The two-argument fromHtml exists only from API 24, so older devices use the
        // single-argument form. Both wrap the number in <u> tags, so 3 shows as an underlined 3.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.textViewMinNumber.setText(Html.fromHtml(String.format("<u>%d</u>", info.minNum)));
            holder.textViewRemainNumber.setText(Html.fromHtml(String.format("<u>%d</u>", info.remainNum)));
        }else{
            holder.textViewMinNumber.setText(Html.fromHtml(String.format("<u>%d</u>", info.minNum),Html.FROM_HTML_MODE_LEGACY));
            holder.textViewRemainNumber.setText(Html.fromHtml(String.format("<u>%d</u>", info.remainNum),Html.FROM_HTML_MODE_LEGACY));
        }

        // For example, a start of 09:00 and an end of 10:30 show as "09:00 ~ 10:30".
        String time = sdf.format(new Date(info.lessonStartTime)) + " ~ " + sdf.format(new Date(info.lessonEndTime));
        holder.textViewClassTime.setText(time);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * The holder is an inner class, so its click handler can reach the adapter's list, fragment
     * and notifyDataSetChanged directly.
     */
    class AttendingScheduleTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewClassState;
        TextView textViewMemberCount;
        TextView textViewRegMember;     // 수강 신청한 회원 수
        TextView textViewMaxNumber;     // 최대 인원
        TextView textViewClassTime;
        TextView textViewRemainNumber;  // 남은 모집 인원
        TextView textViewMinNumber;

        public AttendingScheduleTimeViewHolder(View itemView) {
            super(itemView);
            textViewClassState = itemView.findViewById(R.id.textViewClassState);
            textViewMemberCount = itemView.findViewById(R.id.textViewMemberCount);
            textViewRegMember = itemView.findViewById(R.id.textViewRegMember);
            textViewMaxNumber = itemView.findViewById(R.id.textViewMaxNumber);
            textViewClassTime = itemView.findViewById(R.id.textViewClassTime);
            textViewRemainNumber = itemView.findViewById(R.id.textViewRemainNumber);
            textViewMinNumber = itemView.findViewById(R.id.textViewMinNumber);

            // Both buttons share this holder as their listener. onClick tells them apart by view
            // id.
            itemView.findViewById(R.id.btn_modify_remainNumber).setOnClickListener(this);
            itemView.findViewById(R.id.btn_modify_minNumber).setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The position is read at click time, so it points to the item the row shows now.
            final ClassScheduleInfo data = list.get(getAdapterPosition());
            int maxNumber = 0;
            int minNumber = 0;
            int currentNumber = 0;
            // Every branch of the switch assigns this flag, including default, so it always has a
            // value when newInstance is called.
            final boolean isModifyMinNumberMode;
            switch (view.getId()) {
                case R.id.btn_modify_remainNumber:
                    isModifyMinNumberMode = false;
                    // The remaining-count editor is handed a fixed upper value of 99.
                    maxNumber = 99;
                    currentNumber = data.remainNum;
                    break;
                case R.id.btn_modify_minNumber:
                    isModifyMinNumberMode = true;
                    // When possibleMinNum is present, its parsed value is the upper value for the
                    // minimum. A value of 0 shows a toast and opens no dialog. When it is null,
                    // maxNum is used instead.
                    if (data.possibleMinNum != null) {
                        maxNumber = Integer.valueOf(data.possibleMinNum);
                        if (maxNumber == 0) {
                            Toast.makeText(fragment.getActivity(), "마감된 스케쥴의 최소인원은 수정이 불가능합니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        maxNumber = data.maxNum;
                    }
                    currentNumber = data.minNum;
                    break;
                // Any other view id opens the dialog in remaining mode with both numbers left at
                // 0.
                default:
                    isModifyMinNumberMode = false;
                    break;
            }
            // The arguments are the mode code (1 for the minimum, 0 for remaining), then the upper
            // value, then the value to start from.
            ScheduleNumberModifyDialogFragment dialog = ScheduleNumberModifyDialogFragment.newInstance(isModifyMinNumberMode ? 1 : 0, maxNumber, currentNumber);
            dialog.setOnCompleteListenerParam(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object context, Object param) {
                    // The dialog returns the number as a String. The captured view's id decides
                    // which field the parsed number goes into.
                    String resultNumber = (String) param;
                    switch (view.getId()) {
                        case R.id.btn_modify_remainNumber:
                            data.remainNum = Integer.valueOf(resultNumber);

                            // A new remaining count rebuilds the capacity from it. For example,
                            // regNum 4 and a new remaining of 6 set both possibleNumber and maxNum
                            // to 10.
                            data.possibleNumber = data.remainNum + data.regNum;
                            data.maxNum = data.remainNum + data.regNum;

                            // 최소 인원이 최대 인원을 넘지 않도록 해야함
                            if (data.minNum > data.maxNum) {
                                // For example, minNum 8 with a new maxNum of 5 becomes 5.
                                data.minNum = data.maxNum;
                            }
                            break;
                        case R.id.btn_modify_minNumber:
                            // Editing the minimum changes only minNum. The maximum and remaining
                            // counts stay as they were.
                            data.minNum = Integer.valueOf(resultNumber);
                            break;
                    }
                    // Redraws every row, because an edit can change the state label, for example
                    // to [마감] when remaining becomes 0.
                    AttendingScheduleTimeRecyclerViewAdapter.this.notifyDataSetChanged();
                }
            });
            // The dialog is shown through the host fragment's manager with an empty tag.
            dialog.show(fragment.getFragmentManager(), "");
        }
    }
}
