/*
 * Shows the general settings page for one named module and keeps three things in step: the
 * on-screen controls, the module's stored preferences and the shared CDDecoder and
 * CDPerformanceFeatures objects. onCreateView reads the module name and its defaults before
 * onViewCreated binds the views. Each init method then reads a stored value, falling back to the
 * module default, and passes it to the matching update method, which sets the view, applies it to
 * the decoder and writes it back. Three rows hand navigation to the host through
 * OnPageSwitchListener with page indexes 1, 2 and 3. Turning continuous scan on forces image
 * saving off and clears the freeze flag that ResultSettingsFragment reads.
 */
package com.quasavex.cortex_scan.module.custommodes.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.ParseStringUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.Text2LineView;

import java.io.File;
import java.util.HashMap;

public class CommonSettingsFragment extends BaseFragment {
    private static final String TAG = "CommonSettingsFragment";

    //Vars
    private String mModuleName;
    private ModuleConfig mModuleConfig;
    /**
     * Module defaults keyed by preference name. Each reader casts its value to Integer, Boolean or
     * String, so a default must have the type its reader expects.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    //Param
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    //Listener
    private OnPageSwitchListener mOnPageSwitchListener;

    /**
     * Host context kept from onAttach, which also fills the listener and the shared decoder fields
     * before any view code runs.
     */
    private Context mContext;

    //UI
    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;
    private Text2LineView mSaveImageView;
    private TextView mDeleteImagesView;
    private IconSwitchView mContinuousScanEnabledView;
    private RadioGroup mCustomModesTypeGroupView;

