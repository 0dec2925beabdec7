/*
 * Hosts the healthcare module's settings pages in one fragment container. It reads the module name
 * from the launching intent, shows the common settings page first, and adds the symbology, camera
 * or result page on top when that page calls onPageSwitch. Each time the activity pauses, it
 * copies the symbology state from the SDK into app storage. The module name must be read before
 * setView, because every fragment is built from it.
 */
package com.quasavex.cortex_scan.module.healthcare.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.healthcare.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.healthcare.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.healthcare.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.healthcare.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {

    private static final String TAG = "DecoderActivity";

    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_settings);
        // getBundle must run before setView. setView passes mModuleName to
        // CommonSettingsFragment.newInstance, and that fragment's initVar throws if the name is
        // null or empty.
        getBundle();
        setView();
    }

    private void getBundle() {
        mModuleName = getIntent().getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause, not only in finish, means symbology changes are stored whether the
        // screen is closed or merely left in the background.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_healthcare));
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


        // replace clears the container so the common page is the base layer; the pages opened
        // later from onPageSwitch are added above it.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    // 1: symbologies, 2: camera, 3: result
    @Override
    public void onPageSwitch(int pageType) {
        // Sub-pages are added rather than replaced, so the common page stays underneath and
        // reappears when a sub-page removes itself, as CameraSettingsFragment.onClickClose does.
        // Any pageType other than 1, 2 or 3 is ignored.
        if (pageType == 1) {
            mFragmentManager.beginTransaction()
                    .add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName)).commit();
        } else if (pageType == 2) {
            mFragmentManager.beginTransaction()
                    .add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName)).commit();

        } else if (pageType == 3) {
            mFragmentManager.beginTransaction()
                    .add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName)).commit();
        }
    }

    private void saveSymbologySettings() {
        // A fresh ModuleConfig is built from the module name only to get this module's symbology
        // list for the save.
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this,moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that this activity's exit uses the left-to-right slide-out
        // and the screen underneath gets no enter animation.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }

    @Override
    protected void initSDK() {
        // none
    }
}
