/*
 * Shows the user's class questions, each with its answer when there is one, as rows of a
 * RecyclerView backed by a ClassReplyInfo array. onBindViewHolder fills a row from the entry at
 * its position and formats the stored times as dates. Each holder wires two clicks: the class area
 * opens that class's detail screen and the edit button opens the modify screen for that entry,
 * both launched from the owning fragment's activity. The array is indexed by the adapter position
 * current at click time.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyQARecyclerViewAdapter extends RecyclerView.Adapter<MyQARecyclerViewAdapter.MyQAViewHolder>{
    ClassReplyInfo[] classReplyInfos;
    Fragment fragment;
    /**
     * Shared formatter; the times are read as epoch milliseconds, so 86400000 prints as 1970-01-02
     * in a UTC time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public MyQARecyclerViewAdapter(Fragment  fragment, ClassReplyInfo[] classReplyInfos){
        this.fragment = fragment;
        this.classReplyInfos = classReplyInfos;
    }

    @Override
    public MyQAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's activity, so the fragment must be attached when rows are
        // created.
        View view = LayoutInflater.from((fragment.getActivity())).inflate(R.layout.item_my_class_qa, parent, false);
        MyQAViewHolder holder = new MyQAViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyQAViewHolder holder, int position) {

        //맨위는 divider 필요없음.
        holder.layoutDivider.setVisibility(Util.getVisibility(position != 0));

        ClassReplyInfo classQnA = classReplyInfos[position];

        holder.textViewClassTitle.setText(classQnA.classTitle);
        holder.textViewClassAddress.setText(classQnA.classAddress);
        holder.textViewAuthorName.setText(classQnA.commenterName);
        holder.textViewMyQuestion.setText(classQnA.userComment);
        holder.textViewMyQuestionDate.setText(sdf.format(new Date(classQnA.userModifyDate)));
        holder.textViewAuthorName.setText(classQnA.authorName);

        //아직 답변이 안올 경우
        if (classQnA.commenterComment == null) {
            holder.layoutMyQuestionAnswer.setVisibility(View.GONE);
        } else {
            holder.layoutMyQuestionAnswer.setVisibility(View.VISIBLE);
            holder.textViewMyQuestionAnswer.setText(classQnA.commenterComment);
            holder.textViewMyQuestionAnswerDate.setText(sdf.format(new Date(classQnA.commenterModifyDate)));
        }

    }

    @Override
    public int getItemCount() {

        // A null array gives an empty list instead of failing.
        return classReplyInfos == null ? 0 : classReplyInfos.length;
    }

    /**
     * Handles the edit button itself, while the class container uses a separate anonymous
     * listener.
     */
    class MyQAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textViewClassTitle;
        TextView textViewClassAddress;
        TextView textViewAuthorName;
        TextView textViewMyQuestion;
        TextView textViewMyQuestionDate;
        TextView textViewMyQuestionAnswer;
        TextView textViewMyQuestionAnswerDate;
        LinearLayout layoutMyQuestionAnswer;

        FrameLayout layoutDivider;

        public MyQAViewHolder(View itemView) {
            super(itemView);

            layoutDivider = (FrameLayout) itemView.findViewById(R.id.layoutDivider);
            textViewClassTitle = (TextView) itemView.findViewById(R.id.textViewClassTitle);
            textViewClassAddress = (TextView) itemView.findViewById(R.id.textViewClassAddress);
            textViewAuthorName = (TextView) itemView.findViewById(R.id.textViewAuthorName);
            textViewMyQuestion = (TextView) itemView.findViewById(R.id.textViewMyQuestion);
            textViewMyQuestionDate = (TextView) itemView.findViewById(R.id.textViewMyQuestionDate);
            textViewMyQuestionAnswer = (TextView) itemView.findViewById(R.id.textViewMyQuestionAnswer);
            textViewMyQuestionAnswerDate = (TextView) itemView.findViewById(R.id.textViewMyQuestionAnswerDate);
            layoutMyQuestionAnswer = (LinearLayout) itemView.findViewById(R.id.layoutMyQuestionAnswer);

            itemView.findViewById(R.id.btnEditMyQA).setOnClickListener(this);
            itemView.findViewById(R.id.layoutClassContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than at bind time; NO_POSITION means
                    // the row is being removed or laid out, so the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    SingleFragmentActivity.startClassDetail(fragment.getActivity(), classReplyInfos[position].classIdx);
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Looks the entry up again by the current adapter position so the edit screen opens
            // for the row actually tapped.
            ClassReplyInfo classReply = classReplyInfos[getAdapterPosition()];

            // Passes the reply object to the modify screen; the third argument is left null.
            SingleFragmentActivity.startModifyMyClassQA(fragment.getActivity(), classReply, null );
        }
    }
}
