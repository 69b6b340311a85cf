/*
 * Wraps one ExoPlayer and its SimpleExoPlayerView. The fluent setters only store options, and
 * build creates the player, wires its listener to the view and to PlaybackListener, and prepares
 * the URL. The player field is shared by the view's tap toggle, play, pause, setPlayBackPosition
 * and changeUrl. stop releases the player and sets the field to null, after which play, pause,
 * seek and changeUrl do nothing. Calling changeUrl before build only records the URL that build
 * will load.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.utility.DisplayHelper;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * ExoPlayer 로 URL 영상을 재생하는 뷰.
 * setMediaUrl(..).enableAutoMute(..).enableAutoPlay(..).hideControllers(..).setOnPlaybackListener(..)
 * .build() 로 만든다. 화면을 누르면 재생/일시정지가 바뀌고, 오른쪽 아래에 전체화면 버튼
 * (R.id.btn_FullScreen, 동작은 화면이 붙인다)이 있다.
 */
public class CustomVideoPlayer extends FrameLayout {

    /**
     * Events come from the player listener and the tap handler; onVolumeChange reports true only
     * when the volume is exactly 0.
     */
    public interface PlaybackListener {
        void onVolumeChange(boolean isMute);

        void onClickedVideo(boolean isVideoPlaying);

        void onPlayEvent();

        void onPauseEvent();

        void onCompletedEvent();
    }

    /**
     * 영상 화면과 컨트롤 버튼을 담는 뷰. getPlayer() 로 재생 중인 플레이어를 얻는다.
     */
    public static class SimpleExoPlayerView extends FrameLayout {
        /**
         * Player currently rendering into mTextureView; null before build and after stop.
         */
        private ExoPlayer mPlayer;
        private final TextureView mTextureView;
        private final ImageView mPlayButton;
        private final ImageView mFullScreenButton;

        public SimpleExoPlayerView(Context context) {
            super(context);
            mTextureView = new TextureView(context);
            addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            // Both buttons are 40 dp squares; the play button is centred over the video, and the
            // full-screen button sits in the bottom-end corner with 8 dp margins.
            int buttonSize = DisplayHelper.pxFromDp(context, 40);
            int margin = DisplayHelper.pxFromDp(context, 8);

            mPlayButton = new ImageView(context);
            mPlayButton.setImageResource(R.mipmap.ico_play);
            addView(mPlayButton, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

            mFullScreenButton = new ImageView(context);
            mFullScreenButton.setId(R.id.btn_FullScreen);
            mFullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
            LayoutParams fullParams = new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.END);
            fullParams.setMargins(margin, margin, margin, margin);
            addView(mFullScreenButton, fullParams);
        }

        public ExoPlayer getPlayer() {
            return mPlayer;
        }

        /**
         * Detaches the old player from the texture before attaching the new one, so only one
         * player renders into it; passing null only detaches.
         */
        void setPlayer(ExoPlayer player) {
            if (mPlayer != null) {
                mPlayer.clearVideoTextureView(mTextureView);
            }
            mPlayer = player;
            if (player != null) {
                player.setVideoTextureView(mTextureView);
            }
        }

        void setControllersVisible(boolean visible) {
            mPlayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            mFullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Shows the pause icon while playing and the play icon otherwise; it is driven by the
         * player listener.
         */
        void showPlaying(boolean playing) {
            mPlayButton.setImageResource(playing ? R.mipmap.ico_pause : R.mipmap.ico_play);
        }
    }

    /**
     * Options stored by the fluent setters and read by build; changeUrl also updates mMediaUrl.
     */
    private String mMediaUrl;
    private boolean mbAutoMute = false;
    private boolean mbAutoPlay = false;
    private boolean mbHideControllers = false;
    private PlaybackListener mPlaybackListener;

