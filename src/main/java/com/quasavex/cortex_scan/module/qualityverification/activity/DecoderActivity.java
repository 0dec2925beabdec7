/*
 * Runs a tap-to-scan barcode screen on top of a shared decoder, camera, device and
 * performance-feature SDK. onCreate fetches the shared SDK objects, loads module defaults, builds
 * the views and requests license activation, whose listener starts the preview on success.
 * onResume starts the camera with getCDResult as the frame callback and re-applies stored settings
 * over a fixed baseline; a tap on the preview turns decoding on. On a successful decode,
 * getCDResult turns decoding off, adds the barcodes to the history list, may draw locator
 * overlays, and either freezes the result for PAUSE_TIME before resuming or opens the history
 * screen. mInPause, the history list with its latest-count, and the overlay list are the state
 * these methods share.
 */
package com.quasavex.cortex_scan.module.qualityverification.activity;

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
    private static final String TAG = DecoderActivity.class.getSimpleName();

    /**
     * True while a decoded result is held on screen after a freeze; the preview's tap listener
     * ignores taps while it is set, and doPreview clears it.
     */
    private boolean mInPause = false;
    private ModuleConfig mModuleConfig;
    /**
     * Number of barcodes added since the last reset; doReceivedBarcodeData zeroes it before adding
     * a batch, so it equals that batch's size, and goResultHistoryPage sends it and then zeroes it
     * again.
     */
    private int mLatestCount = 0;
    /**
     * Delay in milliseconds passed to postDelayed before the frozen result is replaced by a live
     * preview.
     */
    private static final int PAUSE_TIME = 2000;

    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API = CAMERA_API_AUTO;
    /**
     * Preference namespace for every PrefUtils read; it is also passed to ModuleConfig, the
     * settings page and the crop frame view, so all of them address the same stored settings.
     */
    private String mModuleName = "qualityverification";
    /**
     * Entries are only appended in this code, so the history sent to the result page covers every
     * decode since the activity was created.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    /**
     * These three maps give the fallback values for the PrefUtils reads; callers cast entries to
     * Boolean, String or Integer, so each stored default must have the type its reader expects.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;
    private RelativeLayout mCameraLayoutView;
    private ImageView mScanButtonView, mResultHistoryView, mZoomView;
    private BarcodeResultView mBarcodeResultView;
    private TextView mInDecodingIndicatorView, mTouchHintView;
    private SliderValueView mZoomSliderView;
    private CropFrameView mROIView;
    private View mCameraPreview;
    /**
     * Tracks the locator overlays added to mCameraLayoutView so that removeLocatorOverlays can
     * take them off again.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSDK must run before setView, because setView passes mCDDecoder to the crop frame
        // view and calls addCameraPreview, which uses mCDCamera. Activation comes last, because
        // its listener calls doPreview, which needs the views found in setView.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);

        initSDK();
        initVar();
        setView();
        activateCortexDecoderSDK();
    }

    /**
     * Copies the shared SDK instances into the inherited fields that every other method uses, and
     * lets the camera choose its API itself.
     */
    @Override
    protected void initSDK() {
        // Decoder
        mCDDecoder = CDDecoder.shared;

        // CDLicense - activation
        mCDLicense = CDLicense.shared;

        // CDCamera
        mCDCamera = CDCamera.shared;
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);

        // CDPerformanceFeatures
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;

        // CDDevice
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        // The camera is started before the license check, so a preview view exists for doPreview
        // to attach.
        super.onResume();

        //Start camera to prepare the preview frame.
        mCDCamera.startCamera(this::getCDResult);

        applySymbologySettings();
        mTouchHintView.setVisibility(View.VISIBLE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // mCDLicenseResult holds the result last stored by the activation listener. Only an
        // activated license starts the preview; an expired or any other status shows a message and
        // hides the tap hint.
        if(mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreview();
        } else if(mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }

        // Settings are re-read on every resume, so changes made on the settings page take effect
        // when the user returns here.
        applyDecoderSettings();
        resetZoomConfig();

        GAUtils.sendModulePage(this, "Quality Verification");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Symbology state is copied from the SDK into app storage before the camera stops, so the
        // next onResume can restore it.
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

    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";

    /**
     * The listener stores the result for onResume to check. Anything other than activated stops
     * decoding and clears the camera layout, so taps have no preview to land on.
     */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            public void onActivationResult(CDLicenseResult cortexDecoderLibLicenseResult) {
                mCDLicenseResult = cortexDecoderLibLicenseResult;

                if (cortexDecoderLibLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreview();
                } else if (cortexDecoderLibLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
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
     * Returns early on null, on an empty array, or on a single failed result. With several
     * results, the method goes on even if some failed, and each one is checked below.
     */
    public void getCDResult(CDResult[] results) {
        if (results == null || results.length == 0 || ( results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success) )
            return;

        // Decoding is switched off and video capture stopped on the UI thread, so no further
        // frames are decoded while this batch is handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endDecoding();
                runOnUiThread(() -> mCDCamera.setVideoCapturing(false));

            }
        });

        final ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();
        // The event count includes failed results. For example, three results with two successes
        // report 3 but add two BarcodeData entries.
        sendNumberDecoderEvent(results.length);
        for (int i = 0; i < results.length; i++) {
            if (results[i].status == CDResult.CDDecodeStatus.success) {
                final CDResult result = results[i];

                barcodeDataList.add(new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime));

                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

                // The highlight preference is read for each successful result, and each overlay is
                // posted to the UI thread because it adds a view.
                if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean)mResultSettingDefaultList.get("result_highlight_enable"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(result.previewCoordinates);
                        }
                    });
                }
            }
        }

        // Only successful results reach doReceivedBarcodeData, and the method is not called when
        // every result failed.
        if (barcodeDataList.size() > 0)
            doReceivedBarcodeData(barcodeDataList);
    }

    /**
     * Callback for multi-frame decoding; resetDecoderToDefault registers it while turning that
     * mode off.
     */
    public void onMultiFrameDecodeCount(int count) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(count),Toast.LENGTH_SHORT).show();
    }

    /**
     * startPreview returns the preview view. It is added only when it has no parent, because
     * adding a view that already has a parent throws IllegalStateException, and it goes in at
     * index 0 so overlays added later draw above it.
     */
    private void addCameraPreview() {
        mCameraPreview = mCDCamera.startPreview();
        if(mCameraPreview.getParent() == null) {
            mCameraLayoutView.addView(mCameraPreview, 0);
        }

        // Capture is turned back on here, since getCDResult turns it off after each successful
        // decode.
        mCDCamera.setVideoCapturing(true);

        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a frozen result is on screen, a tap does nothing until the delayed
                // doPreview clears mInPause.
                if(mInPause) {
                    return;
                }
                doDecoding();
            }
        });
    }

    /**
     * Removes every child of the camera layout, overlays included. The preview view then has no
     * parent, so a later addCameraPreview adds it again.
     */
    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * Skips all slider setup when the camera reports no zoom range. Otherwise it uses the first
     * and last entries as the bounds, starts at the minimum and sets that zoom on the camera.
     */
    private void resetZoomConfig() {
        if(mCDCamera.getSupportedZoomRange() != null) {
            float[] sRange = mCDCamera.getSupportedZoomRange();
            float min = sRange[0];
            float max = sRange[sRange.length - 1];
            float value = min;
            String unit = "x";

            mZoomSliderView.setSeekBarConfig(min, max, value, unit);
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A progress of 0 is replaced with the slider minimum cast to int. For
                    // example, with a minimum of 1.0, progress 0 sets zoom 1.
                    progress = progress == 0 ? (int)mZoomSliderView.getMin() : progress;
                    mCDCamera.setZoom(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            mCDCamera.setZoom(value);
        }
    }

    /**
     * Resumes live preview after activation or a freeze: clears the pause flag, re-attaches the
     * preview if it is detached, and clears overlays and the result panel.
     */
    private void doPreview() {
        mInPause = false;

        addCameraPreview();

        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Started by a tap on the preview. The decoder stays active until endDecoding runs after the
     * next successful result, and the indicator replaces the tap hint meanwhile.
     */
    private void doDecoding() {
        mCDCamera.startPreview();
        mCDDecoder.setDecoding(true);

        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);

        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Reverses doDecoding's decoder flag and indicator state; getCDResult calls it on the UI
     * thread because it changes view visibility.
     */
    private void endDecoding(){
        mCDDecoder.setDecoding(false);

        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Decoding is turned off before the preview stops, so no decode is left running without a
     * preview.
     */
    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    /**
     * Unsupported symbologies are disabled before the module's stored states are applied.
     */
    private void applySymbologySettings() {
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Sets a fixed baseline on camera, device, decoder and performance features so that settings
     * missing from preferences have known values. The empty Rect means no region of interest, and
     * one barcode is decoded per frame.
     */
    private void resetDecoderToDefault () {
        // Camera
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        // Device
        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        // Decoder
        mCDDecoder.setEncodingCharsetName("UTF-8");
        mCDDecoder.setDuplicateDelay(0);
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        // CDPerformanceFeatures
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);

    }

    /**
     * Applies the baseline first, then overlays each stored preference, so every onResume starts
     * from the same state.
     */
    private void applyDecoderSettings () {
        resetDecoderToDefault();

        // Camera
        String sCameraFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // An empty stored focus falls back to the camera's current focus, converted to a string
        // and back, so the mode stays as the baseline left it.
        final CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(this, TextUtils.isEmpty(sCameraFocus) ? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : sCameraFocus);
        mCDCamera.setFocus(focusMode);

        String sCameraIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        sCameraIllumination = TextUtils.isEmpty(sCameraIllumination) ? "OFF" : sCameraIllumination;
        // An empty value counts as "OFF"; any other value turns the torch on.
        mCDCamera.setTorch(sCameraIllumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);

        // Resolution
        String sCameraResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // An empty resolution falls back to the camera's current resolution, which is the baseline
        // 1280x720 just set.
        sCameraResolution = TextUtils.isEmpty(sCameraResolution) ? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : sCameraResolution;
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(sCameraResolution));

        // Device
        boolean sResultBeepEnable = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean)mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(sResultBeepEnable);

        String sResultBeepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String)mResultSettingDefaultList.get("result_beep_sound"));
        // The stored beep sound is parsed only when it is non-empty and all digits. Otherwise sound 1 is used.
        mCDDevice.setBeep(!TextUtils.isEmpty(sResultBeepSound) && TextUtils.isDigitsOnly(sResultBeepSound) ? Integer.parseInt(sResultBeepSound) : 1);

        boolean mResultVibrateEnable = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean)mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(mResultVibrateEnable);

        boolean sROIEnable = PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (Boolean)mCommonSettingDefaultList.get("common_roi_enable"));

        // When ROI is enabled, no region is set here; only the crop frame view, which holds the
        // decoder from setView, is shown.
        if(!sROIEnable) {
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }

        mROIView.setVisibility(sROIEnable ? View.VISIBLE : View.GONE);

        // CDPerformanceFeatures
        int dpmStatus = PrefUtils.getIntData(mModuleName, "common_dpm_type", (Integer)mCommonSettingDefaultList.get("common_dpm_type"));
        // The stored int is used as an ordinal into the enum's values(), so it must lie within
        // that enum's range; 0 selects the first constant.
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.values()[dpmStatus]);

        int verificationStatus = PrefUtils.getIntData(mModuleName, "common_verification_type", (Integer)mCommonSettingDefaultList.get("common_verification_type"));
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.values()[verificationStatus]);
    }

    /**
     * Builds the empty lists and reads the module's default maps; applyDecoderSettings and
     * getCDResult depend on these maps.
     */
    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();

        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    /**
     * Hides the scan button and the zoom button, links the crop frame view to the decoder and
     * module, and then attaches the preview, which needs mCameraLayoutView to be found first.
     */
    @Override
    protected void setView() {
        // actionbar
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_qv));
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
            public void onClick(View view) {
                goResultHistoryPage();
            }
        });

        mZoomView = findViewById(R.id.activity_decoder_zoom);
        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mZoomSliderView is assigned after this listener is set, but it is read only when
                // the button is clicked.
                if(mZoomSliderView.getVisibility() == View.VISIBLE)
                    mZoomSliderView.setVisibility(View.GONE);
                else
                    mZoomSliderView.setVisibility(View.VISIBLE);
            }
        });
        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);
        mZoomView.setVisibility(View.GONE);

        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);

        mROIView = findViewById(R.id.activity_decoder_roi);
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        addCameraPreview();
    }

    /**
     * Every added barcode also raises mLatestCount, which the history page receives.
     */
    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount++;
    }

    /**
     * A null argument clears the result panel, which is how preview start, decode start and pause
     * reset it.
     */
    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if(barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Runs on the thread that delivered the results; history and count change there, and view
     * updates are posted to the UI thread. For example, two barcodes leave mLatestCount at 2.
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        mLatestCount = 0;
        for(BarcodeData barcodeData : barcodeDataList) addHistoryList(barcodeData);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the last barcode of the batch is shown; the whole batch is in the history.
                BarcodeData latestBarcode = barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1);
                updateBarcodeResultViewUI(latestBarcode); // show the latest one

                if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean)mResultSettingDefaultList.get("result_freeze_enable")))
                {
                    // With freeze enabled, the result stays on screen and taps are ignored for
                    // PAUSE_TIME, after which doPreview resumes live preview. With freeze
                    // disabled, the history page opens at once.
                    mInPause = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            doPreview();
                        }
                    }, PAUSE_TIME);
                }
                else
                {
                    goResultHistoryPage();
                }
            }
        });
    }

    /**
     * The module name is sent under the key "ModuleConfig" so that the settings page reads and
     * writes the same preference namespace.
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * Sends the full history together with how many entries are new, then zeroes the count so the
     * next visit marks only later decodes as new.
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
     * Sizes come from the preview's first child; nothing is drawn until that child exists.
     */
    private void createTargetLocator(final int[] previewCoordinates) {
        RelativeLayout value = (RelativeLayout) mCameraPreview;

        if(value == null || value.getChildAt(0) == null) return;

        int previewWidth = value.getChildAt(0).getWidth();
        int previewHeight = value.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // If getSize throws, the width and height are read with the older Display getters instead.
        try {
            display.getSize(size);
        } catch (Exception e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        // The subtraction cancels out, so displayableHeight equals the camera layout's measured
        // height.
        int actionbarAndMenubarHeight = size.y - mCameraLayoutView.getMeasuredHeight();
        int displayableHeight = size.y - actionbarAndMenubarHeight;
        int scaleOffsetY;
        // Half of the preview height that exceeds the layout is used as the vertical offset. For
        // example, a preview 1000 high in an 800-high layout gives 100.
        if(previewHeight > displayableHeight) {
            scaleOffsetY = (int)((previewHeight - displayableHeight) * 0.5);
        } else {
            scaleOffsetY = 0;
        }

        CDCamera.CDPosition cameraType = CDCamera.CDPosition.back;

        if(previewWidth > previewHeight) {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, scaleOffsetY);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            // The overlay is appended after the preview, so it draws above it, and it is listed
            // for later removal.
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, scaleOffsetY);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        }


    }

    /**
     * Does the same as the int[] version, but builds the overlay from a list of points. It also
     * reads the stored camera position, falling back to the back-camera string when the stored
     * value is empty.
     */
    private void createTargetLocator(final List<PointF> points) {
        RelativeLayout value = (RelativeLayout) mCameraPreview;

        if(value == null || value.getChildAt(0) == null) return;

        int previewWidth = value.getChildAt(0).getWidth();
        int previewHeight = value.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (Exception e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int actionbarAndMenubarHeight = size.y - mCameraLayoutView.getMeasuredHeight();
        int displayableHeight = size.y - actionbarAndMenubarHeight;
        int scaleOffsetY;
        if(previewHeight > displayableHeight) {
            scaleOffsetY = (int)((previewHeight - displayableHeight) * 0.5);
        } else {
            scaleOffsetY = 0;
        }

        String sCameraType = PrefUtils.getStringData(mModuleName, "camera_type", (String)mCameraSettingDefaultList.get("camera_type"));
        sCameraType = TextUtils.isEmpty(sCameraType) ? this.getString(R.string.camera_type_back) : sCameraType;
        CDCamera.CDPosition cameraType = CameraUtils.cameraTypeStringToEnum(this, sCameraType);

        if(previewWidth > previewHeight) {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, scaleOffsetY);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, scaleOffsetY);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        }


    }

    private void removeLocatorOverlays() {
        // With no overlays there is nothing to post. Otherwise removal runs on the UI thread,
        // because callers such as onResume and doDecoding may run before earlier posted overlays
        // are added.
        if(mBarcodeFinderViewList == null || mBarcodeFinderViewList.isEmpty()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<BarcodeFinderView> iter = mBarcodeFinderViewList.listIterator();
                while(iter.hasNext()) {
                    BarcodeFinderView barcodeFinderView = iter.next();
                    // The iterator's own remove is used, because removing through the list during
                    // iteration would throw ConcurrentModificationException.
                    iter.remove();
                    mCameraLayoutView.removeView(barcodeFinderView);
                }
            }
        });
    }

    private void releaseCortexDecoderSDK() {
    }

}
