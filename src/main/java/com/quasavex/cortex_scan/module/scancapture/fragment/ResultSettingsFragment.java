/*
 * Shows a result-settings screen for one scan module and keeps each setting in step across three
 * places: the on-screen control, the shared CDDevice or CDDecoder, and the module's preferences in
 * PrefUtils. The module name arrives as the "ModuleConfig" argument and selects both the
 * preference namespace and the defaults taken from ModuleConfig. onViewCreated binds each control
 * and then calls its init method, which reads the saved value (or the module default) and passes
 * it to the matching update method. User changes go through that same update method. The title and
 * the close button both remove the fragment.
 */
package com.quasavex.cortex_scan.module.scancapture.fragment;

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
 * Needs a host activity with a support fragment manager, because closing removes the fragment
 * through getActivity().
 */
public class ResultSettingsFragment extends BaseFragment {
    private static final String TAG = "ResultSettingsFragment";

    private Context mContext;

    private String mModuleName;

    private IconTextView mTitleView;

    private Button mCloseView;

    private IconSwitchView mBeepEnabledView;

    private ModuleConfig mModuleConfig;

    /**
     * Default value for each preference key, used when the module has nothing saved yet. Beep
     * sound and encoding entries are cast to String and the switch entries to Boolean, so the
     * module's defaults must hold those types.
     */
    private HashMap<String, Object> mResultSettingDefaultList;

    private Text2LineView mBeepSoundView;

    /**
     * Display names from R.array.beep_entries. Position i shows the beep sound stored as the
     * string i + 1.
     */
    private ArrayList<String> mBeepSoundStrList;

    private Text2LineView mCharEncodingView;

    /**
     * Charset names from R.array.encoding_values. The preference stores the name itself rather
     * than a position.
     */
    private ArrayList<String> mCharEncodingStrList;

    private IconSwitchView mHighlightEnabledView;

    private IconSwitchView mVibrateEnabledView;

    /**
     * Taken from the static shared field in onAttach, so the encoding set here reaches the same
     * object that other code gets from CDDecoder.shared.
     */
    private CDDecoder mCDDecoder;

    /**
     * Taken from CDDevice.shared in onAttach. Audio, beep and vibration changes made here apply to
     * that shared object.
     */
    private CDDevice mCDDevice;

    /**
     * Stores the module name under the "ModuleConfig" key, which initVar reads back. An empty name
     * makes onCreateView throw.
     */
    public static ResultSettingsFragment newInstance(String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);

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
     * Runs from onCreateView, so a recreated fragment reloads the module and its defaults from the
     * saved arguments. Throws RuntimeException for a null or empty name before any view is
     * inflated.
     */
    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString("ModuleConfig");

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

