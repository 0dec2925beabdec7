/*
 * Shows the quality-verification module's common settings and keeps each choice in step across the
 * on-screen control, the per-module preferences written through PrefUtils and, for the
 * region-of-interest switch, the shared CDDecoder. The module name comes in as a fragment argument
 * from newInstance and is read by initVar during onCreateView. It must be set before onViewCreated
 * wires the controls, because every init method looks up saved values and defaults by that name.
 * Each setting has an init method that restores the saved value through the same update method the
 * control's listener calls, so view, preference and decoder are written by one code path. Taps on
 * the symbology, camera and result rows are passed on as page numbers to the host when it
 * implements OnPageSwitchListener.
 */
package com.quasavex.cortex_scan.module.qualityverification.fragment;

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

public class CommonSettingsFragment extends BaseFragment {
    private static final String TAG = "CommonSettingsFragment";

    private Context mContext;
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private ModuleConfig mModuleConfig;
    private String mModuleName;
    /**
     * Defaults keyed by preference name, passed as the fallback argument to the PrefUtils reads.
     * The casts in the init methods need a Boolean under common_roi_enable and an Integer under
     * common_dpm_type and common_verification_type, or unboxing fails.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;
    private IconSwitchView mROIEnabledView;
    private RadioGroup mDPMTypeGroupView;
    private RadioGroup mVerificationGroupView;

    /**
     * Stays null when the host context does not implement OnPageSwitchListener, and then the three
     * navigation rows ignore taps.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    /***************************************************************************/

    public static CommonSettingsFragment newInstance(String moduleConfigName) {
        // Stores the module name under the ModuleConfig key that initVar reads back; a fragment
        // created any other way has no arguments, and initVar fails.
        CommonSettingsFragment fragment = new CommonSettingsFragment();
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

        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }

        // Both objects are shared singletons, so changes made through them are not local to this
        // fragment.
        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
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
            // init ModuleConfig
            mModuleConfig = new ModuleConfig(mModuleName);
            mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
        } else {
            // A null or empty name throws here, before the layout is inflated, because every
            // preference read in onViewCreated is scoped by this name.
            throw new RuntimeException("No Module Name");
        }
    }

    /***************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initVar has to run before inflation so that mModuleName and the defaults map exist when
        // onViewCreated calls the init methods.
        initVar();
        return inflater.inflate(R.layout.fragment_qualityverification_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageSwitchListener != null) {
                    // The row is reported only as a number (1 here, 2 and 3 below); which page
                    // that opens is up to the listener.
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

        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean state) {
                // User toggles go through the same method as the restore in initROIVars, so the
                // preference and the decoder are updated on every change.
                updateROIEnabled(state);
            }
        });
        // Restore runs after mROIEnabledView is assigned, because updateROIEnabled dereferences
        // that view.
        initROIVars();

        mDPMTypeGroupView = view.findViewById(R.id.fragment_common_dpm_type_group);
        mDPMTypeGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_dpm_type_dl) {
                    // The enum ordinal is passed and saved rather than the constant, so stored
                    // integers depend on the declaration order of the CDDPM constants.
                    updateDPMType(CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight.ordinal());

                } else if (checkedId == R.id.fragment_common_dpm_type_ld) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal());

                } else if (checkedId == R.id.fragment_common_dpm_type_laser) {
                    updateDPMType(CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal());
                }
            }
        });
        // Restoring calls check on the group, which can fire the listener just attached. The
        // nested updateDPMType then checks an id that is already checked, which RadioGroup
        // ignores, so it stops after one extra save.
        initDPMVars();

        mVerificationGroupView = view.findViewById(R.id.fragment_common_verification_type_group);
        mVerificationGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_verification_type_aim) {
                    updateVerification(CDPerformanceFeatures.CDVerifier.aimdpm.ordinal());

                } else if (checkedId == R.id.fragment_common_verification_type_iso) {
                    updateVerification(CDPerformanceFeatures.CDVerifier.iso15415.ordinal());
                }
            }
        });
        initVerificationVars();
    }

    /***************************************************************************/
    // Region of Interest
    private void initROIVars() {
        // Casting the default to boolean unboxes it, so a missing common_roi_enable default throws
        // a NullPointerException.
        updateROIEnabled(PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (boolean) mCommonSettingDefaultList.get("common_roi_enable")));
    }

    private void updateROIEnabled(boolean state) {
        mROIEnabledView.setChecked(state);

        // Only the off state talks to the decoder, sending an empty Rect(0,0,0,0). Turning the
        // switch on sends no region here and only saves the flag.
        if (!state) {
            mCDDecoder.setRegionOfInterest(new Rect(0,0, 0, 0), false, true);
        }

        PrefUtils.setBooleanData(mModuleName, "common_roi_enable", state);
    }

    /***************************************************************************/
    // DPM Type
    private void initDPMVars() {
        updateDPMType(PrefUtils.getIntData(mModuleName, "common_dpm_type", (int) mCommonSettingDefaultList.get("common_dpm_type")));
    }

    private void updateDPMType(int dmpType) {
        if (dmpType == CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_dl);

        } else if (dmpType == CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_ld);

        } else if (dmpType == CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal()) {
            mDPMTypeGroupView.check(R.id.fragment_common_dpm_type_laser);
        }

        // A value matching none of the three ordinals, e.g. 5, leaves the radio selection
        // unchanged but is still saved as common_dpm_type.
        PrefUtils.setIntData(mModuleName, "common_dpm_type", dmpType);
    }

    /***************************************************************************/
    // Verification
    private void initVerificationVars() {
        updateVerification(PrefUtils.getIntData(mModuleName, "common_verification_type", (int) mCommonSettingDefaultList.get("common_verification_type")));
    }

    private void updateVerification(int verificationType) {
        // Same pattern as updateDPMType, using the CDVerifier ordinals aimdpm and iso15415. Any
        // other value is saved without changing the checked button.
        if (verificationType == CDPerformanceFeatures.CDVerifier.aimdpm.ordinal()) {
            mVerificationGroupView.check(R.id.fragment_common_verification_type_aim);

        } else if (verificationType == CDPerformanceFeatures.CDVerifier.iso15415.ordinal()) {
            mVerificationGroupView.check(R.id.fragment_common_verification_type_iso);
        }

        PrefUtils.setIntData(mModuleName, "common_verification_type", verificationType);
    }
}
