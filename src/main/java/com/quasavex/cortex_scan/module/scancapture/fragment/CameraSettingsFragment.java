/*
 * Shows and edits four camera options for one module: focus, illumination (torch), resolution and
 * camera position. Each option is applied to the shared CDCamera and stored in PrefUtils under a
 * key scoped by the module name. For each option, onViewCreated binds the row and then calls an
 * init method. That method builds the option labels and reads the saved value, falling back first
 * to the ModuleConfig default and then to a built-in value, and applies it through the matching
 * update method. Each update method refreshes the row text, pushes the value to the camera and
 * stores it, in that order. Tapping a row opens a single-choice dialog whose pick goes through the
 * same update method.
 */
package com.quasavex.cortex_scan.module.scancapture.fragment;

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
    private ModuleConfig mModuleConfig;
    private String mModuleName;

    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;
    private Text2LineView mCameraTypeView;

    /**
     * One label per CDFocus value, in enum order; unsupported modes carry an extra suffix.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;
    private ArrayList<String> mCameraTypeStrList;
    /**
     * Fallback values from ModuleConfig, keyed "camera_focus", "camera_illumination",
     * "camera_resolution" and "camera_type", used when no preference is stored yet.
     */
    private HashMap<String, String> mCameraSettingDefaultList;

    private CDCamera mCDCamera;

    /**
     * Stores the name under the argument key "ModuleConfig", the same key SettingsActivity uses
     * for its intent extra.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The camera singleton is cached here so the update methods can reach it before any view
        // exists.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Runs from onCreateView, so mModuleName and the defaults are ready before onViewCreated reads
     * them; a missing or empty name aborts view creation.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_scancapture_camera_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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

        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus at first; initFocusVars below overwrites it with the
        // stored or default mode.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String focusModeStr = PrefUtils.getStringData(
                        mModuleName,
                        "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus")
                );
                // The mode's ordinal serves as the dialog's preselected position, because
                // mSupportedFocusModeStrList is built in CDFocus enum order.
                int index = CameraUtils.focusStringToMode(getContext(), focusModeStr).ordinal();

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Focus",
                        index,
                        mSupportedFocusModeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Support is checked again at pick time, and only for auto and
                                // fixed, so any other mode counts as unsupported.
                                ArrayList<CDCamera.CDFocus> supportedFocusModeList = new ArrayList<>();
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                                    supportedFocusModeList.add(CDCamera.CDFocus.auto);
                                }
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                                    supportedFocusModeList.add(CDCamera.CDFocus.fixed);
                                }

                                CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(which));
                                // Picking an entry marked unsupported changes nothing: no view
                                // update, camera call or preference write.
                                if (CameraUtils.isFocusModeSupported(supportedFocusModeList.toArray(new CDCamera.CDFocus[0]), focusMode)) {
                                    updateFocusMode(focusMode);
                                }
                            }
                        }
                ).show();
            }
        });
        // Each init method runs after its view is found, because its update method writes text
        // into that view.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = PrefUtils.getStringData(
                        mModuleName,
                        "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination")
                );
                // Gives -1 when the stored text is not exactly "ON" or "OFF".
                int index = mIlluminationStrList.indexOf(state);

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Illumination",
                        index,
                        mIlluminationStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String state = mIlluminationStrList.get(which);
                                updateIllumination(state);
                            }
                        }
                ).show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = PrefUtils.getStringData(
                        mModuleName,
                        "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution")
                );
                // Gives -1 when the stored text matches none of the resolution labels.
                int index = mResolutionStrList.indexOf(state);

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Resolution",
                        index,
                        mResolutionStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String state = mResolutionStrList.get(which);
                                updateResolution(state);
                            }
                        }
                ).show();
            }
        });
        initResolutionVars();

        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = PrefUtils.getStringData(
                        mModuleName,
                        "camera_type",
                        mCameraSettingDefaultList.get("camera_type")
                );
                // Camera type labels are localized, so a value stored under another locale may not
                // match here.
                int index = mCameraTypeStrList.indexOf(state);

                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Camera Type",
                        index,
                        mCameraTypeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String state = mCameraTypeStrList.get(which);
                                updateCameraType(state);
                            }
                        }
                ).show();
            }
        });
        initCameraTypeVars();
    }

    private void onClickClose() {
        // Goes through the activity's fragment manager because SettingsActivity added this page
        // there; removing it uncovers the common page below.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();
        ArrayList<CDCamera.CDFocus> supportedFocusModeList = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            supportedFocusModeList.add(CDCamera.CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            supportedFocusModeList.add(CDCamera.CDFocus.fixed);
        }

        // Iterating over every CDFocus value keeps list positions equal to ordinals, which the
        // focus dialog relies on.
        for (CDCamera.CDFocus focusMode: CDCamera.CDFocus.values()) {
            String strFocusMode = CameraUtils.focusModeToString(getContext(), focusMode);
            if (CameraUtils.isFocusModeSupported(supportedFocusModeList.toArray(new CDCamera.CDFocus[0]), focusMode)) {
                mSupportedFocusModeStrList.add(strFocusMode);
            } else {
                // For example, if only auto is supported, the fixed mode is listed as its label
                // followed by the R.string.unsupported text in parentheses.
                mSupportedFocusModeStrList.add(strFocusMode + " (" + getResources().getString(R.string.unsupported) +")");
            }
        }

        String focusModeStr = PrefUtils.getStringData(
                mModuleName,
                "camera_focus",
                mCameraSettingDefaultList.get("camera_focus")
        );

        // Empty when neither a preference nor a config default exists; the camera's current focus
        // is used instead.
        if (TextUtils.isEmpty(focusModeStr)) {
            focusModeStr = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }

        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(getContext(), focusModeStr);
        // Writes the value back at once, so opening the page stores it even if the user changes
        // nothing.
        updateFocusMode(focusMode);
    }

    private void updateFocusMode(CDCamera.CDFocus focusMode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focusMode));
        mCDCamera.setFocus(focusMode);
        // Stores the enum name(), whereas the other three options store their display strings.
        PrefUtils.setStringData(mModuleName, "camera_focus", focusMode.name());
    }

    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        // Index 0 is "ON" and index 1 is "OFF"; the dialog's `which` maps straight onto these.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String state = PrefUtils.getStringData(
                mModuleName,
                "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination")
        );
        if (TextUtils.isEmpty(state)) {
            state = "OFF";
        }

        updateIllumination(state);
    }

    private void updateIllumination(String state) {
        mIlluminationView.setValue(state);
        // Any text other than exactly "OFF" turns the torch on, including a value stored under
        // another spelling.
        mCDCamera.setTorch(state.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", state);
    }

    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // resolutionModeToStr produces the labels, and updateResolution turns them back with
        // resolutionStrToMode.
        for (CDCamera.CDResolution resolution: CDCamera.CDResolution.values()) {
            String strResolution = CameraUtils.resolutionModeToStr(resolution);
            mResolutionStrList.add(strResolution);
        }

        String state = PrefUtils.getStringData(
                mModuleName,
                "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution")
        );

        if (TextUtils.isEmpty(state)) {
            // With nothing stored or configured, the camera's current resolution is used.
            state = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }

        updateResolution(state);
    }

    private void updateResolution(String state) {
        mResolutionView.setValue(state);
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(state));
        PrefUtils.setStringData(mModuleName, "camera_resolution", state);
    }

    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        for (CDCamera.CDPosition position: CDCamera.CDPosition.values()) {
            String strCameraType = CameraUtils.cameraTypeToString(getContext(), position);
            mCameraTypeStrList.add(strCameraType);
        }

        String state = PrefUtils.getStringData(
                mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type")
        );

        if (TextUtils.isEmpty(state)) {
            // With nothing stored or configured, the back camera label is used.
            state = getString(R.string.camera_type_back);
        }

        updateCameraType(state);
    }

    private void updateCameraType(String state) {
        mCameraTypeView.setValue(state);
        // The stored text is the localized label, which is converted back to a CDPosition here.
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(getContext(), state));
        PrefUtils.setStringData(mModuleName, "camera_type", state);
    }
}
