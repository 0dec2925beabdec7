/*
 * Hosts the settings pages for one module, whose name arrives as the "ModuleConfig" intent extra.
 * onCreate reads that name, then builds the header and places CommonSettingsFragment in
 * fragment_layout. onPageSwitch adds the symbology, camera or result fragment over it for
 * positions 1 to 3. Each pause writes the module's symbology state from the SDK back to the app
 * through SymbologyUtils.
 */
package com.quasavex.cortex_scan.module.qualityverification.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.qualityverification.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.qualityverification.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.qualityverification.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.qualityverification.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {

    private static final String TAG = "DecoderActivity";

    // var
    private String mModuleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_settings);

        // getBundle must come before setView, because setView passes mModuleName to
        // CommonSettingsFragment.
        getBundle();
        setView();
    }

    private void getBundle(){
        mModuleName = getIntent().getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the user leaves the activity, so symbology state is
        // written back with no separate save action.
        saveSymbologySettings();
    }

    @Override
    protected void initSDK() {

    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_qv));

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

        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName))
                .commit();

    }


    @Override
    public void onPageSwitch(int position) {
        // Pages are added with add rather than replace, so CommonSettingsFragment stays underneath
        // and a page that removes itself returns to it. Position 0, and any value outside 1 to 3,
        // adds nothing.
        switch (position){
            case 0:
                break;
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

    private void saveSymbologySettings(){
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the pair takes effect for this closing transition:
        // slide_out_ltr as the exit animation and none for the entering activity.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
