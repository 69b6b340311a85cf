/*
 * Shows search-result replies, each with its comment text and a flow of hash tags, and opens the
 * reply's class detail on tap. The constructor creates the inflater only when
 * Const.isAppErrorCheck returns false for the fragment. getItemCount applies the same check and
 * returns 0 otherwise, so no view holder is inflated without an inflater. updateData swaps the
 * reply array and redraws every row.
 */
package com.belvotia.app.sssd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

public class SearchClassResultReplyAdapter extends RecyclerView.Adapter  {
    /**
     * Holds only the view holder created most recently.
     */
    private ViewHolder mViewHolder;
    public LayoutInflater mInflater;
    public int mPosition = 0;
    private ReplyInfo[] mReplyInfos;
    private Fragment mFragment;

    public SearchClassResultReplyAdapter(Fragment fragment, ReplyInfo[] replyInfo) {
        mFragment = fragment;
        mReplyInfos = replyInfo;

        if(!Const.isAppErrorCheck(mFragment))
            mInflater = LayoutInflater.from(mFragment.getContext());
    }

    public void updateData(ReplyInfo[] replyInfo) {
        mReplyInfos = replyInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_header_search_reply_layout, parent, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.textViewReply.setText(mReplyInfos[position].userComment);

        //TAG
        if(viewHolder.layoutTagContainer.getChildCount() > 0)
            viewHolder.layoutTagContainer.removeAllViews();

        // The tag views are cleared first because holders are reused; otherwise the previous
        // reply's tags would remain alongside this reply's tags.
        ImageHelper.drawReplyTag(mFragment.getContext(), mReplyInfos[position].hashTagList, viewHolder.layoutTagContainer);

    }

    @Override
    public int getItemCount() {
        if(Const.isAppErrorCheck(mFragment)) return 0;
        // A null reply array counts as empty.
        return mReplyInfos == null ? 0 : mReplyInfos.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FlowLayout layoutTagContainer;
        TextView textViewReply, textViewSatifiscation;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutTagContainer = (FlowLayout) itemView.findViewById(R.id.layoutTagContainer);
            textViewSatifiscation = (TextView) itemView.findViewById(R.id.textViewSatifiscation);
            textViewReply = (TextView) itemView.findViewById(R.id.textViewReply);

            // Sets the header container's width to the device width minus 50 dp. The cast requires
            // the container's parent to be a LinearLayout.
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.layoutHeaderContainer);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.width = DisplayHelper.getDeviceWidth(mFragment.getContext()) - DisplayHelper.pxFromDp(mFragment.getContext(), 50);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception during the click is caught and the tap is ignored, for example
                    // an index of RecyclerView.NO_POSITION (-1) while the row is being removed. A
                    // reply with classIdx 0 or less does nothing.
                    try {
                        int position = getAdapterPosition();

                        ReplyInfo info = mReplyInfos[position];
                        if (info != null) {
                            if (info.classIdx > 0)
                                SingleFragmentActivity.startClassDetail(mFragment.getContext(), info.classIdx);

                        }
                    }catch(Exception ex) {}

                }
            });
        }
    }
}
