package com.quasavex.cortex_scan.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDDevice;
import com.quasavex.CDLicense;
import com.quasavex.CDLicenseResult;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.utils.GAUtils;
import com.quasavex.cortex_scan.view.HeaderView;

/**
 * Base of every screen with the app's own header. Subclasses call initSDK and setView themselves,
 * after setContentView.
 */
public abstract class CommonUIActivity extends AppCompatActivity {
    protected CDCamera mCDCamera;
    protected CDDecoder mCDDecoder;
    protected CDDevice mCDDevice;
    protected CDLicense mCDLicense;
    protected CDLicenseResult mCDLicenseResult;
    protected CDPerformanceFeatures mCDPerformanceFeatures;

    protected HeaderView mHeaderView;
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclass reaches setView, which puts its first fragment in.
        mFragmentManager = getSupportFragmentManager();
    }

    protected abstract void initSDK();

    protected abstract void setView();

    /**
     * count is the length of one result batch, failed entries included.
     */
    protected void sendNumberDecoderEvent(int count) {
        GAUtils.sendNumberOfScan(this, count);
    }

    protected void sendBarcodeSymEvent(String symbology) {
        GAUtils.sendSymbologyTrack(this, symbology);
    }
}
