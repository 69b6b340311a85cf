/*
 * Shows a row of image tiles that come either from recommended class entries or from banners. The
 * item count follows the class array when it is non-null and the banner array otherwise. Tapping a
 * class tile opens its curation screen through SingleFragmentActivity and logs an event if a name
 * was set. Tapping a banner tile logs a fixed event and passes the banner's link, parsed as a Uri,
 * to SchemeParser. setFirebaseContentType supplies the event name used for class taps.
 */
package com.belvotia.app.sssd.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;

public class RecommandClassGroupRecyclerViewAdapter extends RecyclerView.Adapter<RecommandClassGroupRecyclerViewAdapter.RecommandClassGroupItemViewHolder> {

    private Fragment fragment;
    private RecommandClassInfo[] recommandClassInfos;
    private BannerInfo[] mBannerInfos;

    /**
     * Either array may be null. The fragment is kept for image loading, for inflating rows from
     * its activity, and for starting screens on tap.
     */
    public RecommandClassGroupRecyclerViewAdapter(Fragment context, RecommandClassInfo[] items, BannerInfo[] bannerInfos) {
        fragment = context;
        recommandClassInfos = items;
        mBannerInfos = bannerInfos;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommandClassGroupItemViewHolder holder, int position) {
        if (recommandClassInfos != null) {
            RecommandClassInfo item = recommandClassInfos[position];
            // The class entry's bannerImageUrl is loaded into the tile's thumbnail through
            // GlideWrapper, with the fragment as the load context.
            GlideWrapper.LoadImage(fragment, item.bannerImageUrl, holder.imageViewThumbmail);
        }

        // Banner tiles reuse the same thumbnail view and differ only in taking the image from the
        // banner's imageUrl field.
        if(mBannerInfos != null) {
            GlideWrapper.LoadImage(fragment, mBannerInfos[position].imageUrl, holder.imageViewThumbmail);
        }
    }

    @Override
    public int getItemCount() {
        if (recommandClassInfos != null) {
            return recommandClassInfos.length;
        }
        if(mBannerInfos != null) {
            return mBannerInfos.length;
        }
        // With neither array set, the list is empty.
        return 0;
    }

    @NonNull
    @Override
    public RecommandClassGroupItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.item_curation_group,
                parent,
                false);

        return new RecommandClassGroupItemViewHolder(itemView);
    }

    class RecommandClassGroupItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageViewThumbmail;
        public TextView textViewCurationTitle;
        public TextView textViewCurationSubTitle;

        RecommandClassGroupItemViewHolder(View view) {
            super(view);
            imageViewThumbmail = (ImageView) view.findViewById(R.id.imageViewThumbmail);
            // The holder is its own click listener, so every tile routes through onClick and looks
            // up its data by the current adapter position.
            view.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            if (recommandClassInfos != null) {
                RecommandClassInfo item = recommandClassInfos[getAdapterPosition()];
                SingleFragmentActivity.showCuration(fragment.getActivity(), item, false);

                // Firebase 컨텐츠 로그
                if(mId != null) {
                    Analytics.send(fragment.getActivity(), mId, item.idx + "");
                }
            }
            if( mBannerInfos != null) {
                // Banner taps always log under a fixed event name with the banner idx, and then
                // hand the banner link to SchemeParser.parseAndRun together with this fragment.
                int idx = mBannerInfos[getAdapterPosition()].idx;
                Analytics.send(fragment.getActivity(), "class_detail_line_banner", idx + "");

                String link = mBannerInfos[getAdapterPosition()].link;
                Uri uri = Uri.parse(link);
                SchemeParser.parseAndRun(fragment, uri);
            }
        }
    }

    /**
     * Event name for class-tile analytics. It is null by default, which turns that logging off.
     */
    private String mId;
    public void setFirebaseContentType(String id)
    {
        mId=id;
    }
}
