/*
 * Lists a scan module's symbologies in 1D, 2D and postal groups and offers bulk actions over them.
 * The module name from the "ModuleConfig" argument picks the symbology list from ModuleConfig and
 * the preference namespace. onCreateView loads the list before inflating. onViewCreated binds the
 * three layouts inherited from CommonSymbologiesSettingFragment, hands the list to the inherited
 * addSymbologyView, and resets every row to its default on the module's first run. Enable all,
 * disable all and reset each walk every layout's children and act only on SymbologyImpl views.
 */
package com.quasavex.cortex_scan.module.scancapture.fragment;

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

/**
 * Relies on the base class for the three group layout fields and for building rows in
 * addSymbologyView.
 */
public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {
    private static final String TAG = "SymbologiesSettingsFragment".toLowerCase();

    private String mModuleName;

    private IconTextView mTitleView;

    private AppCompatButton mCloseView;

    private AppCompatButton mEnableAllView;

    private AppCompatButton mDisableAllView;

    private AppCompatButton mResetDefaultView;

    /**
     * Filled by initSymbologyList before the view exists and read once in onViewCreated.
     */
    private ArrayList<SymbologyObj> mSymbologyList;


    /**
     * The argument key must match the one initVar reads. An empty name makes onCreateView throw.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);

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

    /**
     * Only checks and stores the module name. Symbology data is loaded separately by
     * initSymbologyList.
     */
    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString("ModuleConfig");

        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        initVar();

        // Must run after initVar, because ModuleConfig is built from mModuleName.
        initSymbologyList();

        return inflater.inflate(R.layout.fragment_scancapture_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Assigned before addSymbologyView and before any button can be clicked, since the bulk
        // actions iterate these layouts.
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

        // Rows are added before the first-run reset so that the reset has views to act on.
        addSymbologyView(mSymbologyList);

        //Only reset to default symbologies on the first run.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            // The flag defaults to true when nothing is stored for this module. It is cleared
            // right after the reset, so later openings keep the user's choices.
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    /**
     * Removes this fragment through the host activity's support fragment manager, so getActivity()
     * must be non-null when the title or close button is clicked.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Applies the same enabled value to every SymbologyImpl child in all three groups, in the
     * order 1D, 2D, postal.
     */
    private void enableAllSymbologies(boolean isEnable) {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View view = m1DSymLayout.getChildAt(i);
                // Children that are not SymbologyImpl are skipped rather than cast.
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
     * Uses the same traversal as enableAllSymbologies, but each row returns to its own default
     * through resetDefault instead of one shared value.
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
