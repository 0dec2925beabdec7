/*
 * Hosts the autopick settings screens. It reads a module name from the launching intent and shows
 * the common settings page in the fragment container. Through onPageSwitch, it layers the
 * symbologies, camera, result or filter-conditions page over that common page. Every fragment gets
 * the same module name, so all of them read and write that module's settings. Each time the
 * activity pauses, the module's symbology list is handed to SymbologyUtils to be saved. Closing
 * plays a slide-out animation.
 */
package com.quasavex.cortex_scan.module.autopick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.autopick.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.autopick.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.autopick.fragment.FilterConditionsSettingsFragment;
import com.quasavex.cortex_scan.module.autopick.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.autopick.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener{
    private final static String TAG = "DecoderActivity";
    /**
     * Value of the "ModuleConfig" intent extra. It is null when the extra is absent, and it is
     * passed unchanged to every fragment and to ModuleConfig; the camera page throws if it is
     * empty.
     */
    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"");
        setContentView(R.layout.activity_settings);

        // receive intent parameter
        getBundle();

        // Must follow getBundle: setView passes mModuleName to the first fragment, so calling it
        // earlier would hand that fragment a null name.
        setView();
    }

    @Override
    protected void initSDK() {
        // implementation not needed
    }

    private void getBundle() {
        Intent intent = getIntent();
        // getStringExtra returns null rather than throwing when the launching intent carries no
        // such extra.
        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only when the activity finishes, so symbology state is saved
        // each time the screen leaves the foreground.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_autopick));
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
        // replace makes the common page the base content of the container, clearing whatever
        // fragment was there before.
        mFragmentManager.beginTransaction().replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    @Override
    public void onPageSwitch(int page_no) {
        // Uses add rather than replace, so the chosen page is stacked above the common page, which
        // stays underneath. Page 0 and any number outside 1 to 4 do nothing. The transactions are
        // not added to the back stack, so a sub-page goes away only when it removes itself.
        switch(page_no){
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
            case 4:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout, FilterConditionsSettingsFragment.newInstance(mModuleName)).commit();
                break;
        }
    }

    // symbology settings
    private void saveSymbologySettings() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, moduleConfig.getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Passes 0 for the enter animation, so only the closing activity animates, sliding out
        // with slide_out_ltr.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
