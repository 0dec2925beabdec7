/*
 * Camera settings page for one module: it shows the focus, illumination and resolution choices,
 * applies each choice to the shared CDCamera, and stores it in PrefUtils under the module name.
 * onCreateView loads the module's defaults, and onViewCreated finds the views and then runs one
 * init method per setting. Each init method builds the option list, reads the stored value
 * (falling back to the module default, then to the camera's current state), and passes it to the
 * matching update method. Every update method does the same three things in order: refresh the
 * row, set the camera, and write the preference. Later dialog picks go through those same update
 * methods.
 */
package com.quasavex.cortex_scan.module.dlparsing.fragment;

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
import com.quasavex.CDCamera.CDFocus;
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

    private Context mContext;

    private Button mCloseView;
    private IconTextView mTitleView;

    private String mModuleName;
    private ModuleConfig mModuleConfig;

    private Text2LineView mFocusView;
    private Text2LineView mIlluminationView;
    private Text2LineView mResolutionView;

    /**
     * Module defaults keyed "camera_focus", "camera_illumination" and "camera_resolution"; used
     * only as the fallback when reading PrefUtils.
     */
    private HashMap<String, String> mCameraSettingDefaultList;

    /**
     * Process-wide camera instance, so settings made here change the camera used elsewhere in the
     * app.
     */
    private CDCamera mCDCamera;

    // focus
    private ArrayList<String> mSupportedFocusModeStrList;

    // illumination
    private ArrayList<String> mIlluminationStrList;

    // resolution
    private ArrayList<String> mResolutionStrList;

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

    private void initVar() {
        // Throws when the argument is missing or empty, so a fragment built without newInstance
        // fails at view creation.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflating so the module name and defaults exist by the time onViewCreated
        // runs the init methods.
        initVar();
        View rootView = inflater.inflate(R.layout.fragment_dlparsing_camera_settings, container, false);
        return rootView;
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

        mFocusView = view.findViewById(R.id.fragment_camera_settings_focus);
        // Shows the camera's current focus only briefly; initFocusVars below overwrites it with
        // the stored value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext, mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentStrVal = PrefUtils.getStringData(mModuleName, "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                CDFocus currentFocus = CameraUtils.focusStringToMode(getContext(), currentStrVal);
                // The ordinal works as the dialog's checked index only because initFocusVars adds
                // one entry for every enum value in values() order.
                int currentFocusIndex = currentFocus.ordinal();
                DialogUtils.singleChoiceListDialog(getContext(), "Focus",
                        currentFocusIndex, mSupportedFocusModeStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Support is queried again at pick time rather than reusing a list
                                // cached from initFocusVars.
                                ArrayList<CDFocus> availableFocusModes = new ArrayList<>();
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                                    availableFocusModes.add(CDFocus.auto);
                                }
                                if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                                    availableFocusModes.add(CDFocus.fixed);
                                }

                                CDFocus seledctedFocus = CameraUtils.focusStringToMode(getContext(), mSupportedFocusModeStrList.get(which));
                                // Unsupported entries can still be tapped; such a pick is dropped
                                // and nothing changes, neither the camera nor the preference nor
                                // the row.
                                if (CameraUtils.isFocusModeSupported(availableFocusModes.toArray(new CDFocus[0]), seledctedFocus)) {
                                    updateFocusMode(seledctedFocus);
                                }
                            }
                        }).show();
            }
        });
        // Must follow the findViewById above, since updateFocusMode writes to mFocusView.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentIlluminationStrVal = PrefUtils.getStringData(mModuleName, "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // indexOf gives -1 when the stored string is neither "ON" nor "OFF".
                int currentTorchModeIndex = mIlluminationStrList.indexOf(currentIlluminationStrVal);
                DialogUtils.singleChoiceListDialog(getContext(), "Illumination",
                        currentTorchModeIndex, mIlluminationStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedVal = mIlluminationStrList.get(which);
                                updateIllumination(selectedVal);
                            }
                        }).show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentResolutionStrVal = PrefUtils.getStringData(mModuleName, "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                int currentResolutionIndex = mResolutionStrList.indexOf(currentResolutionStrVal);
                DialogUtils.singleChoiceListDialog(getContext(), "Resolution",
                        currentResolutionIndex, mResolutionStrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedVal = mResolutionStrList.get(which);
                                updateResolution(selectedVal);
                            }
                        }).show();
            }
        });
        initResolutionVars();
    }

    private void onClickClose() {
        // Removes only this page from the activity's fragment manager; SettingsActivity added it
        // over the common page, so that page shows again.
        getActivity().getSupportFragmentManager().beginTransaction().remove(CameraSettingsFragment.this).commit();
    }

    // focus
    private void initFocusVars() {
        mSupportedFocusModeStrList = new ArrayList<>();
        ArrayList<CDFocus> availableFocusModes = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            availableFocusModes.add(CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
            availableFocusModes.add(CDFocus.fixed);
        }


        // Example: with auto supported and fixed not, the list holds auto's plain label and
        // fixed's label followed by the unsupported text in parentheses.
        for (CDFocus fm : CDCamera.CDFocus.values()) {
            String focusModeStr = CameraUtils.focusModeToString(getContext(), fm);
            boolean isSupported = CameraUtils.isFocusModeSupported(availableFocusModes.toArray(new CDFocus[0]), fm);
            if (isSupported) {
                mSupportedFocusModeStrList.add(focusModeStr);
            } else {
                mSupportedFocusModeStrList.add(focusModeStr + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        String defFocusStrVal = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // An empty stored value and an empty default both fall back to the camera's current focus.
        if (TextUtils.isEmpty(defFocusStrVal)) {
            defFocusStrVal = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }
        CDCamera.CDFocus defFocusMode = CameraUtils.focusStringToMode(getContext(), defFocusStrVal);
        // Applying the stored mode here pushes it to the camera as soon as the page opens, and
        // writes the same value back to preferences.
        updateFocusMode(defFocusMode);
    }

    private void updateFocusMode(CDFocus focus) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focus));
        mCDCamera.setFocus(focus);
        // Stores the enum name; both initFocusVars and the click handler read it back through
        // CameraUtils.focusStringToMode.
        PrefUtils.setStringData(mModuleName, "camera_focus", focus.name());
    }

    // illumination
    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String currentIlluminationStrVal = PrefUtils.getStringData(mModuleName, "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(currentIlluminationStrVal)) {
            // An empty stored value and an empty default both turn the torch off.
            currentIlluminationStrVal = "OFF";
        }
        updateIllumination(currentIlluminationStrVal);
    }

    private void updateIllumination(String illumination) {
        mIlluminationView.setValue(illumination);
        // Only the exact string "OFF" selects CDTorch.off; any other string, including "ON",
        // selects on.
        mCDCamera.setTorch(illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        PrefUtils.setStringData(mModuleName, "camera_illumination", illumination);
    }

    // resolution
    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // Order fixes the dialog rows and the indexOf lookup: 3840x2160 first, then 1920x1080,
        // then 1280x720.
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res3840x2160));
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res1920x1080));
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDCamera.CDResolution.res1280x720));

        String currentResolutionStrVal = PrefUtils.getStringData(mModuleName, "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(currentResolutionStrVal)) {
            // With no stored or default value, the camera's current resolution is kept and
            // recorded.
            currentResolutionStrVal = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        updateResolution(currentResolutionStrVal);
    }

    private void updateResolution(String strVal) {
        mResolutionView.setValue(strVal);
        // The display string is the stored form, so CameraUtils.resolutionStrToMode must accept
        // what resolutionModeToStr produced.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(strVal));
        PrefUtils.setStringData(mModuleName, "camera_resolution", strVal);
    }
}
