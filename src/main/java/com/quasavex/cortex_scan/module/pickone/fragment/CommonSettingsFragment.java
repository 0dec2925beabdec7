/*
 * Shows the common settings page for one pick-one scan module; the module name comes from the
 * fragment arguments and keys every preference read or written here. Three rows ask the hosting
 * activity to switch to another settings page, but only when it implements OnPageSwitchListener.
 * Four switches act as a one-of-four choice for the pick-one mode. updateCurrentPickOneMode stores
 * the chosen mode, checks only that mode's switch, and shows the barcode-count and exact-count
 * rows only for mode 3. Each setting is loaded from PrefUtils with a default from ModuleConfig,
 * shown, and written back as soon as it changes.
 */
package com.quasavex.cortex_scan.module.pickone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.Text2LineView;

import java.util.HashMap;

public class CommonSettingsFragment extends BaseFragment {
    private static final String TAG = "CommonSettingsFragment";

    /**
     * Builds the fragment with the module name under the "ModuleConfig" argument key. initVar
     * reads the same key and throws when it is missing or empty, so an instance made without this
     * factory fails at onCreateView.
     */
    public static CommonSettingsFragment newInstance(final String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mModuleName;
    private Context mContext;
    private ModuleConfig mModuleConfig;
    /**
     * Default values keyed by preference name, used whenever PrefUtils holds no stored value for
     * this module.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    private CDPerformanceFeatures mCDPerformanceFeatures;
    private CDDecoder mCDDecoder;
    /**
     * Stays null when the host context does not implement the listener; in that case the three
     * page rows do nothing on click.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    private Text2LineView mBarcodesToDecodeView;
    private IconSwitchView mDecodeExactlyNumberEnabledView;
    private IconSwitchView mPicklistButtonEnabledView;
    private IconSwitchView mROIScanButtonEnabledView;
    private IconSwitchView mTouchToScanEnabledView;
    private IconSwitchView mSelectOneFromManyEnabledView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        if (mContext instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) mContext;
        }
        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Runs from onCreateView, so the module name and defaults are ready before onViewCreated reads
     * any preference.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_pickone_common_settings, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pages: 1 = symbologies, 2 = camera, 3 = result settings
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });
        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });
        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        mBarcodesToDecodeView = view.findViewById(R.id.fragment_common_setting_number_decode);
        mBarcodesToDecodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored count again on each click, so the dialog opens on the latest
                // value. The dialog's callback then updates the row label and saves the new count.
                int value = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (Integer)mCommonSettingDefaultList.get("common_barcodes_to_decode"));
                DialogUtils.seekbarDialog(getContext(), "Barcodes to Decode", value, 2, 30, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateBarcodesToDecode(value);
                    }
                }).show();
            }
        });
        // Both count rows start disabled. updateCurrentPickOneMode, run at the end of this method,
        // enables and shows them only when mode 3 is selected.
        mBarcodesToDecodeView.setEnabled(false);

        mDecodeExactlyNumberEnabledView = view.findViewById(R.id.fragment_common_setting_decode_exactly_enable);
        mDecodeExactlyNumberEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateDecodeExactlyNumberEnabled(enabled);
            }
        });
        mDecodeExactlyNumberEnabledView.setEnabled(false);

        // These run before the pick-one switches are looked up because they touch only the count
        // rows. Each shows the stored value and writes it straight back.
        initBarcodesToDecode();
        initDecodeExactlyNumber();

        // Pick one modes: 0 = picklist button, 1 = ROI scan button, 2 = touch to scan, 3 = select one from many
        int currentPickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", (Integer)mCommonSettingDefaultList.get("common_pick_one_mode"));

        mPicklistButtonEnabledView = view.findViewById(R.id.fragment_common_setting_picklist_button_enable);
        mPicklistButtonEnabledView.setChecked(currentPickOneMode == 0);
        mPicklistButtonEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                // Turning a switch on selects its mode. Turning it off is allowed when canDisable
                // finds some switch still checked; then only this switch is cleared and the stored
                // mode is left as it is. Otherwise a toast is shown and the mode is applied again,
                // which checks this switch once more.
                if (enabled || canDisable()) {
                    updateCurrentPickOneMode(0, enabled);
                } else {
                    updateCurrentPickOneMode(0, true);
                }
            }
        });

        mROIScanButtonEnabledView = view.findViewById(R.id.fragment_common_setting_roi_button_enable);
        mROIScanButtonEnabledView.setChecked(currentPickOneMode == 1);
        mROIScanButtonEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                // Same rule as the picklist switch, applied to mode 1.
                if (enabled || canDisable()) {
                    updateCurrentPickOneMode(1, enabled);
                } else {
                    updateCurrentPickOneMode(1, true);
                }
            }
        });

        mTouchToScanEnabledView = view.findViewById(R.id.fragment_common_setting_touch_barcode_enable);
        mTouchToScanEnabledView.setChecked(currentPickOneMode == 2);
        mTouchToScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                // Same rule as the picklist switch, applied to mode 2.
                if (enabled || canDisable()) {
                    updateCurrentPickOneMode(2, enabled);
                } else {
                    updateCurrentPickOneMode(2, true);
                }
            }
        });

        mSelectOneFromManyEnabledView = view.findViewById(R.id.fragment_common_setting_select_one_enable);
        mSelectOneFromManyEnabledView.setChecked(currentPickOneMode == 3);
        mSelectOneFromManyEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                // Same rule as the picklist switch, applied to mode 3.
                if (enabled || canDisable()) {
                    updateCurrentPickOneMode(3, enabled);
                } else {
                    updateCurrentPickOneMode(3, true);
                }
            }
        });

        // Must run last, because updateCurrentPickOneMode dereferences all four switches and both
        // count rows, and they are assigned only above.
        initCurrentPickOneMode();
    }

    /**
     * Shows and saves the barcode count, raising it to at least 2 when the stored mode is 3. For
     * example, a stored count of 1 under mode 3 is saved back as 2, while under mode 0 it stays 1.
     */
    private void initBarcodesToDecode() {
        int value = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (Integer)mCommonSettingDefaultList.get("common_barcodes_to_decode"));
        int currentPickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", (Integer)mCommonSettingDefaultList.get("common_pick_one_mode"));
        if (currentPickOneMode == 3) {
            value = Math.max(2, value);
        }
        updateBarcodesToDecode(value);
    }

