/*
 * Hosts the pick-one module's settings screens. It reads the module name from the launching intent
 * and shows a common settings fragment in the fragment container. When a fragment reports a page
 * switch, it stacks a symbology, camera or result fragment on top. Each time the screen pauses, it
 * copies the SDK's current symbology states into app storage for that module's symbology list. On
 * finish it plays a slide-out animation.
 */
package com.quasavex.cortex_scan.module.pickone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.module.pickone.fragment.CameraSettingsFragment;
import com.quasavex.cortex_scan.module.pickone.fragment.CommonSettingsFragment;
import com.quasavex.cortex_scan.module.pickone.fragment.ResultSettingsFragment;
import com.quasavex.cortex_scan.module.pickone.fragment.SymbologiesSettingsFragment;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.HeaderView;

public class SettingsActivity extends CommonUIActivity implements OnPageSwitchListener {
    private static final String TAG = "DecoderActivity";

    /**
     * Module name from the intent extra "ModuleConfig". It is handed to every child fragment and
     * to ModuleConfig when symbology settings are saved.
     */
    private String mModuleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_settings);

        // getBundle must run before setView, because setView passes mModuleName into the first
        // fragment; in the other order that fragment would get null.
        getBundle();
        setView();
    }

    @Override
    protected void initSDK() {}

    private void getBundle() {
        Intent intent = getIntent();
        mModuleName = intent.getStringExtra("ModuleConfig");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here means symbology changes made in any child page are persisted whenever the
        // screen leaves the foreground, not only when the user goes back.
        saveSymbologySettings();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_pickone));
        mHeaderView.setMenuVisibility(View.INVISIBLE);
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickMenu() {}
        });

        // replace installs the base page once; the detail pages are later added above it.
        mFragmentManager.beginTransaction().replace(R.id.fragment_layout,
                CommonSettingsFragment.newInstance(mModuleName)).commit();
    }

    @Override
    public void onPageSwitch(int resId) {
        // Codes 1 to 3 add a page over the current one instead of replacing it, so the common page
        // stays underneath. Code 0 and any other value do nothing.
        switch(resId) {
            case 0: break;
            case 1:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        SymbologiesSettingsFragment.newInstance(mModuleName)).commit();
                break;
            case 2:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        CameraSettingsFragment.newInstance(mModuleName)).commit();
                break;
            case 3:
                mFragmentManager.beginTransaction().add(R.id.fragment_layout,
                        ResultSettingsFragment.newInstance(mModuleName)).commit();
                break;
        }
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this,
                new ModuleConfig(mModuleName).getSymbologyList());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives no enter animation for the screen below, while this screen slides out.
        overridePendingTransition(0, R.anim.slide_out_ltr);
    }
}
