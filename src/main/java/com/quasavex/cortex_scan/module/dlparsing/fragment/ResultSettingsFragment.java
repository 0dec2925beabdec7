/*
 * Shows and edits the result feedback settings for one scanner module: beep on/off, beep sound,
 * highlight, vibration and freeze on scan. Each setting is stored in preferences under the module
 * name. When no value is stored, the module's default from ModuleConfig is used. onCreateView must
 * run initVar first so that the module name and defaults exist before onViewCreated wires the
 * views. Each init method reads the stored value and passes it to the matching update method. Each
 * update method sets the view, pushes beep and vibration settings to the shared CDDevice, and
 * writes the value back.
 */
package com.quasavex.cortex_scan.module.dlparsing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.quasavex.CDDecoder;
import com.quasavex.CDDevice;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.Text2LineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ResultSettingsFragment extends BaseFragment {
    final static private String TAG = ResultSettingsFragment.class.getSimpleName();


    /**
     * Shared decoder and device singletons, taken in onAttach; only the device is used here.
     */
    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Default values keyed by preference name, such as "result_beep_enable"; each key read below
     * must be present, because unboxing a missing Boolean throws NullPointerException.
     */
    private HashMap<String,Object> mResultSettingDefaultList;

    private Context mContext;
    private IconTextView mTitleView;
    private Button mCloseView;

    private IconSwitchView mBeepEnabledView;

    private Text2LineView mBeepSoundView;
    /**
     * Display names from R.array.beep_entries; a stored 1-based sound number n maps to entry n-1.
     */
    private ArrayList<String> mBeepSoundStrList;

    private IconSwitchView mHighlightEnabledView;

    private IconSwitchView mVibrateEnabledView;

    private IconSwitchView mFreezeOnScanEnabledView;


    public ResultSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The module name travels in the fragment arguments under the key "ModuleConfig", so it is
     * still available when the fragment is recreated.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mContext = context;
        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }


    private void initVar() {
        // A missing or empty module name is treated as fatal, since every preference key and
        // default depends on it.
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");


        mModuleConfig = new ModuleConfig(mModuleName);

        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        initVar();
        return inflater.inflate(R.layout.fragment_dlparsing_result_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        // Tapping the title closes the panel, the same as the close button.
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_result_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });


        mBeepEnabledView = view.findViewById(R.id.fragment_result_setting_beep_enable);
        // The icon tap is ignored; only the switch change updates and persists the beep setting.
        mBeepEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }
        });
        // Called after the view is found and its listener is set, so the stored state is applied
        // to a ready view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored sound numbers are 1-based, while the dialog index is 0-based; for
                // example, a stored "3" preselects item 2.
                int checkedItemIndex = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))) - 1;
                DialogUtils.singleChoiceListDialog(getContext(),"Beep Sounds", checkedItemIndex, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the chosen 0-based row back to the 1-based string form;
                        // choosing row 0 stores "1".
                        String data = String.valueOf(which + 1);
                        updateBeepSound(data);
                    }
                }).show();
            }
        });
        initBeepTypeVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateHighlightEnabled(isChecked);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateVibrateEnabled(isChecked);
            }
        });
        initVibrateVars();


        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateFreezeEnabled(isChecked);
            }
        });
        initFreezeVars();
    }


    private void onClickClose() {
        // Removes only this fragment through the host activity's support fragment manager.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    private void initBeepVars() {
        updateBeepEnabled(
                PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    /**
     * Keeps the switch, the device audio flag and the stored preference in step; both init and
     * user changes go through here.
     */
    private void updateBeepEnabled(boolean enabled) {
        mBeepEnabledView.setChecked(enabled);

        mCDDevice.setAudio(enabled);

        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", enabled);
    }


    private void initBeepTypeVars() {
        // The list must be loaded before updateBeepSound, which indexes into it.
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));

        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    /**
     * data is a 1-based sound number as a string; for example, "2" shows entry 1 of the list and
     * calls setBeep(2).
     */
    private void updateBeepSound(String data) {
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(data)-1));

        // A value that is not all digits falls back to sound 1 for the device.
        mCDDevice.setBeep(TextUtils.isDigitsOnly(data) ? Integer.parseInt(data) : 1);

        PrefUtils.setStringData(mModuleName, "result_beep_sound", data);
    }


    private void initHighlightVars() {
        updateHighlightEnabled(
                PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }


    /**
     * Highlight is only shown and persisted here; nothing is sent to the device.
     */
    private void updateHighlightEnabled(boolean enabled) {
        mHighlightEnabledView.setChecked(enabled);

        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", enabled);
    }


    private void initVibrateVars() {
        updateVibrateEnabled(
                PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    /**
     * Pushes the vibration flag to the shared device as well as persisting it.
     */
    private void updateVibrateEnabled(boolean enabled) {
        mVibrateEnabledView.setChecked(enabled);

        mCDDevice.setVibration(enabled);

        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", enabled);
    }


    private void initFreezeVars() {
        updateFreezeEnabled(
                PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (boolean) mResultSettingDefaultList.get("result_freeze_enable")));
    }


    /**
     * Freeze on scan is only shown and persisted here, like highlight.
     */
    private void updateFreezeEnabled(boolean enabled) {
        mFreezeOnScanEnabledView.setChecked(enabled);

        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", enabled);
    }

}
