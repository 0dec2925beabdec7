/*
 * Hosts the retail module's settings screens. It starts with the common settings fragment, and
 * when that fragment reports a page number through OnPageSwitchListener, it adds the symbologies,
 * camera or result fragment on top in the same container. Every fragment gets the module name from
 * the launching intent's "ModuleConfig" extra and uses it to name its preferences. Each time the
 * activity pauses, it copies the SDK's current symbology state back into the app's storage for
 * that module.
 */
package com.quasavex.cortex_scan.module.retail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.retail.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.retail.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.retail.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.retail.fragment.SymbologiesSettingsFragment;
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

        // getBundle must run before setView, because setView passes mModuleName to the first
        // fragment. A missing extra leaves it null, and that fragment then throws when it creates
        // its view.
        getBundle();
        setView();
    }

    private void getBundle() {
        Intent intent = getIntent();
        // The key matches the argument key the fragments read back in their initVar methods.
        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including when the user leaves the screen, so symbology
        // changes held by the SDK are persisted for the module named in the intent.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_retail));
        mHeaderView.setMenuVisibility(View.INVISIBLE);
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() { onBackPressed(); }
            @Override
            public void onClickMenu() { }
        });

        // replace empties the container, so the common settings list becomes the base page that
        // sub-pages are later added over.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, CommonSettingsFragment.newInstance(mModuleName))
                .commit();
    }

    @Override
    public void onPageSwitch(int page) {
        switch (page) {
            // Page numbers match those sent by CommonSettingsFragment: 1 is symbologies, 2 camera,
            // 3 result. Page 0 and any other value change nothing. Sub-pages are added rather than
            // replaced, so the common page stays underneath and shows again when a sub-page
            // removes itself.
            case 0: // root
                break;
            case 1: // symbologies
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, SymbologiesSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 2: // camera
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, CameraSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
            case 3: // result
                mFragmentManager.beginTransaction()
                        .add(R.id.fragment_layout, ResultSettingsFragment.newInstance(mModuleName))
                        .commit();
                break;
        }
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, new ModuleConfig(mModuleName).getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }

    @Override
    protected void initSDK() {

    }
}
