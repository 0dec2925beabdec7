/*
 * Drives a barcode scanning screen. On create it takes the SDK singletons, reads this module's
 * default settings, builds the views and starts license activation, and the activation result
 * decides whether the camera preview is shown. Each resume restarts the camera with getCDResult as
 * the result callback and reapplies symbology and decoder settings from stored preferences over a
 * fixed baseline. Each pause saves symbology state and stops the preview. Tapping the preview
 * turns decoding on; the first batch of results turns it off, is appended to the history list, may
 * be drawn as locator overlays, is shown in the result view and may open the history page.
 */
package com.quasavex.cortex_scan.module.dlparsing.activity;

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
 * The SDK handles assigned in initSDK, mHeaderView and mCDLicenseResult are not declared here;
 * they are inherited fields shared with the superclass.
 */
public class DecoderActivity extends CommonUIActivity {
    private static final String TAG = DecoderActivity.class.getSimpleName();

    /**
     * Namespace for every PrefUtils read in this class; it is also handed to ModuleConfig, the ROI
     * view and the settings page, so all of them see the same stored values.
     */
    private String mModuleName = "dlparsing";
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";

    /* Config */
    private HashMap<String, Object> mCommonSettingDefaultList;
    /**
     * Fallback values passed to PrefUtils reads when a camera setting is looked up; filled once in
     * initVar from ModuleConfig.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * Fallback values for result options such as highlight, beep, vibrate and freeze; the Boolean
     * casts at the read sites expect those keys to hold Boolean values.
     */
    private HashMap<String, Object> mResultSettingDefaultList;

    /* View */
    private View mCameraPreview;
    private RelativeLayout mCameraLayoutView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private TextView mInDecodingIndicatorView;

    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;

    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;

    /**
     * Region-of-interest overlay; it receives the decoder and module name in setView, so initSDK
     * must run before setView.
     */
    private CropFrameView mROIView;

    /* Object */
    private ModuleConfig mModuleConfig;

    /**
     * Grows with every decoded result for the life of this activity and is sent whole to the
     * history page.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;  //store the decoding result
    /**
     * Locator overlays currently added to mCameraLayoutView; kept here so removeLocatorOverlays
     * can take them all down again.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    /**
     * Reset to 0 at the start of each received batch and again after the history page opens, so it
     * ends up equal to the size of the newest batch.
     */
    private int mLatestCount = 0;  //indicate the view to show how many new result while last activity is running on foreground

    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API = CAMERA_API_AUTO;

