/*
 * Lets the user set the focus mode, torch and capture resolution of the shared CDCamera for one
 * module. Each setting follows the same path: an init method builds the choice list and reads the
 * saved per-module preference. That read falls back to the ModuleConfig default, and then to a
 * fixed or camera value when that is empty. The result goes to an update method, which shows the
 * value, applies it to the camera and writes it back to preferences. Tapping a row opens a
 * single-choice dialog, and the pick goes through the same update method, so the view, camera and
 * stored value change together.
 */
package com.quasavex.cortex_scan.module.qualityverification.fragment;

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

    private static final String TAG = "CameraSettingsFragment";

    // var
    private Context mContext;
    private String mModuleName;
    /**
     * The shared camera singleton, taken in onAttach; every update method changes it directly.
     */
    private CDCamera mCDCamera;
    private ModuleConfig mModuleConfig;
    /**
     * Per-module defaults, read with the same keys used for preferences here: camera_focus,
     * camera_illumination and camera_resolution.
     */
    private HashMap<String,String> mCameraSettingDefaultList;
    /**
     * Holds one label per CDFocus constant in enum order, so a list index equals the constant's
     * ordinal. Unsupported modes carry a suffix but stay in the list.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;

    // UI
    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;


    /**
     * Puts the module name under the "ModuleConfig" argument key that initVar reads back.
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
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Throws when the module name is null or empty. It then loads the defaults map that every
     * preference read in this fragment falls back to.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName)){
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initVar();

        return inflater.inflate(R.layout.fragment_qualityverification_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = view.findViewById(R.id.fragment_camera_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_camera_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        // init viewgroups
        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus straight away; initFocusVars below overwrites it with
        // the saved or default mode.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String savedMode = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
                // The ordinal works as the preselected index because mSupportedFocusModeStrList
                // holds one entry per CDFocus value, in declaration order.
                int selectedModeIndex = CameraUtils.focusStringToMode(getContext(), savedMode).ordinal();

                DialogUtils.singleChoiceListDialog(getContext(), "Focus", selectedModeIndex, mSupportedFocusModeStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Support is checked again when the user picks. Choosing an entry marked
                        // unsupported returns early and leaves the camera, view and preference
                        // unchanged.
                        ArrayList<CDCamera.CDFocus> supportedFocusList = new ArrayList<>();

                        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) supportedFocusList.add(CDCamera.CDFocus.auto);
                        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) supportedFocusList.add(CDCamera.CDFocus.fixed);

                        CDCamera.CDFocus selectedFocusMode = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(which));
                        if(!CameraUtils.isFocusModeSupported(supportedFocusList.toArray(new CDCamera.CDFocus[0]), selectedFocusMode)){
                            return;
                        }
                        updateFocusMode(selectedFocusMode);
                    }

                }).show();
            }
        });
        // Each init call follows the findViewById above it because the update methods write to
        // that view.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String savedIllu = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored value is neither ON nor OFF.
                int illuIndex = mIlluminationStrList.indexOf(savedIllu);
                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", illuIndex, (String[]) mIlluminationStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateIllumination(mIlluminationStrList.get(which));
                    }
                }).show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String savedResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
                // indexOf gives -1 when the stored string is not one of the two listed
                // resolutions. This happens, for example, when the fallback stored the camera's
                // current resolution and it has another size.
                int illuIndex = mResolutionStrList.indexOf(savedResolution);
                DialogUtils.singleChoiceListDialog(getContext(), "Resolution", illuIndex, (String[]) mResolutionStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateResolution(mResolutionStrList.get(which));
                    }
                }).show();
            }
        });
        initResolutionVars();

    }

    /**
     * Removes only this fragment. SettingsActivity adds it over CommonSettingsFragment, which then
     * shows again.
     */
    private void onClickClose(){
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Only auto and fixed are ever probed for support, so any other CDFocus constant is listed as
     * unsupported. For example, if only auto is supported, auto gets its plain label and fixed
     * gets the unsupported suffix. The chosen mode is then applied at once, so opening this page
     * pushes the saved focus to the camera.
     */
    private void initFocusVars(){
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> supporedFocusModeList = new ArrayList<>();
        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) supporedFocusModeList.add(CDCamera.CDFocus.auto);
        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) supporedFocusModeList.add(CDCamera.CDFocus.fixed);

        for (CDCamera.CDFocus focusMode : CDCamera.CDFocus.values()) {
            String focusModeStr = CameraUtils.focusModeToString(getContext(), focusMode);

            if (CameraUtils.isFocusModeSupported(supporedFocusModeList.toArray(new CDCamera.CDFocus[0]), focusMode)) {
                mSupportedFocusModeStrList.add(focusModeStr);
            } else {
                mSupportedFocusModeStrList.add(focusModeStr + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }
        // When neither the preference nor the default gives a value, the camera's current focus is
        // used and re-applied.
        String savedMode = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        if(TextUtils.isEmpty(savedMode)){
            savedMode = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }
        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(getContext(), savedMode);
        updateFocusMode(focusMode);
    }

    /**
     * Persists the enum constant name, not the display label shown in the view.
     */
    private void updateFocusMode(CDCamera.CDFocus selectedFocusMode){
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), selectedFocusMode));
        mCDCamera.setFocus(selectedFocusMode);
        PrefUtils.setStringData(mModuleName, "camera_focus", selectedFocusMode.name());
    }

    /**
     * The options are fixed to ON and OFF. When both the stored and default values are empty, OFF
     * is used and applied to the torch right away.
     */
    private void initIlluminationVars(){
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String saved = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if(TextUtils.isEmpty(saved)){
            saved = "OFF";
        }
        updateIllumination(saved);
    }

    private void updateIllumination(String illumination){
        mIlluminationView.setValue(illumination);
        // Only the exact string OFF switches the torch off; any other value, including a
        // differently cased off, turns it on.
        mCDCamera.setTorch(illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illumination);
    }

    /**
     * Offers 1920x1080 and 1280x720. With no stored or default value, the camera's current
     * resolution string is used, then applied and saved as if the user had chosen it.
     */
    private void initResolutionVars(){
        mResolutionStrList = new ArrayList<>();
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res1920x1080));
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res1280x720));

        String saved = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        if(TextUtils.isEmpty(saved)){
            saved = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        updateResolution(saved);
    }

    private void updateResolution(String resolution){
        mResolutionView.setValue(resolution);
        // Stores the label string itself, the same form the dialog list and the indexOf lookup
        // compare against.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));
        PrefUtils.setStringData(mModuleName, "camera_resolution", resolution);
    }

}
