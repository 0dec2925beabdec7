/*
 * Shows one module's symbology settings. It builds the module's symbology list from ModuleConfig,
 * passes it to the inherited addSymbologyView, and offers bulk buttons that walk every child of
 * the three layouts (1D, 2D and postal). For each child that is a SymbologyImpl, those buttons
 * call enableSymbology or resetDefault. The module name comes in the arguments bundle under
 * "ModuleConfig". onCreateView reads it and builds the list before inflation, and onViewCreated
 * assigns the layouts before the views are added or any bulk action can run. The first time this
 * panel is shown for a module, a preference flag triggers a one-time reset to the defaults.
 */
package com.quasavex.cortex_scan.module.autopick.fragment;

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
 * m1DSymLayout, m2DSymLayout, mPostalSymLayout and addSymbologyView are not declared here, so they
 * come from CommonSymbologiesSettingFragment.
 */
public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {

    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();

    private String mModuleName;
    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    /**
     * Built in onCreateView from the module's ModuleConfig and passed to addSymbologyView in
     * onViewCreated.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    public SymbologiesSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SymbologiesSettingsFragment.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        // The key must match the one initVar reads.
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
        Log.i(TAG,"");
    }

    /**
     * Throws when the module name is missing or empty, because both the symbology list and the
     * first-run flag are looked up by it.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw (new RuntimeException("No Module Name"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // initVar must come first, because initSymbologyList builds a ModuleConfig from
        // mModuleName.
        initVar();
        initSymbologyList();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_autopick_symbologies_settings,
            container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onClickClose(); }
        });
        mCloseView = view.findViewById(R.id.fragment_symbologies_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClose();
            }
        });

        // These three layouts are assigned before addSymbologyView and before the bulk buttons are
        // clickable, since the bulk loops read their children.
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

        // Runs after the layouts are assigned and before the first-run reset below, which only
        // reaches children that already exist in those layouts.
        addSymbologyView(mSymbologyList);

        // The flag defaults to true, so the first display for each module name resets every
        // SymbologyImpl child to its default. Storing false afterwards means later displays keep
        // the user's choices.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        mSymbologyList = new ModuleConfig(mModuleName).getSymbologyList();
    }

    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Walks the 1D, 2D and postal layouts in turn and switches every SymbologyImpl child on or
     * off. Children of any other type are skipped.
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
     * Uses the same walk as enableAllSymbologies but calls resetDefault on each SymbologyImpl
     * child. It is reached both from the reset button and from the first-run check in
     * onViewCreated.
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
