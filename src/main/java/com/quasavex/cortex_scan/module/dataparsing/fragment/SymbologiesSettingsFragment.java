/*
 * Lists a module's barcode symbologies in three inherited layouts (1D, 2D, postal) and offers
 * enable-all, disable-all and reset-to-default actions over them. onCreateView reads the module
 * name from the arguments and loads that module's symbology list; onViewCreated binds the layouts,
 * adds the symbology views, then wires the buttons. The bulk actions walk every child of the three
 * layouts and act only on children that implement SymbologyImpl. The first time this runs with no
 * saved first-run flag for the module name, defaults are applied once and the flag is set to
 * false.
 */
package com.quasavex.cortex_scan.module.dataparsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.CommonSymbologiesSettingFragment;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

import java.util.ArrayList;

/**
 * The layout fields and addSymbologyView come from CommonSymbologiesSettingFragment; this subclass
 * binds them and adds module-specific wiring.
 */
public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {
    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();

    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    /**
     * Set in initVar from the "ModuleConfig" argument; also passed to PrefUtils with the first-run
     * flag key.
     */
    private String mModuleName;

    /**
     * Built by ModuleConfig from mModuleName in onCreateView, before onViewCreated passes it to
     * addSymbologyView.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    /**
     * The argument key must match the one initVar reads; a null or empty name makes initVar throw
     * when the view is created.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initVar must run first because initSymbologyList builds ModuleConfig from mModuleName.
        initVar();
        initSymbologyList();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dataparsing_symbologies_settings, container, false);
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
            public void onClick(View view) {
                onClickClose();
            }
        });

        // These inherited fields must be assigned before addSymbologyView and the bulk actions,
        // which read them.
        m1DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_1D_layout);
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);
        mPostalSymLayout = view.findViewById(R.id.fragment_symbologies_settings_postal_layout);

        mEnableAllView = view.findViewById(R.id.fragment_symbologies_settings_enable_all);
        mEnableAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableAllSymbologies(true);
            }
        });
        mDisableAllView = view.findViewById(R.id.fragment_symbologies_settings_disable_all);
        mDisableAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableAllSymbologies(false);
            }
        });
        mResetDefaultView = view.findViewById(R.id.fragment_symbologies_settings_enable_default);
        mResetDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDefaultSymbologies();
            }
        });
        addSymbologyView(mSymbologyList);
        // The flag defaults to true, so with no saved flag resetDefaultSymbologies runs once after
        // the views are added; storing false skips the reset on later openings and keeps the
        // user's choices.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    /**
     * Same removal as in the title click; no back-stack entry is added.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Applies one on/off value to every SymbologyImpl child in the 1D, 2D and postal layouts in
     * that order; other child views, and empty layouts, are skipped.
     */
    private void enableAllSymbologies(boolean isEnable) {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(isEnable);
                }
            }
        }
        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View view = m2DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(isEnable);
                }
            }
        }
        if (mPostalSymLayout.getChildCount() > 0) {
            for (int i = 0; i < mPostalSymLayout.getChildCount(); i++) {
                View view = mPostalSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(isEnable);
                }
            }
        }
    }

    /**
     * Same walk as enableAllSymbologies but calls resetDefault on each SymbologyImpl child; used
     * by the reset button and by the first-run step in onViewCreated.
     */
    private void resetDefaultSymbologies() {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).resetDefault();
                }
            }
        }
        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View view = m2DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).resetDefault();
                }
            }
        }
        if (mPostalSymLayout.getChildCount() > 0) {
            for (int i = 0; i < mPostalSymLayout.getChildCount(); i++) {
                View view = mPostalSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).resetDefault();
                }
            }
        }
    }

}
