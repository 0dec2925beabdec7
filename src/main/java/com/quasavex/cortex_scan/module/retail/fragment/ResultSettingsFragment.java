/*
 * Shows and edits one module's scan-result settings: beep on/off and sound, character encoding,
 * highlight, vibration and freeze-on-scan. The module name arrives in the arguments and keys both
 * the preference store and the ModuleConfig defaults, which initVar loads during onCreateView.
 * onViewCreated binds each control. An init step then reads the saved value, or the module
 * default, and passes it through the same update method a user change uses. That keeps the view,
 * the shared CDDevice or CDDecoder where one applies, and the stored preference in step. Tapping
 * the title or the close button removes the fragment.
 */
package com.quasavex.cortex_scan.module.retail.fragment;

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

    private String mModuleName;
    private Context mContext;
    /**
     * Defaults for the result_* keys, cast to Boolean or String at each read, so each key's stored
     * type must match that cast.
     */
    private HashMap<String, Object> mResultSettingDefaultList;
    /**
     * Defaults for the common_* keys; only common_continuous_scan_enable is read here, to decide
     * whether freeze-on-scan is allowed.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private ModuleConfig mModuleConfig;

    private IconTextView mTitleView;
    private Button mCloseView;

    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    private Text2LineView mCharEncodingView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    /**
     * Labels from R.array.beep_entries; list index i stands for stored beep value i + 1.
     */
    private ArrayList<String> mBeepSoundStrList;
    /**
     * Names from R.array.encoding_values; the preference stores the name itself, not an index into
     * this list.
     */
    private ArrayList<String> mCharEncodingStrList;

    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    /**
     * Puts the module name under the "ModuleConfig" argument key, which initVar reads and requires
     * to be non-empty.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {

        ResultSettingsFragment fragmentFirst = new ResultSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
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
     * Reads the module name and loads its two default maps; an absent or empty name throws, so the
     * fragment cannot show without the argument newInstance sets.
     */
    private void initVar() {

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
        // Runs before inflation so the defaults and module name exist when onViewCreated starts
        // reading preferences.
        initVar();
        return inflater.inflate(R.layout.fragment_retail_result_settings, container, false);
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
            public void onCheckedChangeSwitch(boolean checked) {
                updateBeepEnabled(checked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        // Each init call comes after its view is found, because the update method it calls writes
        // to that view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valStr = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                        (String) mResultSettingDefaultList.get("result_beep_sound"));

                // The stored beep value is 1-based, so "3" preselects list row 2.
                int pos = Integer.parseInt(valStr) - 1;

                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", pos, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Converts the 0-based row back, so row 2 is saved as "3".
                        String val = String.valueOf(which + 1);
                        updateBeepSound(val);
                    }
                }).show();
            }
        });
        initBeepTypeVars();

        mCharEncodingView = view.findViewById(R.id.fragment_result_setting_char_encoding);
        mCharEncodingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valStr = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                        (String) mResultSettingDefaultList.get("result_char_encoding"));

                // Matches the stored name against the list; indexOf gives -1 when the name is not
                // among them.
                int pos = mCharEncodingStrList.indexOf(valStr);

                DialogUtils.singleChoiceListDialog(getContext(), "Character Encoding", pos, mCharEncodingStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The chosen name is passed on, not its index.
                        String val = mCharEncodingStrList.get(which);
                        updateCharEncoding(val);
                    }
                }).show();
            }
        });
        initCharEncodingVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateHighlightEnabled(checked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateVibrateEnabled(checked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean checked) {
                updateFreezeEnabled(checked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        initFreezeVars();
    }

    private void onClickClose() {

        // Removes only this fragment in a new transaction; commit schedules it rather than running
        // it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    /**
     * Shows the value on the switch, applies it to the device audio and persists it. Both the init
     * path and the switch listener come through here.
     */
    private void updateBeepEnabled(boolean val) {
        mBeepEnabledView.setChecked(val);
        mCDDevice.setAudio(val);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", val);
    }

    private void initBeepTypeVars() {
        String[] beepSoundList = getResources().getStringArray(R.array.beep_entries);
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(beepSoundList));

        String valStr = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                (String) mResultSettingDefaultList.get("result_beep_sound"));

        updateBeepSound(valStr);
    }

    private void updateBeepSound(String val) {
        // Reads val as a 1-based position to pick the label, so "1" shows the first beep_entries
        // item.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(val) - 1));
        // The device beep code is that same number, with 1 used when val is not all digits.
        int beepVal = TextUtils.isDigitsOnly(val) ? Integer.parseInt(val) : 1;
        mCDDevice.setBeep(beepVal);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", val);
    }

    private void initCharEncodingVars() {
        String[] charEncodingList = getResources().getStringArray(R.array.encoding_values);
        mCharEncodingStrList = new ArrayList<>(Arrays.asList(charEncodingList));

        String valStr = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                (String) mResultSettingDefaultList.get("result_char_encoding"));

        updateCharEncoding(valStr);
    }

    /**
     * Shows the name, hands it to the decoder's setEncodingCharsetName and persists it. Both init
     * and the dialog choice route through here.
     */
    private void updateCharEncoding(String val) {
        mCharEncodingView.setValue(val);
        mCDDecoder.setEncodingCharsetName(val);
        PrefUtils.setStringData(mModuleName, "result_char_encoding", val);
    }

    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                (Boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    /**
     * Changes only the switch and the stored preference; unlike beep and vibrate, no device call
     * is made.
     */
    private void updateHighlightEnabled(boolean val) {
        mHighlightEnabledView.setChecked(val);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", val);
    }

    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    /**
     * Shows the value on the switch, forwards it to the device's vibration setting and persists
     * it.
     */
    private void updateVibrateEnabled(boolean val) {
        mVibrateEnabledView.setChecked(val);
        mCDDevice.setVibration(val);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", val);
    }

    /**
     * Reads the saved freeze flag and the module's continuous-scan flag, each falling back to its
     * default map.
     */
    private void initFreezeVars() {
        boolean freezeEnabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));

        boolean continuousEnabled = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));


        // freeze on scan is unavailable while continuous scan is on
        if (continuousEnabled) {
            // The switch is disabled and false is passed on, so the stored freeze flag is written
            // false whenever continuous scan is on at view creation.
            mFreezeOnScanEnabledView.setEnabled(false);
            freezeEnabled = false;
        }

        updateFreezeEnabled(freezeEnabled);
    }

    /**
     * Sets the switch and the preference only; no device or decoder call is made.
     */
    private void updateFreezeEnabled(boolean val) {
        mFreezeOnScanEnabledView.setChecked(val);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", val);

    }
}
