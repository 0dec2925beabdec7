/*
 * Shows and edits three camera settings for one module: focus, torch illumination and resolution.
 * Each setting is kept in the module's preferences and applied to the shared CDCamera.
 * onCreateView reads the module name and defaults. onViewCreated then finds each row, attaches a
 * click handler that opens a single-choice dialog, and calls that row's init method. Each init
 * method builds the option list and passes the stored or fallback value to an update method, so
 * opening the page re-applies the saved settings to the camera.
 */
package com.quasavex.cortex_scan.module.dpmreading.fragment;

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
import com.quasavex.CDCamera.CDResolution;
import com.quasavex.CDCamera.CDTorch;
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
import java.util.List;

public class CameraSettingsFragment extends BaseFragment {

    private static final String TAG = "CameraSettingsFragment";
    private Context mContext;
    private Button mCloseView;
    private IconTextView mTitleView;
    private CDCamera mCDCamera;
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Fallback values keyed by the same preference keys ("camera_focus", "camera_illumination",
     * "camera_resolution"), used when nothing is stored yet.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private Text2LineView mFocusView;
    /**
     * Display strings for every CDFocus value in enum order, so a list index equals that mode's
     * ordinal. Modes that are not supported carry an "unsupported" suffix.
     */
    private ArrayList<String> mSupportedFocusModeStrList;
    private ArrayList<String> mIlluminationStrList;
    private Text2LineView mIlluminationView;
    private ArrayList<String> mResolutionStrList;
    private Text2LineView mResolutionView;

    public static CameraSettingsFragment newInstance(String moduleName) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();

