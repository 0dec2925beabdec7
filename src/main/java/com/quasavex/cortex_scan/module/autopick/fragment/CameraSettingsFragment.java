/*
 * Camera settings page for one module, showing focus, illumination, resolution and camera type as
 * rows that open single-choice dialogs. Each setting has an init method that builds its option
 * labels and picks a starting value. That value is the one saved through PrefUtils under the
 * module name, or the ModuleConfig default when nothing is saved, or, if that is empty, the
 * camera's current value or a fixed label. Each setting's update method shows the value, applies
 * it to the shared CDCamera and saves it, so opening the page re-applies the stored settings to
 * the camera. The page closes by removing itself from the activity.
 */
package com.quasavex.cortex_scan.module.autopick.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavex.CDCamera;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.utils.CameraUtils;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.Text2LineView;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraSettingsFragment extends BaseFragment {
    private final static String TAG = "CameraSettingsFragment";

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Default values keyed "camera_focus", "camera_illumination", "camera_resolution" and
     * "camera_type". Each is used as the fallback when PrefUtils holds no saved value for that
     * key.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * Holds one label per CDFocus value in enum order, with unsupported modes suffixed. Because of
     * that order, a mode's ordinal is its index here, which the focus dialog relies on.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    /**
     * Holds exactly "ON" and "OFF"; updateIllumination compares against "OFF".
     */
    private ArrayList<String> mIlluminationStrList;
    /**
     * Holds one label per CDResolution value, in enum order.
     */
    private ArrayList<String> mResolutionStrList;
    /**
     * Holds one label per CDPosition value, in enum order.
     */
    private ArrayList<String> mCameraTypeStrList;

    // context
    private Context mContext;

    /**
     * Set to CDCamera.shared in onAttach; every setting changed on this page acts on that one
     * shared instance.
     */
    private CDCamera mCDCamera;

    // views
    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;
    private Text2LineView mCameraTypeView;

    /**
     * Stores the module name under the same "ModuleConfig" key that initVar reads back.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Assigned here so the camera is available before onViewCreated reads and sets its values.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"");
    }

    private void initVar() {
        // TextUtils.isEmpty covers both a null and an empty name, so either one stops the page
        // with a RuntimeException.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so mModuleName and the default map are ready when onViewCreated
        // builds the rows.
        initVar();
        return inflater.inflate(R.layout.fragment_autopick_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.fragment_camera_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClose();
            }
        });
        mCloseView = view.findViewById(R.id.fragment_camera_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClose();
            }
        });

        // Focus
        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // First shows the camera's current focus; initFocusVars below replaces it with the saved
        // or default value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the mode's ordinal as the checked index, which matches the label position
                // because the list is built in enum order.
                String defaultFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
                int focusModeId = CameraUtils.focusStringToMode(getContext(), defaultFocus).ordinal();
                DialogUtils.singleChoiceListDialog(getContext(), "Focus", focusModeId, mSupportedFocusModeStrList.toArray(new String[0]), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only auto and fixed, whichever the camera reports as supported, are
                        // candidates. A choice that isFocusModeSupported rejects leaves focus
                        // unchanged.
                        ArrayList<CDCamera.CDFocus> modes = new ArrayList<>();
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto))
                            modes.add(CDCamera.CDFocus.auto);
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed))
                            modes.add(CDCamera.CDFocus.fixed);

                        CDCamera.CDFocus selectedMode = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(which));
                        boolean supported = CameraUtils.isFocusModeSupported(modes.toArray(new CDCamera.CDFocus[0]), selectedMode);
                        if (supported) {
                            updateFocusMode(selectedMode);
                        }
                    }
                }).show();
            }
        });
        // Must run after mFocusView is found, because updateFocusMode writes to that view.
        initFocusVars();

        // Illumination
        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String defaultIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored text matches neither "ON" nor "OFF", and that
                // -1 is passed as the checked index.
                int illuminationModeId = mIlluminationStrList.indexOf(defaultIllumination);
                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", illuminationModeId, mIlluminationStrList.toArray(new String[0]), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same list that was shown, so the label maps straight
                        // back to the chosen option.
                        String defaultIllumination = mIlluminationStrList.get(which);
                        updateIllumination(defaultIllumination);
                    }
                }).show();
            }
        });
        initIlluminationVars();

        // Resolution
        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String defaultResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
                // As with illumination, the result is -1 when the stored text is not one of the
                // generated labels.
                int resolutionModeId = mResolutionStrList.indexOf(defaultResolution);
                DialogUtils.singleChoiceListDialog(getContext(), "Resolution", resolutionModeId, mResolutionStrList.toArray(new String[0]), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String defaultResolution = mResolutionStrList.get(which);
                        updateResolution(defaultResolution);
                    }
                }).show();
            }
        });
        initResolutionVars();

        // Camera type
        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String defaultCameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
                // The stored value is a display label, so it must equal a cameraTypeToString
                // result to be found.
                int cameraTypeModeId = mCameraTypeStrList.indexOf(defaultCameraType);
                DialogUtils.singleChoiceListDialog(getContext(), "Camera Type", cameraTypeModeId, mCameraTypeStrList.toArray(new String[0]), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String defaultCameraType = mCameraTypeStrList.get(which);
                        updateCameraType(defaultCameraType);
                    }
                }).show();
            }
        });
        initCameraTypeVars();
    }

    private void onClickClose(){
        // The common page stays underneath, so removing this fragment reveals it again.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();
        ArrayList<CDCamera.CDFocus> modes = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto))
            modes.add(CDCamera.CDFocus.auto);
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed))
            modes.add(CDCamera.CDFocus.fixed);
        for (CDCamera.CDFocus focus : CDCamera.CDFocus.values()) {
            String modeName = CameraUtils.focusModeToString(getContext(), focus);
            boolean supported = CameraUtils.isFocusModeSupported(modes.toArray(new CDCamera.CDFocus[0]), focus);
            if (supported) {
                mSupportedFocusModeStrList.add(modeName);
            } else {
                mSupportedFocusModeStrList.add(modeName + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        // Fallback chain: saved preference, then the ModuleConfig default, then the camera's
        // current focus if both are empty. updateFocusMode then re-saves the result, even when it
        // is unchanged.
        String defaultFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        if (TextUtils.isEmpty(defaultFocus)) {
            defaultFocus = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }
        updateFocusMode(CameraUtils.focusStringToMode(getContext(), defaultFocus));
    }

    private void updateFocusMode(CDCamera.CDFocus focusMode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focusMode));
        mCDCamera.setFocus(focusMode);
        // Saves the enum's name(), whereas the other settings save their display label.
        PrefUtils.setStringData(mModuleName, "camera_focus", focusMode.name());
    }

    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String defaultIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(defaultIllumination)) {
            // With no saved value and no default, the torch starts off.
            defaultIllumination = "OFF";
        }
        updateIllumination(defaultIllumination);
    }

    private void updateIllumination(String mode) {
        mIlluminationView.setValue(mode);
        // Only the exact text "OFF" turns the torch off; "ON" or any other text turns it on.
        mCDCamera.setTorch(mode.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", mode);
    }

    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        for (CDCamera.CDResolution resolution : CDCamera.CDResolution.values()) {
            String modeName = CameraUtils.resolutionModeToStr(resolution);
            mResolutionStrList.add(modeName);
        }

        String defaultResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(defaultResolution)) {
            // With no saved value or default, the camera's current resolution is kept and saved.
            defaultResolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        updateResolution(defaultResolution);
    }

    private void updateResolution(String mode) {
        mResolutionView.setValue(mode);
        // The label is converted back into a CDResolution through resolutionStrToMode before it is
        // applied.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(mode));
        PrefUtils.setStringData(mModuleName, "camera_resolution", mode);
    }

    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        for (CDCamera.CDPosition type : CDCamera.CDPosition.values()) {
            String modeName = CameraUtils.cameraTypeToString(getContext(), type);
            mCameraTypeStrList.add(modeName);
        }

        String defaultCameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(defaultCameraType)) {
            // With no saved value or default, the back-camera label from resources is used.
            defaultCameraType = getString(R.string.camera_type_back);
        }
        updateCameraType(defaultCameraType);
    }

    private void updateCameraType(String mode) {
        mCameraTypeView.setValue(mode);
        // The display label is converted to a CDPosition before it is applied. The label itself is
        // what gets saved, so a stored value must match a cameraTypeToString label.
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(getContext(), mode));
        PrefUtils.setStringData(mModuleName, "camera_type", mode);
    }
}
