/*
 * Lets the user pick focus, illumination, resolution and camera position for one module, applying
 * each choice to the shared CDCamera and storing it with PrefUtils under the module name. The
 * module name comes in the arguments bundle built by newInstance, and onCreateView turns it into a
 * ModuleConfig whose default map backs every preference read. onViewCreated wires each row to a
 * single-choice dialog and then runs that row's init method, which builds the option strings and
 * re-applies the stored or default value. Each update method sets the row text, then the camera,
 * then the preference. Closing removes the fragment from the activity.
 */
package com.quasavex.cortex_scan.module.oem.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

/***************************************************************
 * This class is a fragment for adjusting camera settings.
 ****************************************************************/
public class CameraSettingsFragment extends BaseFragment {

    private static final String TAG = "CameraSettingsFragment";

    /**
     * Captured in onAttach and used for the initial focus label and the focus fallback; other
     * calls use getContext().
     */
    private Context mContext;

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Module defaults read from ModuleConfig, keyed by "camera_focus", "camera_illumination",
     * "camera_resolution" and "camera_type"; each value is the fallback when no preference is
     * stored.
     */
    private HashMap<String, String> mCameraSettingDefaultList;

    /**
     * Shared camera instance taken in onAttach; every update method writes its setting here.
     */
    private CDCamera mCDCamera;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;
    private Text2LineView mCameraTypeView;

