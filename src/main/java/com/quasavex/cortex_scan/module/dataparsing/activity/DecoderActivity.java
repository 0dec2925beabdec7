/*
 * Drives a tap-to-scan barcode screen for the data-parsing module. onCreate takes the SDK
 * singletons, loads the module's default settings, wires the views and starts license activation;
 * the activation callback attaches the camera preview only when the license is activated. Each
 * onResume restarts the camera with getCDResult as its result callback, then reapplies symbology
 * and decoder settings from saved preferences on top of a full reset to fixed defaults; each
 * onPause saves the symbology states and tears down the preview and decoding. A tap on the preview
 * turns decoding on, and the first successful result turns it off again. That result is added to a
 * history list, can draw locator overlays, and is either shown in place or opens the history
 * screen.
 */
package com.quasavex.cortex_scan.module.dataparsing.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDDevice;
import com.quasavex.CDLicense;
import com.quasavex.CDLicenseResult;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDResult;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.activity.CommonUIActivity;
import com.quasavex.cortex_scan.activity.ResultHistoryActivity;
import com.quasavex.cortex_scan.constant.DataParingConfigString;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.objs.BarcodeData;
import com.quasavex.cortex_scan.utils.CameraUtils;
import com.quasavex.cortex_scan.utils.GAUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.BarcodeFinderView;
import com.quasavex.cortex_scan.view.BarcodeResultView;
import com.quasavex.cortex_scan.view.CropFrameView;
import com.quasavex.cortex_scan.view.HeaderView;
import com.quasavex.cortex_scan.view.SliderValueView;
import com.quasavex.listeners.CDLicenseResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes the SDK fields inherited from CommonUIActivity (mCDDecoder, mCDCamera,
 * mCDLicense, mCDLicenseResult, mCDDevice, mCDPerformanceFeatures, mHeaderView), so initSDK must
 * fill them before any other method here touches them.
 */
public class DecoderActivity extends CommonUIActivity {

    private static final String TAG = "DecoderActivity";
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private static final String CAMERA_API = "";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_AUTO = "";

    private RelativeLayout mCameraLayoutView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;
    private TextView mInDecodingIndicatorView;
    private CropFrameView mROIView;

