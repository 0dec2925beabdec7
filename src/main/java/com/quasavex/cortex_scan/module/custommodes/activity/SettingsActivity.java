/*
 * Hosts the custom-mode settings screens for one module, whose name arrives as the "ModuleConfig"
 * string extra and is handed to every fragment created here. onCreate reads that extra before
 * setView, so the first page, CommonSettingsFragment, receives the name. onPageSwitch then places
 * a symbology, camera or result page over it in the same container. Each pause copies the SDK's
 * symbology states into the app's settings for the module, and finish plays a slide-out exit
 * animation.
 */
package com.quasavex.cortex_scan.module.custommodes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.custommodes.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.custommodes.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.custommodes.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.custommodes.fragment.SymbologiesSettingsFragment;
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

        // getBundle must run before setView, because setView passes mModuleName into
        // CommonSettingsFragment.newInstance; in the reverse order that page would get a null
        // name.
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
        // Saving on every pause keeps symbology changes made in any child page even when the user
        // leaves without pressing back.
        saveSymbologySettings();
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_custom));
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

        // replace makes the common page the base layer of fragment_layout, so later pages are
        // placed on top of it.
        mFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName))
                .commit();
    }

    @Override
    public void onPageSwitch(int index) {
        // Index 1 opens symbologies, 2 camera and 3 result; any other value, including 0, does
        // nothing. add rather than replace keeps the common page underneath, so a child that
        // removes itself reveals it again. No transaction is put on the back stack.
        switch (index) {
            case 1:
                mFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 2:
                mFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 3:
                mFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
        }
    }

    /**
     * Saves the SDK's current symbology states to the app's settings for this module.
     */
    private void saveSymbologySettings() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation is 0, so only the slide-out animation plays when the screen closes.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
