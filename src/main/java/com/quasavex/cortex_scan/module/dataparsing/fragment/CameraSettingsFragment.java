/*
 * Shows the camera settings sub-page for one module, with focus, illumination and resolution rows
 * that each open a single-choice dialog. Each value is read from preferences under the module
 * name, falling back to the module's defaults map from ModuleConfig and, for focus and resolution,
 * then to the shared CDCamera's current state. An update method then writes the value to its row,
 * to CDCamera and back to preferences. Because the init methods call these update methods from
 * onViewCreated, opening the page reapplies the stored settings to the camera, and each row view
 * must be found before its init method runs.
 */
package com.quasavex.cortex_scan.module.dataparsing.fragment;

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
    private Context mContext;
    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mFocusView, mIlluminationView, mResolutionView;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Fallback values keyed camera_focus, camera_illumination and camera_resolution, passed as the
     * default to every preference read below.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * The CDCamera.shared instance, cached in onAttach; every setting change is pushed to it.
     */
    private CDCamera mCDCamera;

    // Focus
    private ArrayList<String> mSupportedFocusModeStrList;

    // Illumination
    private ArrayList<String> mIlluminationStrList;

    // Resolution
    private ArrayList<String> mResolutionStrList;

    public static CameraSettingsFragment newInstance(String modeName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", modeName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        // The context is kept for the focus string conversions made in onViewCreated and
        // initFocusVars.
        this.mContext = mContext;
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");

        // Gives each preference read a fallback taken from this module's configuration.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The defaults map and module name must exist before onViewCreated runs the init methods.
        initVar();

        return inflater.inflate(R.layout.fragment_dataparsing_camera_settings, container, false);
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

        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus at once; initFocusVars below replaces it with the
        // stored or default value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Sys Focus State
                String curFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
                // The pre-checked item is the stored mode's ordinal, which is its index in
                // mSupportedFocusModeStrList because that list follows CDFocus.values() order.
                int selectedItemPos = CameraUtils.focusStringToMode(getContext(), curFocus).ordinal();

                // Show Options
                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Focus",
                        selectedItemPos,
                        mSupportedFocusModeStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int value) {
                                // Get SDK Support Mode
                                ArrayList<CDCamera.CDFocus> supportedFocusList = new ArrayList<>();
                                // Support is checked again when an item is picked, and only auto
                                // and fixed can be in the list.
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto))
                                    supportedFocusList.add(CDCamera.CDFocus.auto);
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed))
                                    supportedFocusList.add(CDCamera.CDFocus.fixed);

                                // Get Selected Value
                                CDCamera.CDFocus curSelectedFocus = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(value));
                                // A pick is applied only when its mode passes this support check;
                                // otherwise focus, the row and the preference stay unchanged.
                                if (CameraUtils.isFocusModeSupported(supportedFocusList.toArray(new CDCamera.CDFocus[0]), curSelectedFocus))
                                    updateFocusMode(curSelectedFocus);
                            }
                        }
                ).show();
            }
        });
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Sys Illumination State
                String curIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives 0 for "ON", 1 for "OFF", and -1 when the stored text is neither.
                int selectedItemPos = mIlluminationStrList.indexOf(curIllumination);

                // Show Options
                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Illumination",
                        selectedItemPos,
                        mIlluminationStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int value) {
                                String curSelectedIllumination = mIlluminationStrList.get(value);
                                updateIllumination(curSelectedIllumination);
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
                // Get Sys Resolution State
                String curResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
                // Matches only the exact display string that updateResolution stored.
                int selectedItemPos = mResolutionStrList.indexOf(curResolution);

                // Show Options
                DialogUtils.singleChoiceListDialog(
                        getContext(),
                        "Resolution",
                        selectedItemPos,
                        mResolutionStrList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int value) {
                                String curSelectedIllumination = mResolutionStrList.get(value);
                                updateResolution(curSelectedIllumination);
                            }
                        }
                ).show();
            }
        });
        initResolutionVars();
    }

    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initFocusVars() {
        // Build String List
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> supportedFocusList = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto))
            supportedFocusList.add(CDCamera.CDFocus.auto);
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed))
            supportedFocusList.add(CDCamera.CDFocus.fixed);

        // Every CDFocus value gets an entry, so the list is as long as the enum. Modes that fail
        // the support check get the unsupported resource string appended in parentheses.
        for (CDCamera.CDFocus cdFocus : CDCamera.CDFocus.values()) {
            String strFocus = CameraUtils.focusModeToString(getContext(), cdFocus);

            if (CameraUtils.isFocusModeSupported(supportedFocusList.toArray(new CDCamera.CDFocus[0]), cdFocus))
                mSupportedFocusModeStrList.add(strFocus);
            else {
                strFocus += " (" +  getResources().getString(R.string.unsupported) + ")";
                mSupportedFocusModeStrList.add(strFocus);
            }
        }

        // Update Config to SDK
        String curFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        if (TextUtils.isEmpty(curFocus)) {
            CDCamera.CDFocus focusDefault = mCDCamera.getFocus();
            curFocus = CameraUtils.focusModeToString(mContext, focusDefault);
        }

        // Applying the value here also pushes it to CDCamera and rewrites the preference.
        updateFocusMode(CameraUtils.focusStringToMode(getContext(), curFocus));
    }

    private void updateFocusMode(CDCamera.CDFocus mode) {
        // Update View
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), mode));

        // Notify CDCamera
        mCDCamera.setFocus(mode);
        // Stored as the enum name rather than the row's display string; reads pass it back through
        // focusStringToMode.
        PrefUtils.setStringData(mModuleName, "camera_focus", mode.name());
    }

    private void initIlluminationVars() {
        // Build String List
        mIlluminationStrList = new ArrayList<>();
        // This order fixes "ON" at index 0 and "OFF" at index 1 in the dialog.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        // Get Sys Illumination State
        String curIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        // An empty value falls back to "OFF", which keeps the torch off.
        if (TextUtils.isEmpty(curIllumination))
            curIllumination = "OFF";

        updateIllumination(curIllumination);
    }

    /**
     * Any value other than exactly "OFF" turns the torch on, for example "ON" or an unexpected
     * stored string. The string itself is shown and stored unchanged.
     */
    private void updateIllumination(String illum) {
        // Update View
        mIlluminationView.setValue(illum);

        // Notify CDCamera
        mCDCamera.setTorch(illum.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illum);
    }

    private void initResolutionVars() {
        // Build String List
        mResolutionStrList = new ArrayList<>();
        for (CDCamera.CDResolution cdResolution : CDCamera.CDResolution.values()) {
            String strData = CameraUtils.resolutionModeToStr(cdResolution);
            mResolutionStrList.add(strData);
        }

        // Get Sys Resolution State
        String curResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // With no preference or default, the camera's current resolution is used, converted to its
        // display string.
        if (TextUtils.isEmpty(curResolution)) {
            CDCamera.CDResolution resolutionDefault = mCDCamera.getResolution();
            curResolution = CameraUtils.resolutionModeToStr(resolutionDefault);
        }

        updateResolution(curResolution);
    }

    /**
     * The display string is the stored form, and resolutionStrToMode converts it for CDCamera. The
     * dialog's indexOf finds a stored value only if it equals a resolutionModeToStr output.
     */
    private void updateResolution(String res) {
        // Update View
        mResolutionView.setValue(res);

        // Notify CDCamera
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(res));
        PrefUtils.setStringData(mModuleName, "camera_resolution", res);
    }
}
