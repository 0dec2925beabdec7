package com.quasavex.cortex_scan.activity;

import android.os.Bundle;
import android.util.Log;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.utils.GAUtils;

/**
 * Opened from the home screen's tv_intouch link; logs itself as a screen view.
 */
public class ContactUsActivity extends CommonUIActivity {
    private static final String TAG = ContactUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Log.i(TAG, "");
        setView();
        GAUtils.sendContactUs(this);
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
    }
}
