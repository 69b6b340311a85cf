/*
 * Shows the test sample layout, whose close control simply finishes the activity.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.os.Bundle;
import android.view.View;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;

public class TestSampleActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the pay screens, no default theme or status bar padding is applied here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sample_layout);
        initView();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes with no confirmation popup and no result set.
                finish();
            }
        });
    }

    private void initView() {

    }
}
