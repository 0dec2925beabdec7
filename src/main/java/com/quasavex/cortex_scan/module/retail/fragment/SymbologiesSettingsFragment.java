/*
 * Lists the symbologies configured for one module and offers enable-all, disable-all and
 * reset-to-default over them. The module name from the arguments selects a ModuleConfig. Its
 * symbology list is handed to the inherited addSymbologyView once the 1D and 2D layouts are looked
 * up. The bulk actions walk the children of those two layouts and act on each one that is a
 * SymbologyImpl. On the first view creation for a module, defaults are applied once and a
 * preference flag records it.
 */
package com.quasavex.cortex_scan.module.retail.fragment;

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

    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();

    private String mModuleName;

    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    /**
     * Filled in onCreateView, before the view exists, so it is ready when onViewCreated passes it
     * to addSymbologyView.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    public static SymbologiesSettingsFragment newInstance(String moduleName) {

        SymbologiesSettingsFragment fragmentFirst = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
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

    /**
     * Reads the module name; an absent or empty name throws, so initSymbologyList never builds a
     * ModuleConfig without one.
     */
    private void initVar() {

        mModuleName = getArguments().getString("ModuleConfig");

        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        initSymbologyList();
        return inflater.inflate(R.layout.fragment_retail_symbologies_settings, container, false);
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

        // These inherited layout fields must be set before the bulk handlers or the first-run
        // reset, since those walk their children.
        m1DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_1D_layout);
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);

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

        // Runs before the first-run check, whose reset acts only on the children the layouts hold
        // at that moment.
        addSymbologyView(mSymbologyList);

        // reset symbologies on first run
        {
            // The flag defaults to true when never stored, so the first open for a module resets
            // each SymbologyImpl row. It is then saved as false, and later opens keep the user's
            // choices.
            if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
                resetDefaultSymbologies();
                PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
            }
        }
    }

    /**
     * Removes only this fragment in a new transaction; commit schedules it rather than running it
     * at once.
     */
    private void onClickClose() {

        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Applies one enabled state to each SymbologyImpl child of the 1D layout, then the 2D layout;
     * other child views are left untouched.
     */
    private void enableAllSymbologies(boolean enable) {

        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View indView = m1DSymLayout.getChildAt(i);

                if (indView instanceof SymbologyImpl) {
                    ((SymbologyImpl) indView).enableSymbology(enable);
                }
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View indView = m2DSymLayout.getChildAt(i);

                if (indView instanceof SymbologyImpl) {
                    ((SymbologyImpl) indView).enableSymbology(enable);
                }
            }
        }
    }

    /**
     * Calls resetDefault on each SymbologyImpl child of both layouts, in 1D then 2D order. What
     * the defaults are is left to each row's own implementation.
     */
    private void resetDefaultSymbologies() {

        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View indView = m1DSymLayout.getChildAt(i);

                if (indView instanceof SymbologyImpl) {
                    ((SymbologyImpl) indView).resetDefault();
                }
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View indView = m2DSymLayout.getChildAt(i);

                if (indView instanceof SymbologyImpl) {
                    ((SymbologyImpl) indView).resetDefault();
                }
            }
        }
    }
}
