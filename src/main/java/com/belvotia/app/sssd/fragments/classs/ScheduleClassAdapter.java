/*
 * Binds a flat list of Item rows into a RecyclerView that mixes date header rows with
 * class-schedule rows. Each Item's type field is returned as the view type, so onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder switches on the same field before casting the
 * holder to that kind. Schedule rows show an open or closed label, the member limits, a start-end
 * time and the registered and maximum counts. Taps on a row's update area pass that row's
 * ClassScheduleInfo to the listener given through setItemClickListsener, so that listener has to
 * be set before rows can be tapped.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared, ignoring case, against a CHILD item's title; any other title, or a null one,
     * leaves the inline header hidden.
     */
    public static final String VISIBLE_HEADER_ON = "VISIBLE_HEADER_ON";
    /**
     * View-type values; an Item's type must be one of these, because it is used directly as the
     * RecyclerView view type and is matched again during binding.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    /**
     * Resolved once in the constructor: the accent color for open classes and the gray color for
     * classes with no remaining places.
     */
    private int progressTextColor;
    private int endTextColor;
    private List<Item> data;

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * 24-hour pattern in the device's default time zone, reused for every row; a start at 9:05 PM
     * prints as 21:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private int prePosition = -1;

    /**
     * One list row: HEADER rows use title as their date text, while CHILD rows read
     * classScheduleInfo and use title only as the inline-header marker.
     */
    public static class Item {
        public int type;
        public ClassScheduleInfo classScheduleInfo;
        public List<Item> invisibleChildren;
        public String profileImg;
        public String title;
        public String text;

        public Item() {
        }

        public Item(int type, ClassScheduleInfo classScheduleInfo, String title) {
            this.type = type;
            this.classScheduleInfo = classScheduleInfo;
            this.title = title;
        }
    }

    public ScheduleClassAdapter(Context context, List<Item> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.data = data;
        progressTextColor = ResourcesCompat.getColor(mContext.getResources(), R.color.colorAccent, null);
        endTextColor = ResourcesCompat.getColor(mContext.getResources(), R.color.buttonGrayText, null);
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void setData(List<Item> temp){
        data = temp;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER:
                view = mInflater.inflate(R.layout.item_schedule_class_header, parent, false);
                return new ViewHolderHeader(view);
            case CHILD:
                view = mInflater.inflate(R.layout.item_schedule_class_body, parent, false);
                return new ViewHolderBody(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder always matches this branch, because getItemViewType returned this same type
        // when the holder was created.
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ViewHolderHeader itemController = (ViewHolderHeader) holder;
                itemController.refferalItem = item;
                // With a null title, setText is skipped, so a recycled holder keeps the date text
                // it showed last.
                if (item.title != null) {
                    itemController.textViewDate.setText(item.title);
                }
                itemController.layoutParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            case CHILD:
                int size = data.size();

                final ViewHolderBody viewHolderBody = (ViewHolderBody) holder;
                // A child item whose title is the marker shows its own inline header
                if (item.title != null && item.title.equalsIgnoreCase(VISIBLE_HEADER_ON)){
                    viewHolderBody.layoutChildHeader.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so a recycled holder also gives up the header's
                    // space when it is reused for an unmarked item.
                    viewHolderBody.layoutChildHeader.setVisibility(View.GONE);
                }

                ClassScheduleInfo classScheduleInfo = item.classScheduleInfo;

                // Only exactly zero remaining places counts as closed; any other value, even a
                // negative one, gets the recruiting label in the accent color.
                if (classScheduleInfo.remainNum == 0) {
                    viewHolderBody.textViewClassState.setText("[마감]");
                    viewHolderBody.textViewClassState.setTextColor(endTextColor);
                } else {
                    viewHolderBody.textViewClassState.setText("[모집중]");
                    viewHolderBody.textViewClassState.setTextColor(progressTextColor);
                }

                String memberRange = "최소 " + classScheduleInfo.minNum + "명 ~ 최대 " + classScheduleInfo.maxNum + "명";
                viewHolderBody.textViewMemberCount.setText(memberRange);

                // Both times are epoch milliseconds shown with the HH:mm pattern, so a class from
                // 19:00 to 20:30 reads "19:00 - 20:30" and the date is dropped.
                String lessionTime = sdf.format(new Date(classScheduleInfo.lessonStartTime)) + " - " + sdf.format(new Date(classScheduleInfo.lessonEndTime));
                viewHolderBody.textViewClassTime.setText(lessionTime);

                int regNum = classScheduleInfo.regNum;
                int maxNum = classScheduleInfo.maxNum;

                // Prefixing an empty string turns the int into text, so setText gets a
                // CharSequence and does not read the number as a string resource id.
                viewHolderBody.textViewRegMember.setText("" + regNum);
                viewHolderBody.textViewMaxNumber.setText("" + maxNum);

                viewHolderBody.layoutViewUpdate.setTag("" + position);
                // The listener captures this bind's item, so a tap reports the info that was bound
                // here; nothing is reported when that info is null.
                viewHolderBody.layoutViewUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.classScheduleInfo != null) {
                            mOnItemClickListener.onItemClicked(item.classScheduleInfo);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    /**
     * Holder for date rows; refferalItem keeps the item that was bound to it last.
     */
    private class ViewHolderHeader extends RecyclerView.ViewHolder {
        public Item refferalItem;
        public TextView textViewDate;
        public LinearLayout layoutParent;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            layoutParent = (LinearLayout) itemView.findViewById(R.id.layoutParent);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);

        }
    }

    /**
     * Holder for schedule rows; the views are looked up once here, so each bind only sets values.
     */
    private class ViewHolderBody extends RecyclerView.ViewHolder {
        public TextView textViewRegMember;
        public TextView textViewMaxNumber;
        public TextView textViewClassTime;
        public TextView textViewMemberCount;
        public TextView textViewClassState;
        public LinearLayout layoutViewUpdate;
        public LinearLayout layoutChildHeader;

        public ViewHolderBody(View itemView) {
            super(itemView);
            layoutChildHeader = (LinearLayout) itemView.findViewById(R.id.layoutChildHeader);
            layoutViewUpdate = (LinearLayout) itemView.findViewById(R.id.layoutViewUpdate);

            textViewClassState = (TextView) itemView.findViewById(R.id.textViewClassState);
            textViewMemberCount = (TextView) itemView.findViewById(R.id.textViewMemberCount);
            textViewClassTime = (TextView) itemView.findViewById(R.id.textViewClassTime);
            textViewRegMember = (TextView) itemView.findViewById(R.id.textViewRegMember);
            textViewMaxNumber = (TextView) itemView.findViewById(R.id.textViewMaxNumber);

        }
    }

    /**
     * Stores the listener that receives a tapped schedule row's ClassScheduleInfo.
     */
    public void setItemClickListsener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
