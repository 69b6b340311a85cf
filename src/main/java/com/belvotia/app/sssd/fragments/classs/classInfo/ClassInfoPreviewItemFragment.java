/*
 * Displays one class preview card (image, title and link text) and opens its link in
 * WebViewActivity when the card is tapped. newInstance puts the preview into the arguments Bundle
 * as a Serializable, onCreate reads it back into a field, and onCreateView binds it to the
 * inflated card.
 */
package com.belvotia.app.sssd.fragments.classs.classInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassPreviewInfo;

public class ClassInfoPreviewItemFragment extends BaseFragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_DATA = "ARG_DATA";

    private ClassPreviewInfo classPreviewInfo;

    public ClassInfoPreviewItemFragment() {
    }

    public static ClassInfoPreviewItemFragment newInstance(ClassPreviewInfo classPreviewInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, classPreviewInfo);
        ClassInfoPreviewItemFragment fragment = new ClassInfoPreviewItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading it in onCreate sets the field before onCreateView binds views, and keeping it in
        // the arguments lets it come back when the fragment is recreated.
        classPreviewInfo = (ClassPreviewInfo) getArguments().getSerializable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_class_review_item, container, false);
        ImageView imageViewPreview = (ImageView) mThisView.findViewById(R.id.imageViewPreview);
        GlideWrapper.LoadImage(this, classPreviewInfo.imageUrl, imageViewPreview);

        TextView textViewPreviewTitle = (TextView) mThisView.findViewById(R.id.textViewPreviewTitle);
        TextView textViewLinkDesc = (TextView) mThisView.findViewById(R.id.textViewLinkDesc);
        textViewPreviewTitle.setText(classPreviewInfo.title);
        textViewLinkDesc.setText(classPreviewInfo.linkDesc);

        mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after the fragment is detached, when there is no activity to
                // build the intent or the animation from; in that case the tap does nothing.
                if (getActivity() != null) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.trans_up_in, R.anim.trans_down_out).toBundle();
                    Intent sendintent = new Intent(getActivity(), WebViewActivity.class);
                    // The link travels under the "ARG_URL" extra key, the same key the pager
                    // adapter uses.
                    sendintent.putExtra("ARG_URL", classPreviewInfo.linkUrl);
                    startActivity(sendintent, options);
                }
            }
        });
        return mThisView;
    }

}
