/*
 * Shows one module's symbology settings page. The module name passed in the arguments selects a
 * ModuleConfig, and that config's symbology list is turned into views inside the inherited 1D, 2D
 * and postal layouts. The enable-all, disable-all and reset-default buttons walk those three
 * layouts and act on each SymbologyImpl child. The first time the view is created for a module,
 * defaults are applied once and a per-module preference flag records that. The title and close
 * buttons both remove the fragment through the hosting activity's support fragment manager.
 */
package com.quasavex.cortex_scan.module.postal.fragment;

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

    private static final String TAG = "SymbologiesSettingsFragment".toLowerCase();

    // UI
    private IconTextView mTitleView;
    private AppCompatButton mCloseView;
    private AppCompatButton mEnableAllView;
    private AppCompatButton mDisableAllView;
    private AppCompatButton mResetDefaultView;

    // var
    private String mModuleName;
    /**
     * Symbology descriptions from the module's ModuleConfig, filled in onCreateView and turned
     * into views in onViewCreated.
     */
    private ArrayList<SymbologyObj> mSymbologyList;


    /**
     * Stores the module name under the "ModuleConfig" argument key, the same key initVar reads
     * back. An empty or missing name makes the fragment throw when its view is created.
     */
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Reads the module name from the arguments and fails at once with a RuntimeException when it
     * is null or empty. ModuleConfig and every preference read in this fragment are keyed by this
     * name.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName)){
            throw new RuntimeException("No Module Name");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initVar must run before initSymbologyList, because initSymbologyList builds ModuleConfig
        // from mModuleName.
        initVar();
        initSymbologyList();

        return inflater.inflate(R.layout.fragment_postal_symbologies_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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

        // These three containers are the only places the enable, disable and reset helpers look
        // for SymbologyImpl children.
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

        // The views must exist before the first-run reset below, because resetDefaultSymbologies
        // acts only on children already in the layouts; if the layouts are empty, nothing is reset
        // but the flag is still cleared.
        addSymbologyView(mSymbologyList);

        // The flag defaults to true. The first time this page opens for a module, every symbology
        // view is reset to its default and the flag is stored as false, so later openings skip the
        // reset.
        boolean canResetDefault = PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true);
        if(canResetDefault){
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList(){
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    /**
     * Removes only this fragment, so whatever the host shows beneath it becomes visible again.
     */
    private void onClickClose(){
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Walks the 1D, 2D and postal layouts in that order and calls enableSymbology(enable) on each
     * child that is a SymbologyImpl. Other children are skipped, and an empty layout is passed
     * over.
     */
    private void enableAllSymbologies(boolean enable){
        if(m1DSymLayout.getChildCount() > 0) {
            for(int i=0; i<m1DSymLayout.getChildCount();i++){
                View sym = m1DSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).enableSymbology(enable);
                }
            }
        }
        if(m2DSymLayout.getChildCount() > 0) {
            for(int i=0; i<m2DSymLayout.getChildCount();i++){
                View sym = m2DSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).enableSymbology(enable);
                }
            }
        }
        if(mPostalSymLayout.getChildCount() > 0) {
            for(int i=0; i<mPostalSymLayout.getChildCount();i++){
                View sym = mPostalSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).enableSymbology(enable);
                }
            }
        }

    }

    /**
     * Uses the same walk as enableAllSymbologies, but each SymbologyImpl child restores its own
     * default through resetDefault.
     */
    private void resetDefaultSymbologies(){
        if(m1DSymLayout.getChildCount() > 0) {
            for(int i=0; i<m1DSymLayout.getChildCount();i++){
                View sym = m1DSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).resetDefault();
                }
            }
        }
        if(m2DSymLayout.getChildCount() > 0) {
            for(int i=0; i<m2DSymLayout.getChildCount();i++){
                View sym = m2DSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).resetDefault();
                }
            }
        }
        if(mPostalSymLayout.getChildCount() > 0) {
            for(int i=0; i<mPostalSymLayout.getChildCount();i++){
                View sym = mPostalSymLayout.getChildAt(i);
                if(sym instanceof SymbologyImpl){
                    ((SymbologyImpl)sym).resetDefault();
                }
            }
        }
    }

}
