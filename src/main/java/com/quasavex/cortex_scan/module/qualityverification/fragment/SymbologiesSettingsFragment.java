/*
 * Shows the module's symbology list, loaded from ModuleConfig, inside the layout inherited from
 * CommonSymbologiesSettingFragment, and closes itself from the title row or the close button.
 * onCreateView checks the module name and loads the list before inflating. onViewCreated binds
 * m2DSymLayout and passes the list to addSymbologyView. On the first view creation for a module
 * name, it also resets each SymbologyImpl child to its default.
 */
package com.quasavex.cortex_scan.module.qualityverification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.CommonSymbologiesSettingFragment;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

import java.util.ArrayList;

public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {
    private static final String TAG = "SymbologiesSettingsFragment".toLowerCase();

    private String mModuleName;
    private ArrayList<SymbologyObj> mSymbologyList;

    private IconTextView mTitleView;

    private AppCompatButton mCloseView;

    /***************************************************************************/

    public static SymbologiesSettingsFragment newInstance(String moduleConfigName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleConfigName);
        fragment.setArguments(args);
        return fragment;
    }

    /***************************************************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /***************************************************************************/

    private void initVar() {
        // get module config name
        mModuleName = getArguments().getString("ModuleConfig");

        // check if module name valid
        if (TextUtils.isEmpty(mModuleName)) {
            // A null or empty name throws here, before initSymbologyList builds a ModuleConfig
            // from it.
            throw new RuntimeException("No Module Name");
        }
    }

    /***************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        // The list must be ready before onViewCreated hands it to addSymbologyView, and loading it
        // depends on mModuleName from initVar.
        initSymbologyList();

        return inflater.inflate(R.layout.fragment_qualityverification_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_symbologies_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        // Assigns the inherited layout field, which must be set before resetDefaultSymbologies
        // walks its children.
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);

        addSymbologyView(mSymbologyList);

        // apply default config
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();

            // set to false if already applied symbology
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    /***************************************************************************/

    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    /***************************************************************************/

    private void onClickClose() {
        // Removal is committed without a back-stack entry.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /***************************************************************************/

    private void resetDefaultSymbologies() {
        // Only direct children that are SymbologyImpl get resetDefault; other child views are
        // skipped.
        if (m2DSymLayout.getChildCount() > 0) {
            for (int j = 0; j < m2DSymLayout.getChildCount(); j++) {
                View childView = m2DSymLayout.getChildAt(j);

                if (childView instanceof SymbologyImpl) {
                    SymbologyImpl symbology = (SymbologyImpl) childView;
                    symbology.resetDefault();
                }
            }
        }
    }
}
