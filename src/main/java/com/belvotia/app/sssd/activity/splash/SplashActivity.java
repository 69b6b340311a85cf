package com.belvotia.app.sssd.activity.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.adapter.tutorial.TutorialViewPagerAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;

/**
 * 런처 화면. 갱신할 푸시 토큰이 있으면 서버로 보내고, 앱 정보(버전, 인트로 배너, 서버 버전)를 받아
 * 저장한 뒤, 처음 실행이면 튜토리얼을 보여주고 아니면 메인 화면으로 간다.
 */
public class SplashActivity extends AppCompatActivity implements OnCompleteListener {

    private ViewPager mViewPagerTutorial;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mViewPagerTutorial = findViewById(R.id.viewPagerTutorial);
        UserInfoManager.INSTANCE.checkForTokenUpdate(this);

        new RequestCommon(this).requestAppInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) return;
                if ("Y".equals(Pref.load(SplashActivity.this, Pref.KEY_TUTORIAL_SHOWN))) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    showTutorial();
                }
            }
        });
    }

    /**
     * 튜토리얼 단계의 건너뛰기는 마지막 페이지(관심 지역 설정)로 넘어간다. 마지막 페이지가 메인으로 보낸다.
     */
    private void showTutorial() {
        final TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(getSupportFragmentManager(), this);
        mViewPagerTutorial.setAdapter(adapter);
    }

    /**
     * 튜토리얼 단계의 건너뛰기. 다시 만들어진 단계 페이지는 이 액티비티를 리스너로 찾는다.
     */
    @Override
    public void onComplete() {
        mViewPagerTutorial.setCurrentItem(3);
    }
}
