/*
 * Lets the user choose focus, torch, resolution and camera position for one module, and applies
 * each choice to the shared CDCamera at once. Each row reads its current value from preferences
 * stored under the module name, falling back to the ModuleConfig default map and then to a fixed
 * or camera-derived value. onViewCreated wires each row to a single-choice dialog and then calls
 * that row's init method, which builds the option list and pushes the stored value to the camera.
 * Every update method shows the value, sets it on the camera and writes the preference, so there
 * is no separate save step.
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
    private static final String TAG = CameraSettingsFragment.class.getSimpleName();

    private String mModuleName;
    private Context mContext;

    private ModuleConfig mModuleConfig;

    /**
     * Holds CDCamera.shared, the same instance the focus handlers query directly as
     * CDCamera.shared.
     */
    private CDCamera mCDCamera;

    /**
     * Default values keyed by the same names as the preferences ("camera_focus",
     * "camera_illumination", "camera_resolution", "camera_type"). They are the second fallback
     * when no preference is stored.
     */
    private HashMap<String, String> mCameraSettingDefaultList;

    private IconTextView mTitleView;
    private Button mCloseView;

    private Text2LineView mFocusView;
    /**
     * Each option list is exactly the array passed to its dialog, so the dialog's which index
     * selects an entry of the same list.
     */
    private ArrayList<String> mSupportedFocusModeStrList;

    private Text2LineView mIlluminationView;
    private ArrayList<String> mIlluminationStrList;

    private Text2LineView mResolutionView;
    private ArrayList<String> mResolutionStrList;

    private Text2LineView mCameraTypeView;
    private ArrayList<String> mCameraTypeStrList;

    /**
     * Puts the module name under the ModuleConfig simple-name key that initVar reads back.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putString(ModuleConfig.class.getSimpleName(), moduleName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept for the focus string conversions in onViewCreated and in
        // initFocusVars' fallback.
        mContext = context;
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString(ModuleConfig.class.getSimpleName());

        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        // The config and its defaults are loaded before inflation, because every click handler and
        // init method reads mCameraSettingDefaultList.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initVar();

        return inflater.inflate(R.layout.fragment_postal_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Toolbar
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
        // First shows the camera's current focus. initFocusVars, called below, replaces it with
        // the stored focus.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentFocusStr = PrefUtils.getStringData(
                        mModuleName,
                        "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                // The stored text is converted to a mode so that its ordinal can preselect the
                // dialog entry. This works because mSupportedFocusModeStrList has one entry per
                // CDFocus constant in values() order, so a constant's ordinal equals its list
                // index.
                CDCamera.CDFocus currentFocus = CameraUtils.focusStringToMode(
                        CameraSettingsFragment.this.getContext(),
                        currentFocusStr);
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Focus",
                        currentFocus.ordinal(),
                        mSupportedFocusModeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Check if the focus is supported.
                                ArrayList<CDCamera.CDFocus> supportedFocusList = new ArrayList<>();

                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                                    supportedFocusList.add(CDCamera.CDFocus.auto);
                                }

                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                                    supportedFocusList.add(CDCamera.CDFocus.fixed);
                                }

                                String focusStr = mSupportedFocusModeStrList.get(which);
                                CDCamera.CDFocus selectedFocus = CameraUtils.focusStringToMode(
                                        CameraSettingsFragment.this.getContext(),
                                        focusStr);

                                // The picked entry is applied only if
                                // CameraUtils.isFocusModeSupported accepts its converted mode
                                // against the list built here. Otherwise the camera focus, the row
                                // and the preference all stay unchanged.
                                if (CameraUtils.isFocusModeSupported(
                                        supportedFocusList.toArray(new CDCamera.CDFocus[0]),
                                        selectedFocus)) {
                                    updateFocusMode(selectedFocus);
                                }
                            }
                        })
                        .show();
            }
        });
        // Called after the listener is set. It builds mSupportedFocusModeStrList, which the dialog
        // reads, and applies the stored focus to the camera.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String illuminationStr = PrefUtils.getStringData(
                        mModuleName,
                        "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf returns -1 when the stored text is neither "ON" nor "OFF".
                int currentIllumination = mIlluminationStrList.indexOf(illuminationStr);
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Illumination",
                        currentIllumination,
                        mIlluminationStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str = mIlluminationStrList.get(which);
                                updateIllumination(str);
                            }
                        })
                        .show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resolutionStr = PrefUtils.getStringData(
                        mModuleName,
                        "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                // A match depends on updateResolution having stored exactly the text that
                // resolutionModeToStr produces.
                int currentResolution = mResolutionStrList.indexOf(resolutionStr);
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Resolution",
                        currentResolution,
                        mResolutionStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedResolution = mResolutionStrList.get(which);
                                updateResolution(selectedResolution);
                            }
                        })
                        .show();
            }
        });
        initResolutionVars();

        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cameraTypeStr = PrefUtils.getStringData(
                        mModuleName,
                        "camera_type",
                        mCameraSettingDefaultList.get("camera_type"));
                // The stored camera type is the text from cameraTypeToString, so it matches only
                // while the same strings are in effect; otherwise indexOf gives -1.
                int currentCameaType = mCameraTypeStrList.indexOf(cameraTypeStr);
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Camera Type",
                        currentCameaType,
                        mCameraTypeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedCameraType = mCameraTypeStrList.get(which);
                                updateCameraType(selectedCameraType);
                            }
                        })
                        .show();
            }
        });
        initCameraTypeVars();
    }

    private void onClickClose() {
        // Removes only this fragment through the activity's support fragment manager. The camera
        // settings already applied stay in effect.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Builds the focus option list and then applies the focus taken from preferences, the default
     * map or the camera, in that order of preference.
     */
    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();

        // Check if the focus is supported.
        ArrayList<CDCamera.CDFocus> supportedFocusList = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            supportedFocusList.add(CDCamera.CDFocus.auto);
        }

        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            supportedFocusList.add(CDCamera.CDFocus.fixed);
        }

        // Adds one entry per CDFocus constant in declaration order. Unsupported modes keep their
        // place but gain an " (unsupported)" suffix, so the list length always equals
        // values().length and ordinals stay aligned with indices.
        for (CDCamera.CDFocus focusMode : CDCamera.CDFocus.values()) {
            String focusStr = CameraUtils.focusModeToString(getContext(), focusMode);

            if (CameraUtils.isFocusModeSupported(
                    supportedFocusList.toArray(new CDCamera.CDFocus[0]),
                    focusMode)) {
                mSupportedFocusModeStrList.add(focusStr);
            } else {
                mSupportedFocusModeStrList.add(focusStr + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        // Fallback order is the stored preference, then the default map entry, then the camera's
        // current focus when both are empty.
        String focusStr = PrefUtils.getStringData(
                mModuleName,
                "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        if (TextUtils.isEmpty(focusStr)) {
            focusStr = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }

        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(getContext(), focusStr);
        updateFocusMode(focusMode);
    }

    private void updateFocusMode(CDCamera.CDFocus focusMode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focusMode));
        mCDCamera.setFocus(focusMode);

        // Stores the enum constant name rather than the display text. Both read paths pass the
        // stored value through focusStringToMode.
        PrefUtils.setStringData(mModuleName, "camera_focus", focusMode.name());
    }

    private void initIlluminationVars() {
        // Fixed value. not related device setting.
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        // Set current settings
        String init = PrefUtils.getStringData(
                mModuleName,
                "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(init)) {
            // "OFF" is used only when both the preference and the default are empty.
            init = "OFF";  // Set default
        }
        updateIllumination(init);
    }

    private void updateIllumination(String illuminationStr) {
        mIlluminationView.setValue(illuminationStr);

        // Only the exact text "OFF" (a case-sensitive equals) selects off. "ON" or any other text
        // sets the torch on.
        CDCamera.CDTorch value = CDCamera.CDTorch.on;
        if (illuminationStr.equals("OFF")) {
            value = CDCamera.CDTorch.off;
        }

        // The torch is set on every call, including the one from initIlluminationVars, so opening
        // this fragment applies the stored torch state.
        mCDCamera.setTorch(value);

        PrefUtils.setStringData(mModuleName, "camera_illumination", illuminationStr);
    }

    private void initResolutionVars() {
        // Fixed value. not related device setting.
        mResolutionStrList = new ArrayList<>();
        // Adds one string per CDResolution constant in declaration order. The same text is later
        // stored and converted back by resolutionStrToMode.
        for (CDCamera.CDResolution resolution : CDCamera.CDResolution.values()) {
            mResolutionStrList.add(CameraUtils.resolutionModeToStr(resolution));
        }

        // Set current settings
        String init = PrefUtils.getStringData(
                mModuleName,
                "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(init)) {
            // Falls back to the camera's own current resolution, so applying it leaves the
            // camera's resolution as it was while still storing a value.
            init = CameraUtils.resolutionModeToStr(mCDCamera.getResolution()); // Set default
        }
        updateResolution(init);
    }

    private void updateResolution(String resolutionStr) {
        mResolutionView.setValue(resolutionStr);

        // The display text is converted back to a CDResolution before it is applied. The
        // preference keeps the text, not the enum.
        CDCamera.CDResolution value = CameraUtils.resolutionStrToMode(resolutionStr);
        mCDCamera.setResolution(value);

        PrefUtils.setStringData(mModuleName, "camera_resolution", resolutionStr);
    }

    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        // Adds one context-based label per CDPosition constant in declaration order.
        for (CDCamera.CDPosition position : CDCamera.CDPosition.values()) {
            String str = CameraUtils.cameraTypeToString(getContext(), position);
            mCameraTypeStrList.add(str);
        }

        // Set current settings
        String init = PrefUtils.getStringData(
                mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(init)) {
            // The back-camera label is used when neither a preference nor a default exists.
            init = getString(R.string.camera_type_back); // Set default
        }
        updateCameraType(init);
    }

    private void updateCameraType(String cameraTypeStr) {
        mCameraTypeView.setValue(cameraTypeStr);

        // The label is converted back to a CDPosition using the same context-based strings that
        // built the list.
        CDCamera.CDPosition value = CameraUtils.cameraTypeStringToEnum(getContext(), cameraTypeStr);

        // The position is set on every call, including from initCameraTypeVars, so opening this
        // fragment applies the stored camera position.
        mCDCamera.setCameraPosition(value);

        PrefUtils.setStringData(mModuleName, "camera_type", cameraTypeStr);
    }

}
