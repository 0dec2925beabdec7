/*
 * Shows and edits the scan-result feedback settings (beep on/off, beep sound, highlight, vibrate,
 * freeze on scan) for one module whose name arrives in the fragment arguments. onCreateView loads
 * that module's default map before onViewCreated binds each control, so every init method can fall
 * back to a default when nothing is saved yet. Each init method reads the saved preference and
 * hands it to the matching update method, which the control's listener also calls on change.
 * Update methods set the control, push beep, sound and vibrate settings to the shared device, and
 * save the value with the module name, so screen, device and preferences agree.
 */
package com.quasavex.cortex_scan.module.dataparsing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
    private static final String TAG = ResultSettingsFragment.class.getSimpleName();

    private Context mContext;
    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    private ModuleConfig mModuleConfig;
    private String mModuleName;
    /**
     * Default values keyed by the same preference keys used below; boolean entries are unboxed by
     * a cast, so every key read here must map to a non-null value of the matching type.
     */
    private HashMap<String, Object> mResultSettingDefaultList;

    private IconTextView mTitleView;
    private Button mCloseView;

    private IconSwitchView mBeepEnabledView;
    /**
     * Display names from R.array.beep_entries; position i stands for sound number i + 1, so the
     * stored value "1" maps to index 0.
     */
    private ArrayList<String> mBeepSoundStrList;
    private Text2LineView mBeepSoundView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    /**
     * Stores the module name under the "ModuleConfig" argument key; initVar reads the same key and
     * throws if it is missing or empty, so create this fragment through this method.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        mCDDecoder = CDDecoder.shared;
        // The shared device captured here is what the update methods configure, and they only run
        // after attach.
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // Runs from onCreateView so the config and its defaults exist before onViewCreated calls
        // the init methods that read them.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initVar();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dataparsing_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });
        mCloseView = view.findViewById(R.id.fragment_result_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClose();
            }
        });

        mBeepEnabledView = view.findViewById(R.id.fragment_result_setting_beep_enable);
        mBeepEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        // Called only after mBeepEnabledView is bound, because updateBeepEnabled writes to that
        // view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts the stored 1-based sound number to the dialog's 0-based index: stored
                // "3" preselects item 2, and the listener below adds 1 back, so picking item 0
                // stores "1".
                int beepSoundCur = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))) - 1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", beepSoundCur, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String beepSound = String.valueOf(which + 1);
                        updateBeepSound(beepSound);
                    }
                }).show();
            }
        });
        // Must follow the lookup of mBeepSoundView; it also fills mBeepSoundStrList, which the
        // click handler above needs for the dialog items.
        initBeepTypeVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateHighlightEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateVibrateEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateFreezeEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initFreezeVars();
    }

    /**
     * Reached from both the title and the close button; removes this fragment through the
     * activity's support fragment manager without adding a back-stack entry.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    // Beep
    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    /**
     * Shared by loading and by user changes: sets the switch, turns device audio on or off, then
     * saves the choice so the next load restores it.
     */
    private void updateBeepEnabled(boolean isChecked) {
        mBeepEnabledView.setChecked(isChecked);
        mCDDevice.setAudio(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", isChecked);
    }

    // Beep Sound
    private void initBeepTypeVars() {
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));
        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    /**
     * data must be a decimal number from 1 to the entry count: "2" shows entry index 1, sets
     * device beep 2 and saves "2"; a value outside that range fails at the list lookup.
     */
    private void updateBeepSound(String data) {
        int dataNo = Integer.parseInt(data);
        mBeepSoundView.setValue(mBeepSoundStrList.get(dataNo - 1));
        int intSoundNo = TextUtils.isDigitsOnly(data) ? Integer.parseInt(data) : 1;
        mCDDevice.setBeep(intSoundNo);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", data);
    }

    // Highlight
    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    /**
     * Unlike beep and vibrate, highlight is only shown and saved here; no device call is made.
     */
    private void updateHighlightEnabled(boolean isChecked) {
        mHighlightEnabledView.setChecked(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", isChecked);
    }

    // Vibrate
    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean isChecked) {
        mVibrateEnabledView.setChecked(isChecked);
        // Applied to the device before saving, as with audio, so the change takes effect without
        // reopening the screen.
        mCDDevice.setVibration(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", isChecked);
    }

    // Freeze
    private void initFreezeVars() {
        updateFreezeEnabled(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (boolean) mResultSettingDefaultList.get("result_freeze_enable")));
    }

    /**
     * Freeze on scan is likewise only shown and saved; nothing here applies it to the device.
     */
    private void updateFreezeEnabled(boolean isChecked) {
        mFreezeOnScanEnabledView.setChecked(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", isChecked);
    }
}
