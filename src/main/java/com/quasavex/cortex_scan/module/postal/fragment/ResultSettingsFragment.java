/*
 * Shows a scanning module's result-feedback settings: beep, beep sound, character encoding,
 * highlight, vibration and freeze on scan. Each option follows the same cycle. onViewCreated finds
 * the control, attaches a listener and calls the init method. The init method reads the saved
 * value, or the module default, and passes it through the update method. The update method sets
 * the control, pushes the value to the shared device or decoder where one is used, and saves it.
 * Freeze on scan also reads the common continuous-scan preference and is forced off while that
 * mode is on. The title and close button both remove the fragment.
 */
package com.quasavex.cortex_scan.module.postal.fragment;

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

    private CDDecoder mCDDecoder;
    private CDDevice mCDDevice;

    private IconTextView mTitleView;
    private Button mCloseView;
    private IconSwitchView mBeepEnabledView;
    private Text2LineView mBeepSoundView;
    /**
     * This list is filled from the beep_entries resource in initBeepTypeVars. Each entry's index
     * is the stored sound number minus one, so "1" maps to index 0.
     */
    private ArrayList<String> mBeepSoundStrList;
    private Text2LineView mCharEncodingView;
    /**
     * This list is filled from the encoding_values resource. Its strings are the exact values
     * saved and passed to the decoder.
     */
    private ArrayList<String> mCharEncodingStrList;
    private IconSwitchView mHighlightEnabledView;
    private IconSwitchView mVibrateEnabledView;
    private IconSwitchView mFreezeOnScanEnabledView;

    private ModuleConfig mModuleConfig;
    private HashMap<String, Object> mResultSettingDefaultList;
    /**
     * The common defaults are needed only to read the continuous-scan flag when initialising
     * freeze on scan.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;


    /**
     * The name is stored under the "ModuleConfig" key, which initVar reads back. Without it,
     * initVar throws.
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

    private void initVar() {
        // This runs in onCreateView, before onViewCreated, so the name and both default maps are
        // ready when the init methods read them. An empty name throws a RuntimeException.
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
        initVar();
        return inflater.inflate(R.layout.fragment_postal_result_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_result_settings_title);
        // Tapping the title and tapping the close button both close this page.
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

        /* Beep */
        mBeepEnabledView = view.findViewById(R.id.fragment_result_setting_beep_enable);
        mBeepEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateBeepEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {}
        });
        // Each init call comes right after its own view is found, because the update method it
        // calls sets that view.
        initBeepVars();

        mBeepSoundView = view.findViewById(R.id.fragment_result_setting_beep_type);
        mBeepSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound is saved as a 1-based number string. For example, "3" preselects
                // dialog row 2, and choosing row 2 saves "3" again.
                String data = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
                int which = Integer.parseInt(data) - 1;
                DialogUtils.singleChoiceListDialog(getContext(), "Beep Sounds", which, mBeepSoundStrList.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String beepSound = String.valueOf(which + 1);
                        updateBeepSound(beepSound);
                    }
                }).show();
            }
        });
        initBeepTypeVars();

        /* Char Encoding */
        mCharEncodingView = view.findViewById(R.id.fragment_result_setting_char_encoding);
        mCharEncodingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding"));
                // indexOf gives -1 when the saved encoding is not in the resource list.
                int which = mCharEncodingStrList.indexOf(data);
                DialogUtils.singleChoiceListDialog(getContext(), "Character Encoding", which, mCharEncodingStrList.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is mapped back through the same list, so a value picked in
                        // the dialog is always one of the resource strings.
                        String charEncoding = mCharEncodingStrList.get(which);
                        updateCharEncoding(charEncoding);
                    }
                }).show();
            }
        });
        initCharEncodingVars();

        /* Highlight */
        mHighlightEnabledView = view.findViewById(R.id.fragment_result_setting_highlight_enable);
        mHighlightEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateHighlightEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {}
        });
        initHighlightVars();

        /* Vibrate */
        mVibrateEnabledView = view.findViewById(R.id.fragment_result_setting_vibrate_enable);
        mVibrateEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateVibrateEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {}
        });
        initVibrateVars();

        /* Freeze on Scan*/
        mFreezeOnScanEnabledView = view.findViewById(R.id.fragment_result_setting_freeze_enable);
        mFreezeOnScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateFreezeEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {}
        });
        initFreezeVars();
    }

    private void onClickClose() {
        // This removes only this fragment, using the activity's support fragment manager, so it
        // needs the fragment to be attached to such an activity.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initBeepVars() {
        updateBeepEnabled(PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable")));
    }

    private void updateBeepEnabled(boolean isChecked) {
        mBeepEnabledView.setChecked(isChecked);
        mCDDevice.setAudio(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_beep_enable", isChecked);
    }

    private void initBeepTypeVars() {
        // The list must be built before updateBeepSound runs, because that method looks up the
        // sound's label in it.
        mBeepSoundStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.beep_entries)));
        updateBeepSound(PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound")));
    }

    private void updateBeepSound(String beepSound) {
        // For example, "2" shows the label at index 1, sets device beep 2 and saves "2".
        mBeepSoundView.setValue(mBeepSoundStrList.get(Integer.parseInt(beepSound) - 1));
        mCDDevice.setBeep(TextUtils.isDigitsOnly(beepSound) ? Integer.parseInt(beepSound) : 1);
        PrefUtils.setStringData(mModuleName, "result_beep_sound", beepSound);
    }

    private void initCharEncodingVars() {
        mCharEncodingStrList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.encoding_values)));
        updateCharEncoding(PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding")));
    }

    private void updateCharEncoding(String charEncoding) {
        mCharEncodingView.setValue(charEncoding);
        // The encoding name goes to the decoder unchanged, as the same string that is shown and
        // saved.
        mCDDecoder.setEncodingCharsetName(charEncoding);
        PrefUtils.setStringData(mModuleName, "result_char_encoding", charEncoding);
    }

    private void initHighlightVars() {
        updateHighlightEnabled(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable")));
    }

    private void updateHighlightEnabled(boolean isChecked) {
        // Highlight is only shown and saved here. No device or decoder call is made for it.
        mHighlightEnabledView.setChecked(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_highlight_enable", isChecked);
    }

    private void initVibrateVars() {
        updateVibrateEnabled(PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
    }

    private void updateVibrateEnabled(boolean isChecked) {
        mVibrateEnabledView.setChecked(isChecked);
        mCDDevice.setVibration(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_vibrate_enable", isChecked);
    }

    private void initFreezeVars() {
        boolean isChecked = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
        boolean commonContinuousEnable = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        // For example, with freeze saved as true and continuous scan on, the switch is disabled,
        // shown off, and false is written back. This method only ever disables the switch, never
        // re-enables it.
        if (commonContinuousEnable) {     /* Continuous Scan mode must take priority */
            mFreezeOnScanEnabledView.setEnabled(false);
            isChecked = false;
        }
        updateFreezeEnabled(isChecked);
    }

    private void updateFreezeEnabled(boolean isChecked) {
        // Changes made with the switch are saved without checking continuous scan. While that mode
        // is on, the disabled switch keeps this method from being reached.
        mFreezeOnScanEnabledView.setChecked(isChecked);
        PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", isChecked);
    }

}
