/*
 * Shows and applies the per-module result settings: beep on/off, beep sound, character encoding,
 * highlight, vibrate and freeze-on-scan. Each setting is stored in PrefUtils under the module
 * name, with the module's ModuleConfig supplying the value when nothing is stored yet. For each
 * setting, onViewCreated first finds its view and attaches a listener, then calls an init method
 * that reads the stored value and passes it to the matching update method. That update method is
 * also what the switch or dialog listener calls, so the view, the shared CDDevice or CDDecoder,
 * and the stored preference are all written together. initVar must run in onCreateView, before
 * onViewCreated, because the default maps it builds are read by every init method.
 */
package com.quasavex.cortex_scan.module.oem.fragment;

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

/**
 * Must be created through newInstance so the module name argument exists; without a non-empty
 * name, onCreateView throws.
 */
public class ResultSettingsFragment extends BaseFragment {
    private static final String TAG = ResultSettingsFragment.class.getSimpleName();

    /**
     * Context and both shared singletons are captured in onAttach, which runs before any view
     * callback that uses them.
     */
    private Context mContext;
    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    private Text2LineView mCharEncodingView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    /**
     * Used as the preference namespace for every read and write in this fragment.
     */
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Default maps keyed by the same names as the preferences; use sites cast their values to
     * String or Boolean, so each key's value must have that type.
     */
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;

    /**
     * Beep entries are addressed by a 1-based stored index, while encoding entries are matched by
     * their string value.
     */
    private ArrayList<String> mBeepSoundStrList;
    private ArrayList<String> mCharEncodingStrList;

    /**
     * The name is stored under the "ModuleConfig" key, which initVar reads back.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment resultSettingsFragment = new ResultSettingsFragment();

        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        resultSettingsFragment.setArguments(args);

        return resultSettingsFragment;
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

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        // An empty or null name stops creation with a RuntimeException.
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        // The config built from the name provides both default maps used whenever a preference is
        // absent.
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation and before onViewCreated, so the default maps are ready when the
        // init methods run.
        initVar();
        return inflater.inflate(R.layout.fragment_oem_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the title dismisses the fragment, the same as the close button.
        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_result_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickClose();
            }
        });

        mBeepEnabledView = view.findViewById(R.id.fragment_result_setting_beep_enable);
        mBeepEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            public void onClickIcon() {}

            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }
        });
        // Called after the view is assigned, because updateBeepEnabled sets the switch through the
        // field.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The beep sound is stored as a 1-based number string; for example, "3" becomes
                // dialog index 2, so the third entry is preselected.
                String strResultBeepSoundIndex = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                        (String) mResultSettingDefaultList.get("result_beep_sound"));
                int intResultBeepSoundIndex = Integer.parseInt(strResultBeepSoundIndex) - 1;

                DialogInterface.OnClickListener selectButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        // Converts the 0-based dialog index back to the stored form, so a tap on
                        // the first entry stores "1".
                        String value = String.valueOf(index + 1);
                        updateBeepSound(value);
                    }
                };

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Beep Sounds",
                        intResultBeepSoundIndex,
                        mBeepSoundStrList.toArray(new String[0]),
                        selectButtonListener
                ).show();
            }
        });
        // Fills mBeepSoundStrList, which the click handler above and updateBeepSound index into.
        initBeepTypeVars();

        mCharEncodingView = view.findViewById(R.id.fragment_result_setting_char_encoding);
        mCharEncodingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String charEncoding = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                        (String) mResultSettingDefaultList.get("result_char_encoding"));
                // Encoding is stored as the value itself, so its list position is looked up;
                // indexOf yields -1 when the stored value is not among the resource entries.
                int intResultCharEncodingIndex = mCharEncodingStrList.indexOf(charEncoding);

                DialogInterface.OnClickListener selectButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        // The chosen position maps straight back to the encoding string that is
                        // stored and applied.
                        String value = mCharEncodingStrList.get(index);
                        updateCharEncoding(value);
                    }
                };

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Character Encoding",
                        intResultCharEncodingIndex,
                        mCharEncodingStrList.toArray(new String[0]),
                        selectButtonListener
                ).show();
            }
        });
        // Loads mCharEncodingStrList from resources before any dialog can read it.
        initCharEncodingVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            public void onClickIcon() {}

            public void onCheckedChangeSwitch(boolean isChecked) {
                updateHighlightEnabled(isChecked);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            public void onClickIcon() {}

            public void onCheckedChangeSwitch(boolean isChecked) {
                updateVibrateEnabled(isChecked);
            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            public void onClickIcon() {}

            public void onCheckedChangeSwitch(boolean isChecked) {
                updateFreezeEnabled(isChecked);
            }
        });
        initFreezeVars();
    }

    private void onClickClose() {
        // Removes this fragment in a fresh transaction; every change was already saved when it was
        // made, so nothing is written on close.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    // Result - Beep
    private void initBeepVars() {
        // A stored flag wins; otherwise the module default is used, and the result is applied and
        // written back.
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    /**
     * Single path for the beep switch: the view state, the shared device's audio flag and the
     * stored preference.
     */
    private void updateBeepEnabled(boolean flag) {
        mBeepEnabledView.setChecked(flag);
        mCDDevice.setAudio(flag);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", flag);
    }

