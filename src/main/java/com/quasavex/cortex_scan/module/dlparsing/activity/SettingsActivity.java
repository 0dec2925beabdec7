/*
 * Hosts the driver-licence parsing settings screen: it reads the module name from the launching
 * intent, shows CommonSettingsFragment as the base page, and stacks the symbology, camera or
 * result page on top when that page calls onPageSwitch. Every fragment gets the same module name,
 * which keys its stored settings. When the activity pauses, it copies the module's symbology state
 * into the app's storage through SymbologyUtils.
 */
package com.quasavex.cortex_scan.module.dlparsing.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.dlparsing.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.dlparsing.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.dlparsing.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.dlparsing.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {
    private final static String TAG = "DecoderActivity";

    /**
     * Value of the "ModuleConfig" intent extra, passed unchanged to each fragment factory and to
     * ModuleConfig when saving.
     */
    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_settings);
        // Must run before setView, because setView hands mModuleName to the first fragment.
        getBundle();
        setView();
    }

    private void getBundle() {
        mModuleName = getIntent().getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so symbology state is saved whether the user leaves by back, home
        // or finish.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dl));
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
        mFragmentManager.beginTransaction().replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    @Override
    protected void initSDK() {
    }

    @Override
    public void onPageSwitch(int index) {
        // Pages 1 to 3 use add rather than replace, so the common page stays underneath;
        // CameraSettingsFragment removes itself on close, which shows the common page again. Index
        // 0 changes nothing because the common page is already there.
        switch (index) {
            case 0:
                break;
            case 1:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName)).commit();
                break;
            case 2:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName)).commit();
                break;
            case 3:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName)).commit();
                break;
        }
    }

    private void saveSymbologySettings() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation: no enter animation for the screen below, slide-out
        // left-to-right for this one.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
