/*
 * Shows a CustomVideoPlayer full screen in a black frame built in code, and hands the last viewed
 * position back to the caller. After recreation the start position comes from the saved state,
 * otherwise from the intent, so a rotation resumes where the viewer was instead of at the caller's
 * original position. Both the back key and the player's full-screen button end through
 * finishWithPosition, which reads the current position and returns it with RESULT_OK.
 */
package com.belvotia.app.sssd.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.views.CustomVideoPlayer;

/**
 * 강의 영상을 전체화면으로 재생한다. extra "URL" 의 영상을 extra "playBackPosition"(ms) 부터 틀고,
 * 닫을 때 (뒤로가기 또는 전체화면 버튼) 보던 위치를 "playBackPosition" 으로 돌려준다 (RESULT_OK).
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_PLAY_BACK_POSITION = "playBackPosition";

    private CustomVideoPlayer mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoPlayer = new CustomVideoPlayer(this);
        root.addView(mVideoPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_URL);
        long position = savedInstanceState != null
                ? savedInstanceState.getLong(EXTRA_PLAY_BACK_POSITION, 0L)
                : getIntent().getLongExtra(EXTRA_PLAY_BACK_POSITION, 0L);

        mVideoPlayer.setMediaUrl(url)
                .enableAutoMute(false)
                .enableAutoPlay(true)
                .hideControllers(false)
                .build();
        // Only positive values seek: a missing extra (0) and the -1 saved when no player existed
        // both start from the beginning.
        if (position > 0) {
            mVideoPlayer.setPlayBackPosition(position);
        }

        // 전체화면에서 전체화면 버튼은 원래 화면으로 돌아가기
        mVideoPlayer.getSimpleExoPlayerView().findViewById(R.id.btn_FullScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPosition();
            }
        });
    }

    private long getCurrentPosition() {
        // With no player attached yet this returns -1, and the caller then receives -1 in the
        // result extra.
        if (mVideoPlayer.getSimpleExoPlayerView().getPlayer() == null) {
            return -1;
        }
        return mVideoPlayer.getSimpleExoPlayerView().getPlayer().getCurrentPosition();
    }

    private void finishWithPosition() {
        Intent data = new Intent();
        data.putExtra(EXTRA_PLAY_BACK_POSITION, getCurrentPosition());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithPosition();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated activity reads this value in onCreate ahead of the intent's position.
        outState.putLong(EXTRA_PLAY_BACK_POSITION, getCurrentPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so play is called on the first start as well as
        // after each return to the screen.
        mVideoPlayer.play();
    }

    @Override
    protected void onDestroy() {
        mVideoPlayer.stop();
        super.onDestroy();
    }
}
