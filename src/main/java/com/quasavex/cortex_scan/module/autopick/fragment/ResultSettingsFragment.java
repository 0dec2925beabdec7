/*
 * Shows one module's settings for feedback on a scan result: beep on or off, beep sound,
 * highlight, vibrate and freeze. Each setting is kept the same in its control and in the
 * preferences stored under the module name, and beep on/off, beep sound and vibrate are also sent
 * to the shared CDDevice. The module name comes in the arguments bundle under "ModuleConfig".
 * onCreateView reads it and loads the module's default values before the layout is inflated.
 * onViewCreated then wires each control and calls its init method, which applies the stored value
 * (or the default) through the same update method that a user change calls.
 */
package com.quasavex.cortex_scan.module.autopick.fragment;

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

    /**
     * Set in onAttach, together with the shared CDDecoder and CDDevice instances, before any view
     * callback runs.
     */
    private Context mContext;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;
    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;
    private IconSwitchView mVibrateEnabledView;

    // logical defined variables
    private HashMap<String, Object> mResultSettingDefaultList; // default values of the result settings, by preference key
    /**
     * Display names from R.array.beep_entries. Position i shows the sound that is stored and sent
     * to the device as number i+1, so the stored value is 1-based.
     */
    private ArrayList<String> mBeepSoundStrList;

    public ResultSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The module name is stored under the key "ModuleConfig", which is the key initVar reads back.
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

        // These are captured here because every later update method uses mCDDevice, and the attach
        // step runs before the view is created.
        mContext = context;
        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"");
    }

    /**
     * Throws when the module name is missing or empty, because every PrefUtils key and the
     * ModuleConfig defaults in this class are looked up by that name.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw (new RuntimeException("No Module Name"));
        }

        // load defaults from the module config
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Runs here, before inflation, so that mModuleName and the defaults map are ready when
        // onViewCreated calls the init methods.
        initVar();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_autopick_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onClickClose(); }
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
            public void onClickIcon() { }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }
        });
        // Runs after the listener is set. The stored or default value goes through
        // updateBeepEnabled, so the device audio setting matches the switch as soon as the panel
        // is shown.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored sound is a 1-based string, and the dialog wants a 0-based checked
                // position: for example, a stored "3" checks item 2. The default for
                // "result_beep_sound" must be a String in the defaults map.
                int index = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound",
                    (String)mResultSettingDefaultList.get("result_beep_sound")))-1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", index,
                    mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Turns the dialog's 0-based choice back into the 1-based stored form:
                            // picking the third entry gives arg1 = 2, which becomes "3".
                            String index = String.valueOf(arg1 + 1);
                            updateBeepSound(index);
                        }
                    }).show();
            }
        });
        // Fills mBeepSoundStrList and shows the current sound. This happens during onViewCreated,
        // so the list exists before a tap on the beep-type row can open the dialog.
        initBeepTypeVars();

        // Highlight
        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() { }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateHighlightEnabled(isChecked);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() { }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateVibrateEnabled(isChecked);
            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() { }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateFreezeEnabled(isChecked);
            }
        });
        initFreezeVars();
    }

    /**
     * Closes the panel by removing this fragment through the hosting activity's fragment manager.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Reads the stored flag and falls back to the Boolean held in the defaults map under the same
     * key, so that map must contain an entry for this key.
     */
    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable",
            (Boolean)mResultSettingDefaultList.get("result_beep_enable")));
    }

    private void updateBeepEnabled(boolean enabled) {
        // applies the beep on/off setting to the device and saves it in the preferences
        mBeepEnabledView.setChecked(enabled);
        mCDDevice.setAudio(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", enabled);
    }

    /**
     * Loads the sound names first, because updateBeepSound uses them to find the label for the
     * stored index.
     */
    private void initBeepTypeVars() {
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(this.getResources().
            getStringArray(R.array.beep_entries)));

        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound",
            (String)mResultSettingDefaultList.get("result_beep_sound")));
    }

    private void updateBeepSound(String index) {
        // Picks the label at position index-1: for example, "2" shows the second entry of
        // beep_entries.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(index) - 1));
        // The device gets the 1-based sound number. A string that is not all digits is sent as
        // sound 1.
        mCDDevice.setBeep(TextUtils.isDigitsOnly(index) ? Integer.parseInt(index) : 1);
        // Saves the index string exactly as received, in the same 1-based form that the dialog and
        // the init method read back.
        PrefUtils.setStringData(mModuleName, "result_beep_sound", index);
    }

    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
            (Boolean)mResultSettingDefaultList.get("result_highlight_enable")));
    }

    /**
     * Highlight only changes the switch and the preference. No device call is made here, unlike
     * beep and vibrate.
     */
    private void updateHighlightEnabled(boolean enabled) {
        mHighlightEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", enabled);
    }

    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
            (Boolean)mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean enabled) {
        mVibrateEnabledView.setChecked(enabled);
        mCDDevice.setVibration(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", enabled);
    }

    private void initFreezeVars() {
        updateFreezeEnabled(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
            (Boolean)mResultSettingDefaultList.get("result_freeze_enable")));
    }

    /**
     * Like highlight, freeze only updates the switch and the preference.
     */
    private void updateFreezeEnabled(boolean enabled) {
        mFreezeOnScanEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", enabled);
    }
}
