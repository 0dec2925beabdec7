/*
 * Shows the symbology settings panel for one custom mode, with close, enable-all, disable-all and
 * reset-to-default buttons. The mode name comes from the arguments set by newInstance.
 * onCreateView reads that name and loads the mode's symbology list from ModuleConfig.
 * onViewCreated wires the buttons and passes the list to the inherited addSymbologyView. The bulk
 * buttons act on the children of the inherited 1D and 2D layouts that are SymbologyImpl views, and
 * defaults are applied once per mode name, guarded by a preference flag.
 */
package com.quasavex.cortex_scan.module.custommodes.fragment;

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
    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView, mDisableAllView, mResetDefaultView;
    /**
     * Mode name taken from the arguments; it also namespaces the first-run preference flag.
     */
    private String mModuleName;
    /**
     * Loaded in onCreateView before the view exists and used in onViewCreated.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    /**
     * Stores the name under the "ModuleConfig" key, the same key initVar reads back.
     */
    public static SymbologiesSettingsFragment newInstance(String modeName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", modeName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // An empty name stops creation with a RuntimeException rather than loading config under a
        // blank name.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initSymbologyList builds its ModuleConfig from mModuleName, so initVar must run first.
        initVar();
        initSymbologyList();
        return inflater.inflate(R.layout.fragment_custommodes_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_symbologies_settings_title);
        // Tapping the title closes the panel, just as the close button does.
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

        // Both bulk-action methods iterate the children of these inherited layouts, so they must
        // be assigned before any button can be used.
        m1DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_1D_layout);
        m2DSymLayout = view.findViewById(R.id.fragment_symbologies_settings_2D_layout);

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

        // The list is handed over before the first-run reset below, so that the reset acts on
        // whatever children this call adds.
        addSymbologyView(mSymbologyList);

        // The flag defaults to true when unset, so the first view creation for a mode name resets
        // to defaults and then stores false. Later openings keep the user's choices, and each mode
        // name gets its own one-time reset.
        if (PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)) {
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        mSymbologyList = new ModuleConfig(mModuleName).getSymbologyList();
    }

    private void onClickClose() {
        // Removes only this fragment from the activity's fragment manager, so whatever was shown
        // beneath it remains.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Walks the 1D layout and then the 2D layout, calling enableSymbology(enable) on each
     * SymbologyImpl child. Children of other view types are skipped, and an empty layout is left
     * untouched.
     */
    private void enableAllSymbologies(boolean enable) {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View childView = m1DSymLayout.getChildAt(i);
                if (childView instanceof SymbologyImpl)
                    ((SymbologyImpl) childView).enableSymbology(enable);
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View childView = m2DSymLayout.getChildAt(i);
                if (childView instanceof SymbologyImpl)
                    ((SymbologyImpl) childView).enableSymbology(enable);
            }
        }
    }

    /**
     * Uses the same traversal as enableAllSymbologies, but each SymbologyImpl child restores its
     * own default state through resetDefault.
     */
    private void resetDefaultSymbologies() {
        if (m1DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m1DSymLayout.getChildCount(); i++) {
                View childView = m1DSymLayout.getChildAt(i);
                if (childView instanceof SymbologyImpl)
                    ((SymbologyImpl) childView).resetDefault();
            }
        }

        if (m2DSymLayout.getChildCount() > 0) {
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View childView = m2DSymLayout.getChildAt(i);
                if (childView instanceof SymbologyImpl)
                    ((SymbologyImpl) childView).resetDefault();
            }
        }
    }
}
