/*
 * Lists authors from an AuthorInfo array, each row with a profile image, nickname, one-line
 * introduction, extra class text and a premium badge, and opens the author's detail screen on tap.
 * setWorkShopInfos swaps the array and redraws every row. Binding and clicks both index into that
 * same array.
 */
package com.belvotia.app.sssd.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.AuthorInfo;

public class ResultAuthorRecyclerViewAdapter extends RecyclerView.Adapter<ResultAuthorRecyclerViewAdapter.AuthorViewHolder> {
    AuthorInfo[] arr;
    Fragment fragment;

    public ResultAuthorRecyclerViewAdapter(Fragment fragment, AuthorInfo[] authorInfo) {
        arr = authorInfo;
        this.fragment = fragment;
    }

    @Override
    public AuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_workshop_recyclerview, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuthorViewHolder holder, int position) {
        // Expects arr to be non-null here; getItemCount returns 0 for a null array, so no row is
        // bound in that case.
        AuthorInfo author = arr[position];

        // An empty or null profile URL falls back to the default thumbnail resource instead of
        // loading by URL.
        if(TextUtils.isEmpty(author.profileUrl)) {
            int res = Const.getDefaultThumnailRes();
            holder.profile_image.setImageResource(res);
        }else
            GlideWrapper.LoadImage(fragment, author.profileUrl, holder.profile_image);
        holder.textViewName.setText(author.nickName);

        if(author.introduction != null) {
            // Newlines become spaces so a multi-line introduction reads as one line. A null
            // introduction clears the text so a reused row does not keep the previous author's
            // text.
            String introduction = author.introduction.replace("\n", " ");
            holder.textViewDesc.setText(introduction);
        } else {
            holder.textViewDesc.setText("");
        }

        // A null classdesc is shown as empty text, again so a reused row is overwritten.
        String classdesc = author.classdesc == null ? "" : author.classdesc;
        holder.textViewExtra.setText(classdesc);

        // Visibility is set in both branches because rows are reused.
        if(author.isPremiumAuthor)
            holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        else
            holder.imageViewTop30Badge.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arr == null ? 0 : arr.length;
    }

    public void setWorkShopInfos(AuthorInfo[] authorInfos){
        this.arr = authorInfos;
        notifyDataSetChanged();
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView profile_image, imageViewTop30Badge;
        TextView textViewName, textViewDesc, textViewExtra;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge);
            profile_image = itemView.findViewById(R.id.profile_image);
            textViewName = itemView.findViewById(R.id.textViewClassAuthorName);
            textViewDesc = itemView.findViewById(R.id.textViewAuthorDesc);
            textViewExtra = itemView.findViewById(R.id.textViewAuthorExtraInfo);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Reads the author at the row's current adapter position. The bookmark callback passed
            // on is empty, so bookmark changes made on the detail screen do not update this list.
            final AuthorInfo authorInfo = arr[getAdapterPosition()];

            SingleFragmentActivity.startAuthorDetail(fragment.getActivity(), authorInfo.authorId, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean isBookmarked, String text) {

                }
            });
        }
    }
}
