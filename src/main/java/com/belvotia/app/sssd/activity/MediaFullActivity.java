/*
 * Plays one video file full screen over a SurfaceView, given a path, a start position and a
 * seek-bar percentage passed in as Intent extras, and hands the final position and percentage back
 * to the caller when it closes. onCreate reads the extras, sizes the container, then builds the
 * MediaPlayer, wires listeners and prepares the fade animation, in that order. Once prepared, the
 * player starts and a one-second handler loop keeps the seek bar in step with playback. Tapping
 * the video toggles the control overlay, and a second handler fades it out one second later while
 * playback is running.
 */
package com.belvotia.app.sssd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.utility.DisplayHelper;

public class MediaFullActivity extends FragmentActivity {
    private ImageView mIvMediaPlayer;
    private RelativeLayout mLayoutMediaContainer;
    private SeekBar mSeekBar;

    /** 종료/재생 시 저장할 속성 값 */
    private int mProgress = -1;
    private int mMediaPosition = -1;
    private String mFilePath = null;

    /** 동영상 리소스 */
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * True while the tapped-in controls should be shown; ACTION_DOWN on the card toggles it, and
     * starting playback or the fade ending clears it.
     */
    private boolean mbTouchPlayer = false;
    private Animation mAnimFadeOut;
    /**
     * Set for the length of the fade so a second delayed message cannot restart a fade already
     * running.
     */
    private boolean mbAnimFadeOut = false;

