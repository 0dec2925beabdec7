/*
 * Builds the common settings page for one scanner module. Each row shows a value stored under that
 * module's name in the preferences, and changing it writes the preference back and pushes it to
 * the shared decoder singletons. The module name comes in as a fragment argument and picks both
 * the preference namespace and the default map from ModuleConfig, so initVar must run before any
 * row is set up. Every setting uses an init/update pair: init reads the stored value, or the
 * default, and calls update, which refreshes the view, applies the value and persists it. Some
 * settings depend on others: continuous scan turns image saving off, and a barcode count of one or
 * less disables the exact-number switch.
 */
package com.quasavex.cortex_scan.module.oem.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Settings page whose three navigation rows hand a page index to the host activity, while the
 * other rows edit scanner options in place.
 */
public class CommonSettingsFragment extends BaseFragment {
    private final static String TAG = "CommonSettingsFragment";

    /**
     * Navigation row that asks the host to show page 1, like the camera and result rows below it
     * with pages 2 and 3.
     */
    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;
    /**
     * Shows the current image-saving mode and opens a picker; disabled while continuous scan is
     * on.
     */
    private Text2LineView mSaveImageView;
    private TextView mDeleteImagesView;
    private IconSwitchView mContinuousScanEnabledView;
    /**
     * Enabled only while continuous scan is on, as set in updateContinuousScanEnabled.
     */
    private Text2LineView mDuplicateDelayView;
    private IconSwitchView mROIEnabledView;
    private Text2LineView mBarcodesToDecodeView;
    /**
     * Forced off and disabled whenever the barcode count is one or less.
     */
    private IconSwitchView mDecodeExactlyNumberEnabledView;