    /**
     * The module name is stored under the "ModuleConfig" argument key, which initVar reads back. A
     * fragment built without this method has no arguments for initVar to read.
     */
    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // A host that does not implement OnPageSwitchListener leaves the listener null, and the
        // three navigation rows then do nothing when clicked.
        if(mContext instanceof OnPageSwitchListener){
            mOnPageSwitchListener = (OnPageSwitchListener) mContext;
        }

        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * Called from onCreateView, so the module name and default map are set before onViewCreated's
     * init methods use them. An empty or missing name stops view creation with a RuntimeException.
     */
    private void initVar(){
        mModuleName = getArguments().getString("ModuleConfig");
        if(TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");

        mModuleConfig = new ModuleConfig(mModuleName);
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        return inflater.inflate(R.layout.fragment_custommodes_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });
        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });
        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        mSaveImageView = view.findViewById(R.id.fragment_common_setting_save_image);
        mSaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current stored type so the dialog opens with it preselected. The
                // dialog gets an empty expect text, and its chosen type and text go straight to
                // updateSaveImageType.
                int saveImageType = PrefUtils.getIntData(mModuleName, "common_save_image_debug_type", (Integer) mCommonSettingDefaultList.get("common_save_image_debug_type"));
                DialogUtils.saveImageForDebugDialog(getContext(), saveImageType, "", new DialogUtils.OnSaveImageItemSelectedListener() {
                    @Override
                    public void onSelectedItem(int type, String expect) {
                        updateSaveImageType(type, expect);
                    }
                }).show();
            }
        });
        mDeleteImagesView = view.findViewById(R.id.fragment_common_setting_delete_image);
        mDeleteImagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.normalDialog(getContext(), "", "Do you want to delete captured images?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickDeleteImages();
                    }
                }, null).show();
            }
        });
        // Restores the saved image type before the visibility check and before continuous scan is
        // restored, so the continuous-scan step can still override it.
        initSaveImageVars();
        // The in_intranet flag is read from the shared "custommodes" store rather than the
        // module's own, so one flag shows or hides the image rows for every module.
        boolean isInIntranet = PrefUtils.getBooleanData("custommodes", "in_intranet", false);
        if(isInIntranet){
            mSaveImageView.setVisibility(View.VISIBLE);
            mDeleteImagesView.setVisibility(View.VISIBLE);
        }else{
            mSaveImageView.setVisibility(View.GONE);
            mDeleteImagesView.setVisibility(View.GONE);
        }

        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateContinuousScanEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        // Runs after initSaveImageVars. When continuous scan is stored as on, this resets the save
        // type to 0 and disables the row, replacing whatever was just restored.
        initContinuousScanVars();

        mCustomModesTypeGroupView = view.findViewById(R.id.fragment_common_custom_modes_type_group);
        mCustomModesTypeGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the enum ordinal, not the radio id. The short button maps to
                // shortRange and the long button to disable; any other id stores nothing.
                if (checkedId == R.id.fragment_common_custom_modes_type_short) {
                    updateCustomModesType(CDDecoder.CDCustomMode.shortRange.ordinal());
                } else if (checkedId == R.id.fragment_common_custom_modes_type_long) {
                    updateCustomModesType(CDDecoder.CDCustomMode.disable.ordinal());
                }
            }
        });
        initCustomModesVars();
    }

    private void initContinuousScanVars(){
        boolean isContinuousScan = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        updateContinuousScanEnabled(isContinuousScan);
    }

    /**
     * Used both by the switch callback and at startup, so the preference is rewritten even when
     * restoring. Saving images and continuous scan are kept mutually exclusive here.
     */
    private void updateContinuousScanEnabled(boolean enabled){
        mContinuousScanEnabledView.setChecked(enabled);

        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", enabled);
        if(enabled) {
            mSaveImageView.setEnabled(false);
            // Writes type 0 and an empty expect text to preferences, so the earlier save choice is
            // lost rather than paused while continuous scan is on.
            updateSaveImageType(0, "");

            //disable freeze scan when continuous scan is enabled
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        }else{
            mSaveImageView.setEnabled(true);
        }
    }

    private void initCustomModesVars(){
        // If the stored ordinal matches neither known mode, no radio button is checked, but the
        // value is still written back unchanged.
        int customModesType = PrefUtils.getIntData(mModuleName, "common_custom_modes_type", (Integer) mCommonSettingDefaultList.get("common_custom_modes_type"));
        updateCustomModesType(customModesType);
    }

    private void updateCustomModesType(int customModesType) {
        if (customModesType == CDDecoder.CDCustomMode.shortRange.ordinal()) {
            mCustomModesTypeGroupView.check(R.id.fragment_common_custom_modes_type_short);
        } else if (customModesType == CDDecoder.CDCustomMode.disable.ordinal()) {
            mCustomModesTypeGroupView.check(R.id.fragment_common_custom_modes_type_long);
        }

        PrefUtils.setIntData(mModuleName, "common_custom_modes_type", customModesType);
    }

    private void initSaveImageVars(){
        int saveImageType = PrefUtils.getIntData(mModuleName, "common_save_image_debug_type", (Integer) mCommonSettingDefaultList.get("common_save_image_debug_type"));
        String expectLabel = PrefUtils.getStringData(mModuleName, "common_save_image_debug_expect_text", (String) mCommonSettingDefaultList.get("common_save_image_debug_expect_text"));

        // Outside the intranet the stored choice is overwritten with type 0 and empty text, so a
        // module restored there always starts with saving disabled.
        boolean isInIntranet = PrefUtils.getBooleanData("custommodes", "in_intranet", false);
        if(isInIntranet)
            updateSaveImageType(saveImageType, expectLabel);
        else
            updateSaveImageType(0, "");
    }

    /**
     * Types are 0 = disable, 1 = first image, 2 = first decoded image. Any other value leaves the
     * decoder at disable but is still saved. Only types 0, 1 and 2 change data parsing.
     */
    private void updateSaveImageType(int saveImageType, String expectText){
        // Starts at disable, so type 0 and any unrecognised type both send disable to the decoder.
        CDDecoder.CDImageSaving codecImageSaveType = CDDecoder.CDImageSaving.disable;

        //Update save image data
        if(saveImageType == 0) {
            mSaveImageView.setValue("Disable");
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        }else if(saveImageType == 1){
            mSaveImageView.setValue("Save first image");
            codecImageSaveType = CDDecoder.CDImageSaving.first;
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        }else if(saveImageType == 2){
            mSaveImageView.setValue("Save first decoded image: " + expectText);
            codecImageSaveType = CDDecoder.CDImageSaving.firstDecoded;

            String matchText;
            if(TextUtils.isEmpty(expectText)) {
                // A fixed match string is used when no expect text was given.
                matchText = "000000000000||**^A!,,";
            }else {
                // Otherwise the match string is built from the user's text by ParseStringUtils.
                matchText = ParseStringUtils.buildExpectTextForDebug(expectText);
            }

            // Type 2 turns off multi-code output by priority. No other branch turns it back on.
            mCDDecoder.setMultiCodeOutputByPriority(false);

            //Enable strMatchReplace filter
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, matchText);
        }

        // The decoder setting and both preferences are written for every type, so the expect text
        // is stored even when it is not used. For example, type 1 with "ABC" stores "ABC" but the
        // row shows only "Save first image".
        mCDDecoder.setImageSaving(codecImageSaveType);
        PrefUtils.setIntData(mModuleName, "common_save_image_debug_type", saveImageType);
        PrefUtils.setStringData(mModuleName, "common_save_image_debug_expect_text", expectText);
    }

    /**
     * Only the direct children of CortexDecoder in the app's external files directory, where the
     * SDK saves its images, are deleted, and each delete result is ignored. Removing the directory
     * itself succeeds only once it is empty.
     */
    private void onClickDeleteImages() {
        // Builds the path under the app-specific external files directory returned for a null
        // type.
        File directory = new File(getContext().getExternalFilesDir(null), "CortexDecoder");
        if (!directory.exists()) {
            return;
        }

        // Only direct children are removed. A subdirectory that still holds files fails to delete,
        // which in turn leaves the parent directory in place.
        for(File file : directory.listFiles()) {
            file.delete();
        }

        // Re-checked after the loop and deleted only if it still exists.
        if (directory.exists()) {
            directory.delete();
        }
    }
}
