/*
 * Runs a camera barcode-scanning screen for DPM reading, built on the Cortex SDK singletons.
 * onCreate binds the SDK, loads this module's default settings, builds the views with a camera
 * preview and requests license activation. The activation callback stores mCDLicenseResult, which
 * onResume reads after pushing preference-based camera, device and decoder settings and starting
 * the camera with getCDResult as its result callback. Each decode batch becomes BarcodeData
 * entries in the history list, plus optional finder overlays kept in mBarcodeFinderViewList. The
 * continuous-scan and result-freeze preferences decide whether decoding and video capture keep
 * running afterwards. onPause saves symbology state and stops decoding, the preview and the
 * camera, in that order.
 */
package com.quasavex.cortex_scan.module.dpmreading.activity;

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
    private static final String TAG = "DecoderActivity";
    private final static String CAMERA_API = "";      // The default camera api: "" is auto; "camera1" is force camera api 1; "camera2" is force camera api 2
    private final static String CAMERA_API_1 = "camera1";
    private final static String CAMERA_API_2 = "camera2";
    private final static String CAMERA_API_AUTO = "";
    private final static String CUSTOMERID = "YOUR_CUSTOMER_ID";
    /**
     * Key passed to CDLicense.activateLicense in activateCortexDecoderSDK; the status it returns
     * decides whether preview and decoding start.
     */
    private final static String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    /**
     * One name serves as the namespace for every PrefUtils lookup, the ModuleConfig key, the ROI
     * view's module name and the extra sent to the settings screen.
     */
    private String mModuleName = "dpmreading";

    private View mCameraPreview;
    private RelativeLayout mCameraLayoutView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    private ImageView mScanButtonView;
    private ImageView mZoomView;
    private TextView mTouchHintView;
    private SliderValueView mZoomSliderView;
    private TextView mInDecodingIndicatorView;
    private CropFrameView mROIView;

    // Cortex Variables
    private HashMap<String, String> mCameraSettingDefaultList;
    /**
     * Defaults are stored as Object and cast per key at each lookup (Boolean for flags, String for
     * the beep sound, Integer for the DPM type).
     */
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;
    private ModuleConfig mModuleConfig;

    // Cortex Data Related Variables
    private ArrayList<BarcodeData> mBarcodeHistoryList;

    // Overlay Setting
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    // Other Variables
    private int mLatestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);

        // initSDK must run before setView, because setView hands mCDDecoder to the ROI view and
        // addCameraPreview uses mCDCamera.
        initSDK();
        initVar();
        setView();

        // Activate cortex decoder license
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        // Every field here takes the library's static shared instance, so settings applied below
        // act on the same objects any other caller of these fields uses.
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect); // You can force the camera api here
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preference-based settings reach the SDK before startCamera, and getCDResult is
        // registered as the receiver of every decode batch.
        applyDecoderSettings();

        mCDCamera.startCamera(this::getCDResult);

        applySymbologySettings();

        mTouchHintView.setVisibility(View.VISIBLE);
        // Clears overlays and the result panel left over from before the pause.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // mCDLicenseResult holds the status from the last activation callback. Only an activated
        // license reaches doPreviewAndDecoding; for other statuses the touch hint is hidden.
        if(mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreviewAndDecoding();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }

        // The zoom range is read again on every resume, so the slider and camera zoom return to
        // the minimum each time.
        resetZoomConfig();

        GAUtils.sendModulePage(this, "DPM");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Symbology state is copied from the SDK to app storage before the camera stops, so
        // onResume's restore step sees the latest choices.
        saveSymbologySettings();

        // The decoding flag is cleared and the preview stopped before stopCamera is called.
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

    private void activateCortexDecoderSDK() {
        // The callback stores the result so later onResume calls can repeat the same decision.
        // Activated starts the preview and any automatic decoding; any other status stops decoding
        // and removes every child of the camera layout, including the preview and finder overlays.
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult result) {
                mCDLicenseResult = result;

                if (result.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreviewAndDecoding();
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

    /**
     * Receives each decode batch from the camera. A null or empty array is ignored, and so is a
     * batch whose only entry failed. A batch of two or more is converted in full whatever the
     * status of each entry; for example, two results with one failure still yield two BarcodeData
     * items.
     */
    public void getCDResult(final CDResult[] results) {
        if(results != null && results.length != 0) {
            if (results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success) {
                return;
            }

            ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();

            // One analytics event reports the batch size, then one event per result reports its
            // symbology name.
            sendNumberDecoderEvent(results.length);

            for (int i = 0; i < results.length; i++) {
                CDResult result = results[i];

                barcodeDataList.add(new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime));

                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

                // Create Locator View
                if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean)mResultSettingDefaultList.get("result_highlight_enable"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(result.previewCoordinates);
                        }
                    });
                }
            }

            // Update Barcode Result View
            if (barcodeDataList.size() > 0) {
                doReceivedBarcodeData(barcodeDataList);
            }

            // Check Continuous Scan
            if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
                mCDDecoder.setDecoding(true);
                if(!mCDCamera.getVideoCapturing()) {
                    runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
                }
            }
            // Check Result Freeze
            if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean)mResultSettingDefaultList.get("result_freeze_enable"))) {
                mCDDecoder.setDecoding(false);
                if (mCDCamera.getVideoCapturing()) {
                    runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
                }
            }
        }

    }

    /**
     * Registered through setMultiFrameDecoding in resetDecoderToDefault; it shows the count it
     * receives as a short toast.
     */
    public void onMultiFrameDecodeCount(int count) {
        Toast.makeText(DecoderActivity.this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();
    }

    /**
     * startPreview returns the preview view. It is detached first if it already has a parent,
     * because this method runs both from setView and from doPreviewAndDecoding, and addView
     * rejects a child that already has one. Index 0 places the preview beneath the overlays added
     * later. Tapping it calls doDecoding, which is the tap-to-scan path when neither continuous
     * scan nor freeze is on.
     */
    private void addCameraPreview() {
        mCameraPreview = mCDCamera.startPreview();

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
     * Removes every child at once, overlays included; mBarcodeFinderViewList still holds those
     * overlays until removeLocatorOverlays runs.
     */
    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * The range array is read as ascending, first entry minimum and last entry maximum. If the
     * camera reports no range, the slider is left as it was.
     */
    private void resetZoomConfig() {
        if (mCDCamera.getSupportedZoomRange() != null) {
            float[] zoomRangeList = mCDCamera.getSupportedZoomRange();
            float min = zoomRangeList[0];
            float max = zoomRangeList[zoomRangeList.length - 1];
            float initValue = min;

            // Set Zoom Slider configuration
            mZoomSliderView.setSeekBarConfig(min, max, initValue, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is an int and is passed to setZoom directly, and a progress of 0 is
                    // replaced by the slider minimum truncated to int. For example, with a minimum
                    // of 1.0, moving the slider to 0 sets zoom 1.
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
            mCDCamera.setZoom(initValue);
        }
    }

    /**
     * The preview is always added. Decoding starts at once when either continuous scan or result
     * freeze is enabled; with both on, doDecoding simply runs twice with the same effect.
     * Otherwise decoding waits for a tap on the preview.
     */
    private void doPreviewAndDecoding() {
        addCameraPreview();

        // Check Continuous Scan
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
            // Start Decoder
            doDecoding();
        }
        // Check Result Freeze
        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean)mResultSettingDefaultList.get("result_freeze_enable"))) {
            // Start Decoder
            doDecoding();
        }
    }

    /**
     * Arms the decoder and video capture, switches the hint for the in-progress indicator and
     * clears the previous overlays and result.
     */
    private void doDecoding() {
        mCDDecoder.setDecoding(true);
        mCDCamera.setVideoCapturing(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Only the decoder flag and the indicators change here; video capture keeps its current state.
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
     * Unsupported symbologies are disabled before the saved state is restored, so the restore step
     * works on the module's supported list.
     */
    private void applySymbologySettings() {
        // Disable unsupported symbologies
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        // Restore symbology settings
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Sets a fixed baseline that applyDecoderSettings then overrides from preferences. Any option
     * that method does not touch, such as duplicate delay, barcodes-to-decode count or image
     * saving, stays at the value set here on every resume. A zero-size Rect is the same value
     * applyDecoderSettings passes when ROI is off.
     */
    private void resetDecoderToDefault() {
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
        // Performance Features
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    // Apply Decoder Settings
    private void applyDecoderSettings() {
        resetDecoderToDefault();

        // ---------- Camera Settings ----------
        // Set the Focus mode
        String sharedPrefFocus = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        sharedPrefFocus = TextUtils.isEmpty(sharedPrefFocus) ? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : sharedPrefFocus;
        CDCamera.CDFocus cdFocusMode = CameraUtils.focusStringToMode(this, sharedPrefFocus);
        mCDCamera.setFocus(cdFocusMode);
        // Set the Illumination
        String sharedPrefIllumination = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        // An empty illumination value counts as "OFF". Any other string, even "Off" in different
        // case, turns the torch on, because only an exact match with "OFF" selects off.
        sharedPrefIllumination = TextUtils.isEmpty(sharedPrefIllumination) ? "OFF" : sharedPrefIllumination;
        CDCamera.CDTorch cdEnableTorch = sharedPrefIllumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        mCDCamera.setTorch(cdEnableTorch);
        // Set Resolution Mode
        String sharedPrefCameraResolution = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        sharedPrefCameraResolution = TextUtils.isEmpty(sharedPrefCameraResolution) ? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : sharedPrefCameraResolution;
        CDCamera.CDResolution cdResolution = CameraUtils.resolutionStrToMode(sharedPrefCameraResolution);
        mCDCamera.setResolution(cdResolution);
        // ---------- Result Settings ----------
        // Set Beep
        boolean sharePrefBeep = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean)mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(sharePrefBeep);
        // Set Beep Sound
        String sharePrefBeepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        // Only a non-empty string of digits is parsed; anything else gives sound 1. For example,
        // "3" gives 3, while "" or "abc" give 1.
        int beepSound = !TextUtils.isEmpty(sharePrefBeepSound) && TextUtils.isDigitsOnly(sharePrefBeepSound) ? Integer.parseInt(sharePrefBeepSound) : 1;
        mCDDevice.setBeep(beepSound);
        // Set Vibrate
        boolean sharePrefVibration = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean)mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(sharePrefVibration);
        // ---------- Common Settings ----------
        // Set Region Of Interest
        boolean sharePrefRoiEnable = PrefUtils.getBooleanData(mModuleName, "common_roi_enable", (Boolean)mCommonSettingDefaultList.get("common_roi_enable"));
        // When ROI is enabled this method leaves the baseline region in place and only shows
        // mROIView, which received mCDDecoder in setView.
        if (!sharePrefRoiEnable) {
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }
        mROIView.setVisibility(sharePrefRoiEnable ? View.VISIBLE : View.GONE);

        // Set DPM Type
        int sharePrefDPMType = PrefUtils.getIntData(mModuleName, "common_dpm_type", (Integer)mCommonSettingDefaultList.get("common_dpm_type"));
        // The stored int is used as an ordinal into CDDPM.values(), so 0 selects the first
        // constant. A value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.values()[sharePrefDPMType]);
    }

    /**
     * Must run before onResume, which reads the three default maps through applyDecoderSettings
     * and getCDResult.
     */
    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();
        // Cortex Variables
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }


    /**
     * Binds views and click handlers. The scan button is hidden because scanning starts from a tap
     * on the preview or automatically. The zoom icon toggles the slider's visibility. The camera
     * preview is added last, so it is present before any license result arrives.
     */
    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_dpm));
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
            public void onClick(View view) {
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
        // Gives the ROI overlay direct access to the decoder and to this module's preference
        // namespace.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        addCameraPreview();
    }

    /**
     * Every entry added to the history also counts toward the latest batch shown on the history
     * page.
     */
    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount += 1;
    }
    /**
     * Null clears the panel, which is how pause, resume and each new decode reset it.
     */
    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if(barcodeData != null){
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Resetting mLatestCount before the loop makes it equal the batch size; three barcodes give 3.
     * The panel shows the last item of the batch. After 150 ms on the main looper, freeze stops
     * video capture and leaves the overlays over the frozen frame; otherwise the overlays are
     * removed. Without continuous scan, decoding ends right away, before that delay.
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
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Freeze camera
                        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"))) {
                            mCDCamera.setVideoCapturing(false);
                        } else {
                            removeLocatorOverlays();
                        }
                    }
                }, 150);

                // Check Continuous Scan
                if (!PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", (Boolean)mCommonSettingDefaultList.get("common_continuous_scan_enable"))) {
                    // Stop Decoder
                    endDecoding();
                }
            }
        });
    }


    /**
     * Passes the module name so the settings screen edits the same preference namespace; onResume
     * reapplies whatever changed there.
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * The count is reset after the history page opens, so opening it again before a new batch
     * sends 0.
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
     * Sizes come from the preview's first child. currentScreen reduces to the camera layout's
     * measured height. When the preview is taller, half of the extra height becomes paddingNav;
     * for example, a 1920 px preview in a 1600 px layout gives 160. The overlay is tracked in
     * mBarcodeFinderViewList so removeLocatorOverlays can detach it later.
     */
    private void createTargetLocator(int[] finderPatternPoints) {
        RelativeLayout preview = (RelativeLayout) mCameraPreview;

        if(preview != null && preview.getChildAt(0) != null) {

            int paddingNav = 0;
            int previewWidth = preview.getChildAt(0).getWidth();
            int previewHeight = preview.getChildAt(0).getHeight();
            Display display = getWindowManager().getDefaultDisplay();
            Point outputSize = new Point();
            try {
                display.getSize(outputSize);
            } catch (Exception e) {
                outputSize.x = display.getWidth();
                outputSize.y = display.getHeight();
            }
            int screenHeight = outputSize.y;
            int currentScreen = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

            if (previewHeight > currentScreen) {
                paddingNav = (int) ((previewHeight - currentScreen) * 0.5);
            }

            String sharePrefCameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            sharePrefCameraType = TextUtils.isEmpty(sharePrefCameraType) ? getString(R.string.camera_type_back) : sharePrefCameraType;
            CameraUtils.cameraTypeStringToEnum(this, sharePrefCameraType);

            if (previewWidth <= previewHeight) {
                BarcodeFinderView findBarcodeView = new BarcodeFinderView(this, finderPatternPoints, previewWidth, previewHeight, paddingNav);
                findBarcodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mBarcodeFinderViewList.add(findBarcodeView);
                mCameraLayoutView.addView(findBarcodeView);
            } else {
                BarcodeFinderView findBarcodeView = new BarcodeFinderView(this, finderPatternPoints, previewWidth, previewHeight, paddingNav);
                findBarcodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mBarcodeFinderViewList.add(findBarcodeView);
                mCameraLayoutView.addView(findBarcodeView);
            }
        }
    }

    /**
     * Builds the same overlay as the int-array overload, from a list of float points, using the
     * same padding computation.
     */
    private void createTargetLocator(List<PointF> pointFList) {
        RelativeLayout preview = (RelativeLayout) mCameraPreview;

        if(preview != null && preview.getChildAt(0) != null) {

            int paddingNav = 0;
            int previewWidth = preview.getChildAt(0).getWidth();
            int previewHeight = preview.getChildAt(0).getHeight();
            Display display = getWindowManager().getDefaultDisplay();
            Point outputSize = new Point();
            try {
                display.getSize(outputSize);
            } catch (Exception e) {
                outputSize.x = display.getWidth();
                outputSize.y = display.getHeight();
            }
            int screenHeight = outputSize.y;
            int currentScreen = screenHeight - (screenHeight - mCameraLayoutView.getMeasuredHeight());

            if (previewHeight > currentScreen) {
                paddingNav = (int) ((previewHeight - currentScreen) * 0.5);
            }

            String sharePrefCameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            sharePrefCameraType = TextUtils.isEmpty(sharePrefCameraType) ? getString(R.string.camera_type_back) : sharePrefCameraType;
            CameraUtils.cameraTypeStringToEnum(this, sharePrefCameraType);

            if (previewWidth <= previewHeight) {
                BarcodeFinderView findBarcodeView = new BarcodeFinderView(this, pointFList, previewWidth, previewHeight, paddingNav);
                findBarcodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mBarcodeFinderViewList.add(findBarcodeView);
                mCameraLayoutView.addView(findBarcodeView);
            } else {
                BarcodeFinderView findBarcodeView = new BarcodeFinderView(this, pointFList, previewWidth, previewHeight, paddingNav);
                findBarcodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mBarcodeFinderViewList.add(findBarcodeView);
                mCameraLayoutView.addView(findBarcodeView);
            }
        }
    }

    /**
     * The emptiness check runs on the calling thread, while the removal is posted to the UI
     * thread. Removing through the iterator empties the list while detaching each view, so no
     * overlay is removed twice.
     */
    private void removeLocatorOverlays(){
        if( mBarcodeFinderViewList != null && !mBarcodeFinderViewList.isEmpty() ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<BarcodeFinderView> tempIt = mBarcodeFinderViewList.listIterator();
                    while(tempIt.hasNext()) {
                        BarcodeFinderView targetView = tempIt.next();
                        tempIt.remove();
                        mCameraLayoutView.removeView(targetView);
                    }
                }
            });
        }
    }

    private void releaseCortexDecoderSDK() {
    }
}