    /**
     * Runs one second after the overlay is shown, and fades it only if playback is in progress, so
     * a paused video keeps its controls up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mbAnimFadeOut)
                return;

            if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) return;

            mLayoutMediaContainer.startAnimation(mAnimFadeOut);
        }
    };
    /**
     * Polls once per second, rescheduling itself, and stops for good once the player is null after
     * onDestroy or any call throws.
     */
    private Handler handlerSeekBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mMediaPlayer == null) return;

                int position = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();

                // Integer math truncates before rounding, e.g. position 45300 and duration 90600
                // give 4530000 / 90600 = 50.
                int progress = Math.round(position * 100 / duration);

                // seekbar의 progress는 int 타입이라, 소수점이 버려진다.
                // 소수점이 버려짐에 따라 progress가 duration 미만의 값이라
                // 동영상이 재생 중(playing)이지만, progress가 100이 아니라면,
                // 동영상 재생이 끝났을 때도 progress를 확실히 100으로 설정한다.
                if(duration / 100 == position / 100) {
                    progress = 100;
                }

                mSeekBar.setVisibility(View.VISIBLE);
                mSeekBar.setProgress(progress);

                handlerSeekBar.sendEmptyMessageDelayed(0, 1000);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the theme applies to the inflated layout.
        showFullScreen();
        setContentView(R.layout.activity_media_full);

        {
            RelativeLayout layout = findViewById(R.id.layoutPlayContainer);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            int deviceWidth = DisplayHelper.getDeviceWidth(getApplicationContext());
            int deviceHeight = DisplayHelper.getDeviceHeight(getApplicationContext());
            int changeHeight = (deviceWidth * 9) / 16;
            int changeWidth = (deviceWidth * 16) / 9;

            layoutParams.height = deviceWidth;
            layoutParams.width = changeWidth;
        }


        /** 데이터 셋팅 */
        {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                mProgress = bundle.getInt("progress");
                mMediaPosition = bundle.getInt("media_position");
                mFilePath = bundle.getString("filePath");
            }
        }

        mIvMediaPlayer = findViewById(R.id.imageViewMediaPlayer);
        mLayoutMediaContainer = findViewById(R.id.layoutMediaContainer);
        mSeekBar = findViewById(R.id.seekBar);
        mSurfaceView = findViewById(R.id.surfaceView);

        mSurfaceHolder = mSurfaceView.getHolder();

        initMediaData();
        initMedia();
        setListener();
        initFadeOut();
    }

    private void showFullScreen() {
        setTheme(R.style.AppStatusTheme);

        // Lays content out behind the status and navigation bars and hides navigation, with a
        // transparent status bar and black navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private void initFadeOut() {
        // Fades from fully opaque to fully transparent over 1.5 s, accelerating toward the end.
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mbAnimFadeOut = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mbAnimFadeOut = false;
                mbTouchPlayer = false;
                mLayoutMediaContainer.setVisibility(View.GONE);
                mLayoutMediaContainer.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mAnimFadeOut = fadeOut;
    }

    @Override
    public void finish() {
        if(mMediaPlayer == null) {
            super.finish();
            return;
        }

        Intent results = new Intent();
        results.putExtra("progress", mSeekBar.getProgress());
        results.putExtra("media_position", mMediaPlayer.getCurrentPosition());

        setResult(Activity.RESULT_OK, results);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setListener() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.imageViewFullScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags seek; programmatic setProgress calls from the polling handler arrive
            // with fromUser false and are ignored here.
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                mSeekBar = seekBar;

                if(mMediaPlayer != null && fromUser) {
                    //길이 * %를 구한다.
                    double f = progressValue / 100.0;
                    // Turns a percentage into milliseconds, e.g. 37 of a 120000 ms video gives
                    // 0.37 * 120000 = 44400.
                    long videoPositionMillisecond = (long)(f * mMediaPlayer.getDuration());

                    mMediaPlayer.seekTo((int)videoPositionMillisecond);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // 드래그를 시작할때 한번 발생
                mSeekBar = seekBar;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // 드래그가 멈추었을때 발생
                mSeekBar = seekBar;
            }
        });


        findViewById(R.id.cardView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only ACTION_DOWN toggles the overlay; returning false leaves the event
                // unconsumed so the card's other touch handling still runs.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN :
                    {
                        if(mbTouchPlayer) {
                            mbTouchPlayer = false;
                        } else {
                            mbTouchPlayer = true;
                        }

                        drawMediaPlayerState();
                    }
                    break;
                }

                return false;
            }
        });


        mIvMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles play and pause and swaps the button icon; starting playback clears the
                // overlay flag, so drawMediaPlayerState then hides the controls.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mIvMediaPlayer.setBackgroundResource(R.mipmap.ico_play);
                    } else{
                        mMediaPlayer.start();
                        mIvMediaPlayer.setBackgroundResource(R.mipmap.ico_pause);
                        mbTouchPlayer = false;
                    }
                    drawMediaPlayerState();
                }
            }
        });

    }

    private void drawMediaPlayerState(){
        // Shows both overlay containers with an icon matching the play state and queues the
        // delayed fade; when hidden, no fade message is sent.
        if (mbTouchPlayer) {
            findViewById(R.id.layoutMediaContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutTopContainer).setVisibility(View.VISIBLE);

            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mIvMediaPlayer.setBackgroundResource(R.mipmap.ico_pause);
                } else {
                    mIvMediaPlayer.setBackgroundResource(R.mipmap.ico_play);
                }

                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            findViewById(R.id.layoutMediaContainer).setVisibility(View.GONE);
            findViewById(R.id.layoutTopContainer).setVisibility(View.GONE);
        }
    }

    private void initMediaData(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the field after release makes the seek-bar loop and finish take their no-player
        // branches.
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initMedia() {
        // Without a path no player is created, and the seek bar, controls and card are hidden so
        // nothing can be tapped.
        if(mFilePath == null || mFilePath.isEmpty()) {
            findViewById(R.id.seekBar).setVisibility(View.GONE);
            findViewById(R.id.layoutMediaContainer).setVisibility(View.GONE);
            findViewById(R.id.cardView).setVisibility(View.GONE);
            return;
        }


        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mFilePath));

            mMediaPlayer.setScreenOnWhilePlaying(true);

            // The display can only be attached once the surface exists, so it is set in
            // surfaceCreated rather than here.
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        mMediaPlayer.setDisplay(holder);
                    } catch (Exception e) {
                    }
                }

                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });

            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Starts playback first, then jumps to the saved position and restores the saved
                // bar value before starting the one-second polling loop.
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();

                    if(mMediaPosition != -1) {
                        mMediaPlayer.seekTo(mMediaPosition);
                    }

                    if(mProgress != -1) {
                        mSeekBar.setProgress(mProgress);
                    }

                    handlerSeekBar.sendEmptyMessageDelayed(0, 1000);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogD("Exception : " + e.toString());
        }
    }

}
