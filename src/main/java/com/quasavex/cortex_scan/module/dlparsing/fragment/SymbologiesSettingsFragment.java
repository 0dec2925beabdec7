/*
 * Shows the symbologies configured for one scanner module and lets the inherited
 * CommonSymbologiesSettingFragment build a view for each one. onCreateView loads the module name
 * and its symbology list before inflation. onViewCreated then binds the 2D layout, adds the
 * symbology views and, the first time the panel opens for that module, resets every symbology view
 * to its default. A per-module preference flag makes sure this reset happens only once.
 */
package com.quasavex.cortex_scan.module.dlparsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.CommonSymbologiesSettingFragment;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

import java.util.ArrayList;

public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {
    final static private String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();


    private String mModuleName;

    /**
     * Filled from ModuleConfig in onCreateView and passed to addSymbologyView once the layout
     * exists.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    private IconTextView mTitleView;

    private AppCompatButton mCloseView;



    public SymbologiesSettingsFragment() {
        // Required empty public constructor
    }

    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // The module name comes from the "ModuleConfig" argument set by newInstance; an empty or
        // missing name throws.
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        initVar();
        // Needs mModuleName from initVar, so the order of these two calls matters.
        initSymbologyList();
        return inflater.inflate(R.layout.fragment_dlparsing_symbologies_settings, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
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

        // Must be assigned before addSymbologyView and resetDefaultSymbologies, both of which use
        // this inherited layout.
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);

        addSymbologyView(mSymbologyList);

        // The flag reads as true when no value is stored, so the reset runs on first display for
        // each module name and is then switched off.
        if(PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();

            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }


    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }



    /**
     * Walks the children of the 2D layout and resets only those that implement SymbologyImpl; any
     * other child views are skipped.
     */
    private void resetDefaultSymbologies() {
        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View v = m2DSymLayout.getChildAt(i);
                if(v instanceof SymbologyImpl) {
                    ((SymbologyImpl) v).resetDefault();
                }
            }
        }
    }
}
