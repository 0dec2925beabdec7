/*
 * Shows the quality-verification module's result settings: beep on/off and sound, highlight,
 * vibration and freeze on scan. Each is kept in step with its control and the per-module
 * preferences in PrefUtils, and beep and vibration are also sent to the shared CDDevice. initVar,
 * run from onCreateView, reads the module name argument and the result defaults. onViewCreated
 * then binds each control to an update method and at once calls the matching init method, which
 * restores the saved state through that same update method. Highlight and freeze are only stored
 * here, while the title row and the close button both remove the fragment.
 */
package com.quasavex.cortex_scan.module.qualityverification.fragment;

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

    private Context mContext;
    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    private ModuleConfig mModuleConfig;
    private String mModuleName;
    /**
     * Defaults keyed by preference name. The casts in the init methods need a Boolean for each
     * enable key and a String holding a 1-based number for result_beep_sound.
     */
    private HashMap<String, Object> mResultSettingDefaultList;

    /**
     * Beep sound labels from R.array.beep_entries, where index i names beep number i + 1. Filled
     * by initBeepTypeVars, which must run before updateBeepSound or the beep dialog use it.
     */
    private ArrayList<String> mBeepSoundStrList;

    private IconTextView mTitleView;

    private Button mCloseView;

    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;

    private IconSwitchView mHighlightEnabledView;

    private IconSwitchView mVibrateEnabledView;

    private IconSwitchView mFreezeOnScanEnabledView;

    /***************************************************************************/

    public static ResultSettingsFragment newInstance(String moduleConfigName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleConfigName);
        fragment.setArguments(args);
        return fragment;
    }

    /***************************************************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // Shared singletons, so the audio, beep and vibration values set here are not local to
        // this fragment.
        mCDDecoder = CDDecoder.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /***************************************************************************/

    private void initVar() {
        // get module config name
        mModuleName = getArguments().getString("ModuleConfig");

        // check if module name valid
        if (!TextUtils.isEmpty(mModuleName)) {
            mModuleConfig = new ModuleConfig(mModuleName);

            mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        } else {
            // A null or empty module name throws before inflation, because every preference key
            // below is scoped by that name.
            throw new RuntimeException("No Module Name");
        }
    }

    /***************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the init calls in onViewCreated, which need mModuleName and the
        // defaults map.
        initVar();
        return inflater.inflate(R.layout.fragment_qualityverification_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title behaves exactly like the close button.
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
            public void onCheckedChangeSwitch(boolean state) {
                updateBeepEnabled(state);
            }
        });
        // Restoring right after binding sends the saved beep state to CDDevice as soon as the view
        // exists, not only when the user toggles.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved value is a 1-based sound number held as a String, so "3" preselects
                // list index 2 in the dialog.
                int sound = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));

                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds",
                        sound - 1, mBeepSoundStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog positions are 0-based, so choosing the first entry (which
                                // = 0) stores sound "1".
                                int selectedSound = which + 1;

                                updateBeepSound(String.valueOf(selectedSound));
                            }
                        }).show();
            }
        });
        // Runs after mBeepSoundView is assigned, since updateBeepSound writes the label into it.
        // It also fills mBeepSoundStrList before any click can open the dialog.
        initBeepTypeVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean state) {
                updateHighlightEnabled(state);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean state) {
                updateVibrateEnabled(state);
            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean state) {
                updateFreezeEnabled(state);
            }
        });
        initFreezeVars();
    }

    /***************************************************************************/

    private void onClickClose() {
        // Only removes the fragment, with no back-stack entry. Each update method has already
        // saved its value, so closing loses no setting.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /***************************************************************************/
    // Beep Enabled
    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    private void updateBeepEnabled(boolean state) {
        mBeepEnabledView.setChecked(state);

        // Each toggle is applied to CDDevice at once and then saved, so the device and the
        // preference agree after both restore and user changes.
        mCDDevice.setAudio(state);

        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", state);
    }

    /***************************************************************************/
    // Beep Sounds
    private void initBeepTypeVars() {
        // Loaded before the saved sound is applied, because updateBeepSound looks up the label in
        // this list.
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));

        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    /**
     * Takes a 1-based sound number as a String. For "2" it shows the label at list index 1, sends
     * beep id 2 to CDDevice and saves "2". A number outside 1 to list size makes the label lookup
     * throw before anything is applied.
     */
    private void updateBeepSound(String sound) {
        // Set the beep string name
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(sound) - 1));

        // Set the beep ID used for beep in CD SDK
        mCDDevice.setBeep(TextUtils.isDigitsOnly(sound) ? Integer.parseInt(sound) : 1);

        // Save the value to preferences
        PrefUtils.setStringData(mModuleName, "result_beep_sound", sound);
    }

    /***************************************************************************/
    // Highlight
    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    private void updateHighlightEnabled(boolean state) {
        mHighlightEnabledView.setChecked(state);

        // Only the switch and the preference change; no SDK object is told about highlight here.
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", state);
    }

    /***************************************************************************/
    // Vibrate
    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean state) {
        mVibrateEnabledView.setChecked(state);

        // Set vibration
        mCDDevice.setVibration(state);

        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", state);
    }

    /***************************************************************************/
    // Freeze On Scan
    private void initFreezeVars() {
        updateFreezeEnabled(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (boolean) mResultSettingDefaultList.get("result_freeze_enable")));
    }

    private void updateFreezeEnabled(boolean state) {
        mFreezeOnScanEnabledView.setChecked(state);

        // As with highlight, freeze on scan is only shown and saved, with no SDK call.
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", state);
    }
}
