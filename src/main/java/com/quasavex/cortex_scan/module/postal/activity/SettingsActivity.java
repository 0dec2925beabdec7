/*
 * Hosts the postal module's settings pages in one fragment container. The module name arrives as
 * an intent extra and is passed to every settings fragment. The common settings fragment fills the
 * container first, and onPageSwitch adds the symbology, camera or result fragment on top of it.
 * Each time the activity pauses, symbology states are copied from the SDK into the app's stored
 * settings.
 */
package com.quasavex.cortex_scan.module.postal.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.postal.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.postal.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.postal.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.postal.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {
    private static final String TAG = "DecoderActivity";

    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        // The layout must be set before setView looks up activity_header and fragment_layout.
        setContentView(R.layout.activity_settings);

        getBundle();
        setView();
    }

    private void getBundle() {
        // Uses the same ModuleConfig simple-name key that the fragments' newInstance methods use.
        // The value is null when the extra is absent.
        mModuleName = getIntent().getStringExtra(ModuleConfig.class.getSimpleName());
    }

    @Override
    protected void initSDK() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving runs on every pause, including when the user leaves the screen, so changes made
        // in any settings page are kept.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_postal));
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

        // replace makes the common settings fragment the base page of the container.
        mFragmentManager.beginTransaction().replace(R.id.fragment_layout,
                CommonSettingsFragment.newInstance(mModuleName))
                .commit();
    }

    @Override
    public void onPageSwitch(int page) {
        // Page 1 opens symbologies, 2 opens camera and 3 opens result settings, while 0 and any
        // other value change nothing. Using add rather than replace leaves the common settings
        // fragment in the container beneath the new page.
        switch (page) {
            case 0:
                break;
            case 1:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        SymbologiesSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 2:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        CameraSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 3:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        ResultSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
        }
    }

    private void saveSymbologySettings() {
        // A fresh ModuleConfig is built from the module name, and its symbology list is handed to
        // SymbologyUtils together with this activity as the context.
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives the next screen no enter animation, while this screen leaves with slide_out_ltr.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
