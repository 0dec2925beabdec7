/*
 * Shows one scanning module's common settings page and keeps each option in step across the
 * on-screen control, the saved preferences and, for some options, the shared decoder. The module
 * name comes from the fragment arguments. initVar uses it to load per-module defaults before any
 * view is built. onViewCreated then finds each control, attaches its listener and runs the
 * matching init method. Each init method reads the saved value, or the default if none is saved,
 * and replays it through the matching update method, which sets the control, applies the value and
 * saves it. Three entries only ask the host activity to switch pages.
 */
package com.quasavex.cortex_scan.module.postal.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    private static final String TAG = CommonSettingsFragment.class.getSimpleName();

    private Context mContext;
    private String mModuleName;
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;
    private IconSwitchView mContinuousScanEnabledView;
    private Text2LineView mDuplicateDelayView;
    private IconSwitchView mROIEnabledView;
    private OnPageSwitchListener mOnPageSwitchListener;
    private ModuleConfig mModuleConfig;
    /**
     * Defaults are keyed by the same strings used as preference keys. Each entry is cast to
     * Integer or Boolean where it is read, so a default of the wrong type throws
     * ClassCastException.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;


    /**
     * The name is stored under the "ModuleConfig" key, and initVar reads it back. A fragment built
     * without this factory has no arguments, so initVar fails.
     */
    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The listener is optional: if the host does not implement it, taps on the three page
        // entries do nothing, because each click handler checks for null first.
        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }
        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures= CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "");
    }

    private void initVar() {
        // This runs from onCreateView, so the module name and defaults exist before onViewCreated
        // reads them. A missing or empty name stops creation with a RuntimeException.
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
        return inflater.inflate(R.layout.fragment_postal_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    // Page indices 1, 2 and 3 stand for symbologies, camera and result; what each
                    // index opens is decided by the host's listener.
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });

        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        /* Continuous Scan */
        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateContinuousScanEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        /* Duplicate Delay */
        mDuplicateDelayView = view.findViewById(R.id.fragment_common_setting_duplicate_delay);
        mDuplicateDelayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is re-read each time the dialog opens, so the seek bar starts
                // at the current delay. The dialog limits choices to 0 to 5000 ms.
                int data = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
                DialogUtils.seekbarDialog(getContext(), "Duplicate Delay Time", data, 0, 5000, "ms",
                        new DialogUtils.OnSeekBarValueListener() {
                            @Override
                            public void onValueChanged(int value) {
                                updateDuplicateDelayTime(value);
                            }
                        }).show();
            }
        });
        // These calls come after both the continuous-scan switch and the delay row are found,
        // because updateContinuousScanEnabled enables or disables the delay row. Calling it
        // earlier would dereference a null view.
        initContinuousScanVars();
        initDuplicateDelayTimeVars();

        /* ROI */
        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateROIEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {}
        });
        initROIVars();
    }

    private void initContinuousScanVars() {
        // Replaying the stored value through the update method also writes it back, so on a first
        // visit the default becomes a saved preference.
        updateContinuousScanEnabled(PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")));
    }

    private void updateContinuousScanEnabled(boolean isChecked) {
        mContinuousScanEnabledView.setChecked(isChecked);
        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", isChecked);
        // The delay row can only be edited while continuous scan is on.
        mDuplicateDelayView.setEnabled(isChecked);

        // Turning continuous scan on clears the freeze-on-scan preference that the result settings
        // page reads. Turning it off leaves that preference false rather than restoring its
        // earlier value.
        if (isChecked) {
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        }
    }

    private void initDuplicateDelayTimeVars() {
        updateDuplicateDelayTime(PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time")));
    }

    private void updateDuplicateDelayTime(int duplicateDelayTime) {
        // For example, 500 is shown as "500 ms", passed to the decoder as 500 and saved as 500.
        mDuplicateDelayView.setValue(duplicateDelayTime + " ms");
        mCDDecoder.setDuplicateDelay(duplicateDelayTime);
        PrefUtils.setIntData(mModuleName, "common_duplicate_delay_time", duplicateDelayTime);
    }

    private void initROIVars() {
        updateROIEnabled(PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (Boolean) mCommonSettingDefaultList.get("common_roi_enable")));
    }

    private void updateROIEnabled(boolean isChecked) {
        mROIEnabledView.setChecked(isChecked);
        // Only the off state reaches the decoder, as an empty rectangle. Turning the switch on
        // changes just the switch and the saved flag here.
        if (!isChecked) {
            Rect rect = new Rect(0, 0, 0, 0);
            mCDDecoder.setRegionOfInterest(rect, false, true);
        }
        PrefUtils.setBooleanData(mModuleName, "common_roi_enable", isChecked);
    }
}