    private ExoPlayer mPlayer;
    private SimpleExoPlayerView mPlayerView;

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 높이를 정하지 않았으면 (wrap_content) 폭에 맞춘 16:9 화면
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a 1080-pixel width gives 1080 * 9 / 16 = 607 pixels, with integer division
            // dropping the fraction.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CustomVideoPlayer setMediaUrl(String url) {
        mMediaUrl = url;
        return this;
    }

    public CustomVideoPlayer enableAutoMute(boolean autoMute) {
        mbAutoMute = autoMute;
        return this;
    }

    public CustomVideoPlayer enableAutoPlay(boolean autoPlay) {
        mbAutoPlay = autoPlay;
        return this;
    }

    public CustomVideoPlayer hideControllers(boolean hide) {
        mbHideControllers = hide;
        return this;
    }

    public CustomVideoPlayer setOnPlaybackListener(PlaybackListener listener) {
        mPlaybackListener = listener;
        return this;
    }

    /**
     * 플레이어를 만들고 영상 화면을 붙인다
     */
    public CustomVideoPlayer build() {
        // Each build creates a new player, and removeAllViews below replaces any earlier player
        // view.
        mPlayer = new ExoPlayer.Builder(getContext()).build();
        // Auto-mute starts the volume at 0, which the listener below maps to muted.
        mPlayer.setVolume(mbAutoMute ? 0f : 1f);
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // mPlayerView is assigned below, before prepare, so it exists by the time playback
                // callbacks arrive.
                mPlayerView.showPlaying(isPlaying);
                if (mPlaybackListener == null) return;
                if (isPlaying) {
                    mPlaybackListener.onPlayEvent();
                } else {
                    mPlaybackListener.onPauseEvent();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED && mPlaybackListener != null) {
                    mPlaybackListener.onCompletedEvent();
                }
            }

            @Override
            public void onVolumeChanged(float volume) {
                if (mPlaybackListener != null) {
                    mPlaybackListener.onVolumeChange(volume == 0f);
                }
            }
        });

        mPlayerView = new SimpleExoPlayerView(getContext());
        mPlayerView.setPlayer(mPlayer);
        mPlayerView.setControllersVisible(!mbHideControllers);
        // A tap toggles playback and reports the new state: a tap while playing pauses and passes
        // false.
        mPlayerView.setOnClickListener(v -> {
            boolean playing = mPlayer.isPlaying();
            if (playing) {
                mPlayer.pause();
            } else {
                mPlayer.play();
            }
            if (mPlaybackListener != null) {
                mPlaybackListener.onClickedVideo(!playing);
            }
        });
        removeAllViews();
        addView(mPlayerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With a null URL nothing is prepared, but the play-when-ready flag is still set.
        prepare(mMediaUrl);
        mPlayer.setPlayWhenReady(mbAutoPlay);
        return this;
    }

    private void prepare(String url) {
        if (url == null) {
            return;
        }
        mPlayer.setMediaItem(MediaItem.fromUri(url));
        mPlayer.prepare();
    }

    /**
     * 다른 영상으로 바꿔 처음부터 재생
     */
    public void changeUrl(String url) {
        mMediaUrl = url;
        if (mPlayer == null) return;
        // Stops the current media, loads the new URL, rewinds to 0 and always plays, whatever the
        // auto-play option.
        mPlayer.stop();
        prepare(url);
        mPlayer.seekTo(0);
        mPlayer.setPlayWhenReady(true);
    }

    public SimpleExoPlayerView getSimpleExoPlayerView() {
        return mPlayerView;
    }

    public void play() {
        if (mPlayer != null) mPlayer.play();
    }

    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    /**
     * 재생을 멈추고 플레이어를 놓는다
     */
    public void stop() {
        if (mPlayer == null) return;
        mPlayer.stop();
        // The view is detached from the player before release, and the field is cleared so the
        // null checks in play, pause and seek turn those calls into no-ops.
        mPlayerView.setPlayer(null);
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * 재생 위치(ms)로 이동
     */
    public void setPlayBackPosition(Long position) {
        if (mPlayer != null) mPlayer.seekTo(position);
    }
}
