/*
 * Shows and edits four camera settings for one module: focus, illumination, resolution and camera
 * position. Each setting is a row that opens a single-choice dialog. When the view is created,
 * each row's option list is built and the stored preference is applied at once. If no preference
 * is stored, the module default or the camera's current value is used instead, so the shared
 * CDCamera, the row text and the preferences agree from the start. A dialog choice goes through
 * the matching update method, which sets the row text, pushes the value to the camera and writes
 * it back under the module name. The fragment must be built with newInstance, and closing it
 * removes it from its activity.
 */
package com.quasavex.cortex_scan.module.pickone.fragment;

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
    private static final String TAG = CameraSettingsFragment.class.getSimpleName();

    private Context mContext;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Module default for each preference key ("camera_focus", "camera_illumination",
     * "camera_resolution", "camera_type"). It is used as the fallback whenever nothing is stored
     * for that key.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * The SDK's shared camera, taken in onAttach; every update method writes to it.
     */
    private CDCamera mCDCamera;

    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;
    private Text2LineView mCameraTypeView;

    /**
     * One label for every CDFocus constant, in enum order, with unsupported ones suffixed. Because
     * of this order, a mode's ordinal is also its position in the dialog.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;
    private ArrayList<String> mCameraTypeStrList;

    /**
     * Stores the module name under the key that initVar reads back. initVar throws if the name is
     * missing or empty, so the fragment must be created here.
     */
    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Called from onCreateView, so the module name, config and defaults are set before
     * onViewCreated builds the rows that read them.
     */
    private void initVar() {
        final Bundle args = getArguments();
        mModuleName = args.getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_pickone_camera_settings, container, false);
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
        // This first shows the camera's live focus; initFocusVars, at the end of this block,
        // overwrites it with the stored or default mode.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String focusStr = PrefUtils.getStringData(mModuleName,
                        "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                // The preselected item comes from the stored preference, not from the row text.
                // Using ordinal as the dialog index works only because the label list holds every
                // CDFocus in enum order; for example, the second enum constant preselects item 1.
                int focusModeIndex = CameraUtils.focusStringToMode(getContext(), focusStr).ordinal();
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Support is checked again on each confirmation, and only auto and fixed
                        // are tested. Picking an entry marked unsupported changes nothing: the
                        // camera, row and preference stay as they were.
                        ArrayList<CDCamera.CDFocus> focusModes = new ArrayList<>();
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                            focusModes.add(CDCamera.CDFocus.auto);
                        }
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                            focusModes.add(CDCamera.CDFocus.fixed);
                        }
                        CDCamera.CDFocus mode = CameraUtils.focusStringToMode(
                                getContext(), mSupportedFocusModeStrList.get(which));
                        if(CameraUtils.isFocusModeSupported(focusModes.toArray(new CDCamera.CDFocus[0]), mode))
                            updateFocusMode(mode);
                    }
                };
                // The dialog shows the full list, including unsupported entries, so the dialog
                // positions match the list indices used in the listener.
                DialogUtils.singleChoiceListDialog(getContext(), "Focus", focusModeIndex,
                        mSupportedFocusModeStrList.toArray(new String[0]),
                        positiveListener).show();
            }
        });
        initFocusVars();

        mIlluminationView =
                view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String illumiStr = PrefUtils.getStringData(mModuleName,
                        "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored value is neither "ON" nor "OFF"; that value
                // becomes the dialog's initial selection.
                int focusModeIndex = mIlluminationStrList.indexOf(illumiStr);
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        String mode = mIlluminationStrList.get(selectedIndex);
                        updateIllumination(mode);
                    }
                };
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Illumination",
                        focusModeIndex,
                        mIlluminationStrList.toArray(new String[0]),
                        positiveListener).show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resolution = PrefUtils.getStringData(mModuleName,
                        "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                // Resolution preferences hold the display string, which is why a plain indexOf on
                // the labels finds the current choice.
                int resolutionIndex = mResolutionStrList.indexOf(resolution);
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        String res = mResolutionStrList.get(selectedIndex);
                        updateResolution(res);
                    }
                };
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Resolution",
                        resolutionIndex,
                        mResolutionStrList.toArray(new String[0]),
                        positiveListener).show();
            }
        });
        initResolutionVars();

        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cameraType = PrefUtils.getStringData(mModuleName, "camera_type",
                        mCameraSettingDefaultList.get("camera_type"));
                int indexCameraType = mCameraTypeStrList.indexOf(cameraType);
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        String camerType = mCameraTypeStrList.get(selectedIndex);
                        updateCameraType(camerType);
                    }
                };
                DialogUtils.singleChoiceListDialog(getContext(),
                        "Camera Type",
                        indexCameraType,
                        mCameraTypeStrList.toArray(new String[0]),
                        positiveListener).show();
            }
        });
        initCameraTypeVars();
    }

    private void onClickClose() {
        // Removing only this fragment shows the page beneath it again, because SettingsActivity
        // added this one on top instead of replacing.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> supportedModeList = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            supportedModeList.add(CDCamera.CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            supportedModeList.add(CDCamera.CDFocus.fixed);
        }

        // Every enum value is listed, supported or not, so list positions stay aligned with
        // ordinals. Only the label changes for modes the camera cannot use.
        for (CDCamera.CDFocus mode : CDCamera.CDFocus.values()) {
            String str = CameraUtils.focusModeToString(getContext(), mode);
            if (CameraUtils.isFocusModeSupported(
                    supportedModeList.toArray(new CDCamera.CDFocus[0]), mode)) {
                mSupportedFocusModeStrList.add(str);
            } else {
                str += " (" + getResources().getString(R.string.unsupported) + ")";
                mSupportedFocusModeStrList.add(str);
            }
        }

        String focusStr = PrefUtils.getStringData(mModuleName,
                "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // If neither a stored value nor a module default exists, the camera's current focus is
        // used. The update below then writes it back, so the first visit saves a value.
        if(TextUtils.isEmpty(focusStr)) {
            focusStr = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }
        CDCamera.CDFocus mode = CameraUtils.focusStringToMode(getContext(), focusStr);
        updateFocusMode(mode);
    }

    private void updateFocusMode(CDCamera.CDFocus mode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), mode));
        mCDCamera.setFocus(mode);
        // This stores mode.name(), the enum constant name, while the row shows the
        // focusModeToString label. Both the click handler and initFocusVars pass this stored value
        // to focusStringToMode.
        PrefUtils.setStringData(mModuleName, "camera_focus", mode.name());
    }


    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String illumination = PrefUtils.getStringData(mModuleName,
                "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        // An empty stored value and an empty default both fall back to "OFF", which turns the
        // torch off in updateIllumination.
        updateIllumination(TextUtils.isEmpty(illumination) ? "OFF" : illumination);
    }

    private void updateIllumination(String illumination) {
        mIlluminationView.setValue(illumination);
        // Only the exact string "OFF" turns the torch off; any other value, including lowercase
        // "off", turns it on.
        mCDCamera.setTorch(illumination.equals("OFF") ?
                CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illumination);
    }


    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // Labels follow CDResolution enum order, and the stored value is one of these labels, not
        // an enum name.
        for (CDCamera.CDResolution mode : CDCamera.CDResolution.values()) {
            mResolutionStrList.add(CameraUtils.resolutionModeToStr(mode));
        }

        String resolution = PrefUtils.getStringData(mModuleName,
                "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if(TextUtils.isEmpty(resolution)) {
            // With no stored value and no default, the camera's current resolution is shown and
            // then saved by updateResolution.
            resolution =
                    CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        updateResolution(resolution);
    }

    private void updateResolution(String resolution) {
        mResolutionView.setValue(resolution);
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));
        // The display string is stored, and the camera receives it through resolutionStrToMode;
        // the same string is read back on the next open.
        PrefUtils.setStringData(mModuleName, "camera_resolution", resolution);
    }


    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        // One localized label per CDPosition, in enum order; the stored camera type is one of
        // these labels.
        for (CDCamera.CDPosition type : CDCamera.CDPosition.values()) {
            String camType = CameraUtils.cameraTypeToString(getContext(), type);
            mCameraTypeStrList.add(camType);
        }

        String cameraType = PrefUtils.getStringData(mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        // An empty value falls back to the localized back-camera label, so the camera receives a
        // position that cameraTypeStringToEnum can look up in the same label set.
        updateCameraType(TextUtils.isEmpty(cameraType) ?
                getString(R.string.camera_type_back) : cameraType);
    }

    private void updateCameraType(String cameraType) {
        mCameraTypeView.setValue(cameraType);
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(getContext(), cameraType));
        // The stored value is the localized label, not an enum name, and cameraTypeStringToEnum
        // turns it back into a CDPosition on each apply.
        PrefUtils.setStringData(mModuleName, "camera_type", cameraType);
    }
}
