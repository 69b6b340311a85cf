/*
 * Shows schedule cards in a RecyclerView, one per ClassScheduleInfo, using each item's isSelected
 * flag as the selection state. Tapping a card sets isSelected and isAnim on it, reports it with
 * its position to the OnCompleteListenerParam and rebinds every card. Binding styles each card by
 * whether it is closed (remainNum 0) and selected, then has ImageHelper.drawGatheringSchedule fill
 * the card's cell container from the item's meeting list. When mbUpdateVisible is true, the update
 * button inside that drawn content reports "update" with the item to the same listener.
 * getSeleterPosition and getClassScheduleInfo read back the first selected item.
 */
package com.belvotia.app.sssd.adapter.class1;

import android.animation.LayoutTransition;
import android.graphics.Color;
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
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class GatheringScheduleAdapter extends RecyclerView.Adapter {

   private LayoutInflater mInflater;
   /**
    * Public and replaceable through updateData; the isSelected and isAnim flags on its items carry
    * the adapter's selection and one-time animation state.
    */
   public ArrayList<ClassScheduleInfo> mClassScheduleInfoList;
   private OnCompleteListenerParam mOnCompleteListenerParam;
   public String mScheduleType;
   private Fragment mFragment;

    /**
     * Passed to ImageHelper.drawGatheringSchedule on every bind; changing it through
     * setScheduleDataType takes effect only on the next bind.
     */
    public int mScheduleDateType = 0;
    /**
     * Defaults to true; when true, the drawn cells must contain a view with id textViewUpdate,
     * because bind looks it up and sets its click listener.
     */
    private boolean mbUpdateVisible = true;
    private int mMainCategoryId;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public LinearLayout layoutAllContainer;
        public RelativeLayout layoutBottomContainer;
        public RoundedImageView imageViewBottomRound;
        public LinearLayout layoutCellContainer, layoutTestContainer1, layoutMoreContainer;
        public TextView textViewDancedTitle;
        public ImageView imageViewPlay;
        private boolean mbFirstLoading = true;

        public ViewHolder(View view) {
            super(view);
            imageViewPlay = view.findViewById(R.id.imageViewPlay);
            textViewDancedTitle = view.findViewById(R.id.textViewDancedTitle);
            rootView = view.findViewById(R.id.rootView);
            layoutAllContainer = view.findViewById(R.id.layoutAllContainer);
            layoutBottomContainer = view.findViewById(R.id.layoutBottomContainer);
            imageViewBottomRound = view.findViewById(R.id.imageViewBottomRound);
            layoutCellContainer = view.findViewById(R.id.layoutCellContainer);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return -1 while a layout is pending; the bounds check
                    // below filters that case out.
                    int position = getAdapterPosition();


                    // With a listener set, tapping a card that is already selected does nothing; a
                    // failed lookup such as position -1 is swallowed and falls through to the
                    // bounds check. Without a listener this check is skipped entirely.
                    if (mOnCompleteListenerParam != null) {
                        try {
                            boolean isSelected = mClassScheduleInfoList.get(position).isSelected;

                            if (isSelected) {
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }

                    if (mClassScheduleInfoList != null && position >= 0 && position < mClassScheduleInfoList.size()) {
                        ClassScheduleInfo classScheduleInfo = mClassScheduleInfoList.get(position);
                        // isAnim makes the next bind install a LayoutTransition on this card once,
                        // animating its cells as the selected styling is applied.
                        classScheduleInfo.isSelected = true;
                        classScheduleInfo.isAnim = true;
                        mClassScheduleInfoList.set(position, classScheduleInfo);
                        if (mOnCompleteListenerParam != null) {
                            // Reports the tapped item with its position as a string, for example
                            // "2" for the third card.
                            mOnCompleteListenerParam.onComplete(classScheduleInfo, "" + position);
                        }

                        // Rebinds every card so the tapped one picks up selected styling and its
                        // one-time transition.
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    public GatheringScheduleAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> classScheduleInfos) {
        this.mFragment = fragment;

        // If the error check returns true, the inflater and list stay unset; getItemCount then
        // reports 0, so onCreateViewHolder is never called with a null inflater.
        if( Const.isAppErrorCheck(mFragment) ) {
            return;
        }

        mInflater = LayoutInflater.from(mFragment.requireContext());
        mClassScheduleInfoList = classScheduleInfos;
       }

    /**
     * Replaces the list by reference and redraws every card at once.
     */
    public void updateData(ArrayList<ClassScheduleInfo> datas) {
        this.mClassScheduleInfoList = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Passing false lets the caller swap data silently and notify later; until then the displayed
     * cards may not match the new list.
     */
    public void updateData(ArrayList<ClassScheduleInfo> datas, boolean isNotify) {
        this.mClassScheduleInfoList = datas;

        if (isNotify) {
            this.notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnCompleteListenerParam onCompleteListener) {
        this.mOnCompleteListenerParam = onCompleteListener;
    }

    /**
     * A null list gives 0, while a list with no selected item gives -1; with three items and only
     * index 1 selected, the result is 1.
     */
    public int getSeleterPosition() {
        if (mClassScheduleInfoList == null) {
            return 0;
        }

        int position = -1;
        for (int i = 0; i < mClassScheduleInfoList.size(); i++) {
            ClassScheduleInfo classScheduleInfo = mClassScheduleInfoList.get(i);

            if (classScheduleInfo.isSelected) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Requires a non-null list and returns the first selected item, or null when none is selected.
     */
    public ClassScheduleInfo getClassScheduleInfo() {
        ClassScheduleInfo classScheduleInfo = null;
        for (ClassScheduleInfo classScheduleInfos : mClassScheduleInfoList) {
            if (classScheduleInfos.isSelected) {
                classScheduleInfo = classScheduleInfos;
                break;
            }
        }


        return classScheduleInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached, since
        // RecyclerView attaches rows itself.
        View view = mInflater.inflate(R.layout.adapter_group_meet_schedule_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        RelativeLayout layoutBottomContainer = viewHolder.layoutBottomContainer;
        LinearLayout layoutAllContainer = viewHolder.layoutAllContainer;
        TextView textViewDancedTitle = viewHolder.textViewDancedTitle;
        ImageView imageViewPlay = viewHolder.imageViewPlay;
        RoundedImageView imageViewBottomRound = viewHolder.imageViewBottomRound;

        LinearLayout layoutCellContainer = viewHolder.layoutCellContainer;

        // A recycled holder still has the previous item's cells, which must be cleared before
        // ImageHelper draws the new ones.
        if (layoutCellContainer.getChildCount() > 0) {
            layoutCellContainer.removeAllViews();
        }

        ClassScheduleInfo classScheduleInfos = mClassScheduleInfoList.get(position);

        if (classScheduleInfos != null) {

            // isAnim is consumed here: it is reset to false so the transition runs only on the
            // bind right after a tap, and every later bind removes it.
            if (classScheduleInfos.isAnim) {
                LayoutTransition lt = new LayoutTransition();
                lt.enableTransitionType(LayoutTransition.CHANGING);
                layoutCellContainer.setLayoutTransition(lt);
                classScheduleInfos.isAnim = false;
            } else {
                layoutCellContainer.setLayoutTransition(null);
            }

            List<MeetingScheduleInfo> meetingScheduleInfoList = classScheduleInfos.meetingScheduleInfoList;
            boolean isSelected = classScheduleInfos.isSelected;
            // remainNum 0 marks the card closed, so it uses the closed drawables and black play
            // icon whether or not it is selected; otherwise selection switches between the blue
            // selected style and the gray unselected style.
            boolean isClosed = (classScheduleInfos.remainNum == 0) ? true : false;
            if (isClosed) {
                if (isSelected) {
                    layoutAllContainer.setBackgroundResource(R.drawable.shape_solid_gather_closed_selected);
                    imageViewBottomRound.setImageResource(R.drawable.shape_border_schedule_bottom_closed_selected);
                } else {
                    layoutAllContainer.setBackgroundResource(R.drawable.shape_solid_gather_closed);
                    imageViewBottomRound.setImageResource(R.drawable.shape_border_schedule_bottom_closed);
                }
                imageViewPlay.setBackgroundResource(R.mipmap.ic_dance_play_black);
                textViewDancedTitle.setTextColor(Color.parseColor("#a8a8a8"));

            } else {

                if (isSelected) {
                    layoutAllContainer.setBackgroundResource(R.drawable.shape_border_blue_3_radius_4);
                    imageViewBottomRound.setImageResource(R.drawable.shape_border_schedule_bottom_selected);
                    textViewDancedTitle.setTextColor(Color.WHITE);
                    imageViewPlay.setBackgroundResource(R.mipmap.ic_dance_play);
                } else {
                    layoutAllContainer.setBackgroundResource(R.drawable.shape_border_gray_14_radius_4);
                    imageViewBottomRound.setImageResource(R.drawable.shape_border_schedule_bottom_none);
                    textViewDancedTitle.setTextColor(Color.parseColor("#8094FF"));
                    imageViewPlay.setBackgroundResource(R.mipmap.ic_dance_play_blue);
                }

            }

            // A null memo hides the bottom strip; setSelected(true) puts the title in selected
            // state, which a marquee-ellipsized TextView needs before it will scroll.
            if (classScheduleInfos.memo != null) {
                layoutBottomContainer.setVisibility(View.VISIBLE);
                textViewDancedTitle.setText(classScheduleInfos.memo);
                textViewDancedTitle.setSelected(true);
            } else {
                layoutBottomContainer.setVisibility(View.GONE);
            }

            // Draws the meeting cells into the cleared container; the textViewUpdate lookup below
            // depends on this content.
            ImageHelper.drawGatheringSchedule(mFragment.requireContext(), classScheduleInfos, meetingScheduleInfoList, layoutCellContainer, mbUpdateVisible, mScheduleDateType);
            if(mbUpdateVisible) {
                View button = layoutCellContainer.findViewById(R.id.textViewUpdate);
                // The listener keeps this bind's item and calls onComplete("update", item), with
                // the arguments in the opposite order to a card tap's (item, position), so the
                // listener must tell the two calls apart by their types.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCompleteListenerParam != null && classScheduleInfos != null ) {
                            mOnCompleteListenerParam.onComplete("update", classScheduleInfos);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, including one left unset by the constructor, shows no cards.
        if (mClassScheduleInfoList == null) {
            return 0;
        }
        return mClassScheduleInfoList.size();
    }

    /**
     * Takes effect on the next bind only; no redraw is requested here.
     */
    public void setUpdateVisible(boolean attached) {
        mbUpdateVisible = attached;
    }

    public void setScheduleDataType(int type) {
        mScheduleDateType = type;
    }
}