    /* Lifecycle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);

        // Order matters: initSDK fills the SDK handles that setView uses (the ROI view and
        // addCameraPreview), and initVar builds the config that later settings reads depend on.
        initSDK();
        initVar();
        setView();

        // Activation reports back through a listener, and the stored result is what onResume
        // checks when deciding whether to show the preview.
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

        // Registers getCDResult as the receiver of decode results for this camera session; onPause
        // calls stopCamera to end it.
        mCDCamera.startCamera(this::getCDResult);
        applySymbologySettings();
        mTouchHintView.setVisibility(View.VISIBLE);

        // Clears overlays and the result panel left over from before the activity went to the
        // background.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreview();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        // Decoder and camera settings are reapplied on every resume, so changes made on the
        // settings page take effect when that page returns here.
        applyDecoderSettings();
        resetZoomConfig();

        GAUtils.sendModulePage(this, "DLParsing");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Symbology state is copied from the SDK into app storage before the camera stops, so the
        // next applySymbologySettings in onResume restores it.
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

    /* Activate Method */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult result) {
                // Stored for onResume, which reads this status to pick between showing the preview
                // and showing a toast.
                mCDLicenseResult = result;
                if (result.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreview();
                } else if (result.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                    // With any status other than activated, decoding is stopped and every child of
                    // the camera layout is removed, so no tap target is left.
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

    public void getCDResult(CDResult[] aResults) {
        final CDResult[] results = aResults;

        // Nothing to report: with no results the decoding state is left as it is, and the decoder
        // keeps running.
        if (results == null || results.length == 0) {
            return;
        }
        // A single result counts only when its status is success; with two or more results, none
        // of them is filtered by status.
        if (results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success) {
            return;
        }

        // Posted to the UI thread because it changes views. Turning decoding off here means each
        // tap yields at most one reported batch, and the user must tap again to scan once more.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endDecoding();
                mCDCamera.setVideoCapturing(false);
            }
        });

        // send data to UI if success
        ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();

        sendNumberDecoderEvent(results.length);
        for (int i = 0; i < results.length; i++) {
            final CDResult result = results[i];
            // Only the data, raw symbology and decode time are kept in history; the coordinates
            // are used just for the optional overlay below.
            barcodeDataList.add(new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime));
            sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

            // The highlight preference is read again for every result in the batch. Each overlay
            // is added on the UI thread and captures its own final result.
            if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean)mResultSettingDefaultList.get("result_highlight_enable"))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createTargetLocator(result.previewCoordinates);
                    }
                });
            }
        }

        // Called on the same thread that delivered the results; that method posts its own UI
        // updates.
        doReceivedBarcodeData(barcodeDataList);
    }

    public void onMultiFrameDecodeCount(int count) {
        // Receiver registered with setMultiFrameDecoding in resetDecoderToDefault; it only shows
        // the count as a toast.
        Toast.makeText(this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();
    }

    /* Camera View */
    private void addCameraPreview() {

        // startPreview returns the view that shows the camera; here it becomes the tap target and
        // the parent for locator geometry.
        mCameraPreview = mCDCamera.startPreview();


        // addCameraPreview runs from setView and again from doPreview, so the preview may already
        // be attached; Android throws IllegalStateException if a view that has a parent is added
        // again.
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }
        mCDCamera.setVideoCapturing(true);
        // Index 0 keeps the preview beneath the locator overlays, which are appended later.
        mCameraLayoutView.addView(mCameraPreview, 0);

        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();
            }
        });
    }

    private void removeCameraPreview() {
        // Drops the preview and any locator overlays at once; mBarcodeFinderViewList is not
        // cleared here.
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /* Zoom Config */
    private void resetZoomConfig() {
        // No zoom range means the slider is left unconfigured and no zoom is set.
        if (mCDCamera.getSupportedZoomRange() != null) {
            float[] zoomRange = mCDCamera.getSupportedZoomRange();
            float zoomParam0 = zoomRange[0];
            // The first and last entries of the supported range become the slider's minimum and
            // maximum, and the minimum is also the start value. For a range of {1.0, 2.0, 4.0} the
            // slider spans 1 to 4 and starts at 1.
            float zoomParam1 = zoomRange[zoomRange.length - 1];

            mZoomSliderView.setSeekBarConfig(zoomParam0, zoomParam1, zoomParam0, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The raw SeekBar progress is passed to the camera as the zoom value, except
                    // that a progress of 0 is replaced by the slider minimum cast to int. A slider
                    // minimum of 1.0 makes progress 0 become zoom 1.
                    int zoom = progress;
                    if (zoom == 0) {
                        zoom = (int) mZoomSliderView.getMin();
                    }
                    mCDCamera.setZoom(zoom);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The camera is reset to the lowest zoom on every resume, to match the slider's start
            // position.
            mCDCamera.setZoom(zoomParam0);
        }
    }

    /* Decoder Function */
    private void doPreview() {
        addCameraPreview();
    }

    private void doDecoding() {
        // The returned view is ignored here; the call makes sure the preview is running before
        // decoding is switched on.
        mCDCamera.startPreview();
        mCDCamera.setVideoCapturing(true);
        // Stays true until endDecoding runs, either from getCDResult after a batch arrives or from
        // stopPreviewAndDecoding.
        mCDDecoder.setDecoding(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);

        // Remove highlight RESULT
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    private void endDecoding() {
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    private void applySymbologySettings() {
        //Sync the symbologies configuration between SDK and APK without overwritten
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    private void resetDecoderToDefault() {
        // Fixed baseline that applyDecoderSettings starts from, so any option with no stored
        // preference falls back to these values rather than to whatever an earlier screen left in
        // the shared SDK objects.
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        mCDDecoder.setEncodingCharsetName("UTF-8");
        mCDDecoder.setDuplicateDelay(0);
        // An all-zero rectangle is passed as the region of interest.
        mCDDecoder.setRegionOfInterest(new Rect(0,0,0,0), false, true);
        mCDDecoder.setBarcodesToDecode(1, true);

        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);  // set image preprocess type
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    private void applyDecoderSettings() {

        // Must come first, because the steps below only override part of what it sets.
        resetDecoderToDefault();

        String focusModeStr = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // An empty stored focus string falls back to the camera's current focus mode, which after
        // the reset is auto.
        if (TextUtils.isEmpty(focusModeStr)) {
            focusModeStr = CameraUtils.focusModeToString(this, mCDCamera.getFocus());
        }
        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(this, focusModeStr);
        mCDCamera.setFocus(focusMode);

        String illuminationStr = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(illuminationStr)) {
            illuminationStr = "OFF";
        }
        // Anything other than the exact string OFF turns the torch on, so ON, or a stored value in
        // a different case, gives CDTorch.on.
        CDCamera.CDTorch illuminationMode = illuminationStr.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        mCDCamera.setTorch(illuminationMode);

        String resolutionMode = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(resolutionMode)) {
            // As with focus, an empty value falls back to the camera's current resolution, which
            // after the reset is 1280x720.
            resolutionMode = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        CDCamera.CDResolution cameraResolution = CameraUtils.resolutionStrToMode(resolutionMode);
        mCDCamera.setResolution(cameraResolution);

        boolean beepEnabled = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean)mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(beepEnabled);
        String beepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String)mResultSettingDefaultList.get("result_beep_sound"));
        // The beep sound is used only when it is a non-empty string of digits; "3" gives
        // setBeep(3), while "" or "abc" gives setBeep(1).
        mCDDevice.setBeep(!TextUtils.isEmpty(beepSound) && TextUtils.isDigitsOnly(beepSound) ? Integer.parseInt(beepSound) : 1);

        boolean vibrateEnabled = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean)mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(vibrateEnabled);

        // The stored parsing type is an enum ordinal. A value that matches none of the three
        // branches leaves data parsing disabled, as set by the reset.
        int dlParsingType = PrefUtils.getIntData(mModuleName, "common_parsing_type", (Integer)mCommonSettingDefaultList.get("common_parsing_type"));
        if (dlParsingType == CDPerformanceFeatures.CDDataParsing.dlParsing.ordinal()) {
            // The stored index picks one of the example configuration strings passed to dlParsing;
            // it must be within the DL_PARSING_STRING_EXAMPLES array bounds.
            int indexOfRequestString = PrefUtils.getIntData(mModuleName, "common_dl_parsing_example", ((Integer)(mCommonSettingDefaultList.get("common_dl_parsing_example"))).intValue());
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.dlParsing, DataParingConfigString.DL_PARSING_STRING_EXAMPLES[indexOfRequestString]);
        } else if (dlParsingType == CDPerformanceFeatures.CDDataParsing.disable.ordinal()) {
            // The disable and jsonParsing branches use fixed entries 0 and 2 of the same array,
            // whatever the stored example index is.
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, DataParingConfigString.DL_PARSING_STRING_EXAMPLES[0]);
        } else if (dlParsingType == CDPerformanceFeatures.CDDataParsing.jsonParsing.ordinal()) {
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.jsonParsing, DataParingConfigString.DL_PARSING_STRING_EXAMPLES[2]);
        }
    }

    /* View */
    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();
        // ModuleConfig is keyed by the module name; the three default maps taken from it feed
        // every preference read.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dl));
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
        // The scan button is never shown; decoding starts by tapping the preview instead.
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
        // Toggles the zoom slider, although the zoom button itself is hidden a few lines below.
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
        mZoomView.setVisibility(View.GONE);

        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);

        mROIView = findViewById(R.id.activity_decoder_roi);
        mROIView.setCortexDecoderLibrary(mCDDecoder);

        mROIView.setModuleName(mModuleName);

        // Adds the preview before the license result is known; doPreview adds it again once
        // activation succeeds.
        addCameraPreview();
    }

    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount++;
    }

    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        // Null clears the panel; that is how the lifecycle and decoding methods reset it.
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    private void doReceivedBarcodeData(ArrayList<BarcodeData> barcodeDataList) {
        // create or update the barcode history list data
        mLatestCount = 0;
        for (BarcodeData barcodeData : barcodeDataList) {
            addHistoryList(barcodeData);
        }

        // Set barcode result to UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the last result of the batch is shown; an empty list clears the panel.
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));
                //Go to result history page if result freeze is turn off
                if (!PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean)mResultSettingDefaultList.get("result_freeze_enable"))) {
                    goResultHistoryPage();
                }
            }
        });
    }

    private void goSettingsPage() {
        Intent intent = new Intent();
        intent.setClass(this, SettingsActivity.class);
        // The settings page gets the module name, so its stored values land in the same namespace
        // that applyDecoderSettings reads.
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    private void goResultHistoryPage() {
        Intent intent = new Intent();
        intent.setClass(this, ResultHistoryActivity.class);
        // The latest count tells the history page how many entries at the end of the list are new.
        intent.putExtra("barcode_latest_count", mLatestCount);
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        // Reset after launching, so a later visit through the history icon shows no new entries
        // unless another batch has arrived.
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    private void createTargetLocator(int[] previewCoordinates) {
        // The preview returned by the camera is treated as a RelativeLayout whose first child is
        // the rendered camera frame; its size is what the coordinates are mapped against.
        RelativeLayout previewLayout = (RelativeLayout)mCameraPreview;

        if (previewLayout == null || previewLayout.getChildAt(0) == null) return;

        int cameraPreviewWidth = previewLayout.getChildAt(0).getWidth();
        int cameraPreviewHeight = previewLayout.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (Exception e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int screenHeight = size.y;
        // This works out to the measured height of the camera layout, because the screen height
        // cancels.
        int cameraPreviewLayoutHeight = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

        int yOffset = 0;
        // When the frame is taller than the layout it is cropped equally at top and bottom, so the
        // overlay is shifted by half the overflow. A 1280-pixel frame in a 1000-pixel layout gives
        // a yOffset of 140.
        if (cameraPreviewHeight > cameraPreviewLayoutHeight) {
            // Calculate the offset and scaler due to cropped preview
            yOffset = (int)((cameraPreviewHeight - cameraPreviewLayoutHeight) * 0.5);
        }

        CDCamera.CDPosition cameraType = CDCamera.CDPosition.back;

        BarcodeFinderView mBarcodeFinderView = null;
        if (cameraPreviewWidth <= cameraPreviewHeight) {
            //camera preview is portrait
            mBarcodeFinderView = new BarcodeFinderView(this, previewCoordinates, cameraPreviewWidth, cameraPreviewHeight, yOffset);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBarcodeFinderView.setLayoutParams(params);
            // Recorded so removeLocatorOverlays can remove it before the next decode or on pause.
            mBarcodeFinderViewList.add(mBarcodeFinderView);
            mCameraLayoutView.addView(mBarcodeFinderView);
        } else {    //camera preview is landscape
            mBarcodeFinderView = new BarcodeFinderView(this, previewCoordinates, cameraPreviewWidth, cameraPreviewHeight, yOffset);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBarcodeFinderView.setLayoutParams(params);
            mBarcodeFinderViewList.add(mBarcodeFinderView);
            mCameraLayoutView.addView(mBarcodeFinderView);
        }
    }

    /**
     * Same mapping as the int[] overload, for coordinates given as a list of PointF.
     */
    private void createTargetLocator(List<PointF> previewCoodrinates) {
        RelativeLayout previewLayout = (RelativeLayout)mCameraPreview;

        if (previewLayout == null || previewLayout.getChildAt(0) == null) return;

        int cameraPreviewWidth = previewLayout.getChildAt(0).getWidth();
        int cameraPreviewHeight = previewLayout.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (Exception e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int screenHeight = size.y;
        int cameraPreviewLayoutHeight = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

        int yOffset = 0;
        if (cameraPreviewHeight > cameraPreviewLayoutHeight) {
            // Calculate the offset and scaler due to cropped preview
            yOffset = (int)((cameraPreviewHeight - cameraPreviewLayoutHeight) * 0.5);
        }

        // An empty stored camera type falls back to the string for the back camera before it is
        // converted to a position.
        String cameraTypeStr = PrefUtils.getStringData(mModuleName, "camera_type", (String)mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraTypeStr)) {
            cameraTypeStr = getString(R.string.camera_type_back);
        }
        CDCamera.CDPosition cameraType = CameraUtils.cameraTypeStringToEnum(this, cameraTypeStr);

        BarcodeFinderView mBarcodeFinderView = null;
        if (cameraPreviewWidth <= cameraPreviewHeight) {
            //camera preview is portrait
            mBarcodeFinderView = new BarcodeFinderView(this, previewCoodrinates, cameraPreviewWidth, cameraPreviewHeight, yOffset);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBarcodeFinderView.setLayoutParams(params);
            mBarcodeFinderViewList.add(mBarcodeFinderView);
            mCameraLayoutView.addView(mBarcodeFinderView);
        } else {    //camera preview is landscape
            mBarcodeFinderView = new BarcodeFinderView(this, previewCoodrinates, cameraPreviewWidth, cameraPreviewHeight, yOffset);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBarcodeFinderView.setLayoutParams(params);
            mBarcodeFinderViewList.add(mBarcodeFinderView);
            mCameraLayoutView.addView(mBarcodeFinderView);
        }
    }

    private void removeLocatorOverlays() {
        // This check runs on the calling thread; only the removal is posted, because it changes
        // views.
        if (mBarcodeFinderViewList == null || mBarcodeFinderViewList.isEmpty()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing through the iterator clears the list and detaches each overlay in one
                // pass, without a ConcurrentModificationException.
                Iterator<BarcodeFinderView> it = mBarcodeFinderViewList.listIterator();

                while (it.hasNext()) {
                    BarcodeFinderView barcodeFinderView = it.next();
                    it.remove();
                    mCameraLayoutView.removeView(barcodeFinderView);
                }
            }
        });
    }

    private void releaseCortexDecoderSDK() {
    }
}
