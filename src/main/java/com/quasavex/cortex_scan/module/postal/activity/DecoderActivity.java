/*
 * Runs the postal barcode scanning screen on top of shared decoder, camera, license, device and
 * performance-feature singletons, with every preference read under the "postal" module name.
 * onCreate wires the views and starts license activation, and the activation listener starts
 * preview and decoding once the license is activated. Decoded frames arrive in getCDResult, which
 * turns successful results into BarcodeData, draws locator overlays on the UI thread, appends them
 * to an in-memory history and then applies the continuous-scan and freeze preferences. onResume
 * rebuilds the symbology, camera, result and common settings from a fixed baseline each time, and
 * onPause saves symbology state and stops decoding, preview and camera. Finder overlays are kept
 * in a list so removeLocatorOverlays can take them all off the camera layout together.
 */
package com.quasavex.cortex_scan.module.postal.activity;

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
    private final static String TAG = DecoderActivity.class.getSimpleName();

    /**
     * Namespace for every PrefUtils read here, and the key handed to ModuleConfig, the settings
     * screen and the ROI view; changing it changes which stored settings this screen sees.
     */
    private String mModuleName = "postal";
    private RelativeLayout mCameraLayoutView;
    private TextView mInDecodingIndicatorView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;
    /**
     * How many trailing entries of the history came from the latest batch; doReceivedBarcodeData
     * zeroes it before each batch and goResultHistoryPage zeroes it after handing it over.
     */
    private int mLatestCount = 0;
    private ModuleConfig mModuleConfig;

    /**
     * Fallback values used whenever a preference is unset; values from the two Object maps are
     * cast to Boolean, String or Integer at each read, so a default stored with another type
     * throws ClassCastException there.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private CropFrameView mROIView;
    /**
     * Grows for the life of the activity, one entry per successful decode, and is passed whole to
     * the history screen.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    /**
     * Overlays added by createTargetLocator, tracked so removeLocatorOverlays can detach each one
     * from mCameraLayoutView.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;
    /**
     * View returned by mCDCamera.startPreview; createTargetLocator casts it to RelativeLayout and
     * measures its first child to size the overlays.
     */
    private View mCameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);

        // initSDK must come first because setView hands mCDDecoder to the ROI view and
        // addCameraPreview uses mCDCamera; initVar fills the default maps that onResume and the
        // result callback read.
        initSDK();
        initVar();
        setView();

        // Activation reports through a listener, which stores the result that onResume later
        // checks and starts preview on success.
        activateCortexDecoderSDK();

    }

    @Override
    protected void initSDK() {
        // The SDK objects are process-wide shared instances held in fields of CommonUIActivity, so
        // settings applied here persist on them across screens.
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        // Initialize the camera
        mCDCamera = CDCamera.shared;

        // The SDK will automatically select the Camera API (camera2 or camera1) to use depending on the device.
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);

        // Performance features and device feedback (audio, vibration, beep) are configured later
        // by resetDecoderToDefault and applyDecoderSettings.
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Start the camera, setup the callback to receive barcode data
        mCDCamera.startCamera(this::getCDResult);

        // Symbology state is applied before any decoding can begin below.
        applySymbologySettings(); // Settings symbology
        mTouchHintView.setVisibility(View.VISIBLE);
        removeLocatorOverlays();
        // Clears the result panel and overlays left from before the pause.
        updateBarcodeResultViewUI(null);

        // Only an activated license starts preview and decoding; expired or other statuses show a
        // toast and hide the touch hint, while settings and zoom below are still applied.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreviewAndDecoding();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }

        // Runs after preview start; it resets the SDK to the baseline and then overrides each
        // value from preferences.
        applyDecoderSettings();
        resetZoomConfig();

        GAUtils.sendModulePage(this, "Postal");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Symbology state is read back from the SDK before decoding stops, so changes made while
        // scanning are kept for the next onResume.
        saveSymbologySettings();
        stopPreviewAndDecoding();
        // Camera is stopped after the preview; onResume starts it again with a fresh callback.
        mCDCamera.stopCamera();
        updateBarcodeResultViewUI(null);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release hook runs after the superclass teardown.
        releaseCortexDecoderSDK();
    }

    /**
     * Three outcomes: activated starts preview and decoding, while expired and any other status
     * stop decoding and strip the camera layout.
     */
    private void activateCortexDecoderSDK() {
        final String ACTIVATE_KEY = "YOUR_ACTIVATE_KEY";
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult licenseResult) {
                // Stored so the next onResume branches on the same status.
                mCDLicenseResult = licenseResult;
                if (licenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreviewAndDecoding();

                } else if (licenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                    stopPreviewAndDecoding();
                    // removeAllViews also detaches any finder overlays and the ROI-free preview,
                    // leaving the camera area empty until preview is added again.
                    removeCameraPreview();
                } else {
                    Toast.makeText(getApplicationContext(), "License Invalid", Toast.LENGTH_SHORT).show();
                    stopPreviewAndDecoding();
                    removeCameraPreview();
                }
            }
        });
    }

    // Result callback listener
    public void getCDResult(CDResult results[]) {
        // A null or empty callback does nothing, firing no analytics events.
        if (results == null || results.length == 0) {
            return;
        }

        // A lone failed result is dropped silently; with several results, sendNumberDecoderEvent
        // counts every entry including failures while only successes become BarcodeData, e.g. 3
        // results with 2 successes give a count event of 3, two BarcodeData and two symbology
        // events.
        if (results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success) {
            return;
        }

        ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();
        sendNumberDecoderEvent(results.length);

        for (int i = 0; i < results.length; i++) {
            final CDResult result = results[i];
            if (result.status == CDResult.CDDecodeStatus.success) {
                BarcodeData bcData = new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime);
                barcodeDataList.add(bcData);

                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

                // The highlight preference is read for each result; the overlay is built on the UI
                // thread, and the createTargetLocator overload used follows the declared type of
                // previewCoordinates.
                if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                        (Boolean) mResultSettingDefaultList.get("result_highlight_enable"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(result.previewCoordinates);
                        }
                    });
                }
            }
        }

        // History and result panel update only when at least one result decoded successfully.
        if (barcodeDataList.size() > 0) {
            doReceivedBarcodeData(barcodeDataList);
        }

        // Continuous scan re-enables decoding right after a hit; the freeze check runs afterwards,
        // so when both preferences are on the decoder flag ends false.
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            mCDDecoder.setDecoding(true);

            // Capture state is checked here, but the change is posted to the UI thread and takes
            // effect later.
            if (!mCDCamera.getVideoCapturing()) {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
            }
        }

        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
            mCDDecoder.setDecoding(false);

            if (mCDCamera.getVideoCapturing()) {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
            }
        }

    }

    /**
     * Registered as the multi-frame callback in resetDecoderToDefault; shows the count reported by
     * the decoder.
     */
    public void onMultiFrameDecodeCount(int count) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();

    }

    /**
     * Called both from setView and doPreviewAndDecoding, so the same preview view may already be
     * attached; it is detached first because adding a view that has a parent throws
     * IllegalStateException.
     */
    private void addCameraPreview() {
        mCameraPreview = mCDCamera.startPreview();
        if(mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }

        runOnUiThread(() -> mCDCamera.setVideoCapturing(true));

        // Index 0 keeps the preview beneath overlays and other children added later.
        mCameraLayoutView.addView(mCameraPreview, 0);
        // Tapping the preview is the manual trigger: it starts a decode when neither continuous
        // scan nor freeze started one.
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();

            }
        });
    }

    private void removeCameraPreview() {
        // Removes every child, preview and overlays alike; invalidate forces a redraw of the
        // emptied area.
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * Uses the first and last entries of the supported range as slider bounds and starts at the
     * minimum; when the range is null the slider is left unconfigured and zoom is not touched.
     */
    private void resetZoomConfig() {
        float minZoom = 0;
        float maxZoom = 0;
        if (mCDCamera.getSupportedZoomRange() != null) {
            final float[] ARR_ZOOM_RANGE = mCDCamera.getSupportedZoomRange();
            minZoom = ARR_ZOOM_RANGE[0];
            maxZoom = ARR_ZOOM_RANGE[ARR_ZOOM_RANGE.length - 1];
            mZoomSliderView.setSeekBarConfig(minZoom, maxZoom, minZoom, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is mapped to the slider minimum, e.g. a range starting at 1.0
                    // turns 0 into setZoom(1); progress is an int, so zoom moves in whole steps.
                    if (progress == 0) {
                        progress =(int) mZoomSliderView.getMin();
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
     * Either the continuous-scan or the freeze preference starts decoding at once; with neither,
     * decoding waits for a tap on the preview.
     */
    private void doPreviewAndDecoding() {
        addCameraPreview();

        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            doDecoding();
        }

        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
            doDecoding();
        }
    }

    /**
     * Turns capture on if needed, enables the decoder, shows the in-decoding indicator and clears
     * the previous overlays and result so each scan starts blank.
     */
    private void doDecoding() {
        if (!mCDCamera.getVideoCapturing()) {
            runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
        }
        mCDDecoder.setDecoding(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Stops only the decoder flag and swaps the indicator for the touch hint; camera capture keeps
     * running.
     */
    private void endDecoding() {
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Decoding is ended before the preview is stopped.
     */
    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    /**
     * Both calls take the module's symbology list from ModuleConfig, so only those symbologies are
     * affected.
     */
    private void applySymbologySettings() {
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Fixed baseline that applyDecoderSettings starts from each time, so a setting absent from
     * preferences never keeps a value left over from another screen.
     */
    private void resetDecoderToDefault() {
        // Reset camera
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        // Reset Device
        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        // Reset decoder
        mCDDecoder.setEncodingCharsetName("UTF-8");
        mCDDecoder.setDuplicateDelay(0); // Set to 0 ms
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        // Decoding
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        // Multi-frame decoding is disabled here but onMultiFrameDecodeCount stays registered as
        // its callback.
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        // Data formatting
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");

        // DPM
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);

        // Verifier
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    /**
     * Each value comes from preferences with the module default as fallback; an empty string then
     * falls back to the current SDK value or a fixed value.
     */
    private void applyDecoderSettings() {
        resetDecoderToDefault();

        // Camera Setting
        String focusModeStr = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // Empty focus falls back to the camera's current focus, which after the reset above is
        // auto.
        if (TextUtils.isEmpty(focusModeStr)) {
            focusModeStr = CameraUtils.focusModeToString(this, mCDCamera.getFocus());
        }
        mCDCamera.setFocus(CameraUtils.focusStringToMode(this, focusModeStr));

        String illuminationModeStr = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(illuminationModeStr)) {
            illuminationModeStr = "OFF";
        }
        // Only the exact string "OFF" turns the torch off; any other non-empty value, even "off"
        // in lower case, turns it on.
        CDCamera.CDTorch torchStatus = illuminationModeStr.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        mCDCamera.setTorch(torchStatus);

        String resolutionModeStr = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // Empty resolution falls back to the camera's current one, which after the reset is
        // 1280x720.
        if (TextUtils.isEmpty(resolutionModeStr)) {
            resolutionModeStr = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolutionModeStr));

        String cameraStr = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraStr)) {
            // Empty camera type falls back to the back camera string from resources.
            cameraStr = getString(R.string.camera_type_back);
        }
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(this, cameraStr));

        // Result Setting
        boolean beepEnable = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(beepEnable);

        String beepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        // An empty value or one containing any non-digit character falls back to beep 1.
        mCDDevice.setBeep(!TextUtils.isEmpty(beepSound) && TextUtils.isDigitsOnly(beepSound) ? Integer.parseInt(beepSound) : 1);

        String charsetName = PrefUtils.getStringData(mModuleName, "result_char_encoding", (String) mResultSettingDefaultList.get("result_char_encoding"));
        // The charset is passed on as stored, with no empty-string fallback here.
        mCDDecoder.setEncodingCharsetName(charsetName);

        boolean vibrateOnSuccess = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(vibrateOnSuccess);

        // Common Setting
        int duplicateDelayTime = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
        mCDDecoder.setDuplicateDelay(duplicateDelayTime);

        final boolean bROIEnableStatus = PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (Boolean) mCommonSettingDefaultList.get("common_roi_enable"));
        // When ROI is off the region is reset to the same values as the baseline; when on, the
        // region is left to the ROI view, which only becomes visible here.
        if (!bROIEnableStatus) {
            // Reset To Default
            mCDDecoder.setRegionOfInterest(new Rect(0, 0,0, 0), false, true);
        }
        mROIView.setVisibility(bROIEnableStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the history and overlay lists and loads the three default maps from ModuleConfig for
     * this module.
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
        mHeaderView.setTitle(getString(R.string.module_name_title_postal));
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
        // The ROI view receives the decoder and module name so it can work with the same region
        // and preferences.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        // Add a camera preview
        addCameraPreview();
    }

    /**
     * Each added barcode also bumps mLatestCount, so after a batch it equals the batch size.
     */
    private void addHistoryList(BarcodeData bcData) {
        mBarcodeHistoryList.add(bcData);
        mLatestCount++;
    }

    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Zeroes the latest count before appending, so the count reflects only this batch, e.g. two
     * barcodes leave mLatestCount at 2; the panel shows the last barcode of the batch.
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        mLatestCount = 0;
        for (BarcodeData data : barcodeDataList) {
            addHistoryList(data);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));

                // After 150 ms, freeze stops capture so the frame and overlays stay on screen;
                // otherwise the overlays are removed, so highlights show only briefly.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
                            runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
                        } else {
                            removeLocatorOverlays();
                        }
                    }
                }, 150);

                // Without continuous scan, decoding ends after one batch and the touch hint
                // returns.
                if (!PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                        (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
                    endDecoding();

                }
            }
        });

    }

    /**
     * The settings screen receives the module name under the "ModuleConfig" extra so it edits the
     * same preference namespace.
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        // Show sliding animation.
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * Passes the whole history and how many trailing entries are new, then zeroes the count so a
     * later visit marks nothing new until another batch.
     */
    private void goResultHistoryPage() {
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("barcode_latest_count", mLatestCount);
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        mLatestCount = 0;

        // Show sliding animation.
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Sizes an overlay from the preview's first child; topbarHeight simplifies to the camera
     * layout's measured height, and when the image is taller the overlay is shifted by half the
     * excess, e.g. 1920 against 1600 gives an offset of 160 pixels.
     */
    private void createTargetLocator(int[] previewCoordinates) {
        RelativeLayout previewView = (RelativeLayout) mCameraPreview;
        if (previewView != null && previewView.getChildAt(0) != null) {
            final int imageViewWidth = previewView.getChildAt(0).getWidth();
            final int imageViewHeight = previewView.getChildAt(0).getHeight();
            int topbarHeight;
            Display display = getWindowManager().getDefaultDisplay();
            // Load the resolution of the device
            Point size = new Point();
            // If getSize throws, the older getWidth and getHeight calls supply the display size.
            try {
                display.getSize(size);
            } catch (Exception ex) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            topbarHeight = size.y - (size.y - mCameraLayoutView.getMeasuredHeight());
            int offsetYPixelOfVerticalCenter = 0;

            if (imageViewHeight > topbarHeight) {
                final float offsetImageViewToDisPlayPixelVertical = imageViewHeight - topbarHeight;
                //Offset is shifted to the bottom of the vertical center.
                //This is used to point the PreviewCoordinates of the target in the correct direction.
                offsetYPixelOfVerticalCenter = (int) (offsetImageViewToDisPlayPixelVertical * 0.5);
            }

            String cameraStr = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            if (TextUtils.isEmpty(cameraStr)) {
                cameraStr = getString(R.string.camera_type_back);
            }
            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraStr);

            if (imageViewWidth >  imageViewHeight) {
                BarcodeFinderView bcView = new BarcodeFinderView(this, previewCoordinates, imageViewWidth, imageViewHeight, offsetYPixelOfVerticalCenter);
                // -2 is WRAP_CONTENT for both width and height.
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                bcView.setLayoutParams(layoutParams);
                mBarcodeFinderViewList.add(bcView);
                mCameraLayoutView.addView(bcView);

            } else {
                BarcodeFinderView bcView = new BarcodeFinderView(this, previewCoordinates, imageViewWidth, imageViewHeight, offsetYPixelOfVerticalCenter);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                bcView.setLayoutParams(layoutParams);
                mBarcodeFinderViewList.add(bcView);
                mCameraLayoutView.addView(bcView);
            }

        }
    }

    /**
     * Same layout and offset logic as the int[] overload, for coordinates given as a list of
     * PointF.
     */
    private void createTargetLocator(List<PointF> previewCoordinates) {
        RelativeLayout previewView = (RelativeLayout) mCameraPreview;
        if (previewView != null && previewView.getChildAt(0) != null) {
            final int imageViewWidth = previewView.getChildAt(0).getWidth();
            final int imageViewHeight = previewView.getChildAt(0).getHeight();
            int topbarHeight;
            Display display = getWindowManager().getDefaultDisplay();
            // Load the resolution of the device
            Point size = new Point();
            try {
                display.getSize(size);
            } catch (Exception ex) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            topbarHeight = size.y - (size.y - mCameraLayoutView.getMeasuredHeight());
            int offsetYPixelOfVerticalCenter = 0;

            if (imageViewHeight > topbarHeight) {
                final float offsetImageViewToDisPlayPixelVertical = imageViewHeight - topbarHeight;
                //Offset is shifted to the bottom of the vertical center.
                //This is used to point the PreviewCoordinates of the target in the correct direction.
                offsetYPixelOfVerticalCenter = (int) (offsetImageViewToDisPlayPixelVertical * 0.5);
            }

            String cameraStr = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            if (TextUtils.isEmpty(cameraStr)) {
                cameraStr = getString(R.string.camera_type_back);
            }
            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraStr);

            if (imageViewWidth >  imageViewHeight) {
                BarcodeFinderView bcView = new BarcodeFinderView(this, previewCoordinates, imageViewWidth, imageViewHeight, offsetYPixelOfVerticalCenter);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                bcView.setLayoutParams(layoutParams);
                mBarcodeFinderViewList.add(bcView);
                mCameraLayoutView.addView(bcView);

            } else {
                BarcodeFinderView bcView = new BarcodeFinderView(this, previewCoordinates, imageViewWidth, imageViewHeight, offsetYPixelOfVerticalCenter);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                bcView.setLayoutParams(layoutParams);
                mBarcodeFinderViewList.add(bcView);
                mCameraLayoutView.addView(bcView);
            }

        }
    }

    /**
     * The emptiness check runs on the calling thread; the removal itself is posted to the UI
     * thread, and the iterator removes each overlay from the list as it detaches it from the
     * camera layout.
     */
    private void removeLocatorOverlays() {
        if (mBarcodeFinderViewList != null && !mBarcodeFinderViewList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Iterator<BarcodeFinderView> itr = mBarcodeFinderViewList.listIterator();
                    while (itr.hasNext()) {
                        BarcodeFinderView bcFinderView = itr.next();
                        itr.remove();
                        mCameraLayoutView.removeView(bcFinderView);
                    }

                }
            });
        }

    }

    private void releaseCortexDecoderSDK() {

    }

}
