/*
 * Lists the scanner symbologies configured for one module and lets the user enable all, disable
 * all or restore defaults. The module name comes from the fragment arguments, and onCreateView
 * loads that module's symbology list from ModuleConfig. onViewCreated assigns the 1D, 2D and
 * postal container layouts inherited from CommonSymbologiesSettingFragment, then hands the list to
 * addSymbologyView to build the rows. The bulk buttons walk all three containers and act on each
 * child that is a SymbologyImpl. The first time this runs for a module, defaults are applied once
 * and a preference flag records that this has been done.
 */
package com.quasavex.cortex_scan.module.oem.fragment;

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
    /**
     * Lower-cased class name used as the log tag.
     */
    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();

    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    /**
     * Loaded in onCreateView, so it is ready when onViewCreated builds the rows.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    private String mModuleName;

    /**
     * Same argument key as the result settings fragment, read back in initVar.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment symbologiesSettingsFragment = new SymbologiesSettingsFragment();

        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        symbologiesSettingsFragment.setArguments(args);

        return symbologiesSettingsFragment;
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
        // An empty or null module name stops creation with a RuntimeException.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        // Must follow initVar because the list lookup uses mModuleName.
        initSymbologyList();
        return inflater.inflate(R.layout.fragment_oem_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_symbologies_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickClose();
            }
        });

        // These inherited containers must be assigned before addSymbologyView runs and before any
        // bulk button is pressed, since both read them.
        m1DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_1D_layout);
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);
        mPostalSymLayout = view.findViewById(R.id.fragment_symbologies_settings_postal_layout);

        mEnableAllView = view.findViewById(R.id.fragment_symbologies_settings_enable_all);
        mEnableAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableAllSymbologies(true);
            }
        });

        mDisableAllView = view.findViewById(R.id.fragment_symbologies_settings_disable_all);
        mDisableAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableAllSymbologies(false);
            }
        });

        mResetDefaultView = view.findViewById(R.id.fragment_symbologies_settings_enable_default);
        mResetDefaultView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetDefaultSymbologies();
            }
        });

        // Builds the rows from the loaded list into the containers found above.
        addSymbologyView(mSymbologyList);

        // A missing flag reads as true, which means first run. The reset runs after the rows exist
        // so it reaches each of them, and the flag is then cleared so later openings keep the
        // user's choices.
        if (PrefUtils.getBooleanData(mModuleName,
                "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        // A new ModuleConfig is built for the lookup; the list depends only on the module name.
        mSymbologyList = (new ModuleConfig(mModuleName)).getSymbologyList();
    }

    private void onClickClose() {
        // Removes this fragment in its own transaction; any state lives in the row views and
        // whatever they save.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * The same pass runs over the 1D, 2D and postal containers; children that are not
     * SymbologyImpl are skipped, and an empty container does nothing.
     */
    private void enableAllSymbologies(boolean enabled) {
        if (m1DSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.enableSymbology(enabled);
                }
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View view = m2DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.enableSymbology(enabled);
                }
            }
        }

        if (mPostalSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < mPostalSymLayout.getChildCount(); i++) {
                View view = mPostalSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.enableSymbology(enabled);
                }
            }
        }
    }

    /**
     * Calls resetDefault on every SymbologyImpl row in the three containers, using the same
     * traversal as enableAllSymbologies.
     */
    private void resetDefaultSymbologies() {
        if (m1DSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.resetDefault();
                }
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View view = m2DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.resetDefault();
                }
            }
        }

        if (mPostalSymLayout.getChildCount() > 0) {
            SymbologyImpl symRowLayout;
            for (int i = 0; i < mPostalSymLayout.getChildCount(); i++) {
                View view = mPostalSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    symRowLayout = (SymbologyImpl) view;
                    symRowLayout.resetDefault();
                }
            }
        }
    }
}