    /**
     * Dialog labels; each list's position matches its enum's values() order, so a dialog index
     * maps straight back to an enum constant or its string.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;
    private ArrayList<String> mCameraTypeStrList;

    private IconTextView mTitleView;
    private Button mCloseView;

    /**
     * Returns a new instance of CameraSettingsFragment.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();

        // The module name travels under the "ModuleConfig" key, the same key initVar reads back.
        Bundle b = new Bundle();
        b.putString("ModuleConfig", moduleName);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        // Set before any view exists, so the update methods called from onViewCreated can use it.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Initializes the module name, module config and camera settings default list variables.
     */
    private void initVar() {
        Bundle b = getArguments();
        mModuleName = b.getString("ModuleConfig");

        // A missing or empty module name stops creation, because every preference key and the
        // ModuleConfig depend on it.
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before onViewCreated, since the init methods there read mModuleName and
        // mCameraSettingDefaultList.
        initVar();
        return inflater.inflate(R.layout.fragment_oem_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title and the close button both route to onClickClose.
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

        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus at once; initFocusVars below overwrites it with the
        // stored or default value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCurrentFocusMode = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
                // The ordinal doubles as the preselected dialog index, because
                // mSupportedFocusModeStrList is built in CDFocus.values() order; for example the
                // second constant's ordinal 1 picks the second label.
                int defaultFocusMode = CameraUtils.focusStringToMode(getContext(), strCurrentFocusMode).ordinal();

                DialogUtils.singleChoiceListDialog(getContext(), "Focus", defaultFocusMode, mSupportedFocusModeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only auto and fixed are probed here and in initFocusVars, so any
                                // other CDFocus constant counts as unsupported.
                                ArrayList<CDCamera.CDFocus> supportedFocus = new ArrayList<>();

                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) supportedFocus.add(CDCamera.CDFocus.auto);
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) supportedFocus.add(CDCamera.CDFocus.fixed);

                                String selectedFocus = mSupportedFocusModeStrList.get(which);
                                CDCamera.CDFocus setFocusMode = CameraUtils.focusStringToMode(getContext(), selectedFocus);
                                // A choice is applied only if its resolved mode is in the
                                // supported set; otherwise the click leaves the camera, row text
                                // and preference unchanged.
                                if (CameraUtils.isFocusModeSupported(supportedFocus.toArray(new CDCamera.CDFocus[0]), setFocusMode)) {
                                    updateFocusMode(setFocusMode);
                                }
                            }
                        }).show();
            }
        });
        // Each init call follows its view lookup, because the update method it ends with writes
        // the row text.
        initFocusVars();

        // Illumination Mode
        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCurrentIlluminationMode = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored string is neither "ON" nor "OFF".
                int defaultIlluminationMode = mIlluminationStrList.indexOf(strCurrentIlluminationMode);

                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", defaultIlluminationMode, mIlluminationStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedIllumination = mIlluminationStrList.get(which);
                                updateIllumination(selectedIllumination);
                            }
                        }).show();
            }
        });
        // Re-applies the torch state to the camera every time the view is created, not only when
        // the user changes it.
        initIlluminationVars();

        // Resolution Mode
        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCurrentResolutionMode = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
                // Preselects the dialog entry that matches the stored resolution string, or -1 if
                // no entry matches.
                int defaultFocusMode = mResolutionStrList.indexOf(strCurrentResolutionMode);
                DialogUtils.singleChoiceListDialog(getContext(), "Resolution", defaultFocusMode, mResolutionStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedResolution = mResolutionStrList.get(which);
                        CameraSettingsFragment.this.updateResolution(selectedResolution);
                    }
                }).show();
            }
        });
        initResolutionVars();

        // Camera Type
        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored label, falling back to the module default for "camera_type".
                String strCurrentCameraTypeMode = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
                int defaultCameraTypeMode = mCameraTypeStrList.indexOf(strCurrentCameraTypeMode);
                DialogUtils.singleChoiceListDialog(getContext(), "Camera Type", defaultCameraTypeMode, mCameraTypeStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedCameraType = mCameraTypeStrList.get(which);
                        CameraSettingsFragment.this.updateCameraType(selectedCameraType);
                    }
                }).show();
            }
        });
        initCameraTypeVars();
    }

    /**
     * Closes the camera settings fragment and removes it from the activity.
     */
    private void onClickClose() {
        // Removes only this fragment; the settings fragment below it, which added this one, stays
        // in place.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Initializes the focus mode variables and updates the focus mode.
     */
    private void initFocusVars() {
        // Rebuilt on each call, so labels follow the current camera support and locale.
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> supportedFocus = new ArrayList<>();

        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) supportedFocus.add(CDCamera.CDFocus.auto);
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) supportedFocus.add(CDCamera.CDFocus.fixed);

        CDCamera.CDFocus[] focus = CDCamera.CDFocus.values();
        for (CDCamera.CDFocus f : focus) {
            String s = CameraUtils.focusModeToString(getContext(), f);
            if (CameraUtils.isFocusModeSupported(supportedFocus.toArray(new CDCamera.CDFocus[0]), f)) {
                mSupportedFocusModeStrList.add(s);
            } else {
                // Unsupported modes stay listed with a suffix so that list indexes still line up
                // with enum ordinals.
                mSupportedFocusModeStrList.add(s + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        // Fallback chain: stored preference, then module default, then the camera's current focus
        // if both are empty.
        String setFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        if (TextUtils.isEmpty(setFocus)) setFocus = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        // Also writes the value back to the camera and preferences, so opening the screen persists
        // the resolved value.
        updateFocusMode(CameraUtils.focusStringToMode(getContext(), setFocus));
    }

    /**
     * Updates the UI of the focus setting with the input value, applies it to the camera
     * and saves the new setting.
     *
     * @param updateFocusMode the new focus mode to update
     */
    private void updateFocusMode(CDCamera.CDFocus updateFocusMode) {
        // The label is rebuilt from the enum, so the row always shows the canonical string even if
        // the input came from a differently worded preference.
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), updateFocusMode));

        mCDCamera.setFocus(updateFocusMode);
        // Stores the enum constant name, not the localized label shown in the row.
        PrefUtils.setStringData(mModuleName, "camera_focus", updateFocusMode.name());
    }

    /**
     * Initializes the various variables for illumination settings and updates the UI.
     */
    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String setIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        // With no stored value and no module default, the torch starts off.
        if (TextUtils.isEmpty(setIllumination)) setIllumination = "OFF";
        updateIllumination(setIllumination);
    }

    /**
     * Updates the illumination settings of the camera and the UI, and saves the preference.
     *
     * @param updateIllumination the String representing the new illumination setting
     */
    private void updateIllumination(String updateIllumination) {
        mIlluminationView.setValue(updateIllumination);

        // Only the exact string "OFF" turns the torch off; anything else, for example "off" or an
        // empty string, switches it on.
        boolean isOff = updateIllumination.equals("OFF");
        mCDCamera.setTorch(isOff ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", updateIllumination);
    }

    /**
     * Initializes the resolution variables and updates the resolution based on user preferences.
     */
    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // One label per CDResolution constant, in enum order.
        CDCamera.CDResolution[] res = CDCamera.CDResolution.values();
        for (CDCamera.CDResolution r : res) {
            mResolutionStrList.add(CameraUtils.resolutionModeToStr(r));
        }

        String setResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // Falls back to the camera's current resolution when neither a preference nor a module
        // default exists.
        if (TextUtils.isEmpty(setResolution)) setResolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        updateResolution(setResolution);
    }

    /**
     * Updates the resolution setting in the UI and applies it to the camera.
     *
     * @param updateResolution a String representing the desired resolution setting.
     */
    private void updateResolution(String updateResolution) {
        mResolutionView.setValue(updateResolution);

        // The label is mapped back to a CDResolution, so the stored string must match a label
        // built by resolutionModeToStr.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(updateResolution));
        PrefUtils.setStringData(mModuleName, "camera_resolution", updateResolution);
    }

    /**
     * Initializes the variables for the camera type settings.
     */
    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        // One label per CDPosition constant, so the dialog lists every position in enum order.
        CDCamera.CDPosition[] types = CDCamera.CDPosition.values();
        for (CDCamera.CDPosition t : types) {
            String cameraType = CameraUtils.cameraTypeToString(getContext(), t);
            mCameraTypeStrList.add(cameraType);
        }

        String setCameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        // Falls back to the localized back-camera label when nothing is stored or defaulted.
        if (TextUtils.isEmpty(setCameraType)) setCameraType = getString(R.string.camera_type_back);
        updateCameraType(setCameraType);
    }

    /**
     * Updates the camera type in the UI, CDCamera, and sharedPreferences.
     *
     * @param checkCameraType The new camera type value to update to.
     */
    private void updateCameraType(String checkCameraType) {
        mCameraTypeView.setValue(checkCameraType);

        // The stored value is the localized label, turned back into a CDPosition through the same
        // context's strings.
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(getContext(), checkCameraType));
        PrefUtils.setStringData(mModuleName, "camera_type", checkCameraType);
    }
}
