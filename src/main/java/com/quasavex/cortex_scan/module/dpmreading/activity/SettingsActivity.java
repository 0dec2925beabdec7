/*
 * Hosts the DPM reading module's settings screens. It reads the module name from the launching
 * intent, shows CommonSettingsFragment as the base page, and stacks the symbology, camera or
 * result page over it when that fragment calls onPageSwitch. Every page gets the same module name,
 * which the fragments use to key their stored preferences. Each pause saves the module's symbology
 * list through SymbologyUtils, and finishing plays a slide-out exit animation.
 */
package com.quasavex.cortex_scan.module.dpmreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.dpmreading.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.dpmreading.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.dpmreading.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.dpmreading.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

/**
 * Config settings for the DPMReading module.
 */
public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {

    private static final String TAG = "DecoderActivity";

    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_settings);
        // getBundle must run before setView, because the base fragment is built from mModuleName,
        // and the fragments throw if that name is null or empty.
        getBundle();
        setView();
    }

    private void getBundle() {
        Intent intent = getIntent();
        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, not only when the screen closes, so moving away from the screen
        // also saves the symbology state.
        saveSymbologySettings();
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dpm));
        mHeaderView.setMenuVisibility(View.INVISIBLE);
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickMenu() {

            }
        });

        // replace makes the common page the base, and sub-pages are later added on top of it, so
        // removing a sub-page shows the common page again.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName))
                .commit();
    }

    @Override
    public void onPageSwitch(int forwardPage) {
        // Page numbers come from CommonSettingsFragment: 1 is symbologies, 2 is camera and 3 is
        // result. 0 and any other value change nothing.
        switch (forwardPage) {
            case 0: {
                break;
            }
            case 1: {
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            }
            case 2: {
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            }
            case 3: {
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            }
        }
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, new ModuleConfig(mModuleName).getSymbologyList());
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void finish() {
        super.finish();

        // Passing 0 gives the screen being returned to no enter animation, while this screen
        // leaves with slide_out_ltr.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
