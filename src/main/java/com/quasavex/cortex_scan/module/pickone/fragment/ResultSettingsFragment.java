/*
 * Shows the result-feedback settings for one pick-one scan module: beep on/off, beep sound,
 * highlight, vibrate and freeze on scan. Each control is loaded from PrefUtils under the module
 * name, with a default from ModuleConfig's result-setting map, then displayed and saved again as
 * soon as it changes. Beep enable, beep sound and vibrate are also pushed to the shared CDDevice
 * at load and on every change, while highlight and freeze are only stored. Tapping the title or
 * the close button removes this fragment through the activity's support fragment manager.
 */
package com.quasavex.cortex_scan.module.pickone.fragment;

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

    /**
     * Puts the module name under the "ModuleConfig" argument key that initVar requires. An empty
     * or missing name makes onCreateView throw.
     */
    public static ResultSettingsFragment newInstance(final String moduleName) {
        ResultSettingsFragment fragment = new ResultSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mModuleName;
    private Context mContext;
    private ModuleConfig mModuleConfig;
    private HashMap<String, Object> mCommonSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;

    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    /**
     * Display labels for beep sounds, in the order of the beep_entries array. Position i holds the
     * label for stored sound number i + 1.
     */
    private ArrayList<String> mBeepSoundStrList;

    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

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
     * Called from onCreateView, so the name and default map exist before onViewCreated loads any
     * setting.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_pickone_result_settings, container,false);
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
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateBeepEnabled(enabled);
            }
        });
        // Each init call follows its view lookup because the matching update method writes into
        // that view. Moving one earlier would hit a null field.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored sound numbers start at 1 while dialog positions start at 0, so the stored
                // value is converted to a position here and back with which + 1 below. A stored
                // "3" opens the dialog on position 2.
                int defSelectedItem = Integer.parseInt(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"))) - 1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", defSelectedItem, mBeepSoundStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = String.valueOf(which + 1);
                        updateBeepSound(value);
                    }
                }).show();
            }
        });
        // Also builds mBeepSoundStrList, which the click handler above needs to fill the dialog
        // and the label.
        initBeepTypeVars();

        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateHighlightEnabled(enabled);
            }
        });
        initHighlightVars();

        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateVibrateEnabled(enabled);
            }
        });
        initVibrateVars();

        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateFreezeEnabled(enabled);
            }
        });
        initFreezeVars();
    }

    /**
     * Both the title and the close button land here. The removal goes through getActivity(), so
     * the fragment must still be attached to a FragmentActivity when clicked.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars() {
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        updateBeepEnabled(enabled);
    }

    /**
     * The switch, the device audio flag and the stored preference are set together, so loading and
     * user toggles follow one path.
     */
    private void updateBeepEnabled(boolean enabled) {
        mBeepEnabledView.setChecked(enabled);
        mCDDevice.setAudio(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", enabled);
    }

    private void initBeepTypeVars() {
        // Rebuilt from resources each time the beep row is initialised. Its size bounds the valid
        // stored sound numbers; for example, three entries allow "1" to "3".
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));

        String beepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        updateBeepSound(beepSound);
    }

    private void updateBeepSound(String value) {
        // The label lookup parses the value as a 1-based number, so a stored "2" shows the second
        // entry of beep_entries.
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(value) - 1));

        // The device receives the same number, or 1 when TextUtils finds a non-digit character in
        // the value.
        mCDDevice.setBeep(TextUtils.isDigitsOnly(value) ? Integer.parseInt(value) : 1);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", value);
    }

    private void initHighlightVars() {
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));
        updateHighlightEnabled(enabled);
    }

    /**
     * Only the switch and the preference change here; no device call is made for highlight.
     */
    private void updateHighlightEnabled(boolean enabled) {
        mHighlightEnabledView.setChecked(enabled);

        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", enabled);
    }

    private void initVibrateVars() {
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        updateVibrateEnabled(enabled);
    }

    private void updateVibrateEnabled(boolean enabled) {
        mVibrateEnabledView.setChecked(enabled);

        // Vibration goes to the shared device before the preference is written, the same order as
        // the beep switch.
        mCDDevice.setVibration(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", enabled);
    }

    private void initFreezeVars() {
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
        updateFreezeEnabled(enabled);
    }

    /**
     * Like highlight, freeze is stored and shown but not sent to the device from this fragment.
     */
    private void updateFreezeEnabled(boolean enabled) {
        mFreezeOnScanEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", enabled);
    }
}
