/*
 * Builds the retail module's top settings page. Three entries ask the host to open the
 * symbologies, camera or result sub-page, and further controls handle continuous scanning, the
 * duplicate delay and the region of interest. Each control starts from the preference stored under
 * the module name, falling back to the module's default map. Each change is shown, applied to the
 * shared CDDecoder where relevant, and stored back. Page navigation goes through the
 * OnPageSwitchListener that the host activity supplies in onAttach.
 */
package com.quasavex.cortex_scan.module.retail.fragment;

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

    private static final String TAG = "CommonSettingsFragment";

    private Context mContext;
    private OnPageSwitchListener mOnPageSwitchListener;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    private IconSwitchView mContinuousScanEnabledView;

    private Text2LineView mDuplicateDelayView;

    private IconSwitchView mROIEnabledView;

    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    private HashMap<String, Object> mCommonSettingDefaultList;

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
        mContext = context;

        // A host that does not implement the listener leaves it null, and the three sub-setting
        // entries then do nothing when tapped.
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

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            // An empty or missing name stops here, since every preference key below is stored
            // under it.
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        // The values are Objects, so the casts in the init methods need an Integer under the delay
        // key and Booleans under the two switch keys. A missing key fails when the null is
        // unboxed.
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();

        return inflater.inflate(R.layout.fragment_retail_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //
        // Sub Settings
        //
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null){
                    // 1, 2 and 3 are the page numbers that SettingsActivity.onPageSwitch maps to
                    // the symbologies, camera and result pages.
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });

        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null){
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null){
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        //
        // Common Settings
        //
        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() { }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateContinuousScanEnabled(isChecked);
            }
        });

        /* Duplicate Delay Time Selection */
        mDuplicateDelayView = view.findViewById(R.id.fragment_common_setting_duplicate_delay);
        mDuplicateDelayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delay time in milliseconds
                int defaultValue = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time",
                        (int)mCommonSettingDefaultList.get("common_duplicate_delay_time"));

                // The slider spans 0 to 5000 ms and opens at the stored delay. Each value it
                // reports goes through updateDuplicateDelayTime, so both the decoder and the
                // preference follow the slider.
                DialogUtils.seekbarDialog(getContext(), "Duplicate Delay Time", defaultValue, 0, 5000, "ms", new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateDuplicateDelayTime(value);
                    }
                }).show();
            }
        });
        // These init calls must come after both view lookups, because updateContinuousScanEnabled
        // also enables or disables mDuplicateDelayView.
        initContinuousScanVars();
        initDuplicateDelayTimeVars();

        /* ROI */
        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {}

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateROIEnabled(isChecked);
            }
        });
        initROIVars();
    }

    //
    // continuous scan and duplicate delay time
    //
    private void initContinuousScanVars() {
        // The stored flag is used when present; the module default applies only when no preference
        // exists.
        updateContinuousScanEnabled(PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable")));
    }

    /**
     * Used both at startup and by the switch listener. It keeps the duplicate delay entry enabled
     * only while continuous scan is on.
     */
    private void updateContinuousScanEnabled(boolean isContinuousScan) {
        mContinuousScanEnabledView.setChecked(isContinuousScan);
        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", isContinuousScan);

        // update the UI
        mDuplicateDelayView.setEnabled(isContinuousScan);

        // continuous scan and result freeze are not used together
        if (isContinuousScan) {
            // Only switching continuous scan on touches result freeze; switching it off leaves
            // that preference at false rather than restoring it.
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        }
    }

    private void initDuplicateDelayTimeVars() {
        // update delay time (in milliseconds)
        int defaultValue = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time",
                (int)mCommonSettingDefaultList.get("common_duplicate_delay_time"));

        updateDuplicateDelayTime(defaultValue);
    }

    private void updateDuplicateDelayTime(int delayTime) {
        // For example, a delay of 1500 is shown as "1500 ms", passed to the decoder as 1500 and
        // stored as the int 1500.
        mDuplicateDelayView.setValue(delayTime + " ms");

        // update the SDK delay time and preference
        mCDDecoder.setDuplicateDelay(delayTime);
        PrefUtils.setIntData(mModuleName, "common_duplicate_delay_time", delayTime);
    }

    //
    // ROI
    //
    private void initROIVars() {
        // Read from preferences first, with the module default used only when nothing is stored,
        // then applied through the same path as a switch change.
        boolean isROIEnable = PrefUtils.getBooleanData(mModuleName, "common_roi_enable",
                (boolean)mCommonSettingDefaultList.get("common_roi_enable"));
        updateROIEnabled(isROIEnable);
    }

    private void updateROIEnabled(boolean isROIEnable) {
        mROIEnabledView.setChecked(isROIEnable);

        // disable ROI
        if (!isROIEnable) {
            // Disabling sets a zero-size rectangle on the decoder. Enabling only stores the flag,
            // and no region is set here.
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }

        PrefUtils.setBooleanData(mModuleName, "common_roi_enable", isROIEnable);
    }
}
