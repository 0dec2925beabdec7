/*
 * Runs an auto-pick barcode scanning screen on top of the Cortex Decoder SDK's shared decoder,
 * license, camera, performance and device singletons. The preview is attached in onCreate, but
 * onResume re-adds it only when the stored license result is activated, and tapping the preview
 * starts decoding. Results arrive in getCDResult, which stops decoding, keeps up to the configured
 * number of successful barcodes in a history list, draws numbered or plain locator overlays, and
 * then either stays on the frozen result or opens the result history screen. Settings are read
 * from this module's preferences, with ModuleConfig defaults as fallback, and are reapplied on
 * every resume after the decoder is reset to fixed values. onPause saves symbology state and stops
 * the camera; onResume restarts it.
 */
package com.quasavex.cortex_scan.module.autopick.activity;

import android.content.Intent;
import android.graphics.Point;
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
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.objs.BarcodeData;
import com.quasavex.cortex_scan.utils.CameraUtils;
import com.quasavex.cortex_scan.utils.FilterConditionsUtils;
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

/**
 * Main Preview Screen
 */
public class DecoderActivity extends CommonUIActivity {
    private static final String TAG = DecoderActivity.class.getSimpleName();
    /**
     * Namespace for every PrefUtils read, the ModuleConfig, the ROI view and the settings intent
     * extra; changing it changes which stored preferences this screen uses.
     */
    private String mModuleName = "autopick";

    /**
     * Container for the camera preview and the locator overlays. The preview is inserted at index
     * 0 so overlays added later draw above it, and removeCameraPreview clears every child,
     * overlays included.
     */
    private RelativeLayout mCameraLayoutView;

    /**
     * View returned by startPreview; createTargetLocator casts it to RelativeLayout and measures
     * its first child to scale locator coordinates.
     */
    private View mCameraPreview;

    private CropFrameView mROIView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private TextView mInDecodingIndicatorView;
    private ImageView mResultHistoryView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;

    /* barcode lists */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    /**
     * Overlays currently shown over the preview; removeLocatorOverlays empties it while detaching
     * each view from the layout.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;
    /**
     * Number of history entries added by the latest result batch. It is zeroed before a batch is
     * appended and again after the history page is opened, so the page only receives a non-zero
     * count right after a decode.
     */
    private int mLatestCount = 0;

    /* decode */
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * Fallback values for preference reads; callers cast entries to Boolean or Integer and unbox
     * them, so each key must be present with that type or the read throws.
     */
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;


    /* Cortex Decoder */
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    /**
     * Key handed to activateLicense in onCreate; the resulting status decides whether the preview
     * is started.
     */
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API = CAMERA_API_AUTO;

    /**
     * Built in initVar from mModuleName; supplies the symbology list and the three default maps
     * used on every resume.
     */
    private ModuleConfig mModuleConfig;

    /* life cycle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: initSDK fills the SDK fields that setView uses (the ROI view
        // binding and addCameraPreview), initVar builds the defaults that onResume reads, and
        // activation runs last, when the views it touches already exist.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_decoder);

        /* init sdk */
        initSDK();

        /* init objects and variables & set view */
        initVar();
        // setView also attaches the preview once, before the license result is known; the
        // activation callback then adds it again or removes it.
        setView();

        /* activate Cortex Decoder SDK */
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        /* initialization Cortex Decoder SDK components */
        mCDDecoder = CDDecoder.shared;
        // Every SDK component is a shared singleton, so these fields refer to the same objects as
        // any other screen using the SDK.
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;

