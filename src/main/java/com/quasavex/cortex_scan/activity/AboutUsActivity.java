package com.quasavex.cortex_scan.activity;

import android.os.Bundle;
import android.util.Log;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.utils.GAUtils;

/**
 * Opened from the home screen's tv_about link; logs itself as a screen view.
 */
public class AboutUsActivity extends CommonUIActivity {
    private static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Log.i(TAG, "");
        setView();
        GAUtils.sendAboutUs(this);
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
    }
}
