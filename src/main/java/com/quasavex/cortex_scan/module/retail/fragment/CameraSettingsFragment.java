/*
 * Lets the user choose focus, torch, resolution and camera position for the shared CDCamera
 * instance. Each choice is applied straight to the camera and stored in preferences under the
 * module name. All four options follow one pattern: an init method builds the option strings and
 * applies the stored value or a fallback, a click listener opens a single-choice dialog
 * preselected from the stored value, and an update method shows, applies and stores the choice.
 * initVar runs in onCreateView, so the module name and default map exist before onViewCreated
 * calls the init methods.
 */
package com.quasavex.cortex_scan.module.retail.fragment;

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

    private CDCamera mCDCamera;

    private String mModuleName;
    private ModuleConfig mModuleConfig;
    private HashMap<String, String> mCameraSettingDefaultList;

    private IconTextView mTitleView;

    private Button mCloseView;

    private Text2LineView mFocusView;
    private ArrayList<String> mSupportedFocusModeStrList;

    private Text2LineView mIlluminationView;
    private ArrayList<String> mIlluminationStrList;

    private Text2LineView mResolutionView;
    private ArrayList<String> mResolutionStrList;

    private Text2LineView mCameraTypeView;
    private ArrayList<String> mCameraTypeStrList;

    /**
     * The module name goes into the arguments under "ModuleConfig", where initVar reads it back. A
     * fragment created without these arguments makes getArguments() return null there.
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

        // Every setting on this page is applied to this shared instance, not to a camera the
        // fragment owns.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // An empty or missing module name is a hard failure, because every preference key below is
        // stored under it.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        // This map holds the fallback string for each key. A key it lacks yields null as the
        // default, and the init methods treat an empty result by taking a value from the camera or
        // a fixed label.
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initVar runs here, before onViewCreated, because the listeners and init methods there
        // need mModuleName and the default map.
        initVar();

        return inflater.inflate(R.layout.fragment_retail_camera_settings, container, false);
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
            public void onClick(View view) {
                onClickClose();
            }
        });

        //
        // Focus Selection
        //
        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus at once; initFocusVars below replaces it with the
        // stored setting.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the current setting
                String currentFocus = PrefUtils.getStringData(mModuleName, "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                // The ordinal works as a list position because mSupportedFocusModeStrList is built
                // in CDFocus.values() order, with one entry per constant.
                int index = CameraUtils.focusStringToMode(getContext(), currentFocus).ordinal();

                // prepare the list for selection
                String[] text = mSupportedFocusModeStrList.toArray(new String[0]);

                DialogUtils.singleChoiceListDialog(getContext(),"Focus", index, text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<CDCamera.CDFocus> modaCDFocusesList = new ArrayList<>();
                        // Only auto and fixed are probed, so no other focus constant can pass the
                        // support check below.
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                            modaCDFocusesList.add(CDCamera.CDFocus.auto);
                        }
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                            modaCDFocusesList.add(CDCamera.CDFocus.fixed);
                        }

                        // Entries for unsupported modes carry an extra suffix. The mode the chosen
                        // string maps to is applied only if it is one of the probed supported
                        // modes; otherwise the tap leaves focus unchanged.
                        CDCamera.CDFocus selected = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(which));

                        if (CameraUtils.isFocusModeSupported(modaCDFocusesList.toArray(new CDCamera.CDFocus[0]), selected)) {
                            updateFocusMode(selected);
                        }
                    }
                }).show();
            }
        });
        // Init runs after the view lookup and listener setup because updateFocusMode writes to
        // mFocusView.
        initFocusVars();

        //
        // Illumination Selection
        //
        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the current setting
                String currentIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored text is not exactly "ON" or "OFF".
                int index = mIlluminationStrList.indexOf(currentIllumination);

                // prepare the list for selection
                String[] text = mIlluminationStrList.toArray(new String[0]);

                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", index, text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so it indexes the same list the dialog labels
                        // were built from.
                        String selectedStr = mIlluminationStrList.get(which);

                        updateIllumination(selectedStr);
                    }
                }).show();
            }
        });
        initIlluminationVars();

        //
        // Resolution Selection
        //
        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the current setting
                String currentResolution = PrefUtils.getStringData(mModuleName, "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                // This gives -1 when the stored text matches none of the labels built from
                // CDResolution.values().
                int index = mResolutionStrList.indexOf(currentResolution);

                // prepare the list for selection
                String[] text = mResolutionStrList.toArray(new String[0]);

                DialogUtils.singleChoiceListDialog(getContext(),"Resolution", index, text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedStr = mResolutionStrList.get(which);

                        updateResolution(selectedStr);
                    }
                }).show();
            }
        });
        initResolutionVars();

        //
        // Camera Type Selection
        //
        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the current setting
                String currentCameraType = PrefUtils.getStringData(mModuleName, "camera_type",
                        mCameraSettingDefaultList.get("camera_type"));
                // As with resolution, a stored label not produced by cameraTypeToString gives -1
                // here.
                int index = mCameraTypeStrList.indexOf(currentCameraType);

                // prepare the list for selection
                String[] text = mCameraTypeStrList.toArray(new String[0]);

                DialogUtils.singleChoiceListDialog(getContext(),"Camera Type", index, text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedStr = mCameraTypeStrList.get(which);

                        updateCameraType(selectedStr);
                    }
                }).show();
            }
        });
        initCameraTypeVars();
    }

    private void onClickClose() {
        // Removing itself uncovers the common settings page that SettingsActivity left underneath
        // when it added this fragment.
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Builds one label per CDFocus constant and then applies the stored focus. If nothing is
     * stored and the default is empty, it takes the camera's current focus, so the first visit
     * keeps what the camera already uses and saves it.
     */
    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDCamera.CDFocus> modaCDFocusesList = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            modaCDFocusesList.add(CDCamera.CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            modaCDFocusesList.add(CDCamera.CDFocus.fixed);
        }

        for (CDCamera.CDFocus focus : CDCamera.CDFocus.values()) {
            String str = CameraUtils.focusModeToString(getContext(), focus);
            // The supported list is rebuilt from the same two probes used in the dialog handler,
            // so the labels and the later check agree.
            if (CameraUtils.isFocusModeSupported(modaCDFocusesList.toArray(new CDCamera.CDFocus[0]), focus)) {
                mSupportedFocusModeStrList.add(str);
            } else {
                // Unsupported modes stay in the list with a marker, so list positions still line
                // up with enum ordinals.
                mSupportedFocusModeStrList.add(str + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        // update the settings and view based on the preferences
        String focusMode = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));

        // no previous setting found in preference
        if (TextUtils.isEmpty(focusMode)) {
            // get the current focus mode
            focusMode = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }

        // update the setting and view
        updateFocusMode(CameraUtils.focusStringToMode(getContext(), focusMode));
    }

    /**
     * Shows the label, applies the mode to the camera and stores focus.name(), the enum constant
     * name, as the preference value. The click handler reads this value back through
     * focusStringToMode.
     */
    private void updateFocusMode(CDCamera.CDFocus focus) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focus));
        mCDCamera.setFocus(focus);
        PrefUtils.setStringData(mModuleName, "camera_focus", focus.name());
    }

    private void initIlluminationVars() {
        // list of possible illumination options
        mIlluminationStrList = new ArrayList<>();
        // Stored and displayed values are these literal strings, so the dialog index and
        // updateIllumination both depend on their exact spelling.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        // update the settings and view based on the preferences
        String illuminationMode = PrefUtils.getStringData(mModuleName, "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));

        // no previous setting found in preference
        if (TextUtils.isEmpty(illuminationMode)) {
            // default to off
            illuminationMode = "OFF";
        }

        // update the setting and view
        updateIllumination(illuminationMode);
    }

    /**
     * Called with the stored value at startup and with the tapped row afterwards. The same string
     * is shown, turned into a torch mode and saved.
     */
    private void updateIllumination(String illumination) {
        mIlluminationView.setValue(illumination);

        // update the camera illumination setting
        CDCamera.CDTorch torchMode = (illumination.equals("OFF")) ?
                CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        // Only exactly "OFF" turns the torch off. Any other string, including an unexpected stored
        // value, turns it on.
        mCDCamera.setTorch(torchMode);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illumination);
    }

    private void initResolutionVars() {
        // list of possible resolution options
        mResolutionStrList = new ArrayList<>();
        for (CDCamera.CDResolution resolution : CDCamera.CDResolution.values()) {
            // One label per CDResolution constant. resolutionStrToMode must map each label back
            // for a dialog choice to reach the camera.
            mResolutionStrList.add(CameraUtils.resolutionModeToStr(resolution));
        }

        // update the settings and view based on the preferences
        String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));

        // no previous setting found in preference
        if (TextUtils.isEmpty(resolutionStr)) {
            // With nothing stored, the camera's current resolution becomes the initial choice, and
            // updateResolution then saves it.
            resolutionStr = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }

        // update the setting and view
        updateResolution(resolutionStr);
    }

    private void updateResolution(String resolution) {
        mResolutionView.setValue(resolution);

        // update the camera resolution setting
        CDCamera.CDResolution resolutionMode = CameraUtils.resolutionStrToMode(resolution);
        mCDCamera.setResolution(resolutionMode);
        // The preference keeps the display string, not the enum, so a stored value is only matched
        // by indexOf while resolutionModeToStr still produces that text.
        PrefUtils.setStringData(mModuleName, "camera_resolution", resolution);
    }

    private void initCameraTypeVars() {
        // list of possible camera type options
        mCameraTypeStrList = new ArrayList<>();
        for (CDCamera.CDPosition position : CDCamera.CDPosition.values()) {
            // Labels are built with the context and stored as they are, so later visits compare
            // the stored label with freshly built ones.
            String cameraType = CameraUtils.cameraTypeToString(getContext(), position);
            mCameraTypeStrList.add(cameraType);
        }

        // update the settings and view based on the preferences
        String cameraTypeStr = PrefUtils.getStringData(mModuleName, "camera_type",
                mCameraSettingDefaultList.get("camera_type"));

        // no previous setting found in preference
        if (TextUtils.isEmpty(cameraTypeStr)) {
            // With nothing stored, the back camera label is the default.
            cameraTypeStr = getString(R.string.camera_type_back);
        }

        // update the setting and view
        updateCameraType(cameraTypeStr);
    }

    private void updateCameraType(String cameraType) {
        mCameraTypeView.setValue(cameraType);

        // update the camera type setting
        CDCamera.CDPosition cameraPosition =
                CameraUtils.cameraTypeStringToEnum(getContext(), cameraType);
        // cameraTypeStringToEnum turns the display label back into a CDPosition for the camera;
        // the label itself is what gets persisted.
        mCDCamera.setCameraPosition(cameraPosition);
        PrefUtils.setStringData(mModuleName, "camera_type", cameraType);
    }
}
