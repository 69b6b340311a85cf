/*
 * Shows a class's curriculum steps as rows of a RecyclerView, each row holding a step label, an
 * optional time label, a description and an optional image. The meet flag given to the constructor
 * fixes for the adapter's lifetime how the step name and title are split across the labels.
 * Whenever the last position is bound, the adapter attaches a one-row layout listener that reports
 * that row's measured height to the registered OnCurriCulumLoadListener. The two fields holding
 * that row and its listener let listeners from older binds detect that they are stale and remove
 * themselves.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCurriCulumLoadListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.Curriculum;

public class ClassCurriculumRecyclerViewAdapter extends RecyclerView.Adapter<ClassCurriculumRecyclerViewAdapter.ClassCurriculumViewHolder> {

    /**
     * When true, the step name and title go into separate labels and the time label is shown; when
     * false, they are joined into one label.
     */
    private boolean mbClassTypeMeet = false;
    private OnCurriCulumLoadListener onCurriCulumLoadListener;
    Fragment mFragment;
    Curriculum[] curricula;
    /**
     * Holds the row and the listener from the most recent bind of the last position; a listener
     * reports only while both still match it.
     */
    private View lastbindView;
    private ViewTreeObserver.OnGlobalLayoutListener lastLayoutListener;

    public ClassCurriculumRecyclerViewAdapter(Fragment fragment, Curriculum[] curricula, boolean bClassTypeMeet) {
        this.mFragment = fragment;
        this.curricula = curricula;
        this.mbClassTypeMeet = bClassTypeMeet;
    }

    public void setOnCurriCulumLoadListener(OnCurriCulumLoadListener onCurriCulumLoadListener) {
        this.onCurriCulumLoadListener = onCurriCulumLoadListener;
    }

    @Override
    public ClassCurriculumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Needs the fragment to be attached, because the inflater is built from its activity;
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(this.mFragment.getActivity()).inflate(R.layout.item_class_curriculum, parent, false);

        return new ClassCurriculumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassCurriculumViewHolder holder, int position) {

        final Curriculum item = curricula[position];

        // For example, sName "Step 1" and title "Intro" show as two labels here, or as "Step 1 :
        // Intro" in the other branch.
        if (this.mbClassTypeMeet) {
            holder.textViewCurriculumTime.setVisibility(View.VISIBLE);
            holder.textViewCurriculumStep.setText(item.sName);
            holder.textViewCurriculumTime.setText(item.title);
        } else {
            holder.textViewCurriculumTime.setVisibility(View.GONE);
            holder.textViewCurriculumStep.setText(item.sName + " : " + item.title);
        }
        holder.textViewCurriculumDesc.setText(item.desc);

        // Both branches set visibility, because a recycled row may still carry the state of the
        // item it last showed.
        if (item.imgUrl != null) {
            holder.imageViewCurriculum.setVisibility(View.VISIBLE);
            GlideWrapper.LoadImage(this.mFragment.getActivity(), item.imgUrl, holder.imageViewCurriculum);
        } else {
            holder.imageViewCurriculum.setVisibility(View.GONE);
        }

        // Report the measured height of the last item once it is laid out
        if (curricula.length - 1 == position) {
            lastbindView = holder.itemView;
            // While it stays current, this listener runs on every global layout pass, so
            // onLastItemLoaded can be called several times with updated heights.
            lastLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Listeners from earlier binds, or on rows since bound to other items, remove themselves
                    if (lastLayoutListener != this || lastbindView != holder.itemView) {
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    int height = holder.itemView.getMeasuredHeight();
                    if (onCurriCulumLoadListener != null) {
                        onCurriCulumLoadListener.onLastItemLoaded(height);
                    }
                }
            };
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(lastLayoutListener);
        } else if (lastbindView == holder.itemView) {
            // The row that showed the last item now shows another item, so its old listener no
            // longer matches and removes itself on the next layout.
            lastbindView = null;
        }

    }


    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so onBindViewHolder is never reached with it.
        return curricula == null ? 0 : curricula.length;
    }

    class ClassCurriculumViewHolder extends RecyclerView.ViewHolder {

        TextView textViewCurriculumStep;
        TextView textViewCurriculumDesc;
        TextView textViewCurriculumTime;
        ImageView imageViewCurriculum;

        public ClassCurriculumViewHolder(View itemView) {
            super(itemView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so the row measures at its natural
            // size.
            itemView.measure(0, 0);

            textViewCurriculumStep = (TextView) itemView.findViewById(R.id.textViewCurriculumStep);
            textViewCurriculumDesc = (TextView) itemView.findViewById(R.id.textViewCurriculumDesc);
            textViewCurriculumTime = (TextView) itemView.findViewById(R.id.textViewCurriculumTime);

            imageViewCurriculum = (ImageView) itemView.findViewById(R.id.imageViewCurriculum);
            // Image keeps a 5:3 ratio based on the available width
            int deviceWidth = DisplayHelper.getDeviceWidth(ClassCurriculumRecyclerViewAdapter.this.mFragment.getActivity()) - DisplayHelper.pxFromDp(ClassCurriculumRecyclerViewAdapter.this.mFragment.getActivity(), 46.0F);
            // With a 5:3 ratio, an available width of 1000 px gives an image height of 600 px.
            int resizeHeight = DisplayHelper.getResizeHeight(deviceWidth, 5, 3);
            // The cast holds only while the image's parent in item_class_curriculum is a
            // LinearLayout.
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) imageViewCurriculum.getLayoutParams();
            lps.height = resizeHeight;

        }
    }
}
