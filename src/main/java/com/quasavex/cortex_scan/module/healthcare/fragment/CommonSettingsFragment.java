/*
 * Serves as the main settings page for a module. Three rows ask the host, through
 * OnPageSwitchListener, to open symbology (1), camera (2) or result (3) settings. Three controls
 * edit continuous scanning, duplicate delay and use of a region of interest. onCreateView loads
 * the module name and its defaults. onViewCreated wires each control and then runs its init
 * method, which reads the stored or default value and applies it through the same update method a
 * user change would use. Each update method sets the view, sends the value to the shared CDDecoder
 * where one applies, and saves it with PrefUtils under the module name.
 */
package com.quasavex.cortex_scan.module.healthcare.fragment;

import android.app.Dialog;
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

    private OnPageSwitchListener mOnPageSwitchListener;

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Defaults are held as Objects and cast to Integer or Boolean per key when read, so a default
     * stored under another type fails with ClassCastException.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    private Context mContext;
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    private IconSwitchView mContinuousScanEnabledView;
    private Text2LineView mDuplicateDelayView;

    private IconSwitchView mROIEnabledView;

    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The listener is set only when the host implements OnPageSwitchListener; otherwise each
        // category click finds it null and does nothing.
        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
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
     * Throws on a missing or empty module name, so the preferences below are never read or written
     * under an empty name.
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
        View view = inflater.inflate(R.layout.fragment_healthcare_common_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //////////////////////////////////////////////////////////////
        //                      Settings category
        //////////////////////////////////////////////////////////////
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    // SettingsActivity.onPageSwitch maps 1 to the symbologies page, 2 to camera
                    // and 3 to result.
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

        //////////////////////////////////////////////////////////////
        //                  1. Continuous scan enable
        //////////////////////////////////////////////////////////////
        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean enable) {
                updateContinuousScanEnabled(enable);
            }

            @Override
            public void onClickIcon() {

            }
        });

        //////////////////////////////////////////////////////////////
        //                  2. Duplicate delay time
        //////////////////////////////////////////////////////////////
        mDuplicateDelayView = view.findViewById(R.id.fragment_common_setting_duplicate_delay);
        mDuplicateDelayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
                // Opens a 0–5000 ms slider at the saved value, so a stored 1000 opens at 1000.
                // Every value the dialog reports is applied and saved at once through
                // updateDuplicateDelayTime.
                Dialog dialog = DialogUtils.seekbarDialog(getContext(), "Duplicate Delay Time", time, 0, 5000, "ms", new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateDuplicateDelayTime(value);
                    }
                });
                dialog.show();
            }
        });
        // Both views are already looked up before these calls, which matters because
        // updateContinuousScanEnabled also enables or disables mDuplicateDelayView.
        initContinuousScanVars();
        initDuplicateDelayTimeVars();

        //////////////////////////////////////////////////////////////
        //                  3. ROI enable
        //////////////////////////////////////////////////////////////
        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean enable) {
                updateROIEnabled(enable);
            }

            @Override
            public void onClickIcon() {

            }
        });

        // Runs after mROIEnabledView is found, since updateROIEnabled sets its checked state.
        initROIVars();
    }

    //////////////////////////////////////////////////////////////
    //                  1. Continuous scan enable
    //////////////////////////////////////////////////////////////
    private void initContinuousScanVars() {
        // Reads the stored flag, with the module default as fallback, and applies it through the
        // same path as a user toggle, which also re-saves it.
        boolean continuousScanEnabled = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        updateContinuousScanEnabled(continuousScanEnabled);
    }

    private void updateContinuousScanEnabled(boolean enable) {
        mContinuousScanEnabledView.setChecked(enable);
        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", enable);

        // relate view
        mDuplicateDelayView.setEnabled(enable);

        // The delay row is enabled only while continuous scanning is on. Turning it on also forces
        // the "result_freeze_enable" preference to false; turning it off leaves that preference
        // untouched.
        if (enable) {
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        }
    }

    //////////////////////////////////////////////////////////////
    //                  2. Duplicate delay time
    //////////////////////////////////////////////////////////////
    private void initDuplicateDelayTimeVars() {
        int delayTime = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
        updateDuplicateDelayTime(delayTime);
    }

    private void updateDuplicateDelayTime(int delayTime) {
        // The row shows the number with a unit (1500 becomes "1500 ms"), while the decoder and
        // preferences receive the raw number.
        mDuplicateDelayView.setValue(delayTime + " ms");

        mCDDecoder.setDuplicateDelay(delayTime);
        PrefUtils.setIntData(mModuleName, "common_duplicate_delay_time", delayTime);
    }

    //////////////////////////////////////////////////////////////
    //                  3. ROI enable
    //////////////////////////////////////////////////////////////
    private void initROIVars() {
        boolean isROIEnabled = PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (Boolean) mCommonSettingDefaultList.get("common_roi_enable"));
        updateROIEnabled(isROIEnabled);
    }

    private void updateROIEnabled(boolean isROIEnabled) {
        mROIEnabledView.setChecked(isROIEnabled);

        // Disabling ROI sends an empty rectangle (0, 0, 0, 0) to the decoder. Enabling it sends no
        // region at all; only the switch and the preference change.
        if(!isROIEnabled)
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);

        PrefUtils.setBooleanData(mModuleName, "common_roi_enable", isROIEnabled);
    }
}
