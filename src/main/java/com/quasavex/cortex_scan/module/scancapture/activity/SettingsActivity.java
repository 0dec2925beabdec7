/*
 * Shows the scan-capture settings screen. onCreate reads the module name from the launching
 * intent's "ModuleConfig" extra, and setView then sets up the header and shows
 * CommonSettingsFragment as the base page. That page reports taps through onPageSwitch, which
 * stacks the chosen detail fragment on top of it in the same container and passes it the same
 * module name. Each time the activity pauses, the module's symbology list is handed to
 * SymbologyUtils to copy the SDK's symbology state into app storage. finish plays a slide-out
 * animation.
 */
package com.quasavex.cortex_scan.module.scancapture.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.scancapture.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.scancapture.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.scancapture.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.scancapture.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {
    private final static String TAG = "DecoderActivity";

    /**
     * Module name taken from the intent and passed to every fragment and to ModuleConfig; the
     * fragments throw a RuntimeException if it is null or empty.
     */
    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_settings);

        // getBundle must run before setView, because setView passes mModuleName to the first
        // fragment.
        getBundle();
        setView();
    }

    private void getBundle() {
        mModuleName = getIntent().getStringExtra("ModuleConfig");
    }

    /**
     * Left empty: the settings fragments reach the camera and decoder through their shared
     * instances.
     */
    @Override
    protected void initSDK() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the screen is left, so symbology changes made in the
        // fragments are written out before the activity goes away.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_scancapture));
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

        // replace puts the common page in the container as the only fragment; detail pages are
        // added over it later.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName))
                .commit();
    }

    /**
     * Uses add rather than replace, so the common page stays underneath; a detail page that
     * removes itself uncovers it again. Positions other than 1 to 3 are ignored.
     */
    @Override
    public void onPageSwitch(int itemPosition) {
        // 1: symbologies, 2: camera, 3: result
        switch (itemPosition) {
            case 1:
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 2:
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 3:
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
        }
    }

    private void saveSymbologySettings() {
        // A new ModuleConfig is built from the name on each save, rather than holding one in a
        // field.
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(
                this,
                new ModuleConfig(mModuleName).getSymbologyList()
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish: 0 gives no enter animation to the screen being revealed, and
        // slide_out_ltr animates this one leaving.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
