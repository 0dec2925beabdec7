/*
 * Runs a retail barcode-scanning screen that activates a license, shows the camera preview, and
 * turns decoder results into history entries, a result panel and on-screen locator boxes. Call
 * order matters. onCreate fetches the shared SDK instances, module defaults and views, then starts
 * license activation. onResume starts the camera with getCDResult as its result callback,
 * reapplies symbology and decoder settings from stored preferences, and starts decoding only if an
 * activated license result is already stored. View changes made from getCDResult are posted
 * through runOnUiThread. Two preference flags, continuous scan and freeze output, decide whether
 * decoding keeps running after a hit, and onPause saves symbology state and stops the preview and
 * the camera.
 */
package com.quasavex.cortex_scan.module.retail.activity;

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
    private final static String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private final static String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private final static String CAMERA_API = "";

    private final static String CAMERA_API_AUTO = "";
    private final static String CAMERA_API_1 = "camera1";
    private final static String CAMERA_API_2 = "camera2";

    /**
     * Key under which every preference of this screen is read, and also the name handed to
     * ModuleConfig, the ROI view and the settings page.
     */
    private String mModuleName = "retail";
    private ModuleConfig mModuleConfig;

    /**
     * Fallback values used whenever a preference is missing; values are cast to Boolean, Integer
     * or String where read, so each key's stored type must match that cast.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;

    /**
     * Grows for the life of the activity and is passed whole to the history page.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    /**
     * Holds the size of the latest decoded batch, because doReceivedBarcodeData zeroes it before
     * adding the batch; it is zeroed again once the history page is opened.
     */
    private int mLatestCount = 0;

    private BarcodeResultView mBarcodeResultView;
    private SliderValueView mZoomSliderView;
    private CropFrameView mROIView;
    private View mCameraPreview;

    private TextView mInDecodingIndicatorView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;

    private RelativeLayout mCameraLayoutView;
    /**
     * Locator overlays currently added to mCameraLayoutView, kept so removeLocatorOverlays can
     * take them off again.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "");

        setContentView(R.layout.activity_decoder);

        // initSDK must come before setView, because setView hands mCDDecoder to the ROI view and
        // adds the preview through mCDCamera.
        initSDK();
        initVar();
        setView();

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
        // getCDResult becomes the callback for every decoded frame from here on.
        mCDCamera.startCamera(this::getCDResult);
        applySymbologySettings();
        mTouchHintView.setVisibility(View.VISIBLE);

        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // On the first resume the activation callback may not have run yet; in that case that
        // callback starts the preview and decoding instead.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreviewAndDecoding();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired){
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        // Decoder settings are rebuilt on every resume, so values changed on the settings page
        // take effect when the user returns.
        applyDecoderSettings();
        resetZoomConfig();

        GAUtils.sendModulePage(this, "Retail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Symbology state is copied from the SDK back to app storage before decoding stops, so
        // onResume can restore it.
        saveSymbologySettings();

        stopPreviewAndDecoding();

        // The preview is stopped before the camera itself is stopped.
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
     * The listener stores the result for later onResume checks; anything but activated stops
     * decoding and removes every child of the camera layout, preview and overlays alike.
     */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult listenerCDLicenseResult) {
                mCDLicenseResult = listenerCDLicenseResult;
                CDLicenseResult.CDLicenseStatus status = listenerCDLicenseResult.status;
                if (status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();

                    doPreviewAndDecoding();
                } else if (status == CDLicenseResult.CDLicenseStatus.expired) {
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
     * Returns early on a null or empty array, or on a single result that did not succeed; in a
     * larger array the failed entries are only skipped in the loop. The event count includes
     * failed entries: for three results with one failure, 3 is reported and two BarcodeData
     * objects are built. Continuous scan and freeze output are applied in that order, so when both
     * are enabled decoding ends up off.
     */
    public void getCDResult(final CDResult[] results) {
        if(results == null || results.length == 0) {
            return;
        } else {
            if(results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success) {
                return;
            }
        }
        ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();
        sendNumberDecoderEvent(results.length);

        for (int i = 0; i < results.length; i++) {
            if (results[i].status == CDResult.CDDecodeStatus.success) {
                CDResult result = results[i];
                BarcodeData barcodeData = new BarcodeData(result.barcodeData,
                        result.rawSymbology, result.decodeTime);

                barcodeDataList.add(barcodeData);

                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

                // The highlight preference is read again for each successful result; each one
                // posts its own locator overlay to the UI thread.
                boolean resultHighlight = PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                        (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));
                if (resultHighlight) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(result.previewCoordinates);
                        }
                    });
                }
            }
        }

        // An all-failed batch leaves history, the result panel and the decoding state untouched.
        if (barcodeDataList.size() > 0) {
            doReceivedBarcodeData(barcodeDataList);
        }

        boolean continuousScan = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        if (continuousScan) {
            mCDDecoder.setDecoding(true);
            if (!mCDCamera.getVideoCapturing()) {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
            }
        }

        boolean freezeOutput = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));

        // Runs after the continuous-scan step, so freeze output takes precedence and stops both
        // decoding and video capture.
        if (freezeOutput) {
            mCDDecoder.setDecoding(false);
            if (mCDCamera.getVideoCapturing()) {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
            }
        }
    }
    /**
     * Registered as the multi-frame callback in resetDecoderToDefault; it only shows the reported
     * count in a toast.
     */
    public void onMultiFrameDecodeCount(int count) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from setView and again from doPreviewAndDecoding. A view that already has a parent
     * cannot be added again, so it is detached first. Inserting at index 0 keeps overlays added
     * later drawn above the preview. Tapping the preview starts a decode.
     */
    private void addCameraPreview() {
        mCameraPreview = mCDCamera.startPreview();
        //Check if the previous view has parent or not.
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }
        mCDCamera.setVideoCapturing(true);
        mCameraLayoutView.addView(mCameraPreview, 0);
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();
            }
        });
    }
    /**
     * Clears every child of the layout, including locator overlays, without emptying
     * mBarcodeFinderViewList.
     */
    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * The first and last entries of the zoom range serve as the slider bounds, and the slider and
     * the camera both start at the minimum. Example: a range of {1.0, 2.5, 8.0} gives a 1 to 8
     * slider. Progress is an int, so zoom moves in whole steps, and a progress of 0 is raised to
     * the slider minimum before setZoom.
     */
    private void resetZoomConfig() {
        if(mCDCamera.getSupportedZoomRange() != null){
            float[] range = mCDCamera.getSupportedZoomRange();
            float minRange = range[0];
            float maxRange =  range[range.length-1];
            mZoomSliderView.setSeekBarConfig(minRange, maxRange, minRange, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress == 0) {
                        progress = (int) mZoomSliderView.getMin();
                    }
                    mCDCamera.setZoom(progress);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            mCDCamera.setZoom(minRange);
        }
    }

    /**
     * Decoding starts immediately when continuous scan or freeze output is enabled; otherwise the
     * preview waits for a tap, which calls doDecoding.
     */
    private void doPreviewAndDecoding() {
        addCameraPreview();

        boolean autoScan = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
        if (autoScan) {
            doDecoding();
        }

        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
            doDecoding();
        }
    }

    /**
     * Turns video capture back on if a frozen result had stopped it, enables the decoder, and
     * clears the previous overlays and result so each scan starts from a clean view.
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
     * Only the decoder and the indicators change; video capture keeps its current state.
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

    /**
     * Both calls work on the module's symbology list, and onPause saves that list back through
     * saveSymbologySettings.
     */
    private void applySymbologySettings() {
        SymbologyUtils.disabledUnSupportSymbologies(this,
                mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this,
                mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this,
                mModuleConfig.getSymbologyList());
    }

    /**
     * Puts every camera, device, decoder and performance option to a fixed baseline before
     * preferences are applied, so values left by earlier use of the shared instances do not carry
     * over. The empty rectangle is the same value applyDecoderSettings uses when ROI is disabled.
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
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);

        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);

        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);

        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    /**
     * Each setting falls back to its module default when no preference is stored; empty strings
     * then fall back further as noted per setting. Because the reset runs first, every option left
     * unset here keeps its baseline value.
     */
    private void applyDecoderSettings() {
        resetDecoderToDefault();
// Apply SDK Functions
        String focusStr = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // An empty focus string is replaced by the focus the camera reports after the reset.
        focusStr = (TextUtils.isEmpty(focusStr))? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : focusStr;
        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(this, focusStr);
        mCDCamera.setFocus(focusMode);

        String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        illumination = (TextUtils.isEmpty(illumination)) ? "OFF" : illumination;
        // Any value other than exactly "OFF" turns the torch on.
        CDCamera.CDTorch torch = illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        mCDCamera.setTorch(torch);

        String resolutionStr = PrefUtils.getStringData(mModuleName, "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        // An empty resolution string falls back to the resolution the camera reports after the
        // reset.
        resolutionStr = (TextUtils.isEmpty(resolutionStr))? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : resolutionStr;
        CDCamera.CDResolution resolutionMode = CameraUtils.resolutionStrToMode(resolutionStr);
        mCDCamera.setResolution(resolutionMode);

        String cameraTypeStr = PrefUtils.getStringData(mModuleName, "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        cameraTypeStr = (TextUtils.isEmpty(cameraTypeStr))? getString(R.string.camera_type_back) : cameraTypeStr;
        CDCamera.CDPosition cameraTypeMode = CameraUtils.cameraTypeStringToEnum(this, cameraTypeStr);

        mCDCamera.setCameraPosition(cameraTypeMode);

        boolean beepSound = PrefUtils.getBooleanData(mModuleName, "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(beepSound);

        String beepMode = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                (String)mResultSettingDefaultList.get("result_beep_sound"));
        // Only an all-digit string is parsed: "3" selects beep 3, while "" or "loud" selects 1.
        mCDDevice.setBeep((!TextUtils.isEmpty(beepMode) && TextUtils.isDigitsOnly(beepMode)) ? Integer.parseInt(beepMode) : 1);

        String codePage = PrefUtils.getStringData(mModuleName, "result_char_encoding",
                (String) mResultSettingDefaultList.get("result_char_encoding"));
        mCDDecoder.setEncodingCharsetName(codePage);

        boolean vibrateFeedback = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(vibrateFeedback);

        int delayTime = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time",
                (Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time"));
        mCDDecoder.setDuplicateDelay(delayTime);

        boolean enableROI = PrefUtils.getBooleanData(mModuleName, "common_roi_enable",
                (Boolean) mCommonSettingDefaultList.get("common_roi_enable"));
        // When ROI is enabled no region is set here; the crop view, which was given the decoder in
        // setView, is only made visible.
        if(!enableROI) {
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }

        mROIView.setVisibility((enableROI) ? View.VISIBLE : View.GONE);
    }

    private void releaseCortexDecoderSDK() {
    }

    /**
     * Must run before onResume, which reads all three default maps.
     */
    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<BarcodeFinderView>();

        mModuleConfig = new ModuleConfig(mModuleName);

        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    /**
     * The scan button is hidden; decoding is started by tapping the preview or automatically. The
     * zoom icon toggles the slider, and the preview is added here so it exists before the license
     * result arrives.
     */
    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_retail));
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
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        addCameraPreview();
    }

    /**
     * Every addition also raises the latest-batch count shown on the history page.
     */
    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount++;
    }

    /**
     * A null argument clears the result panel.
     */
    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * History is updated on the calling thread, and only the last barcode of the batch is shown on
     * the panel. Example: with 5 earlier entries and a batch of 2, history holds 7 and
     * mLatestCount is 2.
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        mLatestCount = 0;
        for (BarcodeData barcodeData : barcodeDataList) {
            addHistoryList(barcodeData);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));

                // After 150 ms a frozen result stops video capture with its overlays left visible;
                // otherwise the overlays are removed, so the boxes appear only briefly.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean freezeOutput = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                                (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));

                        if (freezeOutput) {
                            runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
                        } else {
                            removeLocatorOverlays();
                        }
                    }
                }, 150);

                boolean continuousScan = PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                        (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable"));
                // Without continuous scan, decoding stops after one batch and the next scan needs
                // a tap.
                if (!continuousScan) {
                    endDecoding();
                }
            }
        });
    }

    /**
     * Settings changed there are applied when onResume runs on return.
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * The count is zeroed only after the intent is built, so the history page receives the size of
     * the last batch and a later visit marks only newer entries.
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
     * Uses the preview's first child as the camera surface and sizes the overlay from it.
     * headerSize is the screen height minus the layout height, so barcodeMarginTop equals the
     * layout's measured height. heightLimit is half of how much the surface is taller than the
     * layout. Example: screen 2000, layout 1700, surface 1900 gives heightLimit (1900 - 1700) *
     * 0.5 = 100; a surface of 1700 or less gives 0.
     */
    private void createTargetLocator(int[] coords) {
        RelativeLayout viewGroup = (RelativeLayout) mCameraPreview;

        if (viewGroup != null && viewGroup.getChildAt(0) != null) {

            int cameraWidth = viewGroup.getChildAt(0).getWidth();
            int cameraHeight = viewGroup.getChildAt(0).getHeight();

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // If getSize throws, the screen size is read with the older getWidth and getHeight
            // calls instead.
            try {
                display.getSize(size);
            } catch (Exception e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            int headerSize = size.y - mCameraLayoutView.getMeasuredHeight();
            int barcodeMarginTop = size.y - headerSize;
            int heightLimit = 0;
            if (cameraHeight > barcodeMarginTop) {
                heightLimit = (int) ((cameraHeight - barcodeMarginTop) * 0.5);
            }

            String cameraName = PrefUtils.getStringData(mModuleName, "camera_type",
                    mCameraSettingDefaultList.get("camera_type"));
            cameraName = (TextUtils.isEmpty(cameraName))? getString(R.string.camera_type_back) : cameraName;

            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraName);

            // Both orientation branches build the same overlay with the same arguments.
            if (cameraWidth <= cameraHeight) {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView
                        (this, coords, cameraWidth, cameraHeight , heightLimit);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(lp);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView
                        (this, coords, cameraWidth, cameraHeight, heightLimit);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(lp);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    /**
     * Same sizing and overlay creation as the int[] overload, but it takes corner points as
     * PointF; the overload getCDResult uses depends on the declared type of previewCoordinates.
     */
    private void createTargetLocator(List<PointF> coords) {
        RelativeLayout viewGroup = (RelativeLayout) mCameraPreview;

        if (viewGroup != null && viewGroup.getChildAt(0) != null) {

            int cameraWidth = viewGroup.getChildAt(0).getWidth();
            int cameraHeight = viewGroup.getChildAt(0).getHeight();

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try {
                display.getSize(size);
            } catch (Exception e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            int headerSize = size.y - mCameraLayoutView.getMeasuredHeight();
            int barcodeMarginTop = size.y - headerSize;
            int heightLimit = 0;
            if (cameraHeight > barcodeMarginTop) {
                heightLimit = (int)((cameraHeight - barcodeMarginTop) * 0.5);
            }

            String cameraName = PrefUtils.getStringData(mModuleName, "camera_type",
                    mCameraSettingDefaultList.get("camera_type"));
            cameraName = (TextUtils.isEmpty(cameraName))? getString(R.string.camera_type_back) : cameraName;
            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraName);

            if (cameraWidth <= cameraHeight) {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView
                        (this, coords, cameraWidth, cameraHeight , heightLimit);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(lp);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView
                        (this, coords, cameraWidth, cameraHeight, heightLimit);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(lp);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    /**
     * The empty check runs on the caller's thread, but removal runs on the UI thread. The
     * iterator's remove keeps the list and the layout in step without a
     * ConcurrentModificationException.
     */
    private void removeLocatorOverlays() {
        if (mBarcodeFinderViewList != null && !mBarcodeFinderViewList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = mBarcodeFinderViewList.listIterator();
                    while (iterator.hasNext()) {
                        BarcodeFinderView barcodeFinderView = (BarcodeFinderView) iterator.next();
                        iterator.remove();
                        mCameraLayoutView.removeView(barcodeFinderView);
                    }
                }
            });
        }
    }
}