    private View mCameraPreview;
    /**
     * Grows with every decoded barcode for the life of the activity and is handed whole to the
     * history screen, which never receives a trimmed copy.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;

    private String mModuleName = "dataparsing";
    /**
     * Counts how many entries at the tail of mBarcodeHistoryList came from the latest decode, so
     * the history screen can mark them as new; it is reset for each result batch and again after
     * the history screen opens.
     */
    private int mLatestCount = 0;
    /**
     * Holds every locator overlay currently added to mCameraLayoutView, so removeLocatorOverlays
     * can detach them all later.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    /**
     * Module defaults from ModuleConfig, keyed by the same strings as the preferences; each
     * PrefUtils read uses them as the fallback when nothing has been saved.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;
    private ModuleConfig mModuleConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        // initSDK must come before setView, because setView hands mCDDecoder to the ROI view and
        // addCameraPreview calls mCDCamera; activation runs last because its callback calls
        // doPreview, which needs mCameraLayoutView.
        setContentView(R.layout.activity_decoder);
        initSDK();
        initVar();
        setView();
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        // Singleton
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;
        // The camera API is chosen here, once, before onResume first calls startCamera.
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is stopped in every onPause, so each resume restarts it and rebinds
        // getCDResult as the receiver of decode results.
        mCDCamera.startCamera(this::getCDResult);
        applySymbologySettings();
        mTouchHintView.setVisibility(View.VISIBLE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
        // Only an activated license gets a preview here; an expired or any other status shows a
        // toast and hides the touch hint, because tapping would not start a decode.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreview();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        // Decoder and camera settings are reapplied on every resume whatever the license status,
        // so changes made on the settings screen take effect on return.
        applyDecoderSettings();
        resetZoomConfig();
        GAUtils.sendModulePage(this, "DataParsing");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Symbology states are copied from the SDK while it still holds them, before decoding and
        // the preview are shut down; stopPreviewAndDecoding turns the decoder off before the
        // camera itself is stopped.
        saveSymbologySettings();
        stopPreviewAndDecoding();
        mCDCamera.stopCamera();
        updateBarcodeResultViewUI(null);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCortexDecoderSDK();
    }

    /**
     * Activation runs asynchronously. The callback stores the result in mCDLicenseResult, which
     * later onResume calls consult. On activation it attaches the preview. For any other status it
     * ends decoding and clears every child of the camera layout, including the preview.
     */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(
                ACTIVATE_KEY,
                new CDLicenseResultListener() {
                    @Override
                    public void onActivationResult(final CDLicenseResult result) {
                        mCDLicenseResult = result;
                        if (result.status == CDLicenseResult.CDLicenseStatus.activated) {
                            Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                            doPreview();
                        } else if (result.status == CDLicenseResult.CDLicenseStatus.expired) {
                            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                            stopPreviewAndDecoding();
                            removeCameraPreview();
                        } else {
                            Toast.makeText(getApplicationContext(), "License Invalid", Toast.LENGTH_SHORT).show();
                            stopPreviewAndDecoding();
                            removeCameraPreview();
                        }
                    }
                });
    }

    // Receives the decode results from the SDK.
    public void getCDResult(CDResult result[]) {
        // A null or empty array produces no output.
        if (result == null || result.length == 0) {

        } else {
            // A lone non-success result is dropped with decoding still on, so scanning continues
            // on later frames. A batch of two or more is processed whole, without checking each
            // status.
            if (result.length == 1 && result[0].status != CDResult.CDDecodeStatus.success) {
                return;
            }
            // Posted with runOnUiThread because it changes views. Frame capture is paused until
            // the next doDecoding turns it back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endDecoding();
                    mCDCamera.setVideoCapturing(false);
                }
            });
            // For App UI
            final ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();

            // Analytics event carrying the number of results in this batch.
            sendNumberDecoderEvent(result.length);

            for (int i = 0; i < result.length; i++) {
                final CDResult cdResult = result[i];
                // Each result becomes a BarcodeData built from its data, raw symbology and decode
                // time, keeping the array's order.
                BarcodeData barcodeData = new BarcodeData(
                        cdResult.barcodeData,
                        cdResult.rawSymbology,
                        cdResult.decodeTime);
                barcodeDataList.add(barcodeData);
                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(cdResult.rawSymbology));
                // The highlight preference is read once per result; when enabled, each result's
                // previewCoordinates become a separate overlay drawn on the UI thread.
                if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                        (Boolean) mResultSettingDefaultList.get("result_highlight_enable"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(cdResult.previewCoordinates);
                        }
                    });
                }
            }
            // Called on the callback's thread; doReceivedBarcodeData posts its own view updates to
            // the UI thread.
            doReceivedBarcodeData(barcodeDataList);
        }
    }

    // Receives the count of multi-frame decoding.
    public void onMultiFrameDecodeCount(int total) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(total), Toast.LENGTH_SHORT).show();
    }

    private void addCameraPreview() {
        // Below call will return an Android View instance for camera preview.
        mCameraPreview = mCDCamera.startPreview();
        // addCameraPreview runs from setView and again from doPreview, so the returned view may
        // already be attached. Detaching it first avoids the exception Android throws when a child
        // that already has a parent is added.
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }
        // Below call is to control the capture of video frame from the camera.
        mCDCamera.setVideoCapturing(true);
        // Index 0 places the preview beneath every view already in the layout; overlays added
        // later draw on top of it.
        mCameraLayoutView.addView(mCameraPreview, 0);
        // Below call is to set the click event on the camera preview.
        // A user can tap the camera preview to read the barcode.
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();
            }
        });
    }

    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    private void resetZoomConfig() {
        // When the camera reports no zoom range, the slider is left unconfigured and zoom is
        // untouched.
        if (mCDCamera.getSupportedZoomRange() != null) {
            float[] zoomRange = mCDCamera.getSupportedZoomRange();
            // The first element is taken as the minimum and the last as the maximum; for a range
            // of {1.0, 2.0, 4.0} the slider spans 1.0 to 4.0 and starts at 1.0.
            float min = zoomRange[0];
            float max = zoomRange[zoomRange.length - 1];
            float savedZoomValue = min;
            String zoomSymbol = "x";
            mZoomSliderView.setSeekBarConfig(min, max, savedZoomValue, zoomSymbol);
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is mapped to the slider minimum, truncated to int; with a minimum
                    // of 1.5 a progress of 0 becomes a zoom of 1. Other values go to setZoom as
                    // the raw int progress.
                    if (progress == 0) progress = (int) mZoomSliderView.getMin();
                    mCDCamera.setZoom(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Each resume resets the camera zoom to the minimum, matching where the slider starts.
            mCDCamera.setZoom(min);
        }
    }

    private void doPreview() {
        addCameraPreview();
    }

    /**
     * Runs on a tap on the preview. It switches the decoder and frame capture on, then clears the
     * previous overlays and result so only the coming decode is shown.
     */
    private void doDecoding() {
        mCDCamera.startPreview();
        mCDDecoder.setDecoding(true);
        mCDCamera.setVideoCapturing(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Called on the UI thread from getCDResult after a successful decode, and from
     * stopPreviewAndDecoding; it restores the touch hint so the user can tap again.
     */
    private void endDecoding() {
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    // Disables the symbologies the module does not support and applies the default states.
    private void applySymbologySettings() {
        // Unsupported symbologies are disabled first, then the module defaults are applied to the
        // symbology list.
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        // Copies the SDK's current symbology states into the app's storage on pause, so they
        // survive across activities.
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * The SDK objects are shared singletons, so any setting left by earlier configuration would
     * otherwise persist; this sets a fixed baseline before saved preferences are layered on top.
     */
    private void resetDecoderToDefault() {
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        mCDDecoder.setEncodingCharsetName("UTF-8");
        mCDDecoder.setDuplicateDelay(0);
        mCDDecoder.setRegionOfInterest(new Rect(0,0,0,0), false, true);
        // Limits each decode to one barcode.
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        mCDPerformanceFeatures.setDataFormatting(false,"");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable,"");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    /**
     * Starts from the reset baseline, then overrides each setting in turn. The value comes from
     * the saved preference if there is one, else from the module default; where that is empty, it
     * comes from the SDK's current value after the reset.
     */
    private void applyDecoderSettings() {
        resetDecoderToDefault();
        // Focus
        String key = "camera_focus";
        String savedFocusMode = PrefUtils.getStringData(mModuleName, key, mCameraSettingDefaultList.get(key));
        // An empty value falls back to the camera's current focus, which resetDecoderToDefault has
        // just set to auto.
        if (TextUtils.isEmpty(savedFocusMode)) {
            savedFocusMode = CameraUtils.focusModeToString(this, mCDCamera.getFocus());
        }
        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(this, savedFocusMode);
        mCDCamera.setFocus(focusMode);

        // Illumination
        key = "camera_illumination";
        String savedIlluminationMode = PrefUtils.getStringData(mModuleName, key, mCameraSettingDefaultList.get(key));
        if (TextUtils.isEmpty(savedIlluminationMode)) {
            savedIlluminationMode = "OFF";
        }
        // Only the exact string "OFF" turns the torch off; any other saved value, such as "ON",
        // turns it on.
        if (savedIlluminationMode.equals("OFF")) {
            mCDCamera.setTorch(CDCamera.CDTorch.off);
        } else {
            mCDCamera.setTorch(CDCamera.CDTorch.on);
        }

        // Resolution
        key = "camera_resolution";
        String savedResolution = PrefUtils.getStringData(mModuleName, key, mCameraSettingDefaultList.get(key));
        // An empty value falls back to the current resolution, which the reset just set to
        // 1280x720.
        if (TextUtils.isEmpty(savedResolution)) {
            savedResolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        CDCamera.CDResolution resolution = CameraUtils.resolutionStrToMode(savedResolution);
        mCDCamera.setResolution(resolution);

        // Beep
        key = "result_beep_enable";
        boolean savedBeepEnable = PrefUtils.getBooleanData(mModuleName, key, (Boolean)mResultSettingDefaultList.get(key));
        mCDDevice.setAudio(savedBeepEnable);
        key = "result_beep_sound";
        String savedBeepSound = PrefUtils.getStringData(mModuleName, key, (String)mResultSettingDefaultList.get(key));
        // The beep sound is stored as a string. "3" sets beep 3, while "" or "a2" falls back to 1.
        // The isEmpty check comes first because TextUtils.isDigitsOnly returns true for an empty
        // string, which would then fail in parseInt.
        mCDDevice.setBeep(!TextUtils.isEmpty(savedBeepSound) && TextUtils.isDigitsOnly(savedBeepSound) ? Integer.parseInt(savedBeepSound) : 1);

        // Vibration
        key = "result_vibrate_enable";
        boolean savedVibrationEnable = PrefUtils.getBooleanData(mModuleName, key, (Boolean)mResultSettingDefaultList.get(key));
        mCDDevice.setVibration(savedVibrationEnable);

        // Data Parsing
        int dataParsingTypeIndex = PrefUtils.getIntData(mModuleName, "common_parsing_type", (Integer)mCommonSettingDefaultList.get("common_parsing_type"));
        // The stored parsing type is an index into CDDataParsing. When it equals the ordinal of
        // disable, parsing is turned off with the first example rule.
        if (dataParsingTypeIndex == CDPerformanceFeatures.CDDataParsing.disable.ordinal()) {
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, DataParingConfigString.DATA_PARSING_EXAMPLES[0]);
        } else {
            // Otherwise the index is turned back into an enum through values(), so the stored
            // number must follow the enum's order. A second stored index picks the rule string
            // from DATA_PARSING_EXAMPLES.
            int dataParsingExampleIndex = PrefUtils.getIntData(mModuleName, "common_data_parsing_example", (Integer)mCommonSettingDefaultList.get("common_data_parsing_example"));
            String rule = DataParingConfigString.DATA_PARSING_EXAMPLES[dataParsingExampleIndex];
            CDPerformanceFeatures.CDDataParsing parsingType = CDPerformanceFeatures.CDDataParsing.values()[dataParsingTypeIndex];
            mCDPerformanceFeatures.setDataParsing(parsingType, rule);
        }
        // Data Formatting
        int dataFormattingExampleIndex = PrefUtils.getIntData(mModuleName, "common_data_formatting_example", (Integer)mCommonSettingDefaultList.get("common_data_formatting_example"));
        // Formatting is always enabled, with the rule chosen by the stored example index.
        mCDPerformanceFeatures.setDataFormatting(true, DataParingConfigString.DATA_FORMATTING_EXAMPLES[dataFormattingExampleIndex]);
    }

    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();

        // ModuleConfig is built from the module name, so the default maps match the preference
        // keys read under mModuleName.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dp));
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickMenu() {
                goSettingsPage();
            }
        });

        mCameraLayoutView = findViewById(R.id.activity_decoder_preview);
        mTouchHintView = findViewById(R.id.activity_decoder_touch_hint);
        mScanButtonView = findViewById(R.id.activity_decoder_scanbutton);
        // The scan button stays hidden; a scan is started by tapping the preview instead.
        mScanButtonView.setVisibility(View.GONE);
        mBarcodeResultView = findViewById(R.id.activity_decoder_barcode_result_view);
        mResultHistoryView = findViewById(R.id.activity_decoder_barcode_result_history);
        mResultHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goResultHistoryPage();
            }
        });

        mZoomView = findViewById(R.id.activity_decoder_zoom);
        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the zoom slider; the listener reads mZoomSliderView when clicked, so
                // assigning the field a few lines below is early enough.
                if (mZoomSliderView.getVisibility() == View.VISIBLE) {
                    mZoomSliderView.setVisibility(View.GONE);
                } else {
                    mZoomSliderView.setVisibility(View.VISIBLE);
                }
            }
        });
        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);

        // The zoom button is hidden in this module.
        mZoomView.setVisibility(View.GONE);

        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);
        mROIView = findViewById(R.id.activity_decoder_roi);
        // The ROI view receives the decoder instance, which is why initSDK has to run before
        // setView.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);
        // The preview is attached here before the license result is known; doPreview attaches it
        // again after a successful activation.
        addCameraPreview();
    }

    /**
     * Each added entry is counted in mLatestCount, so after a batch the count equals the number of
     * barcodes it held.
     */
    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount += 1;
    }

    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        // The count is reset before the loop, so a batch of two barcodes leaves mLatestCount at 2
        // and grows the history by 2.
        mLatestCount = 0;
        for (BarcodeData barcodeData : barcodeDataList) {
            addHistoryList(barcodeData);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The last barcode of the batch is the one shown in the result view; an empty list
                // clears that view.
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));
                // With freeze disabled, the history screen opens straight away; with it enabled,
                // the result stays on the scan screen until the next tap.
                if (!PrefUtils.getBooleanData(mModuleName,"result_freeze_enable",(Boolean)mResultSettingDefaultList.get("result_freeze_enable"))){
                    goResultHistoryPage();
                }
            }
        });
    }

    private void goSettingsPage() {
        Intent i = new Intent(this, SettingsActivity.class);
        i.putExtra("ModuleConfig", mModuleName);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    private void goResultHistoryPage() {
        Intent i = new Intent(this, ResultHistoryActivity.class);
        // Both the full history and the count of newest entries go to the history screen, which
        // can use the count to mark the tail of the list.
        i.putExtra("barcode_latest_count", mLatestCount);
        i.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(i);
        // Reset after launching, so opening history again later does not mark the same barcodes as
        // new.
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Draws one locator overlay from preview coordinates. The preview's first child supplies the
     * camera frame size, and the vertical offset is worked out against the screen. Nothing is
     * drawn when the preview or its first child is missing.
     */
    private void createTargetLocator(final int[] previewLocations) {
        RelativeLayout mPreview = (RelativeLayout)mCameraPreview;
        if (!(mPreview == null)) {
            if (!(mPreview.getChildAt(0) == null)) {
                int previewWidth = mPreview.getChildAt(0).getWidth();
                int previewHeight = mPreview.getChildAt(0).getHeight();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                try {
                    // getSize may fail on some displays; the fallback reads the older width and
                    // height getters instead.
                    display.getSize(size);
                }catch (Exception e) {
                    size.x = display.getWidth();
                    size.y = display.getHeight();
                }
                int screenHeight = size.y;
                int cameraPreviewHeight = mCameraLayoutView.getMeasuredHeight();
                // showCameraPreviewHeight works out to the measured layout height. With a screen
                // of 2000 and a layout of 1600, devideHeight is 400 and showCameraPreviewHeight is
                // 1600.
                int devideHeight = screenHeight - cameraPreviewHeight;
                int showCameraPreviewHeight = screenHeight - devideHeight;
                int differHeight = 0;
                // When the frame is taller than the visible area, half the excess becomes the
                // offset. For 1801 against 1600 that is 201 * 0.5 = 100.5, which the compound
                // assignment truncates to 100.
                if (previewHeight > showCameraPreviewHeight) {
                    differHeight = previewHeight - showCameraPreviewHeight;
                    differHeight *= 0.5;
                }
                CDCamera.CDPosition cameraPos = CDCamera.CDPosition.back;
                BarcodeFinderView barcodeFinderView;
                if (previewWidth > previewHeight) {
                    // Landscape Mode
                    barcodeFinderView = new BarcodeFinderView(DecoderActivity.this, previewLocations, previewWidth, previewHeight, differHeight);
                    barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Each overlay is recorded in mBarcodeFinderViewList as it is added to the
                    // layout, so removeLocatorOverlays can take it off later.
                    mBarcodeFinderViewList.add(barcodeFinderView);
                    mCameraLayoutView.addView(barcodeFinderView);
                } else {
                    barcodeFinderView = new BarcodeFinderView(DecoderActivity.this, previewLocations, previewWidth, previewHeight, differHeight);
                    barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    mBarcodeFinderViewList.add(barcodeFinderView);
                    mCameraLayoutView.addView(barcodeFinderView);
                }
            }
        }
    }

    /**
     * Draws an overlay from a list of saved points, using the same size and offset arithmetic as
     * the coordinate-array version.
     */
    private void createTargetLocator(final List<PointF> savedBarcodePos) {
        RelativeLayout mPreview = (RelativeLayout)mCameraPreview;
        if (!(mPreview == null)) {
            if (!(mPreview.getChildAt(0) == null)) {
                int previewWidth = mPreview.getChildAt(0).getWidth();
                int previewHeight = mPreview.getChildAt(0).getHeight();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                try {
                    display.getSize(size);
                } catch (Exception e) {
                    size.x = display.getWidth();
                    size.y = display.getHeight();
                }
                int screenHeight = size.y;
                int cameraPreviewHeight = mCameraLayoutView.getMeasuredHeight();
                int devideHeight = screenHeight - cameraPreviewHeight;
                int showCameraPreviewHeight = screenHeight - devideHeight;
                int differHeight = 0;
                if (previewHeight > showCameraPreviewHeight) {
                    differHeight = previewHeight - showCameraPreviewHeight;
                    differHeight *= 0.5;
                }
                // Reads the saved camera type, falling back to the back-camera string when the
                // value is empty.
                String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
                if (TextUtils.isEmpty(cameraType)) cameraType = getString(R.string.camera_type_back);
                CameraUtils.cameraTypeStringToEnum(this, cameraType);

                BarcodeFinderView barcodeFinderView;
                if (previewWidth > previewHeight) {
                    // Landscape Mode
                    barcodeFinderView = new BarcodeFinderView(DecoderActivity.this, savedBarcodePos, previewWidth, previewHeight, differHeight);
                    barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    mBarcodeFinderViewList.add(barcodeFinderView);
                    mCameraLayoutView.addView(barcodeFinderView);
                } else {
                    barcodeFinderView = new BarcodeFinderView(DecoderActivity.this, savedBarcodePos, previewWidth, previewHeight, differHeight);
                    barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    mBarcodeFinderViewList.add(barcodeFinderView);
                    mCameraLayoutView.addView(barcodeFinderView);
                }
            }
        }
    }

    /**
     * Checks for overlays on the caller's thread, then removes them on the UI thread. The
     * iterator's own remove empties the list as each overlay is detached, which avoids the
     * ConcurrentModificationException that removing through the list inside a for-each loop would
     * raise.
     */
    private void removeLocatorOverlays() {
        if (!(mBarcodeFinderViewList == null) && !mBarcodeFinderViewList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<BarcodeFinderView> iterator = mBarcodeFinderViewList.listIterator();
                    while (iterator.hasNext()) {
                        BarcodeFinderView barcodeFinderView = iterator.next();
                        iterator.remove();
                        mCameraLayoutView.removeView(barcodeFinderView);
                    }
                }
            });
        }
    }

    private void releaseCortexDecoderSDK() {

    }
}
