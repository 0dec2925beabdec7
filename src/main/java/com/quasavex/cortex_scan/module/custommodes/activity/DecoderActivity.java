/*
 * Runs a camera barcode-scanning screen: it activates a license, shows a camera preview, decodes
 * frames, and then shows each result, adds it to a history and can draw finder overlays around
 * found codes. onCreate takes the SDK singletons, loads this module's default settings, binds the
 * views and starts license activation. The activation callback and onResume both start preview and
 * decoding only when the stored license status is activated. Each resume first resets decoder and
 * camera settings to defaults and then applies the preferences stored under the module name; each
 * pause saves symbology state and stops decoding, preview and camera. Decode results arrive in
 * getCDResult, which posts all view changes to the UI thread, and the continuous-scan and freeze
 * preferences decide whether decoding and capture keep running after a hit.
 */
package com.quasavex.cortex_scan.module.custommodes.activity;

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

/**
 *
 * The DecoderActivity class provides the Custom Modes Activity for the Cortex Scan Android application which
 * allows users to activate the SDK, configure the custom mode, scan and decode barcodes from the camera preview
 * and optionally save debug images with parsing.
 * <p>
 *     <p>The Custom Modes enable:
 * <ul>
 * <li>Activate the SDK</li>
 * <li>Set decoding mode to default</li>
 * <li>Set required Decoder Property</li>
 * <li>Start Preview, Auto Decode and Stop.</li>
 * <li>Save debug images (optional)</li>
 * <li>Setup Local Parsing (optional)</li>
 * <li>Switch decoding based on mode (either shortRange or none)</li>
 * </ul>
 */
public class DecoderActivity extends CommonUIActivity
{
    private static final String TAG = DecoderActivity.class.getSimpleName();
    /**
     * Preference namespace handed to PrefUtils, ModuleConfig, the ROI view and the settings
     * intent, so changing it points this screen at a different stored settings set.
     */
    private String mModuleName = "custommodes";
    /**
     * Fallback values used when a preference is unset; the result and common maps are cast at each
     * read, so an entry's type must match its key.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;
    /**
     * Built once in initVar from the module name and read on every resume for symbology lists.
     */
    private ModuleConfig mModuleConfig;

    // UI Variables
    private CropFrameView mROIView;
    /**
     * Visible only when the custom mode preference resolves to disabled; hidden in shortRange
     * mode.
     */
    private ImageView mAimCrossView;
    /**
     * Holds the camera preview at index 0, with finder overlays added above it;
     * removeCameraPreview clears every child.
     */
    private RelativeLayout mCameraLayoutView;
    /**
     * Shown while the preview is idle and waiting for a tap, and hidden while decoding or when no
     * licensed preview exists.
     */
    private TextView mTouchHintView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mScanButtonView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;
    /**
     * Configured in resetZoomConfig on each resume and shown or hidden by taps on mZoomView.
     */
    private SliderValueView mZoomSliderView;
    /**
     * Visible only between doDecoding and endDecoding.
     */
    private TextView mInDecodingIndicatorView;

