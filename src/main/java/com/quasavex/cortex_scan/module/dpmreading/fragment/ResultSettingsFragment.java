/*
 * Shows and edits the result-feedback settings of one scanning module: beep on/off, beep sound,
 * highlight, vibration and freeze-on-scan. The module name comes in through the arguments bundle.
 * initVar turns it into a ModuleConfig whose default maps are the fallbacks for every PrefUtils
 * read, and those reads are keyed by the module name. Each option has an init method that reads
 * the stored value or default and passes it to an update method. The update method sets the view,
 * sends the value to the shared CDDevice for beep, sound and vibration, and writes it back, so
 * startup and user changes take the same path. initVar must run in onCreateView before
 * onViewCreated reads those defaults.
 */
package com.quasavex.cortex_scan.module.dpmreading.fragment;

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
import androidx.annotation.Nullable;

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
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    /**
     * Display names from R.array.beep_entries; position p matches the sound stored as the string
     * p+1, so "1" is the first entry.
     */
    private ArrayList<String> mBeepSoundStrList; // Sound Name list
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    private IconTextView mTitleView;
    private Button mCloseView;

    private CDDevice mCDDevice;
    private CDDecoder mCDDecoder;
    /**
     * Fallback values from ModuleConfig for keys not yet stored; entries are cast to Boolean or
     * String by key, so each key read below must map to that type.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private String mModuleName;
    private ModuleConfig mModuleConfig;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @return A new instance of fragment ResultSettingsFragment.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle args = new Bundle();
        // The module name goes under the key "ModuleConfig", which initVar reads back.
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Both handles are the shared instances, so beep, sound and vibration changes made here
        // reach that shared device object.
        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Throws RuntimeException when the name argument is empty or absent, so the fragment has to be
     * built through newInstance with a non-empty name.
     */
    private void initVar(){
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName)){
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs here so that mModuleName and both default maps are set before onViewCreated calls
        // the init methods that read them.
        initVar();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dpmreading_result_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateBeepEnabled(checked);
            }
        });
        // Applies the stored beep flag as soon as the switch exists, which also sets the device
        // and rewrites the same value back to preferences.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored sound number is 1-based while the dialog's checked item is 0-based,
                // so a stored "3" preselects the third entry.
                int index = Integer.parseInt(
                        PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))
                ) - 1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", index,
                        mBeepSoundStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Converts the 0-based choice back to the stored form, e.g.
                                // picking the first entry (i = 0) saves "1".
                                String selectedIndex = String.valueOf(i + 1);
                                updateBeepSound(selectedIndex);
                            }
                        }).show();
            }
        });
        // Must follow the lookup of mBeepSoundView, since updateBeepSound writes its label; it
        // also fills mBeepSoundStrList, which the click handler above turns into the dialog items.
        initBeepTypeVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateHighlightEnabled(checked);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateVibrateEnabled(checked);
            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateFreezeEnabled(checked);
            }
        });
        initFreezeVars();
    }

    private void onClickClose(){
        // Removes this fragment through the activity's support fragment manager; commit schedules
        // the removal instead of running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars(){
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        updateBeepEnabled(enabled);
    }

    private void updateBeepEnabled(boolean enabled){
        mBeepEnabledView.setChecked(enabled);
        mCDDevice.setAudio(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", enabled);
    }

    /**
     * Loads the sound names first, because updateBeepSound indexes into that list to label the
     * stored choice.
     */
    private void initBeepTypeVars(){
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));
        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    private void updateBeepSound(String selectedIndex){
        // Picks the label at the 1-based number minus one, e.g. "2" shows entry 1 of the list.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(selectedIndex)-1));
        int beepIndex = TextUtils.isDigitsOnly(selectedIndex) ? Integer.parseInt(selectedIndex) : 1;
        // The device gets the same 1-based number that is stored, e.g. "2" selects beep 2.
        mCDDevice.setBeep(beepIndex);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", selectedIndex);
    }

    private void initHighlightVars(){
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));
        updateHighlightEnabled(enabled);
    }

    /**
     * Unlike beep and vibration, only the switch and the stored flag change here; nothing is sent
     * to mCDDevice.
     */
    private void updateHighlightEnabled(boolean enabled){
        mHighlightEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", enabled);
    }

    private void initVibrateVars(){
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        updateVibrateEnabled(enabled);
    }

    private void updateVibrateEnabled(boolean enabled){
        mVibrateEnabledView.setChecked(enabled);
        // Sends the flag to the shared device before saving it, so device state and preference
        // stay the same.
        mCDDevice.setVibration(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", enabled);
    }

    private void initFreezeVars(){
        // Handle "Continuous Scan" if it's enabled.
        boolean freezeEnabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
        // When continuous scan is on in the common settings, freeze is forced off and its switch
        // disabled; the false is then saved, replacing whatever freeze value was stored.
        if(PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))){
            freezeEnabled = false;
            mFreezeOnScanEnabledView.setEnabled(false);
        }
        updateFreezeEnabled(freezeEnabled);
    }

    private void updateFreezeEnabled(boolean enabled){
        // Called both at startup and from the switch callback, so the saved flag always matches
        // the switch after either path.
        mFreezeOnScanEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", enabled);
    }
}