    private ModuleConfig mModuleConfig;
    /**
     * Used both as the preference namespace and as the key for this module's defaults.
     */
    private String mModuleName;
    /**
     * Keyed by the same names used for preferences. Values are unboxed with (int), (boolean) or
     * (String) casts, so each key read here must exist with that type, or the cast throws.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    /**
     * Shared singletons assigned in onAttach, which runs before onViewCreated applies any stored
     * setting to them.
     */
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private Context mContext;
    /**
     * Stays null when the host activity does not implement the listener, and the navigation rows
     * then do nothing.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    /**
     * Stores the module name under the "ModuleConfig" argument key, which initVar reads back; a
     * fragment built without this has no arguments.
     */
    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host is only adopted as a page-switch listener if it implements the interface.
        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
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
     * Reads the module name from the arguments and throws a RuntimeException when it is empty or
     * absent. It then loads the per-module default map that every init method below relies on.
     */
    private void initVar() {
        Bundle bundle = getArguments();
        mModuleName = bundle.getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)){
            throw new RuntimeException("No Module Name");
        }
        mModuleConfig = new ModuleConfig(mModuleName);
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the defaults are loaded by the time onViewCreated starts
        // reading them.
        initVar();
        return inflater.inflate(R.layout.fragment_oem_common_settings,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before the init calls that use them. updateContinuousScanEnabled
        // touches the duplicate-delay and save-image rows, and updateBarcodesToDecode touches the
        // exact-number switch, so those lookups must come first.
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPageSwitchListener) {
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });
        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPageSwitchListener) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });
        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPageSwitchListener) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });
        mSaveImageView = view.findViewById(R.id.fragment_common_setting_save_image);
        mSaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index preselects the current choice in the dialog. The selection
                // callback then goes through updateSaveImageType, which applies and persists it.
                int currentSaveImageTypeIndex =
                        PrefUtils.getIntData(mModuleName,
                                "common_save_image_debug_type",
                                (int)mCommonSettingDefaultList.get("common_save_image_debug_type"));

                DialogUtils.saveImageForDebugDialog(getContext(), currentSaveImageTypeIndex, "",
                        new DialogUtils.OnSaveImageItemSelectedListener() {
                            @Override
                            public void onSelectedItem(int index, String str) {
                                updateSaveImageType(index, str);
                            }
                        }).show();
            }
        });
        mDeleteImagesView = view.findViewById(R.id.fragment_common_setting_delete_image);
        mDeleteImagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button gets a listener, and it starts the deletion; the other
                // listener is null.
                DialogUtils.normalDialog(getContext(), "","Do you want to delete captured images?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onClickDeleteImages();
                            }
                        }, null)
                        .show();
            }
        });
        // Runs before initContinuousScanVars, so if continuous scan is stored as enabled, that
        // later call overrides the loaded mode back to disabled.
        initSaveImageVars();


        mContinuousScanEnabledView = view.findViewById(R.id.fragment_common_setting_continuous_scan_enable);
        mContinuousScanEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateContinuousScanEnabled(isChecked);
            }
        });
        mDuplicateDelayView = view.findViewById(R.id.fragment_common_setting_duplicate_delay);
        mDuplicateDelayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seekbar starts at the stored delay and is limited to 0 to 5000 ms. Each
                // reported value is applied and persisted at once through
                // updateDuplicateDelayTime.
                int initValue =
                        PrefUtils.getIntData(mModuleName,
                                "common_duplicate_delay_time",
                                (int)mCommonSettingDefaultList.get("common_duplicate_delay_time"));
                DialogUtils.seekbarDialog(getContext(), "Duplicate Delay Time",
                        initValue, 0,5000, "ms",
                        new DialogUtils.OnSeekBarValueListener() {
                            @Override
                            public void onValueChanged(int value) {
                                updateDuplicateDelayTime(value);
                            }
                        }).show();
            }
        });
        /// init
        initContinuousScanVars();
        initDuplicateDelayTimeVars();

        mROIEnabledView = view.findViewById(R.id.fragment_common_setting_roi_enable);
        mROIEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateROIEnabled(isChecked);
            }
        });
        initROIVars();


        mBarcodesToDecodeView = view.findViewById(R.id.fragment_common_setting_number_decode);
        mBarcodesToDecodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seekbar range for the count is 1 to 30, with no unit label.
                int initValue =
                        PrefUtils.getIntData(mModuleName,
                                "common_barcodes_to_decode",
                                (int)mCommonSettingDefaultList.get("common_barcodes_to_decode"));
                DialogUtils.seekbarDialog(getContext(), "Barcodes to Decode",
                        initValue, 1,30,
                        new DialogUtils.OnSeekBarValueListener() {
                            @Override
                            public void onValueChanged(int value) {
                                updateBarcodesToDecode(value);
                            }
                        }).show();
            }
        });
        mDecodeExactlyNumberEnabledView = view.findViewById(R.id.fragment_common_setting_decode_exactly_enable);
        mDecodeExactlyNumberEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateDecodeExactlyNumberEnabled(isChecked);
            }
        });

        /// init
        initBarcodesToDecode();
        initDecodeExactlyNumber();
    }

    /**
     * Continuous Scan Enable - start
     */
    private void initContinuousScanVars() {
        // Loads the stored flag, or the module default, and applies it with the same update path a
        // user toggle uses.
        boolean isEnable =
                PrefUtils.getBooleanData(mModuleName,
                        "common_continuous_scan_enable",
                        (boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        updateContinuousScanEnabled(isEnable);
    }
    /**
     * Turning continuous scan on enables the duplicate-delay row, locks the save-image row and
     * resets saving to index 0 with empty text. That reset overwrites both saved image
     * preferences. It also stores false under "result_freeze_enable", a key this page does not
     * display. Turning it off only re-enables the save-image row and leaves the reset mode as it
     * is.
     */
    private void updateContinuousScanEnabled(boolean isEnable) {
        mContinuousScanEnabledView.setChecked(isEnable);
        PrefUtils.setBooleanData(mModuleName, "common_continuous_scan_enable", isEnable);

        mDuplicateDelayView.setEnabled(isEnable);
        if (isEnable) {
            mSaveImageView.setEnabled(false);
            updateSaveImageType(0, "");
            PrefUtils.setBooleanData(mModuleName, "result_freeze_enable", false);
        } else {
            mSaveImageView.setEnabled(true);
        }
    }
    /**
     * Continuous Scan Enable - end
     */

    /**
     * Duplicate Delay Time - start
     */
    private void initDuplicateDelayTimeVars() {
        // Falls back to the module default when no delay has been stored yet.
        int duplicateDelayTime =
                PrefUtils.getIntData(mModuleName,
                        "common_duplicate_delay_time",
                        (int)mCommonSettingDefaultList.get("common_duplicate_delay_time"));
        updateDuplicateDelayTime(duplicateDelayTime);
    }
    /**
     * Shows the value with a unit, e.g. 250 becomes "250 ms", then applies it to the decoder and
     * persists it.
     */
    private void updateDuplicateDelayTime(int time) {
        mDuplicateDelayView.setValue(time + " ms");
        mCDDecoder.setDuplicateDelay(time);
        PrefUtils.setIntData(mModuleName,"common_duplicate_delay_time",time);
    }
    /**
     * Duplicate Delay Time - end
     */

    /**
     * ROI Enable - start
     */
    private void initROIVars() {
        // Reads the stored ROI flag, or the module default, and replays it through
        // updateROIEnabled.
        boolean isEnable =
                PrefUtils.getBooleanData(mModuleName,
                        "common_roi_enable",
                        (boolean)mCommonSettingDefaultList.get("common_roi_enable"));
        updateROIEnabled(isEnable);
    }

    /**
     * Only disabling talks to the decoder, resetting the region to an empty rectangle; enabling
     * just updates the switch and the preference.
     */
    private void updateROIEnabled(boolean isEnable) {
        mROIEnabledView.setChecked(isEnable);
        if (!isEnable) {
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }
        PrefUtils.setBooleanData(mModuleName,"common_roi_enable", isEnable);
    }
    /**
     * ROI Enable - end
     */

    /**
     * Barcodes To Decode - start
     */
    private void initBarcodesToDecode() {
        // Loads the stored count, or the module default, and applies it through
        // updateBarcodesToDecode.
        int number =
                PrefUtils.getIntData(mModuleName,
                        "common_barcodes_to_decode",
                        (int)mCommonSettingDefaultList.get("common_barcodes_to_decode"));
        updateBarcodesToDecode(number);
    }

    /**
     * Reads the stored exact-number flag so the decoder always gets the count and the flag
     * together. For example, a count of 1 is sent with the stored flag, then the switch is shown
     * unchecked and disabled. That path does not write the flag preference itself.
     */
    private void updateBarcodesToDecode(int number) {
        mBarcodesToDecodeView.setValue(String.valueOf(number));
        boolean isEnable = PrefUtils.getBooleanData(mModuleName,
                "common_decode_exactly_number", false);
        mCDDecoder.setBarcodesToDecode(number, isEnable);
        PrefUtils.setIntData(mModuleName, "common_barcodes_to_decode", number);
        if (number <= 1){
            mDecodeExactlyNumberEnabledView.setChecked(false);
            mDecodeExactlyNumberEnabledView.setEnabled(false);
        } else {
            mDecodeExactlyNumberEnabledView.setEnabled(true);
        }
    }
    /**
     * Barcodes To Decode - end
     */

    /**
     * Decode Exactly Number Enable - start
     */
    private void initDecodeExactlyNumber() {
        // Loads the stored flag, or the default, and sends it with the stored count through
        // updateDecodeExactlyNumberEnabled.
        boolean isEnable =
                PrefUtils.getBooleanData(mModuleName,
                        "common_decode_exactly_number",
                        (boolean)mCommonSettingDefaultList.get("common_decode_exactly_number"));
        updateDecodeExactlyNumberEnabled(isEnable);
    }

    /**
     * Reads the stored count, falling back to 1, so the decoder gets both values in one call, the
     * same pairing updateBarcodesToDecode uses.
     */
    private void updateDecodeExactlyNumberEnabled(boolean isEnable) {
        mDecodeExactlyNumberEnabledView.setChecked(isEnable);
        int number = PrefUtils.getIntData(mModuleName,"common_barcodes_to_decode", 1);
        mCDDecoder.setBarcodesToDecode(number, isEnable);
        PrefUtils.setBooleanData(mModuleName, "common_decode_exactly_number", isEnable);
    }
    /**
     * Decode Exactly Number Enable - end
     */



    /**
     * Save Image - start
     */
    private void initSaveImageVars() {
        // Both the mode index and the expected text are restored, because mode 2 needs the text to
        // rebuild its data-parsing pattern.
        int saveImageTypeInteger =
                PrefUtils.getIntData(mModuleName,
                        "common_save_image_debug_type",
                        (int)mCommonSettingDefaultList.get("common_save_image_debug_type"));
        final String currentTextForSaveImageType =
                PrefUtils.getStringData(mModuleName,
                        "common_save_image_debug_expect_text",
                        (String)mCommonSettingDefaultList.get("common_save_image_debug_expect_text"));
        updateSaveImageType(saveImageTypeInteger, currentTextForSaveImageType);
    }
    /**
     * Maps the dialog index to a saving mode. Index 0 turns saving off, 1 saves the first image,
     * and 2 saves the first decoded image that matches the expected text. Modes 0 and 1 also turn
     * data parsing off. Any other index leaves saving disabled and the row text unchanged, but
     * still persists that index. The debug text is persisted for every index, even when only mode
     * 2 uses it.
     */
    private void updateSaveImageType(int index, String debugText) {
        CDDecoder.CDImageSaving imageSaving = CDDecoder.CDImageSaving.disable;
        if (index == 0) {
            mSaveImageView.setValue("Disable");
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            imageSaving = CDDecoder.CDImageSaving.disable;
        } else if(index == 1) {
            mSaveImageView.setValue("Save first image");
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            imageSaving = CDDecoder.CDImageSaving.first;
        } else if (index == 2) {
            mSaveImageView.setValue("Save first decoded image: " + debugText);
            imageSaving = CDDecoder.CDImageSaving.firstDecoded;
            String expectText;
            // An empty debug text selects the fixed built-in pattern; otherwise the pattern is
            // built from the user text by ParseStringUtils.
            if(TextUtils.isEmpty(debugText)){
                expectText = "000000000000||**^A!,,";
            } else {
                expectText = ParseStringUtils.buildExpectTextForDebug(debugText);
            }
            // Multi-code output by priority is turned off whenever mode 2 is chosen, and no other
            // branch turns it back on.
            mCDDecoder.setMultiCodeOutputByPriority(false);
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace,
                    expectText);
        }
        // Applied after the branch so every index, including unknown ones, ends with one
        // setImageSaving call.
        mCDDecoder.setImageSaving(imageSaving);
        PrefUtils.setIntData(mModuleName,"common_save_image_debug_type",index);
        PrefUtils.setStringData(mModuleName,"common_save_image_debug_expect_text",debugText);
    }
    /**
     * Deletes every entry in the "CortexDecoder" folder under the app's external files directory,
     * then the folder itself. Nothing happens when the folder does not exist.
     */
    private void onClickDeleteImages() {
        File externalFilesDir = getContext()
                .getExternalFilesDir(null);
        File directoryFile = new File(externalFilesDir, "CortexDecoder");
        if(!directoryFile.exists()) return;
        File[] files = directoryFile.listFiles();
        for (File file : files) {
            file.delete();
        }
        if(directoryFile.exists()) {
            directoryFile.delete();
        }
    }
    /**
     * Save Image - end
     */

}