    private void updateBarcodesToDecode(int value) {
        mBarcodesToDecodeView.setValue(String.valueOf(value));
        PrefUtils.setIntData(mModuleName, "common_barcodes_to_decode", value);
    }

    private void initDecodeExactlyNumber() {
        boolean enabled = PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", (Boolean)mCommonSettingDefaultList.get("common_decode_exactly_number"));
        updateDecodeExactlyNumberEnabled(enabled);
    }

    private void updateDecodeExactlyNumberEnabled(boolean enabled) {
        mDecodeExactlyNumberEnabledView.setChecked(enabled);
        PrefUtils.setBooleanData(mModuleName, "common_decode_exactly_number", enabled);
    }

    private void initCurrentPickOneMode() {
        int currentPickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", (Integer)mCommonSettingDefaultList.get("common_pick_one_mode"));
        updateCurrentPickOneMode(currentPickOneMode, true);
    }

    /**
     * With isCheckedSelf true, the given mode becomes the stored selection: only its switch is
     * checked, and the two count rows are enabled and visible for mode 3 and otherwise disabled
     * and gone. With isCheckedSelf false, nothing is stored and only the given mode's switch is
     * unchecked, while the other three keep their state. For example, (2, false) clears
     * touch-to-scan and leaves the picklist switch as it was.
     */
    private void updateCurrentPickOneMode(int currentPickOneMode, boolean isCheckedSelf) {
        if (isCheckedSelf) {
            PrefUtils.setIntData(mModuleName, "common_pick_one_mode", currentPickOneMode);

            mPicklistButtonEnabledView.setChecked(currentPickOneMode == 0);
            mROIScanButtonEnabledView.setChecked(currentPickOneMode == 1);
            mTouchToScanEnabledView.setChecked(currentPickOneMode == 2);
            mSelectOneFromManyEnabledView.setChecked(currentPickOneMode == 3);

            mBarcodesToDecodeView.setEnabled(currentPickOneMode == 3);
            mDecodeExactlyNumberEnabledView.setEnabled(currentPickOneMode == 3);

            mBarcodesToDecodeView.setVisibility(currentPickOneMode == 3 ? View.VISIBLE : View.GONE);
            mDecodeExactlyNumberEnabledView.setVisibility(currentPickOneMode == 3 ? View.VISIBLE : View.GONE);
        } else {
            mPicklistButtonEnabledView.setChecked(currentPickOneMode == 0 ? false : mPicklistButtonEnabledView.isChecked());
            mROIScanButtonEnabledView.setChecked(currentPickOneMode == 1 ? false : mROIScanButtonEnabledView.isChecked());
            mTouchToScanEnabledView.setChecked(currentPickOneMode == 2 ? false : mTouchToScanEnabledView.isChecked());
            mSelectOneFromManyEnabledView.setChecked(currentPickOneMode == 3 ? false : mSelectOneFromManyEnabledView.isChecked());
        }
    }

    /**
     * Returns true when any of the four switches is checked at call time. When none is, it shows a
     * toast and returns false, so the caller selects the mode that was being turned off again.
     */
    private boolean canDisable() {
        if (mPicklistButtonEnabledView.isChecked() || mROIScanButtonEnabledView.isChecked() || mTouchToScanEnabledView.isChecked() || mSelectOneFromManyEnabledView.isChecked()) {
            return true;
        }
        Toast.makeText(getContext(), "At least one setting should be enabled.", Toast.LENGTH_SHORT).show();
        return false;
    }
}