    /**
     * View returned by startPreview; createTargetLocator casts it to RelativeLayout and reads its
     * first child's size.
     */
    private View mCameraPreview;
    /**
     * Number of barcodes from the latest decode batch, reset at the start of each batch and after
     * the history page is opened.
     */
    private int mLatestCount = 0;
    /**
     * Grows with every decoded barcode for the life of the activity and is passed whole to the
     * history page.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    /**
     * Overlays currently drawn on the camera layout; removeLocatorOverlays drains it together with
     * the views.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    // Const
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private static final String CAMERA_API = "";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_AUTO = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);
        // Must run before setView, because setView hands mCDDecoder to the ROI view and
        // addCameraPreview uses mCDCamera.
        initSDK();
        initVar();
        setView();
        // Activation is asynchronous; its listener stores the result and starts preview and
        // decoding only on an activated status.
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK()
    {
        // Shared SDK singletons; the activity only keeps references, so settings made here persist
        // in the SDK across screens.
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;

        // The camera API must be chosen before startCamera() is called.
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);

        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registers getCDResult as the result callback, so every decode result for this screen is
        // delivered there.
        mCDCamera.startCamera(this::getCDResult);
        // Restores symbology state saved by saveSymbologySettings in the previous onPause.
        applySymbologySettings();

        // Resets the UI to its idle state before the license branch decides whether the hint stays
        // visible.
        mTouchHintView.setVisibility(View.VISIBLE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // Reads the status stored by the activation callback, so a resume after a successful
        // activation restarts preview directly.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated)
        {
            doPreviewAndDecoding();
        }
        else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired)
        {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            // Camera preview not available so hide touch to decode layout
            mTouchHintView.setVisibility(View.GONE);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            // Camera preview not available so hide touch to decode layout
            mTouchHintView.setVisibility(View.GONE);
        }
        // Runs after doPreviewAndDecoding, so the preferences are reapplied to an already started
        // preview on every resume.
        applyDecoderSettings();

        // reset zoom config
        resetZoomConfig();

        GAUtils.sendModulePage(this,"Custom Modes");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Copies the SDK's current symbology state into app preferences before the camera is
        // stopped.
        saveSymbologySettings();
        // Decoding is disarmed and the preview stopped before stopCamera releases the camera.
        stopPreviewAndDecoding();
        mCDCamera.stopCamera();
        updateBarcodeResultViewUI(null);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseCortexDecoderSDK();
    }

    /**
     * To activate Cortex Decoder SDK with given license key.
     */
    private void activateCortexDecoderSDK()
    {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener()
        {
            @Override
            public void onActivationResult(CDLicenseResult cdLicenseResult)
            {
                // Stored for onResume, which decides whether to start preview from this status.
                DecoderActivity.this.mCDLicenseResult = cdLicenseResult;
                CDLicenseResult.CDLicenseStatus status = cdLicenseResult.status;
                if (status == CDLicenseResult.CDLicenseStatus.activated)
                {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    doPreviewAndDecoding();
                }
                else if (status == CDLicenseResult.CDLicenseStatus.expired)
                {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                    // For expired or any other non-activated status, decoding stops and every
                    // child of the camera layout is removed, overlays included.
                    stopPreviewAndDecoding();
                    removeCameraPreview();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "License Invalid", Toast.LENGTH_SHORT).show();
                    stopPreviewAndDecoding();
                    removeCameraPreview();
                }
            }
        });
    }

    /**
     * To get decoded result from Cortex Decoder library and display it on UI, part of CDResultListener that
     * returns decoded structure.
     *
     * @param results
     */
    public void getCDResult(CDResult[] results)
    {
        // A null or empty batch returns at once, leaving the history, the overlays and the
        // decoding state untouched.
        if(results == null || results.length == 0)
        {
            return;
        }
        // When decode failed, 'status' key value will be anything other than 'success'
        // So, if single failed barcode is returned (which is a possibility in barcode roi
        // mode where the returned barcode might not be able to distinguish 1D or 2D), don't
        // display it.
        if(results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success)
        {
            return;
        }

        // One BarcodeData is collected per result, including failed entries when the batch has
        // more than one result.
        final ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();
        // Sends the batch size, for example 3 for three codes in one frame, as an analytics event.
        sendNumberDecoderEvent(results.length);

        for(int i = 0; i < results.length; i++)
        {
            final CDResult result = results[i];
            final BarcodeData barcodeData =
                    new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime);
            barcodeDataList.add(barcodeData);
            sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

            // When highlighting is enabled, each result's preview coordinates are drawn as an
            // overlay, posted to the UI thread because views are changed.
            if(PrefUtils.getBooleanData(mModuleName, "result_highlight_enable",
                    (Boolean) mResultSettingDefaultList.get("result_highlight_enable")))
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        createTargetLocator(result.previewCoordinates);
                    }
                });
            }
        }

        // Adds the batch to history and updates the result view; this also ends decoding when
        // continuous scan is off.
        doReceivedBarcodeData(barcodeDataList);

        // Continuous scan re-arms the decoder and restarts capture if a previous freeze stopped
        // it.
        if(PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))
        {
            mCDDecoder.setDecoding(true);
            if(!mCDCamera.getVideoCapturing()) // currently capture stopped by the time decode succeeded in prev
            {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
            }
        }
        // Checked after the continuous block, so with both preferences on, freeze wins: decoding
        // ends disarmed and capture stopped until the next tap.
        if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable")))
        {
            mCDDecoder.setDecoding(false);
            if(mCDCamera.getVideoCapturing()) // currently capture running, we would like to freeze it after successful decode
            {
                runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
            }
        }
    }

    /**
     * called to notify when multi-frame decode event happens. You can use this value
     * to set the torch automatically or display this value to some view.
     * @param decodeCount int
     */
    public void onMultiFrameDecodeCount(final int decodeCount)
    {
        // Registered as the multi-frame count callback in resetDecoderToDefault; it shows each
        // count as a short toast.
        Toast.makeText(this, "Decode Count: " + String.valueOf(decodeCount), Toast.LENGTH_SHORT).show();
    }

    private void addCameraPreview()
    {
        // Called from setView and again from doPreviewAndDecoding, so the returned view may
        // already be attached to the camera layout.
        mCameraPreview = mCDCamera.startPreview();

        // Each preview is a view which has single parent view.
        // If specified view preview is already having parent, then first remove it from its
        // parent view.
        if(null != mCameraPreview.getParent())
        {
            // Removal assumes the existing parent is mCameraLayoutView; detaching first lets the
            // re-add below succeed.
            mCameraLayoutView.removeView(mCameraPreview);
        }

        mCDCamera.setVideoCapturing(true);
        // Index 0 keeps the preview beneath overlays that are appended later.
        mCameraLayoutView.addView(mCameraPreview, 0);

        // Tapping the preview starts one decode cycle; this is the touch-to-decode path when
        // neither continuous scan nor freeze starts decoding.
        mCameraPreview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doDecoding();
            }
        });
    }

    private void removeCameraPreview()
    {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    private void resetZoomConfig()
    {
        // With no zoom range reported, the slider is left unconfigured and the zoom is not
        // changed.
        if(mCDCamera.getSupportedZoomRange() != null)
        {
            float[] arrayZoom = mCDCamera.getSupportedZoomRange();
            // The first and last array elements are taken as minimum and maximum, so the range
            // must be in ascending order; for {1.0, 2.0, 4.0} the slider spans 1x to 4x and starts
            // at 1x.
            float zoomMin = arrayZoom[0];
            float zoomMax = arrayZoom[arrayZoom.length - 1];
            float zoomDefault = zoomMin;
            mZoomSliderView.setSeekBarConfig(zoomMin, zoomMax, zoomDefault, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Progress 0 maps to the slider minimum, and any other progress is used as an
                    // integer zoom level; with minimum 1.0, progress 0 gives zoom 1 and progress 3
                    // gives zoom 3.
                    int zoomLevel = progress == 0 ? (int) mZoomSliderView.getMin() : progress;
                    mCDCamera.setZoom(zoomLevel);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {

                }
            });
            // Every resume returns the camera to the minimum zoom to match the slider's default.
            mCDCamera.setZoom(zoomDefault);
        }
    }

    private void doPreviewAndDecoding()
    {
        // The preview is attached first; decoding starts here only if continuous scan or freeze is
        // on, otherwise it waits for a tap.
        addCameraPreview();

        if(PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))
        {
            doDecoding();
        }
        if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                (Boolean) mResultSettingDefaultList.get("result_freeze_enable")))
        {
            // When both preferences are on, this second call repeats the same state changes as the
            // first.
            doDecoding();
        }
    }

    private void doDecoding()
    {
        // Arms the decoder and resumes capture, which a freeze may have stopped, then clears stale
        // overlays and the old result.
        mCDDecoder.setDecoding(true);
        mCDCamera.setVideoCapturing(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    private void endDecoding()
    {
        // Only disarms the decoder; video capture keeps running, so the preview stays live for the
        // next tap.
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    private void stopPreviewAndDecoding()
    {
        endDecoding();
        // Clears the decoding flag and indicator before the preview stops.
        mCDCamera.stopPreview(); // Stop the preview
    }

    /**
     * To Apply Symbology Settings
     */
    private void applySymbologySettings()
    {
        // Unsupported symbologies are disabled first, and then the stored or default states are
        // applied to the listed symbologies.
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    /**
     * <p>
     *     Symbology Settings
     *     To write the data from SDK in Preference
     * </p>
     */
    private void saveSymbologySettings()
    {
        // Pairs with applySymbologySettings: state read from the SDK here is restored on the next
        // resume.
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Reset the decoder properties to default，
     * The following API provide default value. Developers can change the value of property according
     * to theirs application requirement
     */
    private void resetDecoderToDefault()
    {
        // Baseline for applyDecoderSettings, so any setting a preference does not override goes
        // back to this value instead of keeping the one from an earlier resume.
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

        // Multi-frame decoding is turned off, but onMultiFrameDecodeCount is still passed as its
        // callback.
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }


    /**
     * <p>
     *     Apply the Settings to Decoder SDK
     * </p>
     */
    private void applyDecoderSettings()
    {
        // Reset must come first; each preference below then overrides one piece of the baseline.
        resetDecoderToDefault();
        // Set Focus Mode
        String focusMode = PrefUtils.getStringData(mModuleName, "camera_focus",
                mCameraSettingDefaultList.get("camera_focus"));
        // An empty focus preference falls back to the camera's current focus, which the reset just
        // set, rather than forcing another mode.
        if(TextUtils.isEmpty(focusMode))
        {
            focusMode = CameraUtils.focusModeToString(this, mCDCamera.getFocus());
        }

        CDCamera.CDFocus focus = CameraUtils.focusStringToMode(this, focusMode);
        mCDCamera.setFocus(focus);

        // Set Illumination
        String illumination = PrefUtils.getStringData(mModuleName, "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        if(TextUtils.isEmpty(illumination))
        {
            illumination = "OFF";
        }
        // Any value other than exactly "OFF" turns the torch on, so "ON" or a lower-case "off"
        // both light it.
        mCDCamera.setTorch((illumination.equals("OFF")) ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);

        // Set Resolution
        String resolution = PrefUtils.getStringData(mModuleName, "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if(TextUtils.isEmpty(resolution))
        {
            // An empty resolution preference keeps the camera's current resolution, set just above
            // by the reset.
            resolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));

        // Set Beep
        boolean isBeep = PrefUtils.getBooleanData(mModuleName, "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(isBeep);
        String beepValue = PrefUtils.getStringData(mModuleName, "result_beep_sound",
                (String) mResultSettingDefaultList.get("result_beep_sound"));
        // A non-empty, digits-only value is parsed as the beep index, else 1 is used; "3" gives 3,
        // while "" or "a2" gives 1, and a digit string beyond int range makes parseInt throw
        // NumberFormatException.
        mCDDevice.setBeep(!TextUtils.isEmpty(beepValue) && TextUtils.isDigitsOnly(beepValue) ? Integer.parseInt(beepValue) : 1);

        // Set Vibrate
        boolean isVibrate = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(isVibrate);

        // To set the custom mode type
        int customMode = PrefUtils.getIntData(mModuleName, "common_custom_modes_type",
                (Integer) mCommonSettingDefaultList.get("common_custom_modes_type"));

        // Custom mode disabled: aimCross is shown.
        // Custom mode shortRange: aimCross is hidden.
        if(customMode == CDDecoder.CDCustomMode.disable.ordinal())
        {
            mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
            mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.deblur1dMethod1);
            mAimCrossView.setVisibility(View.VISIBLE);
        }
        else if(customMode == CDDecoder.CDCustomMode.shortRange.ordinal())
        {
            mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.shortRange);
            mAimCrossView.setVisibility(View.GONE);
        }

        // Debug image saving is read from the literal "custommodes" namespace with a default of
        // false; otherwise the else branch turns saving and parsing off.
        if(PrefUtils.getBooleanData("custommodes", "in_intranet", false))
        {
            int saveImageDebugType = PrefUtils.getIntData(mModuleName,
                    "common_save_image_debug_type",
                    (Integer) mCommonSettingDefaultList.get("common_save_image_debug_type"));

            String saveImageDebugExpectText = PrefUtils.getStringData(mModuleName,
                    "common_save_image_debug_expect_text",
                    (String) mCommonSettingDefaultList.get("common_save_image_debug_expect_text"));

            CDDecoder.CDImageSaving saveImageDebugValue = CDDecoder.CDImageSaving.disable;
            // Type 0 saves nothing, 1 saves the first image, and 2 saves first-decoded images with
            // string match-and-replace parsing; any other value keeps saving disabled and parsing
            // as the reset left it.
            switch(saveImageDebugType)
            {
                case 0:
                    saveImageDebugValue = CDDecoder.CDImageSaving.disable;
                    mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
                    break;
                case 1:
                    saveImageDebugValue = CDDecoder.CDImageSaving.first;
                    mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
                    break;
                case 2:
                    // An empty expected-text preference falls back to the fixed literal; otherwise
                    // the text is built by ParseStringUtils.
                    String expectText = !TextUtils.isEmpty(saveImageDebugExpectText) ? ParseStringUtils.buildExpectTextForDebug(saveImageDebugExpectText)
                            : "000000000000||**^A!,,";
                    saveImageDebugValue = CDDecoder.CDImageSaving.firstDecoded;
                    mCDDecoder.setMultiCodeOutputByPriority(false);
                    mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace, expectText);
                    break;
                default:
                    break;
            }
            mCDDecoder.setImageSaving(saveImageDebugValue);
        }
        else
        {
            mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
            mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        }
    }

    /**
     * To initialise the member variables
     */
    private void initVar()
    {
        // Creates the history and overlay lists and loads the three default maps that every
        // preference read falls back to.
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    protected void setView()
    {
        // Back closes the screen and menu opens this module's settings page.
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_custom));
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener()
        {
            @Override
            public void onClickBack()
            {
                onBackPressed();
            }

            @Override
            public void onClickMenu()
            {
                goSettingsPage();
            }
        });

        mCameraLayoutView = findViewById(R.id.activity_decoder_preview);

        mTouchHintView = findViewById(R.id.activity_decoder_touch_hint);
        mScanButtonView = findViewById(R.id.activity_decoder_scanbutton);
        // The scan button is always hidden on this screen; decoding starts by tapping the preview.
        mScanButtonView.setVisibility(View.GONE);
        mBarcodeResultView = findViewById(R.id.activity_decoder_barcode_result_view);
        mResultHistoryView = findViewById(R.id.activity_decoder_barcode_result_history);
        mResultHistoryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goResultHistoryPage();
            }
        });

        mZoomView = findViewById(R.id.activity_decoder_zoom);
        // The listener reads mZoomSliderView only when tapped, so binding the slider after this
        // line is enough.
        mZoomView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mZoomSliderView.getVisibility() == View.VISIBLE)
                {
                    mZoomSliderView.setVisibility(View.GONE);
                }
                else
                {
                    mZoomSliderView.setVisibility(View.VISIBLE);
                }
            }
        });

        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);

        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);

        mROIView = findViewById(R.id.activity_decoder_roi);
        // The ROI view gets the decoder and module name so it can apply the region for this
        // module's settings.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);
        mAimCrossView = findViewById(R.id.activity_decoder_barcode_aim_cross);
        // Hidden until applyDecoderSettings chooses visibility from the custom mode.
        mAimCrossView.setVisibility(View.GONE);

        // The preview is attached at creation, before the license result; doPreviewAndDecoding
        // re-attaches it later.
        addCameraPreview();
    }

    /**
     * To add a barcode to the result history list.
     *
     * @param barcodeData
     */
    private void addHistoryList(BarcodeData barcodeData)
    {
        mBarcodeHistoryList.add(barcodeData);
        // Counts entries added since the last reset, so it equals the size of the newest batch.
        mLatestCount++;
    }

    /**
     * To update Barcode result UI
     *
     * @param data the barcode data
     */
    private void updateBarcodeResultViewUI(BarcodeData data)
    {
        if(data != null)
        {
            // A null argument clears the result view; callers pass null to reset the UI.
            mBarcodeResultView.setBarcodeResult(data);
        }
        else
        {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * To handle decoded data - stores in an array list to use it later for the user and shows
     * the latest result on the UI.
     *
     * @param barcodeDataList to get the list of all barcodes
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList)
    {
        // Counting restarts for each batch; three results leave mLatestCount at 3.
        mLatestCount = 0;
        for(BarcodeData result:barcodeDataList)
        {
            addHistoryList(result);
        }
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the last barcode of the batch is shown; an empty list clears the view.
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));

                // After 150 ms, freeze stops capture and keeps the overlays on the still frame;
                // otherwise the overlays are removed, so highlights show only briefly.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable",
                                (Boolean) mResultSettingDefaultList.get("result_freeze_enable")))
                        {
                            mCDCamera.setVideoCapturing(false);
                        }
                        else
                        {
                            removeLocatorOverlays();
                        }
                    }
                }, 150);
                // Without continuous scan, one result ends decoding and restores the touch hint
                // for the next tap.
                if(!PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable",
                        (Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))
                {
                    endDecoding();
                }
            }
        });
    }

    /**
     * To intent to the Settings Page
     */
    private void goSettingsPage()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The module name tells the settings page which stored preference set to edit.
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * To intent to the Barcode history page
     */
    private void goResultHistoryPage()
    {
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        // The count tells the history page how many of the newest entries came from the latest
        // batch.
        intent.putExtra("barcode_latest_count", mLatestCount);
        // Passed through the Serializable overload, so every BarcodeData in the list must be
        // serializable at runtime.
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        // Reset after opening, so a later visit marks no entries as latest until a new batch
        // arrives.
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Draw the finder view by previewCoordinates
     *
     * @param previewCoordinates int[] coordinates
     */
    private void createTargetLocator(int[] previewCoordinates)
    {
        // The cast requires the preview view to be a RelativeLayout; without a first child, no
        // overlay is drawn.
        RelativeLayout rl = (RelativeLayout)mCameraPreview;
        if(rl != null && rl.getChildAt(0) != null)
        {
            int previewWidth = rl.getChildAt(0).getWidth();
            int previewHeight = rl.getChildAt(0).getHeight();

            int topMargin = 0;

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try
            {
                // If getSize throws, the display's width and height getters fill the size instead.
                display.getSize(size);
            }
            catch(Exception e)
            {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            int screenHeight = size.y;

            // bottomLayout works out to the layout's measured height; with a 2000 screen and a
            // 1600 layout, a 1800 preview gives topMargin (1800 - 1600) / 2 = 100.
            int topLayout = screenHeight - mCameraLayoutView.getMeasuredHeight();
            int bottomLayout = screenHeight - topLayout;
            if(previewHeight > bottomLayout)
            {
                topMargin = (int)(0.5 * (previewHeight - bottomLayout));
            }

            BarcodeFinderView barcodeFinderView;

            CDCamera.CDPosition cameraPositionID = CDCamera.CDPosition.back;
            if (previewWidth <= previewHeight)
            {
                barcodeFinderView = new BarcodeFinderView(this, previewCoordinates,
                        previewWidth, previewHeight, topMargin);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(params);
                // Tracked so removeLocatorOverlays can later detach it from the camera layout.
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
            else
            {
                barcodeFinderView = new BarcodeFinderView(this, previewCoordinates,
                        previewWidth, previewHeight, topMargin);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(params);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }

        }
    }

    /**
     * Draw the finder view by previewCoordinates
     *
     * @param previewCoordinates List<PointF> coordinates
     */
    private void createTargetLocator(List<PointF> previewCoordinates)
    {
        // Same size and margin calculation as the int[] version, for coordinates given as a list
        // of points.
        RelativeLayout rl = (RelativeLayout)mCameraPreview;
        if(rl != null && rl.getChildAt(0) != null)
        {
            int previewWidth = rl.getChildAt(0).getWidth();
            int previewHeight = rl.getChildAt(0).getHeight();

            int topMargin = 0;

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            try
            {
                display.getSize(size);
            }
            catch(Exception e)
            {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            int screenHeight = size.y;

            int topLayout = screenHeight - mCameraLayoutView.getMeasuredHeight();
            int bottomLayout = screenHeight - topLayout;
            if(previewHeight > bottomLayout)
            {
                topMargin = (int)(0.5 * (previewHeight - bottomLayout));
            }

            BarcodeFinderView barcodeFinderView;

            // An empty camera type preference falls back to the back-camera string resource.
            String cameraType = PrefUtils.getStringData(mModuleName, "camera_type",
                    mCameraSettingDefaultList.get("camera_type"));
            if(TextUtils.isEmpty(cameraType))
            {
                cameraType = getString(R.string.camera_type_back);
            }

            CameraUtils.cameraTypeStringToEnum(this, cameraType);

            if (previewWidth <= previewHeight)
            {
                barcodeFinderView = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight,
                        topMargin);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(params);
                // Appended after the preview, so the overlay draws above it and is tracked for
                // removal.
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
            else
            {
                barcodeFinderView = new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight,
                        topMargin);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barcodeFinderView.setLayoutParams(params);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    /**
     * Remove Finder View
     */
    private void removeLocatorOverlays()
    {
        // The emptiness check runs on the calling thread; the removal itself is posted to the UI
        // thread because it changes views.
        if (mBarcodeFinderViewList!=null && !mBarcodeFinderViewList.isEmpty())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Removing through the iterator empties the list while walking it without a
                    // ConcurrentModificationException.
                    Iterator<BarcodeFinderView> iter = mBarcodeFinderViewList.listIterator();
                    while(iter.hasNext())
                    {
                        BarcodeFinderView view = iter.next();
                        iter.remove();
                        mCameraLayoutView.removeView(view);
                    }
                }
            });
        }
    }

    /**
     *     To release Cortex Decoder SDK resources
     */
    private void releaseCortexDecoderSDK()
    {

    }
}
