/*
 * Presents the DPM reading module's main settings page. It has links to the symbology, camera and
 * result pages, plus controls for continuous scanning, region of interest and DPM type. The links
 * call onPageSwitch with pages 1, 2 and 3 on the host activity, if that host implements
 * OnPageSwitchListener. Each control reads its stored value, or a default from the module config,
 * and passes it to an update method. That method sets the control, applies any decoder side effect
 * and writes the preference back.
 */
package com.quasavex.cortex_scan.module.dpmreading.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;

import java.util.HashMap;

/**
 * Provides UI options to configure base SDK settings.
 */
public class CommonSettingsFragment extends BaseFragment {

    private static final String TAG = "CommonSettingsFragment";

    private Context mContext;
    private OnPageSwitchListener mOnPageSwitchListener;
    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Defaults are held as Object and unboxed with casts below. Each key used must map to a
     * Boolean or an Integer as expected, otherwise a ClassCastException or NullPointerException is
     * thrown.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private IconSwitchView mContinuousScanEnabledView;
    private IconSwitchView mROIEnabledView;
    private RadioGroup mDPMTypeGroupView;
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();

        Bundle arguments = new Bundle();
        arguments.putString("ModuleConfig", moduleName);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        if (context instanceof OnPageSwitchListener) {
            // If the host does not implement OnPageSwitchListener, this field stays null and the
            // three page links do nothing.
            mOnPageSwitchListener = (OnPageSwitchListener)context;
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
        Bundle bundle = getArguments();
        mModuleName = bundle.getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);

        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills mModuleName and the defaults before onViewCreated's init methods read them; an
        // empty name throws.
        initVar();

        View view = inflater.inflate(R.layout.fragment_dpmreading_common_settings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageSwitchListener != null) {
                    // SettingsActivity's onPageSwitch maps 1 to the symbologies page, and 2 and 3
                    // below to the camera and result pages.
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
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isOn) {
                updateContinuousScanEnabled(isOn);
            }
        });
        // Must follow findViewById above, because the update method writes into
        // mContinuousScanEnabledView.
        initContinuousScanVars();

        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isOn) {
                updateROIEnabled(isOn);
            }
        });
        initROIVars();

        mDPMTypeGroupView = view.findViewById(R.id.fragment_common_dpm_type_group);
        mDPMTypeGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Maps each radio button id to a CDDPM constant. The ordinal is passed because the
                // DPM type is stored as an int.
                if (checkedId == R.id.fragment_common_dpm_type_disabled) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.disable.ordinal());
                } else if (checkedId == R.id.fragment_common_dpm_type_dl) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight.ordinal());
                } else if (checkedId == R.id.fragment_common_dpm_type_ld) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal());
                } else if (checkedId == R.id.fragment_common_dpm_type_laser) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal());
                } else if (checkedId == R.id.fragment_common_dpm_type_dotpeen_etching) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.dotpeenAndEtch.ordinal());
                }
            }
        });
        initDPMVars();
    }

    private void initContinuousScanVars() {
        boolean isContinuousScanEnabled = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable"));

        updateContinuousScanEnabled(isContinuousScanEnabled);
    }

    private void updateContinuousScanEnabled(boolean isContinuousScanEnabled) {
        mContinuousScanEnabledView.setChecked(isContinuousScanEnabled);

        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", isContinuousScanEnabled);

        // Turning continuous scan off leaves result_freeze_enable as it was. Only turning it on
        // forces it to false.
        if (isContinuousScanEnabled) {
            // Continuous scan turns result freeze off.
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        }
    }

    private void initROIVars() {
        boolean isROIEnabled = PrefUtils.getBooleanData(mModuleName, "common_roi_enable",
                (boolean)mCommonSettingDefaultList.get("common_roi_enable"));

        updateROIEnabled(isROIEnabled);
    }

    private void updateROIEnabled(boolean isROIEnabled) {
        mROIEnabledView.setChecked(isROIEnabled);

        if (!isROIEnabled) {
            // Disabling passes a zero-size Rect to the decoder. Enabling makes no decoder call
            // here.
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }

        PrefUtils.setBooleanData(mModuleName, "common_roi_enable", isROIEnabled);
    }

    private void initDPMVars() {
        int dpmType = PrefUtils.getIntData(mModuleName, "common_dpm_type"
                , (int)mCommonSettingDefaultList.get("common_dpm_type"));

        updateDPMType(dpmType);
    }

    private void updateDPMType(int dpmType) {
        // check() notifies the group listener, which maps the id back to the same ordinal and
        // calls updateDPMType again. RadioGroup ignores a check of the id that is already checked,
        // so this stops after one repeat. An int that matches no constant checks nothing but is
        // still saved.
        if (dpmType == CDPerformanceFeatures.CDDPM.disable.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_disabled);
        } else if (dpmType == CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_dl);
        } else if (dpmType == CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_ld);
        } else if (dpmType == CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_laser);
        } else if (dpmType == CDPerformanceFeatures.CDDPM.dotpeenAndEtch.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_dotpeen_etching);
        }

        // Runs on every call, including the repeat triggered by the listener, so the preference
        // always ends up holding dpmType.
        PrefUtils.setIntData(mModuleName, "common_dpm_type", dpmType);
    }
}
