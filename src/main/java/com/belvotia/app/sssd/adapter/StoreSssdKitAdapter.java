/*
 * Binds a list of banner records to cards that show a cover image, a small item thumbnail, a
 * category, a title, sale text and a formatted price, and that play a muted, looping video behind
 * the cover while the card's surface exists. Each view holder owns one MediaPlayer. When its
 * surface is created, the record's isCreate flag is set, and after 300 ms a worker thread reloads
 * the player from the record's vodLink if the flag is still set. When the surface is destroyed,
 * the flag is cleared and the player is reset, so a card scrolled out and back in loads its video
 * again. Once the player is prepared, the cover fades out over one second.
 */
package com.belvotia.app.sssd.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.BannerInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class StoreSssdKitAdapter extends RecyclerView.Adapter
{
    /**
     * Groups thousands with commas and shows no fraction digits, so 12500 formats as "12,500".
     */
    private NumberFormat format = new DecimalFormat("#,###");
    private LayoutInflater mInflater;
    private Fragment mFragment;
    /**
     * Holds the caller's list by reference. The holders' surface callbacks read and write isCreate
     * on these records by adapter position.
     */
    private List<BannerInfo> mBannerInfoList;

    public StoreSssdKitAdapter(Fragment fragment, List<BannerInfo> bannerInfoList)
    {
        mFragment = fragment;
        // The inflater comes from the fragment's activity at construction time.
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mBannerInfoList = bannerInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passes false for attachToRoot because RecyclerView attaches item views itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_store_sssd_kit_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Stores the bound position on the surface as a text tag, such as "3" for the fourth card.
        viewHolder.surfaceView.setTag("" + position);

        GlideWrapper.LoadImage(mFragment.getActivity(), mBannerInfoList.get(position).imageUrl, viewHolder.imageViewThumbnail);
        // Resets the cover to fully opaque, because a recycled holder may still have alpha 0 from
        // an earlier fade. The video fades it out again once it is prepared.
        viewHolder.layoutCoverContainer.setVisibility(View.VISIBLE);
        viewHolder.layoutCoverContainer.setAlpha(1.0f);

        GlideWrapper.LoadImage(mFragment.getActivity(), mBannerInfoList.get(position).itemThumbUrl, viewHolder.imageViewSmallThumnail);
        viewHolder.textViewCategoryName.setText(mBannerInfoList.get(position).categoryLabel);
        viewHolder.textViewTitle.setText(mBannerInfoList.get(position).itemTitle);
        viewHolder.textViewSale.setText(mBannerInfoList.get(position).saleInfo);
        // A missing price clears the text so a recycled holder does not keep an old price.
        // Otherwise the price is formatted and a fixed unit suffix is appended, e.g. 12500 becomes
        // "12,500" plus the suffix.
        if (mBannerInfoList.get(position).price != null)
            viewHolder.textViewPrice.setText(format.format(mBannerInfoList.get(position).price) + "원");
        else
            viewHolder.textViewPrice.setText("");
    }

    @Override
    public int getItemCount()
    {
        return mBannerInfoList.size();
    }

    /**
     * Swaps the list reference and rebinds every item. Delayed surface callbacks look up their
     * positions in whichever list is current when they run.
     */
    public void updateData(List<BannerInfo> bannerInfoList)
    {
        mBannerInfoList = bannerInfoList;
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so its callbacks can reach the adapter's list and fragment.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout layoutVideoContainer;
        public RoundedImageView imageViewSmallThumnail;
        public TextView textViewCategoryName;
        public TextView textViewTitle;
        public TextView textViewSale;
        public TextView textViewPrice;
        public RoundedImageView imageViewThumbnail;
        public RelativeLayout layoutCoverContainer;
        public TextView textViewTag;
        private SurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;
        /**
         * Created once per holder and reused across rebinds. setAutoPlayer resets it and loads
         * each new source.
         */
        public MediaPlayer mediaPlayer;

        public ViewHolder(View itemView)
        {
            super(itemView);

            layoutVideoContainer = (RelativeLayout) itemView.findViewById(R.id.layoutVideoContainer);
            imageViewSmallThumnail = (RoundedImageView) itemView.findViewById(R.id.imageViewSmallThumnail);
            textViewCategoryName = (TextView) itemView.findViewById(R.id.textViewCategoryName);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewSale = (TextView) itemView.findViewById(R.id.textViewDiscountPercent);
            textViewPrice = (TextView) itemView.findViewById(R.id.textViewBasePrice);

            // Sizes the video box to 282/360 of the device width, with a height-to-width ratio of
            // 400:282. On a 1080 px screen the width is 1080*282/360 = 846 and the height is
            // 846*400/282 = 1200. The cast requires the box's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutVideoContainer.getLayoutParams();
            layoutParams.width = DisplayHelper.getDeviceWidth(mFragment.getActivity()) * 282 / 360;
            layoutParams.height = layoutParams.width * 400 / 282;
            layoutVideoContainer.setLayoutParams(layoutParams);

            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
            layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layoutCoverContainer);
            textViewTag = (TextView) itemView.findViewById(R.id.textViewTag);

            surfaceView = (SurfaceView) itemView.findViewById(R.id.surfaceView);
            surfaceHolder = surfaceView.getHolder();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);

            surfaceHolder.addCallback(new SurfaceHolder.Callback()
            {
                @Override
                public void surfaceCreated(final SurfaceHolder surfaceHolder)
                {
                    try
                    {
                        // Reads the position on the main thread when the surface appears. The
                        // delayed runnable then uses this same index.
                        int index = getAdapterPosition();

                        // Marks the record as having a live surface. surfaceDestroyed clears the
                        // flag, and the delayed runnable checks it.
                        if (index != RecyclerView.NO_POSITION)
                            mBannerInfoList.get(index).isCreate = true;

                        // start playback only if the surface is still alive after the delay
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                // If the surface was destroyed within the 300 ms window, the flag
                                // is false again and playback is skipped.
                                if (index != RecyclerView.NO_POSITION)
                                {
                                    if (!mBannerInfoList.get(index).isCreate)
                                        return;

                                    // Routes video output to this surface before setAutoPlayer
                                    // loads the source.
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    layoutCoverContainer.setVisibility(View.VISIBLE);
                                    layoutCoverContainer.setAlpha(1);
                                    setAutoPlayer();

                                }
                            }
                        }, 300);
                    } catch (Exception e)
                    {
                    }

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
                {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder)
                {

                    // Shows the opaque cover again so the blank area stays hidden until the next
                    // video is prepared.
                    layoutCoverContainer.setVisibility(View.VISIBLE);
                    layoutCoverContainer.setAlpha(1);

                    // Playback stops and decoder resources are freed; the next surfaceCreated
                    // loads the video again.
                    synchronized (ViewHolder.this)
                    {
                        mediaPlayer.reset();
                    }

                    // Clears the flag so a pending delayed start or worker for this record returns
                    // early.
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION)
                        mBannerInfoList.get(index).isCreate = false;

                }
            });

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap on the card opens the record's link through SchemeParser.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    SchemeParser.parseAndRun(mFragment, Uri.parse(mBannerInfoList.get(position).link));
                }
            });

            // The small thumbnail has its own listener, so a tap on it opens the item detail
            // screen instead of the card's link.
            itemView.findViewById(R.id.imageViewSmallThumnail).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION)
                        return;
                    SingleFragmentActivity.startStoreItemDetail(mFragment.getContext(), mBannerInfoList.get(adapterPosition).itemIdx);
                }
            });
        }

        public void setCameraOrientationOnOpen()
        {
        }

        /**
         * Runs on the main thread: it resolves the record, then hands loading to a new thread that
         * holds the holder's lock.
         */
        private void setAutoPlayer()
        {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // The record is read here because getAdapterPosition and the list are touched only
            // from the main thread in this adapter.
            final BannerInfo bannerInfo = mBannerInfoList.get(position);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (ViewHolder.this)
                    {
                    try
                    {
                        // The item was captured on the main thread before the worker started.
                        if (!bannerInfo.isCreate)
                            return;

                        // Stops any video still playing before the reset, so the new source
                        // replaces it.
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(mFragment.getActivity(), Uri.parse(bannerInfo.vodLink));
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        // Sets both channels to zero, so the video plays silently.
                        mediaPlayer.setVolume(0, 0);
                        mediaPlayer.setLooping(true);
                        // Playback and the fade begin only after asynchronous preparation
                        // finishes, so the cover stays opaque while loading.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer)
                            {

                                // Animates the cover's alpha from 1 to 0 over 1000 ms.
                                ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(layoutCoverContainer, "alpha", 1f, 0f);
                                animFadeOut.setDuration(1000);

                                final AnimatorSet mAnimationSet = new AnimatorSet();
                                mAnimationSet.play(animFadeOut);
                                mAnimationSet.addListener(new AnimatorListenerAdapter()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        super.onAnimationEnd(animation);

                                        // Pins the alpha at 0 when the animation ends.
                                        // onAnimationEnd also fires if the animation is cancelled.
                                        if (layoutCoverContainer != null)
                                            layoutCoverContainer.setAlpha(0);
                                    }
                                });

                                // Starts the video and the fade together, so the cover dissolves
                                // over frames that are already playing.
                                mediaPlayer.start();
                                mAnimationSet.start();
                            }
                        });
                        // prepareAsync returns at once, so the worker releases the lock without
                        // waiting for the network.
                        mediaPlayer.prepareAsync();
                        // Fills the surface while keeping the video's aspect ratio, cropping
                        // whatever overflows.
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    } catch (Exception e)
                    {
                    }
                    }
                }
            }).start();
        }
    }
}