        /* Set Camera API for CortexDecoder
         *    Selection between Android Camera1 and Camera2 API
         *    Camera API modes from set Android SDK device API Level:
         *      CDCamera.CDCameraAPI.autoSelect    - automatic selected depending on the device API Level
         *      CDCamera.CDCameraAPI.forceCamera1  - force to use Camera1 API
         *      CDCamera.CDCameraAPI.forceCamera2  - force to use Camera2 API
         */
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);

        // Performance features (data parsing, DPM, verification) and device feedback (beep,
        // vibration) are also shared singletons that applyDecoderSettings configures.
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera is restarted on every resume because onPause stops it; getCDResult is
        // registered as the result callback, and it routes its UI work through runOnUiThread.
        mCDCamera.startCamera(this::getCDResult);

        /* apply symbologies */
        applySymbologySettings();

        /* reset to default */
        mTouchHintView.setVisibility(View.VISIBLE);
        // Clears overlays and the result panel left over from before the pause, so a resumed
        // screen starts without a result.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        /* activate cortex decoder SDK */
        if(mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            // Only an activated license re-adds the preview; an expired or other status shows a
            // toast and hides the touch hint. mCDLicenseResult is set by the activation callback,
            // so this check relies on that callback having already run.
            doPreview();
        } else if(mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired){
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }

        /* apply decoder settings */
        applyDecoderSettings();

        /* reset zoom config */
        resetZoomConfig();

        /* send app analytics */
        GAUtils.sendModulePage(this, "Auto Pick");
    }

    @Override
    protected void onPause() {
        // Symbologies are saved before the camera stops, and decoding and preview stop before
        // stopCamera, so the next onResume starts from a stopped camera.
        super.onPause();

        /* save symbologies */
        saveSymbologySettings();

        /* stop preview and decoding */
        stopPreviewAndDecoding();
        mCDCamera.stopCamera();

        /* reset to default */
        updateBarcodeResultViewUI(null);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /* release sdk */
        releaseCortexDecoderSDK();
    }

    /* activate Cortex Decoder SDK */
    private void activateCortexDecoderSDK() {
        /* activate the license */
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult cdLicenseResult) {
                // Kept so later resumes can check the status without activating again.
                mCDLicenseResult = cdLicenseResult;
                if (cdLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(),  "License Valid", Toast.LENGTH_SHORT).show();
                    // Covers the first launch, where activation can finish after onResume has
                    // already checked the status. addCameraPreview detaches an attached preview
                    // first, so a second call does not add it twice.
                    doPreview();
                } else if (cdLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(),  "Expired License", Toast.LENGTH_SHORT).show();
                    /* stop preview and decoding and release other resources */
                    stopPreviewAndDecoding();
                    // Removes every child of the preview layout, including any locator overlays,
                    // so no camera view stays on screen without a valid license.
                    removeCameraPreview();
                } else {
                    Toast.makeText(getApplicationContext(),  "License Invalid", Toast.LENGTH_SHORT).show();
                    /* stop preview and decoding and release other resources */
                    stopPreviewAndDecoding();
                    removeCameraPreview();
                }
            }
        });
    }

    /* deactivate Cortex Decoder SDK */
    private void releaseCortexDecoderSDK() {

    }

    public void getCDResult(CDResult[] cdResultArray){
        // A single non-success result is ignored and decoding continues. A batch with several
        // entries goes on even if some failed, because the loop below keeps only successes; for
        // example, [success, failure] yields one BarcodeData.
        if (cdResultArray == null || cdResultArray.length == 0) {
            // Failed, return.
            return;
        } else if(cdResultArray.length == 1 && cdResultArray[0].status != CDResult.CDDecodeStatus.success) {
            // Failed, return.
            return;
        } else {
            // Turning decoding and video capture off after the first accepted batch means each tap
            // on the preview produces at most one batch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /* set decoding */
                    endDecoding();
                    mCDCamera.setVideoCapturing(false);
                }
            });

            /* set barcode data */
            ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();

            /* send the number of decode events to GA */
            sendNumberDecoderEvent(cdResultArray.length);

            // Failed entries are dropped here, so the history and analytics see only successful
            // decodes, in the SDK's array order.
            for (int i = 0; i < cdResultArray.length; i++) {
                if(cdResultArray[i].status == CDResult.CDDecodeStatus.success) {
                    /* add data to barcode data list */
                    barcodeDataList.add(new BarcodeData(cdResultArray[i].barcodeData, cdResultArray[i].rawSymbology, cdResultArray[i].decodeTime));

                    /* send the decoded symbology(type) to GA */
                    sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(cdResultArray[i].rawSymbology));
                }
            }

            /* do received barcode data */
            if(barcodeDataList.size() > 0)
                doReceivedBarcodeData(barcodeDataList);

            /* set preview locators */
            if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"))) {

                // Single-success case: the overlay is numbered 1 in auto-pick mode (mode 1) and
                // unnumbered (index 0) otherwise.
                if(cdResultArray.length == 1 && cdResultArray[0].status == CDResult.CDDecodeStatus.success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The four preview corner points are flattened as
                            // x0,y0,x1,y1,x2,y2,x3,y3 and truncated to ints, the layout
                            // BarcodeFinderView receives.
                            int[] coordinate = new int[]{
                                    (int)cdResultArray[0].previewCoordinates.get(0).x, (int)cdResultArray[0].previewCoordinates.get(0).y,
                                    (int)cdResultArray[0].previewCoordinates.get(1).x, (int)cdResultArray[0].previewCoordinates.get(1).y,
                                    (int)cdResultArray[0].previewCoordinates.get(2).x, (int)cdResultArray[0].previewCoordinates.get(2).y,
                                    (int)cdResultArray[0].previewCoordinates.get(3).x, (int)cdResultArray[0].previewCoordinates.get(3).y
                            };

                            if (PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (int) mCommonSettingDefaultList.get("common_auto_pick_mode")) == 1) {
                                createTargetLocator(coordinate, 1);
                            } else {
                                createTargetLocator(coordinate);
                            }
                        }
                    });
                } else {
                    // Multi-result case: overlays are drawn in array order, limited by the output
                    // preference.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int outputCount = PrefUtils.getIntData(mModuleName, "common_barcodes_to_output", (Integer) mCommonSettingDefaultList.get("common_barcodes_to_output"));

                            int decodeCount = cdResultArray.length;
                            // Caps the overlay count at the output preference; for example, 5
                            // results with an output of 3 draw only indices 0 to 2. A failed entry
                            // inside that range is skipped, not replaced, so fewer than three
                            // overlays can appear.
                            decodeCount = (decodeCount > outputCount) ? outputCount : decodeCount;

                            for (int i = 0; i < decodeCount; i++) {
                                if(cdResultArray[i].status == CDResult.CDDecodeStatus.success) {
                                    int[] coordinate = new int[]{
                                            (int)cdResultArray[i].previewCoordinates.get(0).x, (int)cdResultArray[i].previewCoordinates.get(0).y,
                                            (int)cdResultArray[i].previewCoordinates.get(1).x, (int)cdResultArray[i].previewCoordinates.get(1).y,
                                            (int)cdResultArray[i].previewCoordinates.get(2).x, (int)cdResultArray[i].previewCoordinates.get(2).y,
                                            (int)cdResultArray[i].previewCoordinates.get(3).x, (int)cdResultArray[i].previewCoordinates.get(3).y
                                    };

                                    if (PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (int) mCommonSettingDefaultList.get("common_auto_pick_mode")) == 1) {
                                        // The label is the position in the result array plus one,
                                        // so an earlier failure leaves a gap in the numbering.
                                        createTargetLocator(coordinate, (i + 1));
                                    } else {
                                        createTargetLocator(coordinate);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Registered through setMultiFrameDecoding in resetDecoderToDefault and applyDecoderSettings;
     * it shows the SDK-reported count as a toast.
     */
    public void onMultiFrameDecodeCount(int multiFrameCount) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(multiFrameCount), Toast.LENGTH_SHORT).show();
    }

    private void addCameraPreview() {
        /* get the camera preview layout */
        mCameraPreview = mCDCamera.startPreview();

        // If the returned view already has a parent, it is detached first, because
        // ViewGroup.addView rejects a child that already has one. This lets setView and the
        // activation callback both call this method.
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }

        // Video capturing is switched on from the UI thread so frames flow as soon as the preview
        // is attached.
        runOnUiThread(() -> mCDCamera.setVideoCapturing(true));

        // Index 0 keeps the preview beneath the overlays and any other children of the layout.
        mCameraLayoutView.addView(mCameraPreview, 0);

        /* register on click here make it easier to add gesture(s) (such as pinch to zoom) */
        mCameraPreview.setOnClickListener(new View.OnClickListener(){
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
        // A null range leaves the slider unconfigured and the zoom unchanged.
        if(mCDCamera.getSupportedZoomRange() != null) {
            float zoomRange[] = mCDCamera.getSupportedZoomRange();

            // The first array element is the minimum and the last is the maximum, and zoom starts
            // at the minimum; for example, [1.0, 2.0, 4.0] gives a 1 to 4 slider at 1.
            float minZoom = zoomRange[0];
            float defaultZoom = minZoom;
            float maxZoom = zoomRange[zoomRange.length - 1];
            String unit = "x";

            mZoomSliderView.setSeekBarConfig(minZoom, maxZoom, defaultZoom, unit);
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int zoomValue = progress;
                    // Progress 0 is mapped to the slider's minimum (truncated to int); every other
                    // progress value is passed to setZoom as is.
                    zoomValue = progress == 0 ? (int)mZoomSliderView.getMin() : progress;
                    mCDCamera.setZoom(zoomValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Zoom returns to the minimum on every resume, matching the slider's default.
            mCDCamera.setZoom(defaultZoom);
        }
    }

    /* do preview */
    private void doPreview() {
        addCameraPreview();
    }

    /* do decoding */
    private void doDecoding() {
        /* show decoding indicator and hint message */
        mCDCamera.startPreview();
        // Decoding and video capture go on together; getCDResult turns both off once a batch is
        // accepted, which ends this scan.
        mCDDecoder.setDecoding(true);
        mCDCamera.setVideoCapturing(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);

        /* reset to default */
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /* end decoding */
    private void endDecoding() {
        // Called from the result callback through runOnUiThread and from stopPreviewAndDecoding,
        // and restores the touch hint so the user can tap again.
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    /* stop preview and decoding */
    private void stopPreviewAndDecoding() {
        /* end decoding */
        endDecoding();

        /* stop preview */
        mCDCamera.stopPreview();
    }

    /**
     * Unsupported symbologies are disabled before the stored states are applied, so stored values
     * are applied to the module's list only after that pass.
     */
    private void applySymbologySettings() {
        /* disabled unsupported symbologies first */
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());

        /* set symbology default state from local */
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Counterpart to applySymbologySettings: it writes the SDK's current symbology states back to
     * local storage on pause, so the next resume applies them again.
     */
    private void saveSymbologySettings() {
        /* save symbology state from SDK to App (local) */
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Puts every camera, feedback, decoder and data-processing setting into a fixed state, so a
     * value from an earlier session or mode cannot carry over; applyDecoderSettings then overrides
     * the ones backed by preferences.
     */
    private void resetDecoderToDefault() {
        /* reset camera settings to default */
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        /* reset result settings to default */
        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);
        mCDDecoder.setEncodingCharsetName("UTF-8");

        /* reset common settings to default */
        mCDDecoder.setDuplicateDelay(0);
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        /* reset data processing settings to default */
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    private void applyDecoderSettings() {
        /* reset decoder to default values */
        resetDecoderToDefault();

        /* set focus from default */
        String focus =  PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // An empty stored focus keeps the camera's current mode, converted to its string and back,
        // so setFocus receives a valid mode.
        focus = TextUtils.isEmpty(focus) ? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : focus;
        mCDCamera.setFocus(CameraUtils.focusStringToMode(this, focus));

        /* set torch(illumination) from default */
        String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        // An empty value counts as OFF; any other string except exactly "OFF" turns the torch on.
        illumination = TextUtils.isEmpty(illumination) ? "OFF" : illumination;
        mCDCamera.setTorch(illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);

        /* set resolution from default */
        String resolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // As with focus, an empty stored resolution keeps the camera's current resolution through
        // a string round trip.
        resolution = TextUtils.isEmpty(resolution) ? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : resolution;
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));

        /* set camera type(position) from default */
        String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        // An empty camera type falls back to the back camera's label string before it is converted
        // to a position.
        cameraType = TextUtils.isEmpty(cameraType) ? getString(R.string.camera_type_back) : cameraType;
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(this, cameraType));

        /* set enable state for beep from default */
        Boolean audio = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean)mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(audio);

        /* set a beep sound from default */
        String beep = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String)mResultSettingDefaultList.get("result_beep_sound"));
        // Only a non-empty digit string is parsed; for example, "3" selects beep 3, while "" or
        // "abc" selects 1.
        mCDDevice.setBeep(!TextUtils.isEmpty(beep) && TextUtils.isDigitsOnly(beep) ? Integer.parseInt(beep) : 1);

        /* set vibrate state from default */
        Boolean vibrator = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean)mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(vibrator);

        /* set barcodes to decode from default */
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (Integer)mCommonSettingDefaultList.get("common_barcodes_to_decode"));

        /* set whether to decode exactly that number of barcodes */
        boolean barcodesGreaterThanOrEqual = PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", (Boolean)mCommonSettingDefaultList.get("common_decode_exactly_number"));
        // The flag read from common_decode_exactly_number is passed as setBarcodesToDecode's
        // second argument; mode 0 below overrides it with false.
        mCDDecoder.setBarcodesToDecode(barcodesToDecode, barcodesGreaterThanOrEqual);

        /* set auto pick mode from default */
        int mode = PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (Integer)mCommonSettingDefaultList.get("common_auto_pick_mode"));

        // Mode 1 turns on priority output with multi-frame off, and builds its parsing filter with
        // buildConfigOrderOutput instead of the multi-frame builder.
        if (mode == 1) { /* Auto Pick Mode */
            mCDDecoder.setMultiCodeOutputByPriority(true);
            mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);


            /* configure filter adjusted by barcodes */
            String filter = FilterConditionsUtils.buildConfigOrderOutput(FilterConditionsUtils.getConditionObjArrayList(mModuleName));

            // An empty filter turns data parsing off; any other filter is applied as a
            // strMatchReplace list.
            if(TextUtils.isEmpty(filter)) {
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            } else {
                /* set data parsing with  strMatchReplace, parsing starts with a list. When a barcode string matches a string in the list,
                 * the decoded barcode data will then be replaced by replaced string in that item in the list. filtered by barcodes */
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, filter);
            }
            // The header caption tells the user which mode is active: priority here, MultiFrame
            // for mode 0, no priority for any other value.
            mHeaderView.setCaption("with Priority");
        } else if (mode == 0){ /* MultiFrame mode */
            // Mode 0 turns multi-frame decoding on and priority output off, and resets the
            // barcodes-to-decode flag to false whatever the stored preference is.
            mCDDecoder.setMultiCodeOutputByPriority(false);
            mCDDecoder.setMultiFrameDecoding(true, this::onMultiFrameDecodeCount);

            /* set barcodes to decode */
            mCDDecoder.setBarcodesToDecode(barcodesToDecode,false);

            /* configure filter adjusted by barcodes */
            String filter = FilterConditionsUtils.buildConfigMultiFrame(FilterConditionsUtils.getConditionObjArrayList(mModuleName));

            if(TextUtils.isEmpty(filter)) {
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            } else {
                /* set data parsing with strMatchReplace, parsing starts with a list. When a barcode string matches a string in the list,
                 * the decoded barcode data will then be replaced by replaced string in that item in the list. filtered by barcodes */
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, filter);
            }
            mHeaderView.setCaption("with MultiFrame");
        } else {
            // Any value other than 0 or 1 turns both priority and multi-frame off but still uses
            // the multi-frame filter builder.
            mCDDecoder.setMultiCodeOutputByPriority(false);
            mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);

            /* configure filter adjusted by barcodes */
            String filter = FilterConditionsUtils.buildConfigMultiFrame(FilterConditionsUtils.getConditionObjArrayList(mModuleName));

            if(TextUtils.isEmpty(filter)) {
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            } else {
                mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, filter);
            }
            mHeaderView.setCaption("no Priority");
        }
    }

    private void initVar() {
        /* initialize barcode list arrays */
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<BarcodeFinderView>();

        // The default maps are read once here; onResume relies on them, so this must run before
        // the first resume.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_autopick));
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

        /* set preview layout */
        mCameraLayoutView = findViewById(R.id.activity_decoder_preview);

        /* set touch hint view */
        mTouchHintView = findViewById(R.id.activity_decoder_touch_hint);

        /* set scan button */
        mScanButtonView = findViewById(R.id.activity_decoder_scanbutton);
        // The scan button stays hidden because a tap on the preview starts decoding.
        mScanButtonView.setVisibility(View.GONE);

        /* set barcode result view */
        mBarcodeResultView = findViewById(R.id.activity_decoder_barcode_result_view);

        /* set result history view */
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
                // Toggles the zoom slider; the button itself starts hidden below.
                if (mZoomSliderView.getVisibility() == View.VISIBLE) {
                    mZoomSliderView.setVisibility(View.GONE);
                } else {
                    mZoomSliderView.setVisibility(View.VISIBLE);
                }
            }
        });

        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);
        mZoomView.setVisibility(View.GONE);

        /* set in-decoding indicator view */
        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);

        /* set ROI view and bound to Cortex Decoder Library */
        mROIView = findViewById(R.id.activity_decoder_roi);
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        /* set start(add) preview */
        addCameraPreview();
    }


    /**
     * Entries accumulate across batches; nothing in this class removes them, so the history page
     * receives every result since the screen was created.
     */
    private void addHistoryList(BarcodeData data) {
        mBarcodeHistoryList.add(data);
        mLatestCount++;
    }

    /**
     * Null clears the result panel; callers pass null whenever decoding restarts or the screen
     * pauses or resumes.
     */
    private void updateBarcodeResultViewUI(BarcodeData data) {
        if(data != null)
            mBarcodeResultView.setBarcodeResult(data);
        else
            mBarcodeResultView.clearView();
    }

    private void doReceivedBarcodeData(ArrayList<BarcodeData> barcodeDataList) {
        // Runs on the result callback's thread; only list bookkeeping happens here, and the view
        // updates are posted to the UI thread below.
        int decodeNumber = PrefUtils.getIntData(mModuleName, "common_barcodes_to_output", (Integer)mCommonSettingDefaultList.get("common_barcodes_to_output"));
        // Example: 4 decoded barcodes with an output of 2 appends the first two and leaves
        // mLatestCount at 2. An output of 0 appends nothing, and the panel then shows the previous
        // last entry.
        decodeNumber = Math.min(barcodeDataList.size(), decodeNumber);
        mLatestCount = 0;
        for(int i = 0; i < decodeNumber; i++) {
            addHistoryList(barcodeDataList.get(i));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* update barcode result view UI */
                if(!mBarcodeHistoryList.isEmpty())
                    updateBarcodeResultViewUI(mBarcodeHistoryList.get(mBarcodeHistoryList.size() - 1));

                /* if keep decoding, not to show results */
                if(!PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
                    /* go to result history page */
                    goResultHistoryPage();
                }
            }
        });
    }

    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The settings screen receives the module name, which selects the same preference
        // namespace.
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    private void goResultHistoryPage() {
        // Sends the whole history and the latest batch count, then zeroes the count, so opening
        // the page from the history button afterward passes 0. The list goes through as a
        // Serializable extra, so BarcodeData must be serializable at runtime.
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("barcode_latest_count", mLatestCount);
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    private void createTargetLocator(int coordinate[]) {
        // Index 0 is used for overlays that carry no number.
        createTargetLocator(coordinate, 0);
    }
    private void createTargetLocator(int coordinate[],int numberOfTarget) {
        // Calculate the ratio of image to preview on the screen.

        RelativeLayout cameraLayout = (RelativeLayout) mCameraPreview;
        // The preview's first child sets the scaling dimensions; without a preview or child, no
        // overlay is drawn.
        if(cameraLayout != null
                && cameraLayout.getChildAt(0) != null) {
            int previewWidth = cameraLayout.getChildAt(0).getWidth();
            int previewHeight = cameraLayout.getChildAt(0).getHeight();
            int cameraHeightOffset = 0;

            //Gotta do some funky stuff here to calculate the screen real estate
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                // If getSize throws, the display's width and height are read through the older
                // getters instead.
                display.getSize(size);
            } catch (Exception e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            //A bit sketchy but the idea here is to get the actual amount of space left, mainly for devices
            //that allow for app over software buttons.
            int screenHeight = size.y - (size.y-mCameraLayoutView.getMeasuredHeight());

            //If need be, offset it
            if(previewHeight > screenHeight){
                // The expression above reduces to the camera layout's measured height. When the
                // preview is taller, half of the overflow is used as a vertical offset; for
                // example, a preview height of 2400 in a 2000-pixel layout gives an offset of 200.
                cameraHeightOffset = (int)((previewHeight - screenHeight) * 0.5);
            }

            if (previewWidth > previewHeight) {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, coordinate, previewWidth, previewHeight, cameraHeightOffset);
                barcodeFinderView.setIndex(numberOfTarget);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Recorded in the list so removeLocatorOverlays can detach it later; it is added
                // on top of the preview because the preview sits at index 0.
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, coordinate, previewWidth, previewHeight, cameraHeightOffset);
                barcodeFinderView.setIndex(numberOfTarget);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    private void removeLocatorOverlays() {
        // The empty check runs on the caller's thread, and the removal is posted to the UI thread.
        // Removing through the iterator empties the list while walking it without a
        // ConcurrentModificationException.
        if (mBarcodeFinderViewList != null && !mBarcodeFinderViewList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<BarcodeFinderView> iterator = mBarcodeFinderViewList.listIterator();
                    while(iterator.hasNext()){
                        BarcodeFinderView barcodeFinderView = iterator.next();
                        iterator.remove();
                        mCameraLayoutView.removeView(barcodeFinderView);
                    }
                }
            });
        }
    }
}
