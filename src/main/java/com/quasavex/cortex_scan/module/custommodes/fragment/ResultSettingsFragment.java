/*
 * Shows the result-feedback settings page for a named module: beep on/off and sound, highlight,
 * vibration and freeze-on-scan. Each option follows the same pattern: an init method reads the
 * stored preference with the module default, and an update method sets the view, applies beep and
 * vibration settings to the shared CDDevice and writes the value back. The beep sound is stored as
 * a 1-based number string that indexes the beep_entries array. Freeze is forced off and its switch
 * disabled when the module's continuous-scan preference, written by CommonSettingsFragment, is on.
 * The title row and the close button both remove this fragment.
 */
package com.quasavex.cortex_scan.module.custommodes.fragment;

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
    private static final String TAG = "ResultSettingsFragment";

    //Vars
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Common defaults are needed only for the continuous-scan fallback in initFreezeVars.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;

    private Context mContext;

    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    //UI
    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    /**
     * Display names from R.array.beep_entries. The entry at index i matches the stored sound value
     * i+1.
     */
    private ArrayList<String> mBeepSoundStrList;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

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
        mContext = context;

        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Runs from onCreateView, so both default maps and the module name are ready before
     * onViewCreated calls the init methods. An empty name throws.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");

        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_custommodes_result_settings, container, false);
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
            public void onClick(View v) {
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
        // Each init method is called right after its view is found, because the update methods it
        // calls write to that view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the stored 1-based sound into the dialog's 0-based selection. For example,
                // "3" preselects index 2.
                int selectedIndex = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))) - 1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", selectedIndex, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the chosen 0-based row back into the stored form. For example, row
                        // 0 becomes "1".
                        String BeepSound = String.valueOf(which+1);
                        updateBeepSound(BeepSound);
                    }
                }).show();
            }
        });
        // Also fills mBeepSoundStrList, which the click handler above and updateBeepSound both
        // need. It runs before any click can reach that handler.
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

    private void onClickClose(){
        // Removes the fragment with a plain transaction on the activity's support fragment
        // manager. No back-stack entry is added.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars(){
        boolean isBeepEnabled = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        updateBeepEnabled(isBeepEnabled);
    }

    private void updateBeepEnabled(boolean enabled){
        mBeepEnabledView.setChecked(enabled);
        // Beep on/off is sent to the shared device object as well as being stored.
        mCDDevice.setAudio(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", enabled);
    }

    private void initBeepTypeVars(){
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));

        String BeepSound =  PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        updateBeepSound(BeepSound);
    }

    private void updateBeepSound(String BeepSound){
        // The label comes from list position value minus one, so "1" shows the first entry. The
        // device receives the number itself, or 1 when the string is not all digits.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(BeepSound)-1));
        mCDDevice.setBeep(TextUtils.isDigitsOnly(BeepSound)? Integer.parseInt(BeepSound) : 1);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", BeepSound);
    }

    private void initHighlightVars(){
        boolean isHighlightEnabled = PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));
        updateHighlightEnabled(isHighlightEnabled);
    }

    /**
     * Highlight is only shown and stored. Unlike beep and vibration, nothing is sent to CDDevice
     * here.
     */
    private void updateHighlightEnabled(boolean enabled){
        mHighlightEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", enabled);
    }

    private void initVibrateVars(){
        boolean isVibrateEnabled = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        updateVibrateEnabled(isVibrateEnabled);
    }

    private void updateVibrateEnabled(boolean enabled){
        mVibrateEnabledView.setChecked(enabled);
        mCDDevice.setVibration(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", enabled);
    }

    private void initFreezeVars(){
        boolean isEnabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
        boolean isContinuousScan = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        // Continuous scan takes priority: the switch is disabled and the value is forced to false,
        // and that false is then written back to the freeze preference.
        if(isContinuousScan) {
            mFreezeOnScanEnabledView.setEnabled(false);
            isEnabled = false;
        }
        updateFreezeEnabled(isEnabled);
    }

    /**
     * Freeze is only shown and stored. The same key is also cleared by CommonSettingsFragment when
     * continuous scan is turned on.
     */
    private void updateFreezeEnabled(boolean enabled){
        mFreezeOnScanEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", enabled);
    }
}
