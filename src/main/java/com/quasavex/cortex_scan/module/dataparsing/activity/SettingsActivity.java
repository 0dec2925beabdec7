/*
 * Hosts the data-parsing settings screen: a header with a back action, and a fragment container
 * that starts with CommonSettingsFragment for the module name passed in the launching intent. Page
 * switches reported through OnPageSwitchListener stack a symbology, camera or result fragment on
 * top, each given the same module name. Whenever the activity pauses, the module's symbology list
 * is passed to SymbologyUtils to be saved.
 */
package com.quasavex.cortex_scan.module.dataparsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.dataparsing.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.dataparsing.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.dataparsing.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.dataparsing.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {
    private static final String TAG = "DecoderActivity";
    private String mModuleName;

    @Override
    protected void initSDK() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        // The layout must be set before setView looks up the header and fills the fragment
        // container. getBundle must also run before setView, because setView passes mModuleName to
        // the first fragment.
        setContentView(R.layout.activity_settings);

        getBundle();
        setView();
    }

    private void getBundle() {
        Intent intent = getIntent();
        // The name is not checked here; CameraSettingsFragment throws later if it receives an
        // empty one.
        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including when the screen is left, so symbology changes from
        // any sub-page are saved without an explicit save action.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = this.findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dp));
        // The menu is hidden, and its click callback below does nothing.
        mHeaderView.setMenuVisibility(View.INVISIBLE);
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickMenu() {}
        });

        mFragmentManager.beginTransaction().replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    /**
     * Positions 1 to 3 each use add rather than replace, so the common settings page stays
     * underneath and reappears when the sub-page removes itself. Any other position, including 0,
     * does nothing.
     */
    @Override
    public void onPageSwitch(int position) {
        if (position == 1) {
            mFragmentManager.beginTransaction().add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName)).commit();
        } else if (position == 2) {
            mFragmentManager.beginTransaction().add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName)).commit();
        } else if (position == 3) {
            mFragmentManager.beginTransaction().add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName)).commit();
        }
    }

    private void saveSymbologySettings() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(): the revealed screen gets no enter animation (0), while this
        // one slides out with slide_out_ltr.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