        return inflater.inflate(R.layout.fragment_scancapture_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
            public void onClick(View view) {
                onClickClose();
            }
        });

        mBeepEnabledView = view.findViewById(R.id.fragment_result_setting_beep_enable);
        mBeepEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }
        });
        // Each init call comes after its view's findViewById because the update it triggers writes
        // to that view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String beepSoundStr = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                        (String) mResultSettingDefaultList.get("result_beep_sound"));

                // Stored values are 1-based and dialog positions are 0-based. For example, a saved
                // "3" checks position 2.
                int checkedItem = Integer.parseInt(beepSoundStr) - 1;

                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds",
                        checkedItem, mBeepSoundStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Converts the picked position back to the 1-based form, so
                                // tapping the first entry stores "1".
                                String newBeepSound = String.valueOf(which + 1);
                                updateBeepSound(newBeepSound);
                            }
                        }).show();
            }
        });
        // Must follow the assignment of mBeepSoundView, since updateBeepSound sets its displayed
        // value.
        initBeepTypeVars();

        mCharEncodingView = view.findViewById(R.id.fragment_result_setting_char_encoding);
        mCharEncodingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodingStr = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                        (String) mResultSettingDefaultList.get("result_char_encoding"));

                // Matches by charset name. A saved value that is not in the list gives -1.
                int checkedItem = mCharEncodingStrList.indexOf(encodingStr);

                DialogUtils.singleChoiceListDialog(getContext(), "Character Encoding",
                        checkedItem, mCharEncodingStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Passes on and saves the list entry itself, not its position.
                                String newEncodingStr = mCharEncodingStrList.get(which);
                                updateCharEncoding(newEncodingStr);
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
    }

    /**
     * Removes only this fragment. commit schedules the transaction rather than running it
     * immediately.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }


    private void initBeepVars() {
        boolean isBeepEnabled = PrefUtils.getBooleanData(mModuleName,
                "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable"));

        updateBeepEnabled(isBeepEnabled);
    }

    /**
     * Shared by initBeepVars and the switch listener. It sets the switch, turns device audio on or
     * off, and saves the value under "result_beep_enable".
     */
    private void updateBeepEnabled(boolean isBeepEnabled) {
        mBeepEnabledView.setChecked(isBeepEnabled);

        mCDDevice.setAudio(isBeepEnabled);

        PrefUtils.setBooleanData(mModuleName,
                "result_beep_enable", isBeepEnabled);
    }

    private void initBeepTypeVars() {
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));

        String savedBeepSoundStr = PrefUtils.getStringData(mModuleName,
                "result_beep_sound",
                (String) mResultSettingDefaultList.get("result_beep_sound"));

        updateBeepSound(savedBeepSoundStr);
    }

    private void updateBeepSound(String beepSoundStr) {
        // Looks up the display name at the stored value minus one (for example, "2" shows entry
        // index 1). It then hands the number to the device and saves the string unchanged.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(beepSoundStr) - 1));

        int beepSound = TextUtils.isDigitsOnly(beepSoundStr) ? Integer.parseInt(beepSoundStr) : 1;

        mCDDevice.setBeep(beepSound);

        PrefUtils.setStringData(mModuleName,
                "result_beep_sound", beepSoundStr);
    }


    private void initCharEncodingVars() {
        mCharEncodingStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.encoding_values)));

        String savedCharEncodingStr = PrefUtils.getStringData(mModuleName,
                "result_char_encoding",
                (String) mResultSettingDefaultList.get("result_char_encoding"));

        updateCharEncoding(savedCharEncodingStr);
    }

    /**
     * Sends the charset name unchanged to the decoder and saves it under "result_char_encoding".
     */
    private void updateCharEncoding(String charEncodingStr) {
        mCharEncodingView.setValue(charEncodingStr);

        mCDDecoder.setEncodingCharsetName(charEncodingStr);

        PrefUtils.setStringData(mModuleName,
                "result_char_encoding", charEncodingStr);
    }

    private void initHighlightVars() {
        boolean isHighlightEnabled = PrefUtils.getBooleanData(mModuleName,
                "result_highlight_enable",
                (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));

        updateHighlightEnabled(isHighlightEnabled);
    }

    /**
     * Unlike beep and vibration, highlighting is only shown and saved here. No device or decoder
     * call is made.
     */
    private void updateHighlightEnabled(boolean isHighlightEnabled) {
        mHighlightEnabledView.setChecked(isHighlightEnabled);

        PrefUtils.setBooleanData(mModuleName,
                "result_highlight_enable", isHighlightEnabled);
    }

    private void initVibrateVars() {
        boolean isVibrateEnabled = PrefUtils.getBooleanData(mModuleName,
                "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));

        updateVibrateEnabled(isVibrateEnabled);
    }

    /**
     * Works the same way as updateBeepEnabled, but toggles device vibration and saves under
     * "result_vibrate_enable".
     */
    private void updateVibrateEnabled(boolean isVibrateEnabled) {
        mVibrateEnabledView.setChecked(isVibrateEnabled);

        mCDDevice.setVibration(isVibrateEnabled);

        PrefUtils.setBooleanData(mModuleName,
                "result_vibrate_enable", isVibrateEnabled);
    }

}
