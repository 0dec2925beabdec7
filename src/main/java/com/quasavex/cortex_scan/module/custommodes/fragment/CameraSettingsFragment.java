/*
 * Shows and changes the shared CDCamera's focus, illumination and resolution for one module, and
 * stores each choice with PrefUtils under that module's name. The name comes from the
 * "ModuleConfig" argument set by newInstance; onCreateView calls initVar to read it and the
 * module's camera defaults before any view is bound. onViewCreated binds each row and wires it to
 * a single-choice dialog, then runs the matching init method. Each init method picks the saved
 * value, falling back to the module default and then to the camera's current state, and passes it
 * to an update method. Every update method sets the row text, applies the value to the camera and
 * writes it back, so opening the screen re-applies the stored settings.
 */
package com.quasavex.cortex_scan.module.custommodes.fragment;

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

public class CameraSettingsFragment extends BaseFragment {
    private static final String TAG = "CameraSettingsFragment";

    private Context mContext;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    private CDCamera mCDCamera;

    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;

    private HashMap<String, String> mCameraSettingDefaultList;
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;

    /**
     * The name goes in the arguments Bundle so it is still there if the system recreates the
     * fragment; initVar reads the same key.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment cameraSettingsFragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);

        cameraSettingsFragment.setArguments(args);
        return cameraSettingsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // All changes go to CDCamera.shared rather than to a camera owned by this fragment.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        // A missing or empty name is fatal because every preference read and write in this
        // fragment is scoped by it.
        if(TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        // The map is looked up with the keys "camera_focus", "camera_illumination" and
        // "camera_resolution", and its values serve as PrefUtils fallbacks.
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initVar runs here, before onViewCreated, which depends on mModuleName and the defaults
        // map.
        initVar();
        return inflater.inflate(R.layout.fragment_custommodes_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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

        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // This first shows the camera's current focus; initFocusVars below replaces it with the
        // saved or default mode.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String focusModeName = PrefUtils.getStringData(mModuleName, "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                // The stored mode's ordinal is used as the preselected row, which lines up because
                // mSupportedFocusModeStrList holds one entry per CDFocus value in values() order.
                int index = CameraUtils.focusStringToMode(getContext(), focusModeName).ordinal();
                DialogUtils.singleChoiceListDialog(getContext(), "Focus",
                        index,
                        mSupportedFocusModeStrList.toArray(new String[]{}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int index) {
                                // Create default supported arrayList
                                ArrayList<CDCamera.CDFocus> supportedFocus = new ArrayList<>();
                                // The supported set is rebuilt at click time with the same checks
                                // as initFocusVars. Only auto and fixed are tested, so any other
                                // CDFocus value always counts as unsupported.
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                                    supportedFocus.add(CDCamera.CDFocus.auto);
                                }
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                                    supportedFocus.add(CDCamera.CDFocus.fixed);
                                }
                                // Get focusMode selected from supported Dialog
                                CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(index));
                                // Picking an entry marked unsupported leaves the camera, the row
                                // and the stored value unchanged.
                                if (CameraUtils.isFocusModeSupported(supportedFocus.toArray(new CDCamera.CDFocus[]{}), focusMode)) {
                                    updateFocusMode(focusMode);
                                }
                            }
                        })
                        .show();
            }
        });
        // This must run after mFocusView is bound, since updateFocusMode writes to it. It also
        // fills mSupportedFocusModeStrList, which the click handler above reads.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String illuminationStr = PrefUtils.getStringData(mModuleName, "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored text is neither "ON" nor "OFF", and that -1 is
                // passed as the checked item.
                int index = mIlluminationStrList.indexOf(illuminationStr);

                DialogUtils.singleChoiceListDialog(getContext(), "Illumination",
                        index,
                        mIlluminationStrList.toArray(new String[]{}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int index) {
                                String illuminationStr = mIlluminationStrList.get(index);
                                updateIllumination(illuminationStr);
                            }
                        })
                        .show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                int index = mResolutionStrList.indexOf(resolutionStr);

                DialogUtils.singleChoiceListDialog(getContext(), "Resolution",
                        index,
                        mResolutionStrList.toArray(new String[]{}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int index) {
                                String resolutionStr = mResolutionStrList.get(index);
                                updateResolution(resolutionStr);
                            }
                        }).
                        show();
            }
        });
        // Taps on the resolution row are turned off, but initResolutionVars below still applies
        // the stored or current resolution to the camera.
        mResolutionView.setEnabled(false);
        initResolutionVars();
    }

    private void onClickClose() {
        // Only this fragment is removed, so whatever lies beneath it in the same container shows
        // again.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initFocusVars() {
        // Create String arrayList of Focus modes
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> supportedFocus = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            supportedFocus.add(CDCamera.CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            supportedFocus.add(CDCamera.CDFocus.fixed);
        }
        // Each CDFocus value produces one label, in declaration order. Unsupported modes keep
        // their place with a suffix; for example, if only auto is supported, fixed shows its label
        // followed by " (unsupported)".
        for (CDCamera.CDFocus focusMode : CDCamera.CDFocus.values()) {
            String modeString = CameraUtils.focusModeToString(getContext(), focusMode);
            // Append "unsupported" to Focus if Focus mode not supported
            if (CameraUtils.isFocusModeSupported(supportedFocus.toArray(new CDCamera.CDFocus[]{}), focusMode)) {
                mSupportedFocusModeStrList.add(modeString);
            } else {
                mSupportedFocusModeStrList.add(modeString + " (" +getResources().getString(R.string.unsupported) + ")");
            }
        }

        // Set view
        String focusModeName = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // if no saved setting, get default value from SDK
        if(TextUtils.isEmpty(focusModeName)) {
            // When neither the preference nor the module default gives text, the camera's current
            // focus becomes the starting value.
            CDCamera.CDFocus focusMode = mCDCamera.getFocus();
            focusModeName = CameraUtils.focusModeToString(mContext, focusMode);
        }
        CDCamera.CDFocus focus = CameraUtils.focusStringToMode(getContext(), focusModeName);
        // Applying the mode here also writes it to preferences, so the start value is stored even
        // if the user never opens the dialog.
        updateFocusMode(focus);
    }

    /**
     * The row shows the display string, but the preference keeps focusMode.name(), which
     * initFocusVars later reads back through focusStringToMode.
     */
    private void updateFocusMode(CDCamera.CDFocus focusMode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focusMode));
        mCDCamera.setFocus(focusMode);

        // Save setting to APP
        PrefUtils.setStringData(mModuleName, "camera_focus", focusMode.name());
    }

    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        // The positions of these two options are the indices the dialog reports back.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String illuminationStr = PrefUtils.getStringData(mModuleName, "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        if(TextUtils.isEmpty(illuminationStr)) {
            // With no saved value and no default, illumination starts as "OFF".
            illuminationStr = "OFF";
        }

        updateIllumination(illuminationStr);
    }

    private void updateIllumination(String illuminationStr) {
        mIlluminationView.setValue(illuminationStr);
        // Only the exact text "OFF" turns the torch off; any other string, such as "ON" or "off",
        // turns it on.
        mCDCamera.setTorch(illuminationStr.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);

        // Save setting to APP
        PrefUtils.setStringData(mModuleName, "camera_illumination", illuminationStr);
    }

    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // The list offers a single option, 1280x720.
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res1280x720));

        String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if(TextUtils.isEmpty(resolutionStr)) {
            // Without a saved or default value, the camera's current resolution is converted to
            // text and used.
            resolutionStr = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }

        updateResolution(resolutionStr);
    }

    private void updateResolution(String resolutionStr) {
        mResolutionView.setValue(resolutionStr);
        // The text is converted back to a CDResolution for the camera, while the same text is what
        // gets stored.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolutionStr));

        // Save setting to APP
        PrefUtils.setStringData(mModuleName, "camera_resolution", resolutionStr);
    }
}