    private void initBeepTypeVars() {
        // Entry order in the beep_entries resource defines what each stored number means.
        String[] resultBeepSoundStrListTemp = getResources().getStringArray(R.array.beep_entries);
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(resultBeepSoundStrListTemp));

        String value = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                (String) mResultSettingDefaultList.get("result_beep_sound"));
        updateBeepSound(value);
    }

    private void updateBeepSound(String strResultBeepSoundIndex) {
        // For example, "2" displays the list entry at index 1, passes 2 to setBeep and stores "2".
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(strResultBeepSoundIndex) - 1));
        // setBeep receives the parsed number when the string is all digits, else 1.
        mCDDevice.setBeep(TextUtils.isDigitsOnly(strResultBeepSoundIndex) ? Integer.parseInt(strResultBeepSoundIndex) : 1);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", strResultBeepSoundIndex);
    }

    private void initCharEncodingVars() {
        String encodingValuesStrListTemp[] = getResources().getStringArray(R.array.encoding_values);
        mCharEncodingStrList = new ArrayList<>(Arrays.asList(encodingValuesStrListTemp));

        String value = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                (String) mResultSettingDefaultList.get("result_char_encoding"));
        updateCharEncoding(value);
    }

    private void updateCharEncoding(String charEncoding) {
        mCharEncodingView.setValue(charEncoding);
        // The encoding name is handed to the shared decoder for converting scan results.
        mCDDecoder.setEncodingCharsetName(charEncoding);
        PrefUtils.setStringData(mModuleName, "result_char_encoding", charEncoding);
    }

    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                (Boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    /**
     * Highlight only updates the view and the preference; no device or decoder call is made here.
     */
    private void updateHighlightEnabled(boolean flag) {
        mHighlightEnabledView.setChecked(flag);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", flag);
    }

    // Result - Vibrate
    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean flag) {
        mVibrateEnabledView.setChecked(flag);
        // Pushes the vibrate flag to the shared device before it is stored.
        mCDDevice.setVibration(flag);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", flag);
    }

    // Result - Freeze
    private void initFreezeVars() {
        boolean resultFreezeEnabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));

        // If continuous scanning mode is enabled, disable `Freeze on Scan` mode.
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            resultFreezeEnabled = false;
            // The switch is disabled so it cannot be turned back on while continuous scanning is
            // set. Because the forced false goes through updateFreezeEnabled, a stored true is
            // overwritten with false.
            mFreezeOnScanEnabledView.setEnabled(false);
        }

        updateFreezeEnabled(resultFreezeEnabled);
    }

    private void updateFreezeEnabled(boolean flag) {
        // Only the view and the preference change; no device call is made for freeze.
        mFreezeOnScanEnabledView.setChecked(flag);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", flag);
    }
}
