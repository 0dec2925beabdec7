/*
 * Runs a barcode-scanning screen on the shared decoder SDK singletons (decoder, license, camera,
 * performance features, device). onCreate wires the SDK, loads setting defaults and builds the
 * views, then starts license activation; the activation callback either starts preview and
 * decoding or tears the preview down. onResume restarts the camera and reapplies symbology and
 * decoder settings read through PrefUtils under mModuleName, with ModuleConfig defaults as
 * fallback; onPause saves symbologies and stops camera and decoding. Decoded frames arrive in
 * getCDResult, which records results in a history list, may draw locator overlays, and uses the
 * continuous-scan and freeze preferences to keep or stop decoding and video capture.
 */
package com.quasavex.cortex_scan.module.oem.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.objs.BarcodeData;
import com.quasavex.cortex_scan.utils.CameraUtils;
import com.quasavex.cortex_scan.utils.GAUtils;
import com.quasavex.cortex_scan.utils.ParseStringUtils;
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

public class DecoderActivity extends CommonUIActivity {
    private static final String TAG = DecoderActivity.class.getSimpleName();
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";

    private static final String CAMERA_API_1 = "camera1";
    private final static String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API = CAMERA_API_AUTO;

    /**
     * Key namespace for every PrefUtils lookup in this class, the name given to ModuleConfig, and
     * the extra sent to SettingsActivity, so settings saved on that screen are the ones read back
     * here.
     */
    private String mModuleName = "oem";

    /**
     * Gains every successfully decoded BarcodeData for the life of the activity; nothing in this
     * class clears it, and goResultHistoryPage sends the whole list.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    private ImageView mScanButtonView;

    private ModuleConfig mModuleConfig;
    /**
     * Fallback values used when a preference has never been stored; callers cast them to Boolean,
     * Integer or String, so each key's stored type must match its cast.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;

    private RelativeLayout mCameraLayoutView;
    private View mCameraPreview;

    private TextView mTouchHintView;
    private TextView mInDecodingIndicatorView;
    private CropFrameView mROIView;

    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;

    /**
     * Count of entries added by the latest doReceivedBarcodeData call, sent as
     * barcode_latest_count; reset to 0 both at the start of each batch and after the history page
     * is opened.
     */
    private int mLatestCount = 0;

