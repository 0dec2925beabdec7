package com.quasavex.cortex_scan.module.oem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.oem.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.oem.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.oem.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.oem.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

/***************************************************************
 * This class is a settings activity for displaying settings
 * which includes a common setting, symbology settings,
 * camera settings, and result settings.
 ****************************************************************/
public class SettingsActivity extends CommonUIActivity
        implements OnPageSwitchListener {

    // 디버깅
    private final static String TAG = "DecoderActivity";

    /**
     * Module name from the "ModuleConfig" extra. Every settings fragment gets it and uses it to
     * key its preferences.
     */
    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "");
        setContentView(R.layout.activity_settings);

        // This must run before setView, because setView passes mModuleName to the first fragment.
        getBundle();

        setView();
    }

    /**
     * Sets the arguments received by the activity.
     */
    private void getBundle() {
        Intent intent = getIntent();

        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Symbology state is saved whenever the activity leaves the foreground, not only when it
        // finishes.
        saveSymbologySettings();
    }

    @Override
    protected void initSDK() {

    }

    /**
     * Sets the view of the activity, including the header and the fragment layout.
     */
    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_oem));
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

        // The common settings page is the base page. Other pages are added on top of it, so
        // removing one shows this page again.
        mFragmentManager.beginTransaction().replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    /**
     * Handles page switching based on the provided page index.
     *
     * @param index The index of the page to switch to.
     */
    @Override
    public void onPageSwitch(int index) {
        switch (index) {
            // Page 0 is the common page, which is already showing under any added page.
            case 0:
                break;
            case 1:
                // Not added to the back stack, so this page goes away only through its own close
                // action.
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

    /**
     * Saves the symbology state of the module's symbology list from the SDK to the app.
     */
    private void saveSymbologySettings() {
        ModuleConfig mModuleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath, and this activity slides out.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
