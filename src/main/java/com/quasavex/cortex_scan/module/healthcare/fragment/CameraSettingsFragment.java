/*
 * Lets the user choose focus mode, torch, resolution and camera position for one module. Each
 * choice is applied to the shared CDCamera and saved through PrefUtils under the module name.
 * onCreateView loads the module name and its default camera settings. onViewCreated then wires
 * each row to a single-choice dialog and calls that row's init method, which builds the option
 * list and applies the stored or default value. Initial values and dialog choices both go through
 * one update method per setting, which sets the row text, the camera and the preference together
 * so the three stay in step. Tapping the title or the close button removes the fragment.
 */
package com.quasavex.cortex_scan.module.healthcare.fragment;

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
import com.quasavex.CDCamera.CDFocus;
import com.quasavex.CDCamera.CDPosition;
import com.quasavex.CDCamera.CDResolution;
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
    private ModuleConfig mModuleConfig;
    /**
     * Defaults keyed by the same preference names used with PrefUtils ("camera_focus",
     * "camera_illumination", "camera_resolution", "camera_type"); each is passed as the fallback
     * whenever a stored value is read.
     */
    private HashMap<String, String> mCameraSettingDefaultList;

    private Context mContext;
    private CDCamera mCDCamera;

    /**
     * Option labels for the dialogs. The index a dialog returns is mapped back through the same
     * list, so list order is the order shown to the user.
     */
    private ArrayList<String> mIlluminationStrList;
    private ArrayList<String> mResolutionStrList;
    private ArrayList<String> mCameraTypeStrList;
    private ArrayList<String> mSupportedFocusModeStrList;


    private IconTextView mTitleView;
    private Button mCloseView;
    private Text2LineView mCameraTypeView;
    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;


    /**
     * The module name travels in the arguments bundle under "ModuleConfig", so it survives the
     * fragment being recreated; initVar reads it back from there.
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
        this.mContext = context;
        // All settings are applied to the shared CDCamera instance, not to a camera owned by this
        // fragment.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Throws when the name is missing or empty. A fragment created without newInstance therefore
     * fails when its view is created, instead of reading and writing preferences under an empty
     * module name.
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
        // initVar runs here, before onViewCreated, because every listener and init method there
        // reads mModuleName and the default map.
        initVar();
        View view = inflater.inflate(R.layout.fragment_healthcare_camera_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //////////////////////////////////////////////////
        //          1. Settings Title
        //////////////////////////////////////////////////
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

        //////////////////////////////////////////////////
        //          2. Focus
        //////////////////////////////////////////////////
        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // The camera's current focus is shown first; initFocusVars replaces it a few steps later
        // with the stored value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String focus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
                // The preselected index is the stored mode's ordinal. This matches
                // mSupportedFocusModeStrList, because initFocusVars adds exactly one label per
                // CDFocus value in values() order.
                int selectedIdx = CameraUtils.focusStringToMode(getContext(), focus).ordinal();

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Support is checked again when the user picks an option, and only auto
                        // and fixed are probed. A choice that fails isFocusModeSupported against
                        // this list is ignored, so focus stays as it was.
                        ArrayList<CDFocus> supportedFocusModeList = new ArrayList<>();

                        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)){
                            supportedFocusModeList.add(CDCamera.CDFocus.auto);
                        }
                        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)){
                            supportedFocusModeList.add(CDCamera.CDFocus.fixed);
                        }

                        CDFocus selectedFocus = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(i));
                        if(CameraUtils.isFocusModeSupported(supportedFocusModeList.toArray(new CDFocus[]{}), selectedFocus)){
                            updateFocusMode(selectedFocus);
                        }
                    }
                };

                DialogUtils.singleChoiceListDialog(getContext(), "Focus", selectedIdx, mSupportedFocusModeStrList.toArray(new String[]{}), listener).show();
            }
        });
        // Builds mSupportedFocusModeStrList, which the click handler above needs, and applies the
        // saved focus mode.
        initFocusVars();

        //////////////////////////////////////////////////
        //          3. Illumination
        //////////////////////////////////////////////////
        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
                // The stored text is matched against "ON" and "OFF" by exact string. Any other
                // value makes indexOf return -1, and that is passed to the dialog helper as the
                // preselection.
                int selectedIdx = mIlluminationStrList.indexOf(illumination);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedIllumination = mIlluminationStrList.get(i);
                        updateIllumination(selectedIllumination);
                    }
                };

                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", selectedIdx, mIlluminationStrList.toArray(new String[]{}), listener).show();
            }
        });
        initIlluminationVars();

        //////////////////////////////////////////////////
        //          4. Resolution
        //////////////////////////////////////////////////
        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
                // The stored resolution is matched by display text, so it finds an entry only if
                // the preference holds exactly a string produced by resolutionModeToStr.
                int selectedIdx = mResolutionStrList.indexOf(resolution);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedResolution = mResolutionStrList.get(i);
                        updateResolution(selectedResolution);
                    }
                };
                DialogUtils.singleChoiceListDialog(getContext(), "Resolution", selectedIdx, mResolutionStrList.toArray(new String[]{}), listener).show();
            }
        });
        initResolutionVars();

        //////////////////////////////////////////////////
        //          5. Camera type
        //////////////////////////////////////////////////
        mCameraTypeView = view.findViewById(R.id.fragment_camera_settings_camera_type);
        mCameraTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
                // Camera type is stored as the localized label from cameraTypeToString, so the
                // match depends on the same string resources producing the same text.
                int selectedIdx = mCameraTypeStrList.indexOf(cameraType);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedCameraType = mCameraTypeStrList.get(i);
                        updateCameraType(selectedCameraType);
                    }
                };
                DialogUtils.singleChoiceListDialog(getContext(), "Camera Type", selectedIdx, mCameraTypeStrList.toArray(new String[]{}), listener).show();
            }
        });
        initCameraTypeVars();
    }

    /**
     * Removes only this fragment, so the common settings page that SettingsActivity placed beneath
     * it becomes visible again.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager()
                .beginTransaction().remove(this).commit();

    }

    //////////////////////////////////////////////
    ///             1. Focus
    //////////////////////////////////////////////
    private void initFocusVars() {
        // Builds one label per CDFocus value and appends the localized unsupported note to any
        // mode that fails the support check. Only auto and fixed are probed here. It then applies
        // the stored focus, falling back to the camera's current mode.
        mSupportedFocusModeStrList = new ArrayList<>();

        ArrayList<CDFocus> supportedFocusModes = new ArrayList<>();


        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)){
            supportedFocusModes.add(CDCamera.CDFocus.auto);
        }
        if(CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)){
            supportedFocusModes.add(CDCamera.CDFocus.fixed);
        }

        for(CDFocus focusMode : CDFocus.values()){
            String focusStr = CameraUtils.focusModeToString(getContext(), focusMode);

            if(CameraUtils.isFocusModeSupported(supportedFocusModes.toArray(new CDFocus[]{}), focusMode)){
                mSupportedFocusModeStrList.add(focusStr);
            }else{
                mSupportedFocusModeStrList.add(focusStr + " (" + getResources().getString(R.string.unsupported) + ")");
            }

        }

        // The camera's current focus is used only when the lookup returns empty, meaning neither a
        // stored value nor the module default is usable.
        String focusStr = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        if (TextUtils.isEmpty(focusStr)) {
            focusStr = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }

        // Applying through updateFocusMode also writes the value back to preferences, so a first
        // launch stores the default.
        updateFocusMode(CameraUtils.focusStringToMode(getContext(), focusStr));
    }

    private void updateFocusMode(CDFocus focus) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focus));
        mCDCamera.setFocus(focus);
        // Saves the enum constant name, not the display label shown in the row; on the next read,
        // focusStringToMode turns this text back into a mode.
        PrefUtils.setStringData(mModuleName, "camera_focus", focus.name());
    }

    ///////////////////////////////////////////////
    ///              2. Illumination
    ///////////////////////////////////////////////
    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        // This order fixes the dialog indices: 0 is ON and 1 is OFF.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(illumination)) {
            // With no stored value and no default, illumination starts as OFF.
            illumination = "OFF";
        }

        updateIllumination(illumination);
    }

    private void updateIllumination(String illumination) {
        mIlluminationView.setValue(illumination);
        // Only the exact text "OFF" turns the torch off; any other string, including "ON", turns
        // it on.
        CDCamera.CDTorch torch = (illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        mCDCamera.setTorch(torch);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illumination);
    }

    ///////////////////////////////////////////////
    ///              3. Resolution
    ///////////////////////////////////////////////
    private void initResolutionVars() {
        // One label per CDResolution value, in declaration order, so dialog index i is the i-th
        // constant.
        mResolutionStrList = new ArrayList<>();
        for (CDResolution resolution : CDResolution.values()) {
            mResolutionStrList.add(CameraUtils.resolutionModeToStr(resolution));
        }

        String resolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(resolution)) {
            // Falls back to the camera's current resolution, converted to its label, when nothing
            // usable is stored.
            resolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }

        updateResolution(resolution);
    }

    private void updateResolution(String resolution) {
        mResolutionView.setValue(resolution);
        // The label is converted back to a CDResolution before it is applied, and the label itself
        // is what gets stored.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));
        PrefUtils.setStringData(mModuleName, "camera_resolution", resolution);
    }

    ///////////////////////////////////////////////
    ///          4.  Camera type
    ///////////////////////////////////////////////
    private void initCameraTypeVars() {
        mCameraTypeStrList = new ArrayList<>();
        // One localized label per CDPosition value, in declaration order.
        for (CDPosition cameraPosition : CDPosition.values()) {
            String cameraTypeStr = CameraUtils.cameraTypeToString(getContext(), cameraPosition);
            mCameraTypeStrList.add(cameraTypeStr);
        }

        String cameraTypeStr = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraTypeStr)) {
            // Uses the back-camera label when neither a stored value nor a default is available.
            cameraTypeStr = getString(R.string.camera_type_back);
        }

        updateCameraType(cameraTypeStr);
    }

    private void updateCameraType(String cameraType) {
        mCameraTypeView.setValue(cameraType);
        // The localized label is mapped back to a CDPosition for the camera and saved as the
        // label, in the same form initCameraTypeVars reads back.
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(getContext(), cameraType));
        PrefUtils.setStringData(mModuleName, "camera_type", cameraType);
    }
}