    /**
     * Tracks every overlay that createTargetLocator adds to mCameraLayoutView, so
     * removeLocatorOverlays can remove exactly those views and leave the preview in place.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_decoder);
        // initSDK must come before setView, because setView hands mCDDecoder to the ROI view and
        // addCameraPreview calls mCDCamera, and those fields are assigned only in initSDK.
        initSDK();
        initVar();
        setView();

        // Activation reports through a listener, so preview and decoding begin in that callback
        // rather than here.
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers getCDResult as the result callback; the camera is started again on every
        // resume because onPause stops it.
        mCDCamera.startCamera(DecoderActivity.this::getCDResult);
        applySymbologySettings();

        mTouchHintView.setVisibility(View.VISIBLE); // Set default showing

        // Clears overlays and the result panel left over from before the pause, so a stale
        // highlight or result never shows on return.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // Decoding starts only for an activated license; the expired and other branches hide the
        // touch hint, since tapping the preview would not lead to a decode.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreviewAndDecoding();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE); // Not to show yet
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE); // Not to show yet
        }

        // Runs on every resume, so changes made in SettingsActivity take effect when the user
        // returns; it first resets everything to the baseline and then reapplies the stored
        // preferences.
        applyDecoderSettings();
        // Rebuilds the zoom slider from the current camera's range and sets zoom back to the
        // minimum.
        resetZoomConfig();
        GAUtils.sendModulePage(this, "OEM/General");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves symbology states from the SDK into app storage before the camera stops, so
        // onResume's applySymbologySettings can restore them.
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
     * The callback stores the result in mCDLicenseResult, which onResume checks later. When
     * activated, it attaches the preview and may start decoding; for expired or any other status,
     * it stops decoding and clears the camera layout, removing both the preview and any overlays.
     */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult licenseResult) {
                mCDLicenseResult = licenseResult;

                if (licenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreviewAndDecoding();
                } else if (licenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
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


    /**
     * Receives decode results from the camera, and posts UI work through runOnUiThread. A null or
     * empty array, or a single non-success result, is ignored. For [success, failure], the event
     * count is 2 but only one BarcodeData is built, because sendNumberDecoderEvent gets the full
     * array length.
     */
    public void getCDResult(CDResult[] cdResults) {
        if (cdResults != null && cdResults.length != 0 && !(cdResults.length == 1 && cdResults[0].status != CDResult.CDDecodeStatus.success)) {

            ArrayList<BarcodeData> barcodeList = new ArrayList<>();

            sendNumberDecoderEvent(cdResults.length);

            for (final CDResult result : cdResults) {
                if (result.status == CDResult.CDDecodeStatus.success) {
                    barcodeList.add(new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime));
                    sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));
                    // The highlight preference is read for each successful result, so every
                    // decoded code gets its own overlay.
                    if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createTargetLocator(result.previewCoordinates);
                            }
                        });
                    }
                }
            }

            // Only successes reach history and the result view; a batch with no successes still
            // applies the continuous-scan and freeze flags below.
            if (barcodeList.size() > 0) {
                doReceivedBarcodeData(barcodeList);
            }

            // Handle for Continuous Scan option
            if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                    (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
                // Continuous Scan ON
                this.mCDDecoder.setDecoding(true);
                if (!mCDCamera.getVideoCapturing()) {
                    runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
                }
            }

            // Handle for Freeze option
            if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                    (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
                // Freeze ON
                this.mCDDecoder.setDecoding(false);
                if (mCDCamera.getVideoCapturing()) {
                    runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
                }
            }
        }
    }

    /**
     * Registered with the decoder in resetDecoderToDefault, where multi-frame decoding is set to
     * false.
     */
    public void onMultiFrameDecodeCount(int decodeCount) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(decodeCount), Toast.LENGTH_SHORT).show();
    }

    /**
     * startPreview returns the view to attach. A view that already has a parent must be removed
     * before addView, or Android throws IllegalStateException. Index 0 puts the preview below
     * views added later, such as locator overlays. Tapping the preview starts a decode.
     */
    private void addCameraPreview() {
        mCDCamera.startCamera(DecoderActivity.this::getCDResult);
        mCameraPreview = mCDCamera.startPreview();
        if (null != mCameraPreview.getParent()) {
            mCameraLayoutView.removeView(mCameraPreview);
        }
        mCameraLayoutView.addView(mCameraPreview, 0);
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();
            }
        });
    }

    /**
     * Removes every child of the camera layout, including the preview, overlays and any other
     * child views.
     */
    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * Uses the first and last entries of the supported range as the slider bounds and starts it at
     * the minimum. If no range is reported, the slider is left unconfigured.
     */
    private void resetZoomConfig() {
        //zoom
        if (mCDCamera.getSupportedZoomRange() != null) {
            float[] zoomRange = mCDCamera.getSupportedZoomRange();
            float minZoom = zoomRange[0];
            float maxZoom = zoomRange[zoomRange.length - 1];
            mZoomSliderView.setSeekBarConfig(minZoom, maxZoom, minZoom, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Progress 0 is replaced by the slider minimum truncated to int, so a range
                    // starting at 1.0 sends zoom 1 instead of 0.
                    if (progress == 0) {
                        progress = (int) mZoomSliderView.getMin();
                    }
                    mCDCamera.setZoom(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            mCDCamera.setZoom(minZoom);
        }
    }

    /**
     * Attaches the preview, then starts decoding right away when continuous scan or freeze is on;
     * otherwise decoding waits for a tap on the preview.
     */
    private void doPreviewAndDecoding() {
        addCameraPreview();

        //Continuous Scan
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            doDecoding();
        }

        //Freeze
        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
            doDecoding();
        }
    }

    /**
     * Video capture is switched on through the UI thread, while the decoder flag is set at once.
     * The previous result and overlays are cleared so each scan starts from an empty display.
     */
    private void doDecoding() {
        if (!mCDCamera.getVideoCapturing()) {
            runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
        }  // Capturing image from preview
        mCDDecoder.setDecoding(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);

        mTouchHintView.setVisibility(View.GONE); // Set default hidden
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Turns off only the decoder flag and the indicator; video capture is left in its current
     * state.
     */
    private void endDecoding() {
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);

        mTouchHintView.setVisibility(View.VISIBLE); // Show on default status
    }

    /**
     * Ends decoding before stopping the preview, so the indicator is hidden and the touch hint is
     * restored.
     */
    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    /**
     * Both calls use this module's symbology list; unsupported symbologies are disabled first, and
     * the defaults are then applied to the remaining ones.
     */
    private void applySymbologySettings() {
        // disabled unsupported symbologies define by Application
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        // set default symbologies to SDK
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Sets a known baseline so any option that applyDecoderSettings does not override has a fixed
     * value. Picklist mode, custom mode, preprocessing, DPM, verification and data formatting are
     * set only here. Multi-code output by priority is also set again in debug case 2.
     */
    private void resetDecoderToDefault() {
        // reset decoder's setting to default.
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);
        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        mCDDecoder.setEncodingCharsetName("UTF-8");

        mCDDecoder.setDuplicateDelay(0);
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, DecoderActivity.this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    /**
     * Each setting reads its preference with the ModuleConfig default as fallback. Empty strings
     * fall back further, to the current SDK value or to a fixed choice.
     */
    private void applyDecoderSettings() {

        resetDecoderToDefault();

        // Set Camera Focus mode
        CDCamera.CDFocus cdFocus;
        String modeString = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // An empty focus string falls back to the camera's current mode, converted to a string and
        // back. After the reset, this keeps auto focus.
        if (android.text.TextUtils.isEmpty(modeString)) {
            cdFocus = mCDCamera.getFocus();
            modeString = CameraUtils.focusModeToString(this, cdFocus);
        }
        cdFocus = CameraUtils.focusStringToMode(this, modeString);
        mCDCamera.setFocus(cdFocus);


        // Set Camera Illumination
        CDCamera.CDTorch cdTorch;
        String illuminationModeStr = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if (android.text.TextUtils.isEmpty(illuminationModeStr)) {
            illuminationModeStr = "OFF";
        }
        // Only the exact string OFF turns the torch off; any other non-empty value, such as ON,
        // turns it on.
        if (illuminationModeStr.equals("OFF")) {
            cdTorch = CDCamera.CDTorch.off;
        } else {
            cdTorch = CDCamera.CDTorch.on;
        }
        mCDCamera.setTorch(cdTorch);


        // Set Camera Resolution
        CDCamera.CDResolution cdResolution;
        String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // As with focus, an empty resolution falls back to the current value, which the reset has
        // just set to 1280x720.
        if (android.text.TextUtils.isEmpty(resolutionStr)) {
            cdResolution = mCDCamera.getResolution();
            resolutionStr = CameraUtils.resolutionModeToStr(cdResolution);
        }
        cdResolution = CameraUtils.resolutionStrToMode(resolutionStr);
        mCDCamera.setResolution(cdResolution);


        // Set Camera Back or Front
        CDCamera.CDPosition cdPosition;
        String cameraFacingStr = PrefUtils.getStringData(mModuleName, "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        if (android.text.TextUtils.isEmpty(cameraFacingStr)) {
            // An empty facing value falls back to the back-camera label from resources, which
            // cameraTypeStringToEnum then maps to a position.
            cameraFacingStr = getString(R.string.camera_type_back);
        }
        cdPosition = CameraUtils.cameraTypeStringToEnum(this, cameraFacingStr);
        mCDCamera.setCameraPosition(cdPosition);

        // Set Beep enable/disable
        boolean enableBeep = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(enableBeep);

        // Set Beep Sound
        String beepString = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        int beep = 1;
        // Beep defaults to 1 unless the stored string is digits only, so "3" gives 3, while "-1"
        // or "" gives 1.
        if (!TextUtils.isEmpty(beepString) && TextUtils.isDigitsOnly(beepString)) {
            beep = Integer.parseInt(beepString);
        }
        mCDDevice.setBeep(beep);

        // Set Character Encoding
        String charEn = PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding"));
        mCDDecoder.setEncodingCharsetName(charEn);

        // Set Vibrate enable/disable
        boolean enableVibrate = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(enableVibrate);

        // Set Duplicate Delay Time
        int DDT = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
        mCDDecoder.setDuplicateDelay(DDT);

        // Set ROI
        boolean enableROI = PrefUtils.getBooleanData(mModuleName, "common_roi_enable",
                (Boolean) mCommonSettingDefaultList.get("common_roi_enable"));
        // When ROI is enabled, this method sets no region; it only shows mROIView, which holds
        // mCDDecoder.
        if (!enableROI) {
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }
        mROIView.setVisibility(enableROI ? View.VISIBLE : View.GONE);

        // Set Barcode To Decode
        int BarcodsToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (Integer) mCommonSettingDefaultList.get("common_barcodes_to_decode"));
        boolean matches = PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", (Boolean) mCommonSettingDefaultList.get("common_decode_exactly_number"));
        mCDDecoder.setBarcodesToDecode(BarcodsToDecode, matches);

        // DEBUG: 0 = none, 1 = save first image, 2 = save first image decoded with expected text
        int saveImageDebugType = PrefUtils.getIntData(mModuleName, "common_save_image_debug_type",
                (Integer) mCommonSettingDefaultList.get("common_save_image_debug_type"));
        String debugData = PrefUtils.getStringData(mModuleName, "common_save_image_debug_expect_text",
                (String) mCommonSettingDefaultList.get("common_save_image_debug_expect_text"));
        CDDecoder.CDImageSaving imageSaving = CDDecoder.CDImageSaving.disable;
        // Case 1 saves the first image. Case 2 saves the first image whose decode matches the
        // expected text: the text goes to strMatchReplace data parsing, and a fixed literal
        // pattern is used when no text is stored.
        switch (saveImageDebugType) {
            case 0:
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
                break;
            case 1:
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
                imageSaving = CDDecoder.CDImageSaving.first;
                break;
            case 2:
                if (!TextUtils.isEmpty(debugData)) {
                    debugData = ParseStringUtils.buildExpectTextForDebug(debugData);
                } else {
                    debugData = "000000000000||**^A!,,";
                }

                // should disable multi code output if customer select save debug mode
                mCDDecoder.setMultiCodeOutputByPriority(false);

                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, debugData);
                imageSaving = CDDecoder.CDImageSaving.firstDecoded;
                break;
        }
        //show debug message
        String messageInfo = "";
        // Any non-zero debug type shows the flashing caption in the header; type 0 clears it and
        // stops the flashing.
        if (saveImageDebugType != 0) {
            messageInfo = getString(R.string.save_image_enabled);
        }
        mHeaderView.setCaption(messageInfo);
        if (saveImageDebugType == 0) {
            mHeaderView.stopFlashCaption();
        } else {
            mHeaderView.startFlashCaption();
        }
        mCDDecoder.setImageSaving(imageSaving);

    }

    /**
     * Must run before onResume, because applySymbologySettings and applyDecoderSettings read
     * mModuleConfig and the default maps.
     */
    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_oem));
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
        // Toggles the zoom slider; the listener reads mZoomSliderView only when tapped, after it
        // has been assigned below.
        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomSliderView.getVisibility() == View.VISIBLE) {
                    mZoomSliderView.setVisibility(View.GONE);
                } else {
                    mZoomSliderView.setVisibility(View.VISIBLE);
                }

            }
        });
        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);
        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);
        mROIView = findViewById(R.id.activity_decoder_roi);

        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        addCameraPreview();
    }

    /**
     * Also raises mLatestCount, so a batch of three results leaves it at 3.
     */
    private void addHistoryList(BarcodeData data) {
        mBarcodeHistoryList.add(data);
        mLatestCount += 1;
    }

    /**
     * Passing null clears the result panel; this is how scan start, resume and pause reset it.
     */
    private void updateBarcodeResultViewUI(BarcodeData data) {
        if (data != null) {
            mBarcodeResultView.setBarcodeResult(data);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Adds every result to history, then on the UI thread shows only the last one: for three
     * results, the panel shows the third. With freeze on, video capture stops and the overlays
     * stay visible; otherwise they are removed after 150 ms, so the highlight only flashes. If
     * continuous scan is off, endDecoding then restores the idle state.
     */
    private void doReceivedBarcodeData(ArrayList<BarcodeData> barcodeDataList) {
        mLatestCount = 0;
        for (BarcodeData data : barcodeDataList) {
            addHistoryList(data);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));

                // Handle for Freeze option
                if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                        (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
                    // Freeze ON
                    runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeLocatorOverlays();
                        }
                    }, 150);
                }

                // Handle for Continuous Scan option
                if (!PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                        (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
                    endDecoding();
                }
            }
        });
    }

    /**
     * Sends mModuleName so the settings screen edits this module's preferences; they are read back
     * in onResume when the user returns.
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * The ArrayList goes as a Serializable extra, so BarcodeData must be serializable. The count
     * is reset after the send, so only results newer than this visit count as latest next time.
     */
    private void goResultHistoryPage() {
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("barcode_latest_count", mLatestCount);
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Same placement logic as the List<PointF> overload below, but takes an int array of
     * coordinates.
     */
    private void createTargetLocator(int[] coordinates) {
        RelativeLayout previewWrapLayout = (RelativeLayout) mCameraPreview;
        if (previewWrapLayout != null && previewWrapLayout.getChildAt(0) != null) {

            int previewWidth = previewWrapLayout.getChildAt(0).getWidth();
            int previewHeight = previewWrapLayout.getChildAt(0).getHeight();

            // Get screen resolution
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                display.getSize(size);
            } catch (Exception e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            int screenHeight = size.y;

            // Get current preview height
            int currentPreviewHeight = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

            // Half of the preview height that does not fit into the layout
            int resultHighlightAllowHeight;
            if (previewHeight > currentPreviewHeight) {
                resultHighlightAllowHeight = (int) ((previewHeight - currentPreviewHeight) * 0.5);
            } else {
                resultHighlightAllowHeight = 0;
            }

            String facingStr = PrefUtils.getStringData(mModuleName, "camera_type",
                    mCameraSettingDefaultList.get("camera_type"));
            CameraUtils.cameraTypeStringToEnum(this,
                    TextUtils.isEmpty(facingStr) ? getString(R.string.camera_type_back) : facingStr);
            if (previewWidth <= previewHeight) {
                BarcodeFinderView view = new BarcodeFinderView(this, coordinates, previewWidth, previewHeight, resultHighlightAllowHeight);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(view);
                mCameraLayoutView.addView(view);
            } else {
                BarcodeFinderView view = new BarcodeFinderView(this, coordinates, previewWidth, previewHeight, resultHighlightAllowHeight);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(view);
                mCameraLayoutView.addView(view);
            }

        }
    }

    /**
     * Casts the preview to RelativeLayout, so the view returned by startPreview must be one. Its
     * first child gives the rendered preview size. If that child is missing, no overlay is drawn.
     */
    private void createTargetLocator(List<PointF> previewCoordinates) {
        RelativeLayout previewWrapLayout = (RelativeLayout) mCameraPreview;
        if (previewWrapLayout != null && previewWrapLayout.getChildAt(0) != null) {
            int previewWidth = previewWrapLayout.getChildAt(0).getWidth();
            int previewHeight = previewWrapLayout.getChildAt(0).getHeight();

            // Get screen resolution
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                display.getSize(size);
            } catch (Exception e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            int screenHeight = size.y;

            // Get current preview height
            int currentPreviewHeight = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

            // Half of the preview height that does not fit into the layout
            int resultHighlightAllowHeight;
            // Half of the preview height that overflows the layout is passed on: a 1920 preview in
            // a 1600 layout gives 160, and a preview that fits gives 0.
            if (previewHeight > currentPreviewHeight) {
                resultHighlightAllowHeight = (int) ((previewHeight - currentPreviewHeight) * 0.5);
            } else {
                resultHighlightAllowHeight = 0;
            }

            String facingStr = PrefUtils.getStringData(mModuleName, "camera_type",
                    mCameraSettingDefaultList.get("camera_type"));
            CameraUtils.cameraTypeStringToEnum(this,
                    TextUtils.isEmpty(facingStr) ? getString(R.string.camera_type_back) : facingStr);

            if (previewWidth <= previewHeight) {
                BarcodeFinderView view = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, resultHighlightAllowHeight);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(view);
                // Added after the preview, so it draws above it; the list entry lets
                // removeLocatorOverlays remove it later.
                mCameraLayoutView.addView(view);
            } else {
                BarcodeFinderView view = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, resultHighlightAllowHeight);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(view);
                mCameraLayoutView.addView(view);
            }
        }
    }

    /**
     * Checks the list on the calling thread and removes on the UI thread. The iterator drops each
     * entry as its view is removed, so the list is empty afterwards.
     */
    private void removeLocatorOverlays() {
        if (mBarcodeFinderViewList != null && !mBarcodeFinderViewList.isEmpty()) {
            // remove the highlight overlays from the preview layout on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<BarcodeFinderView> iterator = mBarcodeFinderViewList.listIterator(); iterator.hasNext(); ) {
                        BarcodeFinderView v = iterator.next();
                        iterator.remove();
                        mCameraLayoutView.removeView(v);
                    }
                }
            });
        }
    }

    private void releaseCortexDecoderSDK() {

    }
}
