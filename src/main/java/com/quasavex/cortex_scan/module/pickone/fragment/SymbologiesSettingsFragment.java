/*
 * Shows the symbology on/off settings for one module in a fragment that can be closed. The module
 * name comes from the fragment arguments and is checked in onCreateView. That name selects the
 * ModuleConfig whose symbology list is handed to addSymbologyView once the view exists. Enable
 * all, Disable all and Reset default each walk the children of the 1D, 2D and postal layouts, and
 * they act only on SymbologyImpl views. The first time the view is created for a module, the
 * defaults are applied once, and a per-module preference flag stops that from repeating.
 */
package com.quasavex.cortex_scan.module.pickone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();

    private String mModuleName;

    private ArrayList<SymbologyObj> mSymbologyList;

    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    /**
     * Stores the module name under the ModuleConfig simple-name key, which is the same key initVar
     * reads. A fragment built without this method has no arguments, so initVar's getString call
     * would fail on the null Bundle.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString(ModuleConfig.class.getSimpleName(), moduleName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Reads the module name from the arguments. A missing or empty name throws a RuntimeException,
     * so this fragment cannot be shown without a module.
     */
    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString(ModuleConfig.class.getSimpleName());

        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so that mModuleName and mSymbologyList are already set when
        // onViewCreated uses them.
        initVar();

        initSymbologyList();

        return inflater.inflate(R.layout.fragment_pickone_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Toolbar
        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        // Tapping the title closes the fragment, the same as the close button does.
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

        // These three layouts are the only containers that the Enable all, Disable all and Reset
        // default actions walk, so they are assigned before any of those handlers or the first-run
        // reset can run.
        m1DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_1D_layout);
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);
        mPostalSymLayout = view.findViewById(R.id.fragment_symbologies_settings_postal_layout);

        mEnableAllView = view.findViewById(R.id.fragment_symbologies_settings_enable_all);
        mEnableAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableAllSymbologies(true);
            }
        });

        mDisableAllView = view.findViewById(R.id.fragment_symbologies_settings_disable_all);
        mDisableAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableAllSymbologies(false);
            }
        });

        mResetDefaultView = view.findViewById(R.id.fragment_symbologies_settings_enable_default);
        mResetDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDefaultSymbologies();
            }
        });

        // The list built in initSymbologyList during onCreateView is passed on here, after the
        // layout fields and button listeners are in place.
        addSymbologyView(mSymbologyList);

        // The flag is read with a default of true, so the first view creation for a given module
        // name applies the defaults and then stores false. Later openings keep whatever state each
        // symbology view holds. The flag is stored under the module name, so each module gets its
        // own first run.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        // A fresh ModuleConfig is built from the module name on each call, and only its symbology
        // list is kept.
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    private void onClickClose() {
        // Removes only this fragment from the activity's support fragment manager. The commit is
        // asynchronous, so the view goes away after the current event finishes.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Applies the same enabled flag to every SymbologyImpl child of the 1D, 2D and postal layouts,
     * in that order. Children of other types are skipped, and an empty layout contributes nothing.
     */
    private void enableAllSymbologies(boolean enabled) {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(enabled);
                }
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View view = m2DSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(enabled);
                }
            }
        }

        if (mPostalSymLayout.getChildCount() > 0) {
            for (int i = 0; i < mPostalSymLayout.getChildCount(); i++) {
                View view = mPostalSymLayout.getChildAt(i);
                if (view instanceof SymbologyImpl) {
                    ((SymbologyImpl) view).enableSymbology(enabled);
                }
            }
        }
    }

    /**
     * Walks the same three layouts in the same order as enableAllSymbologies, but calls
     * resetDefault on each SymbologyImpl child instead of setting one flag. It is also the step
     * run automatically on a module's first view creation.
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