        Bundle arguments = new Bundle();
        arguments.putString("ModuleConfig", moduleName);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        // CDCamera.shared is a single shared instance, so settings applied here change the camera
        // for all code that uses it.
        mCDCamera = CDCamera.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString("ModuleConfig");
        // The module name keys every preference read and write on this page, so an empty or null
        // name is rejected before any view is built.
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }

        mModuleConfig = new ModuleConfig(mModuleName);

        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs here because onCreateView comes before onViewCreated, whose init methods need
        // mModuleName and the default map.
        initVar();

        View view = inflater.inflate(R.layout.fragment_dpmreading_camera_settings, container, false);

        return view;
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
        // First shows the camera's current focus. initFocusVars below replaces it with the stored
        // or default value.
        mFocusView.setValue(CameraUtils.focusModeToString(mContext,
                mCDCamera.getFocus()));
        mFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String focus = PrefUtils.getStringData(mModuleName, "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
                // The ordinal can be used as the preselected index because
                // mSupportedFocusModeStrList follows CDFocus.values() order. For example, a stored
                // mode with ordinal 1 preselects the second entry.
                int selectedPosition = CameraUtils.focusStringToMode(getContext(), focus).ordinal();
                DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Support is checked again when the user picks an entry. If the chosen
                        // mode is not among the supported ones, the row, the camera and the stored
                        // value all stay unchanged.
                        List<CDCamera.CDFocus> supportedFocusModes = new ArrayList<>();

                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
                            supportedFocusModes.add(CDCamera.CDFocus.auto);
                        }
                        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.fixed)) {
                            supportedFocusModes.add(CDFocus.fixed);
                        }

                        CDCamera.CDFocus newFocusMode = CameraUtils.focusStringToMode(getContext(),
                                mSupportedFocusModeStrList.get(which));
                        if (CameraUtils.isFocusModeSupported(supportedFocusModes.toArray(new CDFocus[0]), newFocusMode)) {
                            updateFocusMode(newFocusMode);
                        }
                    }
                };

                DialogUtils.singleChoiceListDialog(getContext(), "Focus", selectedPosition,
                        mSupportedFocusModeStrList.toArray(new String[]{}),
                        positiveButtonClickListener).show();
            }
        });
        // Must come after findViewById above, because initFocusVars ends in updateFocusMode, which
        // writes into mFocusView.
        initFocusVars();

        mIlluminationView = view.findViewById(R.id.fragment_camera_settings_illumination);
        mIlluminationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination",
                        mCameraSettingDefaultList.get("camera_illumination"));
                // The stored text must equal "ON" or "OFF" exactly to be preselected. Any other
                // text gives -1.
                int selectedPosition = mIlluminationStrList.indexOf(illumination);
                DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newIllumination = mIlluminationStrList.get(which);
                        updateIllumination(newIllumination);
                    }
                };

                DialogUtils.singleChoiceListDialog(getContext(), "Illumination", selectedPosition,
                        mIlluminationStrList.toArray(new String[]{}),
                        positiveButtonClickListener).show();
            }
        });
        initIlluminationVars();

        mResolutionView = view.findViewById(R.id.fragment_camera_settings_resolution);
        mResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resolution = PrefUtils.getStringData(mModuleName, "camera_resolution",
                        mCameraSettingDefaultList.get("camera_resolution"));
                int selectedPosition = mResolutionStrList.indexOf(resolution);
                DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newResolution = mResolutionStrList.get(which);
                        updateResolution(newResolution);
                    }
                };

                DialogUtils.singleChoiceListDialog(getContext(), "Resolution", selectedPosition,
                        mResolutionStrList.toArray(new String[]{}),
                        positiveButtonClickListener).show();
            }
        });
        initResolutionVars();
    }

    /**
     * Removes only this fragment, through the activity's support fragment manager. The page it was
     * added over stays in place.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    private void initFocusVars() {

        mSupportedFocusModeStrList = new ArrayList<>();

        // Only auto and fixed are probed for support. The list built here is what
        // isFocusModeSupported checks every enum value against.
        List<CDCamera.CDFocus> supportedFocusModes = new ArrayList<>();
        if (CDCamera.shared.isFocusSupported(CDCamera.CDFocus.auto)) {
            supportedFocusModes.add(CDCamera.CDFocus.auto);
        }
        if (CDCamera.shared.isFocusSupported(CDFocus.fixed)) {
            supportedFocusModes.add(CDFocus.fixed);
        }

        for (CDCamera.CDFocus focusMode : CDCamera.CDFocus.values()) {
            String focusModeStr = CameraUtils.focusModeToString(getContext(), focusMode);
            if (CameraUtils.isFocusModeSupported(supportedFocusModes.toArray(new CDFocus[0]), focusMode)) {
                mSupportedFocusModeStrList.add(focusModeStr);
            } else {
                mSupportedFocusModeStrList.add(focusModeStr + " (" + getResources().getString(R.string.unsupported) + ")");
            }
        }

        String focusModeStr = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // If neither a stored value nor a default exists, the page falls back to the camera's
        // current focus mode.
        if (TextUtils.isEmpty(focusModeStr)) {
            focusModeStr = CameraUtils.focusModeToString(mContext, mCDCamera.getFocus());
        }

        updateFocusMode(CameraUtils.focusStringToMode(getContext(), focusModeStr));
    }

    /**
     * Applies one mode in three places: the row text, the camera and the preference. Both the init
     * path and the dialog path go through here. The preference stores the enum constant's name,
     * not its display string.
     */
    private void updateFocusMode(CDCamera.CDFocus focusMode) {
        mFocusView.setValue(CameraUtils.focusModeToString(getContext(), focusMode));

        mCDCamera.setFocus(focusMode);

        PrefUtils.setStringData(mModuleName, "camera_focus", focusMode.name());
    }

    private void initIlluminationVars() {
        mIlluminationStrList = new ArrayList<>();
        // Index 0 is "ON" and index 1 is "OFF". The dialog's which value indexes straight into
        // this list.
        mIlluminationStrList.add("ON");
        mIlluminationStrList.add("OFF");

        String illuminationStr = PrefUtils.getStringData(mModuleName, "camera_illumination"
                , mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(illuminationStr)) {
            illuminationStr = "OFF";
        }

        updateIllumination(illuminationStr);
    }

    private void updateIllumination(String illuminationStr) {
        mIlluminationView.setValue(illuminationStr);

        // Only the exact text "OFF" turns the torch off. Every other value turns it on.
        mCDCamera.setTorch(illuminationStr.equals("OFF") ? CDTorch.off : CDTorch.on);

        PrefUtils.setStringData(mModuleName, "camera_illumination", illuminationStr);
    }

    private void initResolutionVars() {
        mResolutionStrList = new ArrayList<>();
        // Only these two resolutions are offered: index 0 is 1920x1080 and index 1 is 1280x720.
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDResolution.res1920x1080));
        mResolutionStrList.add(CameraUtils.resolutionModeToStr(CDResolution.res1280x720));

        String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution"
                , mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(resolutionStr)) {
            // With no stored or default value, the camera's current resolution is used. If that is
            // neither listed resolution, the row still shows it, but indexOf gives -1 when the
            // dialog opens.
            resolutionStr = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }

        updateResolution(resolutionStr);
    }

    private void updateResolution(String resolutionStr) {
        mResolutionView.setValue(resolutionStr);

        // The text is converted back to a CDResolution by resolutionStrToMode, so strings stored
        // here must be ones that resolutionModeToStr produces.
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolutionStr));

        PrefUtils.setStringData(mModuleName, "camera_resolution", resolutionStr);
    }
}
