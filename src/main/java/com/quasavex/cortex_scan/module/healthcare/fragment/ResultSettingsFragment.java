/*
 * Shows and edits one module's scan-result settings: beep on/off, beep sound, character encoding,
 * highlight, vibration and freeze-on-scan. The module name arrives in the fragment arguments, and
 * onCreateView loads that module's default maps from ModuleConfig before inflating. onViewCreated
 * binds each control and then calls its init method, which reads the stored preference (falling
 * back to the module default) and hands it to the matching update method. An update method sets
 * the control, pushes the value to the shared CDDevice or CDDecoder where one applies, and writes
 * it back to PrefUtils under the module name. User changes go through the same update methods, so
 * view, scanner state and stored value stay in step.
 */
package com.quasavex.cortex_scan.module.healthcare.fragment;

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
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    private CDDevice mCDDevice;
    private CDDecoder mCDDecoder;

    /**
     * Both maps are keyed by preference name, and readers cast their values to Boolean or String,
     * so each default must have the type its key is read as or the cast throws ClassCastException.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;

    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    private Text2LineView mCharEncodingView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    /**
     * Display names from R.array.beep_entries; position i names the sound whose stored value is
     * the string of i + 1, so stored values are 1-based.
     */
    private ArrayList<String> mBeepSoundStrList;
    /**
     * Encoding names from R.array.encoding_values; the preference stores the name itself, not its
     * position in this list.
     */
    private ArrayList<String> mCharEncodingStrList;

    /**
     * The module name is stored under the key "ModuleConfig", which is the same key initVar reads
     * back.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ResultSettingsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both shared instances are captured here; the update methods called from onViewCreated
        // depend on them, and onAttach runs before the view is created.
        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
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
        // A missing or empty module name is fatal, because every preference key below is scoped by
        // it.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the default maps exist when the init calls in onViewCreated
        // read them.
        initVar();
        return inflater.inflate(R.layout.fragment_healthcare_result_settings, container, false);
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
        // Each init call applies its stored value right after its view is bound, so the device and
        // decoder receive saved settings as soon as the screen opens, not only when the user
        // changes something.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is 1-based and the dialog index is 0-based; for example, a
                // stored "3" preselects index 2, the third entry. A non-numeric stored value makes
                // parseInt throw.
                int selected_index = (Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))) - 1);
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", selected_index, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts back to the 1-based form, so tapping the first entry (which =
                        // 0) stores "1".
                        String beep_value = String.valueOf(which + 1);
                        updateBeepSound(beep_value);
                    }
                }).show();
            }
        });
        initBeepTypeVars();

        mCharEncodingView = view.findViewById(R.id.fragment_result_setting_char_encoding);
        mCharEncodingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected_value = PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding"));
                // indexOf returns -1 when the stored name is not in the array.
                int selected_index = mCharEncodingStrList.indexOf(selected_value);
                DialogUtils.singleChoiceListDialog(getContext(), "Character Encoding", selected_index, mCharEncodingStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen list entry itself is passed on and stored.
                        String encoding_type_str = mCharEncodingStrList.get(which);
                        updateCharEncoding(encoding_type_str);
                    }
                }).show();
            }
        });
        initCharEncodingVars();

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
        // Closing removes this fragment from the activity's support fragment manager; the title
        // and the close button share this path.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    /**
     * Order is view, then device, then preference; this same method serves both the stored-value
     * load and the switch callback.
     */
    private void updateBeepEnabled(boolean checked) {
        mBeepEnabledView.setChecked(checked);
        mCDDevice.setAudio(checked);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", checked);
    }

    private void initBeepTypeVars() {
        mBeepSoundStrList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));
        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    private void updateBeepSound(String beep_value) {
        // The display lookup maps the 1-based value to a list position, so "2" shows the entry at
        // index 1.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(beep_value) - 1));
        // The device receives the numeric sound value, and a string that is not all digits is sent
        // as sound 1.
        mCDDevice.setBeep(TextUtils.isDigitsOnly(beep_value) ? Integer.parseInt(beep_value) : 1);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", beep_value);
    }

    private void initCharEncodingVars() {
        mCharEncodingStrList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.encoding_values)));
        updateCharEncoding(PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding")));
    }

    private void updateCharEncoding(String enc_type) {
        mCharEncodingView.setValue(enc_type);
        // The decoder receives the list entry as a charset name, so the array entries must be
        // names the decoder accepts.
        mCDDecoder.setEncodingCharsetName(enc_type);
        PrefUtils.setStringData(mModuleName, "result_char_encoding", enc_type);
    }

    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    /**
     * Only the switch and the preference change here; nothing is pushed to the device or decoder.
     */
    private void updateHighlightEnabled(boolean checked) {
        mHighlightEnabledView.setChecked(checked);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", checked);
    }

    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean checked) {
        mVibrateEnabledView.setChecked(checked);
        mCDDevice.setVibration(checked);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", checked);
    }

    private void initFreezeVars() {
        boolean freezeEnabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));

        // Freeze on scan is not available while continuous scanning is on
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            // Disabling the switch keeps the user from turning freeze back on for as long as
            // continuous scan stays enabled.
            mFreezeOnScanEnabledView.setEnabled(false);
            freezeEnabled = false;
        }
        updateFreezeEnabled(freezeEnabled);
    }

    /**
     * Only the switch and the preference change here; no device or decoder call is made.
     */
    private void updateFreezeEnabled(boolean checked) {
        mFreezeOnScanEnabledView.setChecked(checked);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", checked);
    }
}
