/*
 * Shows the symbology settings of one module on top of CommonSymbologiesSettingFragment, which
 * supplies m2DSymLayout and addSymbologyView. onCreateView reads the module name and gets that
 * module's symbology list from ModuleConfig. onViewCreated binds the two close controls, assigns
 * the container and passes the list to addSymbologyView to fill it. On the first run for a module,
 * tracked by a per-module preference flag, each SymbologyImpl child in the container is reset to
 * its defaults and the flag is cleared.
 */
package com.quasavex.cortex_scan.module.dpmreading.fragment;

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

    private IconTextView mTitleView;
    private AppCompatButton mCloseView;

    private String mModuleName;
    /**
     * Symbologies for this module from ModuleConfig, filled in onCreateView and handed to
     * addSymbologyView once the view exists.
     */
    private ArrayList<SymbologyObj> mSymbologyList;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @return A new instance of fragment SymbologiesSettingsFragment.
     */
    public static SymbologiesSettingsFragment newInstance(String moduleName) {
        SymbologiesSettingsFragment fragment = new SymbologiesSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    public SymbologiesSettingsFragment() {
        // Required empty public constructor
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
     * Throws RuntimeException on an empty or absent name, so instances must come from newInstance
     * with a non-empty module name.
     */
    private void initVar(){
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName)){
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initSymbologyList builds a ModuleConfig from mModuleName, which initVar
        // sets here.
        initVar();
        initSymbologyList();

        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_dpmreading_symbologies_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mTitleView = rootView.findViewById(R.id.fragment_symbologies_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClose();
            }
        });

        mCloseView = rootView.findViewById(R.id.fragment_symbologies_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        // The container has to be assigned before addSymbologyView fills it and before
        // resetDefaultSymbologies walks its children.
        m2DSymLayout = rootView.findViewById(R.id.fragment_symbologies_settings_2D_layout);

        addSymbologyView(mSymbologyList);

        // The flag defaults to true, so the reset runs the first time this module's screen opens;
        // saving false afterwards keeps later visits from overwriting the user's choices.
        if(PrefUtils.getBooleanData(mModuleName, "first_run_apply_default", true)){
            resetDefaultSymbologies();
            PrefUtils.setBooleanData(mModuleName, "first_run_apply_default", false);
        }
    }

    private void initSymbologyList() {
        ModuleConfig moduleConfig = new ModuleConfig(mModuleName);
        mSymbologyList = moduleConfig.getSymbologyList();
    }

    private void onClickClose(){
        // Removes this fragment through the activity's support fragment manager; commit schedules
        // the removal rather than running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void resetDefaultSymbologies(){
        if (m2DSymLayout.getChildCount() > 0)
        {
            // The child count is read on every pass, and children that are not SymbologyImpl views
            // are skipped, so only symbology views are reset.
            for (int i = 0; i < m2DSymLayout.getChildCount(); i++) {
                View child = m2DSymLayout.getChildAt(i);
                if (child instanceof SymbologyImpl){
                    SymbologyImpl symbology = (SymbologyImpl) child;
                    symbology.resetDefault();
                }
            }
        }
    }
}
