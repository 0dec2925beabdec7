/*
 * Lists one module's barcode symbologies in the 1D and 2D layouts inherited from
 * CommonSymbologiesSettingFragment, with buttons to enable all, disable all or reset them to
 * defaults. onCreateView reads the module name from the arguments and loads that module's
 * symbology list from ModuleConfig before inflating. onViewCreated binds both layouts before
 * addSymbologyView fills them with the list. On the module's first visit it then applies the
 * defaults once and records that in a preference flag. The bulk actions walk the children of both
 * layouts and call the SymbologyImpl method on each child of that type, skipping other views.
 */
package com.quasavex.cortex_scan.module.healthcare.fragment;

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

public class SymbologiesSettingsFragment extends CommonSymbologiesSettingFragment {
    private static final String TAG = SymbologiesSettingsFragment.class.getSimpleName().toLowerCase();
    private String mModuleName;
    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mResetDefaultView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    /**
     * Filled in onCreateView before inflation and consumed by addSymbologyView once the layouts
     * are bound.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    public SymbologiesSettingsFragment() {
    }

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

    //----------------------------------------------------------------------------------------------
    // Init Vars
    //----------------------------------------------------------------------------------------------
    private void initVar() {
        // The key matches the one newInstance writes. A missing or empty name is fatal, since the
        // symbology list and the first-run flag are both scoped by it.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        initSymbologyList();
        return inflater.inflate(R.layout.fragment_healthcare_symbologies_settings, container, false);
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

        // These inherited layout fields must be assigned before addSymbologyView and before any
        // bulk action, since each of them reads the layouts' children.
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

        // Add symbologies to layout
        addSymbologyView(mSymbologyList);
        // The flag defaults to true, so the first visit for a module applies defaults to the
        // freshly added views. Clearing it afterwards keeps later visits from undoing the user's
        // choices. The reset must follow addSymbologyView, or there would be no children to reset.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        // A new ModuleConfig is built from the module name each time the view is created.
        mSymbologyList = new ModuleConfig(mModuleName).getSymbologyList();
    }

    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Only children that implement SymbologyImpl are affected, in the 1D layout and then the 2D
     * layout. What gets persisted is left to each child's enableSymbology.
     */
    private void enableAllSymbologies(boolean enabled) {
        View child;
        if (m1DSymLayout.getChildCount() > 0) {
            for (int view_index = 0; view_index < m1DSymLayout.getChildCount(); view_index++) {
                child = m1DSymLayout.getChildAt(view_index);
                if (child instanceof SymbologyImpl) {
                    ((SymbologyImpl) child).enableSymbology(enabled);
                }
            }
        }
        if (m2DSymLayout.getChildCount() > 0) {
            for (int view_index = 0; view_index < m2DSymLayout.getChildCount(); view_index++) {
                child = m2DSymLayout.getChildAt(view_index);
                if (child instanceof SymbologyImpl) {
                    ((SymbologyImpl) child).enableSymbology(enabled);
                }
            }
        }
    }

    /**
     * Same walk as enableAllSymbologies, but each SymbologyImpl child restores its own default
     * through resetDefault. The first-run path in onViewCreated also calls this.
     */
    private void resetDefaultSymbologies() {
        View child;
        if (m1DSymLayout.getChildCount() > 0) {
            for (int view_index = 0; view_index < m1DSymLayout.getChildCount(); view_index++) {
                child = m1DSymLayout.getChildAt(view_index);
                if (child instanceof SymbologyImpl) {
                    ((SymbologyImpl) child).resetDefault();
                }
            }
        }
        if (m2DSymLayout.getChildCount() > 0) {
            for (int view_index = 0; view_index < m2DSymLayout.getChildCount(); view_index++) {
                child = m2DSymLayout.getChildAt(view_index);
                if (child instanceof SymbologyImpl) {
                    ((SymbologyImpl) child).resetDefault();
                }
            }
        }
    }
}
