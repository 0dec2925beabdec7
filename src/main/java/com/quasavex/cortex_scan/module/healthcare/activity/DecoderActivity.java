/*
 * Runs a camera barcode-scanning screen for the healthcare module. onCreate fetches the SDK
 * singletons, loads the module's setting defaults, binds the views and starts license activation;
 * the activation callback either starts preview and decoding or removes the preview. onResume
 * registers getCDResult as the result callback, applies symbology and decoder settings from stored
 * preferences (falling back to the module defaults), and starts scanning only when the stored
 * license result is activated; onPause saves symbology state and stops camera work. Each decoded
 * batch flows from getCDResult into the history list, the result view and optional corner
 * overlays, while the continuous-scan and freeze preferences decide whether decoding and video
 * capture stay on.
 */
package com.quasavex.cortex_scan.module.healthcare.activity;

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
    /**
     * Namespace for every PrefUtils read, for the ModuleConfig lookup and for the extra handed to
     * the settings page; changing it changes which stored preferences this screen applies.
     */
    private String mModuleName = "healthcare";

    /**
     * Key handed to activateLicense; the license outcome decides whether preview and decoding are
     * ever started.
     */
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";

    private static final String CAMERA_API = "";
    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";

    // GUI elements
    private RelativeLayout mCameraLayoutView;
    private View mCameraPreview;
    private ImageView mScanButtonView;
    private TextView mTouchHintView;
    private ImageView mResultHistoryView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;
    private BarcodeResultView mBarcodeResultView;
    private TextView mInDecodingIndicatorView;
    private CropFrameView mROIView;
    /**
     * Corner overlays currently attached to mCameraLayoutView. Every overlay added by
     * createTargetLocator is recorded here so that removeLocatorOverlays can find and detach it.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    /**
     * Size of the latest decoded batch, or 0 once the history page has been opened.
     * doReceivedBarcodeData resets it and addHistoryList counts up, so a batch of 3 results leaves
     * it at 3 regardless of earlier batches.
     */
    private int mLatestCount = 0;
    /**
     * Accumulates every decoded result for the lifetime of the activity and is passed whole to the
     * history page; nothing here trims it.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;

    private ModuleConfig mModuleConfig;
    /**
     * Defaults from ModuleConfig used as fallbacks for preference reads; each key read below must
     * be present with the type it is cast to (String, Boolean or Integer), or unboxing the null
     * fails.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initSDK must run before setView because setView gives the decoder to the
        // ROI view and adds the camera preview; initVar must run before any preference read that
        // uses the defaults maps; activation comes last because its callback touches the views.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);
        initSDK();
        initVar();
        setView();
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK(){
        // Assigns the shared singleton instances to fields inherited from the base activity, so
        // every method here talks to the same camera, decoder, license, performance and device
        // objects.
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;

        //Specify camera driver to use
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);

        // Get the instance of the performance features class
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;

        // Get the instance of device class
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Provide the class with the callback method used when Cortex has decoded and parsed data, and the object is ready to be used by client
        mCDCamera.startCamera(this::getCDResult);

        // Symbology filtering and defaults are applied before any decoding can start, so the first
        // frames already use the module's symbology set.
        applySymbologySettings();
        mTouchHintView.setVisibility(View.VISIBLE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);

        // mCDLicenseResult is the value stored by the activation callback; only an activated
        // license starts preview and decoding here, and the other states hide the touch hint
        // because a tap would not be useful.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated)
        {
            doPreviewAndDecoding();
        }
        else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired)
        {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        // Runs after preview may already be started; it first resets the SDK to fixed defaults and
        // then layers the stored preferences on top, so settings changed on the settings page take
        // effect on every resume.
        applyDecoderSettings();
        // Re-reads the zoom range and returns zoom to its minimum on each resume, because the
        // camera (and so its range) may have changed.
        resetZoomConfig();

        GAUtils.sendModulePage(DecoderActivity.this, "Healthcare");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Symbology state is copied from the SDK back into app preferences before the camera
        // stops, so applySymbologySettings in the next onResume restores it.
        saveSymbologySettings();
        stopPreviewAndDecoding();
        mCDCamera.stopCamera();
        updateBarcodeResultViewUI(null);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        releaseCortexDecoderSDK();
    }

    /**
     * Activation result arrives asynchronously and is stored in mCDLicenseResult for onResume.
     * Activated starts preview and decoding; expired and any other status stop decoding and remove
     * every child of the camera layout, preview included.
     */
    private void activateCortexDecoderSDK()
    {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult licenseResult) {
                mCDLicenseResult = licenseResult;
                // Check result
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

    private void releaseCortexDecoderSDK() {

    }

    /**
     * Handles one decoded batch: it returns early for null, an empty array, or a single
     * unsuccessful result; otherwise it converts each result to BarcodeData, sends analytics
     * events, optionally draws its corners, hands the list on for history and display, and then
     * applies the continuous-scan and freeze rules.
     */
    public void getCDResult(CDResult[] results) {
       if (results == null || results.length == 0 || (results.length == 1 && results[0].status != CDResult.CDDecodeStatus.success)){
           return;
       }
        final ArrayList<BarcodeData> barcodeDataList = new ArrayList<>();

        // Reports the number of results in the batch through the inherited event helper, once per
        // batch.
        sendNumberDecoderEvent(results.length);

        for (int i =0; i < results.length; i++) {
            final CDResult result = results[i];
            // Only the data, the raw symbology and the decode time are kept; the preview
            // coordinates are used only for the overlay below.
            barcodeDataList.add(new BarcodeData(result.barcodeData, result.rawSymbology, result.decodeTime));
            // One symbology event is sent per result, using the symbology's string name.
            sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(result.rawSymbology));

            // The highlight preference is re-read for each result; each overlay is posted to the
            // UI thread because it adds views to the layout.
            if (PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", ((Boolean) mResultSettingDefaultList.get("result_highlight_enable")))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createTargetLocator(result.previewCoordinates);
                    }
                });
            }
        }

        // Runs after all overlays have been posted, so the history and result view see the whole
        // batch together.
        doReceivedBarcodeData(barcodeDataList);

        // With continuous scanning on, decoding is switched back on right after a batch, and
        // capture is restarted on the UI thread only if it is off.
        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", ((Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))) {
            // continuous mode, on Decoded Event we keep scanning.
            mCDDecoder.setDecoding(true);

            if(!mCDCamera.getVideoCapturing()){
                runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
            }
        }

        // Checked after the continuous block, so when both preferences are on, freeze wins:
        // decoding ends false and capture is stopped, leaving the last frame on screen.
        if (PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", ((Boolean) mResultSettingDefaultList.get("result_freeze_enable")))) {
            // freeze preview, turn off cortex decoder and turn off video capturing on decoded event.
            mCDDecoder.setDecoding(false);

            if(mCDCamera.getVideoCapturing()){
                runOnUiThread(() -> mCDCamera.setVideoCapturing(false));
            }
        }
    }

    /**
     * Callback registered in resetDecoderToDefault for multi-frame decoding; it shows the count as
     * a short toast.
     */
    public void onMultiFrameDecodeCount(int count){
        Toast.makeText(this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();
    }

    private void addCameraPreview(){
        // Called from setView and again from doPreviewAndDecoding; the parent check stops the same
        // view from being added twice, which Android rejects with an exception.
        mCameraPreview = mCDCamera.startPreview();

        if (mCameraPreview.getParent() == null) {
            // Index 0 puts the preview under every other child of the layout, so overlays added
            // later draw on top of it.
            mCameraLayoutView.addView(mCameraPreview, 0);
        }

        mCDCamera.setVideoCapturing(true);

        // A tap on the preview starts a decode, which is the only trigger when neither continuous
        // scanning nor freeze is enabled.
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDecoding();
            }
        });
    }

    private void removeCameraPreview(){
        // Removes every child, corner overlays as well as the preview, but leaves
        // mBarcodeFinderViewList unchanged.
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    private void resetZoomConfig() {
        // The supported range's first and last entries become the slider's minimum and maximum,
        // with the minimum as the start value and "x" as the unit.
        if(mCDCamera.getSupportedZoomRange() != null){
            final float[] zoomValues = mCDCamera.getSupportedZoomRange();
            final float min = zoomValues[0];
            final float max = zoomValues[zoomValues.length - 1];
            mZoomSliderView.setSeekBarConfig(min, max, min, "x");

            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A progress of 0 is replaced with the slider minimum truncated to int; for
                    // example, if getMin returns 1.0, progress 0 sends zoom 1. Any other progress
                    // is sent as is.
                    if (progress == 0){
                        progress = (int) mZoomSliderView.getMin();
                    }
                    mCDCamera.setZoom(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Starts at minimum zoom, matching the slider's start value.
            mCDCamera.setZoom(min);
        }
    }

    /**
     * Adds the preview and starts decoding at once only when continuous scanning or freeze is
     * enabled; otherwise the screen waits for a tap on the preview. If both are on, doDecoding
     * runs twice, which only sets the same flags and views again.
     */
    private void doPreviewAndDecoding(){

        addCameraPreview();

        if (PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", ((Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))) {
            doDecoding();
        }

        if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", ((Boolean) mResultSettingDefaultList.get("result_freeze_enable")))){
            doDecoding();
        }
    }

    /**
     * Turns on capture and decoding, shows the in-decoding indicator, and clears the touch hint,
     * old overlays and the previous result, so each decode starts from an empty display.
     */
    private void doDecoding(){

        mCDCamera.setVideoCapturing(true);
        mCDDecoder.setDecoding(true);

        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Stops decoding but leaves video capture as it is, and shows the touch hint again so the user
     * knows a tap restarts scanning.
     */
    private void endDecoding(){
        mCDDecoder.setDecoding(false);

        mInDecodingIndicatorView.setVisibility(View.GONE);
        mTouchHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Decoding is ended before the preview is stopped.
     */
    private void stopPreviewAndDecoding(){
        endDecoding();
        mCDCamera.stopPreview();
    }

    private void applySymbologySettings() {
        //Filter symbologies
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());

        //Apply the default symbology states
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Puts every camera, device, decoder and performance setting into a fixed baseline, so
     * settings that no preference controls, such as multi-code output, image saving, picklist mode
     * and preprocessing, return to the same values on each resume.
     */
    private void resetDecoderToDefault(){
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
        // Registers onMultiFrameDecodeCount as the count callback while leaving multi-frame
        // decoding off.
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    /**
     * Applies stored preferences over the baseline from resetDecoderToDefault; each value is read
     * with the module default as fallback, and an empty string falls back again to the current SDK
     * value or a fixed literal.
     */
    private void applyDecoderSettings(){
        resetDecoderToDefault();

        String savedFocusValue = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // When the stored focus is empty, the current focus is used; resetDecoderToDefault has
        // just set it to auto, so auto is what gets reapplied.
        String newFocusValue = TextUtils.isEmpty(savedFocusValue) ? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : savedFocusValue;
        CDCamera.CDFocus newFocus = CameraUtils.focusStringToMode(this, newFocusValue);
        mCDCamera.setFocus(newFocus);

        String savedIlluminationValue = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        // Only the exact string "OFF" turns the torch off; an empty value counts as "OFF", and any
        // other non-empty string turns it on.
        String newIlluminationValue = TextUtils.isEmpty(savedIlluminationValue) ? "OFF" : savedIlluminationValue;
        mCDCamera.setTorch(newIlluminationValue.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);

        String savedResolutionValue = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // As with focus, an empty resolution falls back to the current one, which is 1280x720
        // after the reset.
        String newResolutionValue = TextUtils.isEmpty(savedResolutionValue) ? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : savedResolutionValue;
        CDCamera.CDResolution newResolution = CameraUtils.resolutionStrToMode(newResolutionValue);
        mCDCamera.setResolution(newResolution);

        String savedPositionValue = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        // An empty camera type falls back to the back-camera string resource before being
        // converted to a position.
        String newPositionValue = TextUtils.isEmpty(savedPositionValue) ? getString(R.string.camera_type_back) : savedPositionValue;
        CDCamera.CDPosition newPosition = CameraUtils.cameraTypeStringToEnum(this, newPositionValue);
        mCDCamera.setCameraPosition(newPosition);

        boolean isAudio = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", ((Boolean) mResultSettingDefaultList.get("result_beep_enable")));
        mCDDevice.setAudio(isAudio);

        String beepSound = PrefUtils.getStringData(mModuleName, "result_beep_sound", ((String) mResultSettingDefaultList.get("result_beep_sound")));
        // Only a non-empty all-digit string is parsed; for example "3" gives beep 3, while "" or
        // "a2" gives 1.
        mCDDevice.setBeep(
                !TextUtils.isEmpty(beepSound) && TextUtils.isDigitsOnly(beepSound) ? Integer.parseInt(beepSound) : 1
        );

        String characterSet = PrefUtils.getStringData(mModuleName, "result_char_encoding", ((String) mResultSettingDefaultList.get("result_char_encoding")));
        mCDDecoder.setEncodingCharsetName(characterSet);

        boolean isVibrate = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", ((Boolean) mResultSettingDefaultList.get("result_vibrate_enable")));
        mCDDevice.setVibration(isVibrate);

        int delayTime = PrefUtils.getIntData(mModuleName, "common_duplicate_delay_time", ((Integer) mCommonSettingDefaultList.get("common_duplicate_delay_time")));
        mCDDecoder.setDuplicateDelay(delayTime);

        boolean roiState = PrefUtils.getBooleanData(mModuleName, "common_roi_enable", ((Boolean) mCommonSettingDefaultList.get("common_roi_enable")));

        // When ROI is off, the region is cleared here; when it is on, this method only shows the
        // overlay and sets no region itself.
        if(!roiState){
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        }

        mROIView.setVisibility(roiState ? View.VISIBLE : View.GONE);


    }

    /**
     * Builds the empty history and overlay lists and loads the three defaults maps from the
     * module's ModuleConfig.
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
        // Binds the views and wires the header, history and zoom buttons; it ends by adding the
        // camera preview, so initSDK must already have run.
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_healthcare));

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
        // The scan button stays hidden, so a tap on the preview is the only manual trigger for a
        // scan.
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
                // The zoom button only toggles the slider's visibility; zoom changes come from the
                // slider listener installed in resetZoomConfig.
                if (mZoomSliderView.getVisibility() == View.VISIBLE){
                    mZoomSliderView.setVisibility(View.GONE);
                }else{
                    mZoomSliderView.setVisibility(View.VISIBLE);
                }
            }
        });
        mZoomSliderView = findViewById(R.id.activity_decoder_zoom_slider);
        mInDecodingIndicatorView = findViewById(R.id.activity_decoder_in_decoding);
        mROIView = findViewById(R.id.activity_decoder_roi);
        // The ROI view receives the decoder and the module name, so it works on the same decoder
        // instance and preference namespace as this screen.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        addCameraPreview();
    }

    private void addHistoryList(BarcodeData barcodeData){
        // Appends the result to the history and counts it toward the latest batch.
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount++;
    }

    // Show the given result in the result view, or clear it
    private void updateBarcodeResultViewUI(BarcodeData value){
        if(value != null) {
            mBarcodeResultView.setBarcodeResult(value);
        }else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Records the batch in history on the calling thread, then on the UI thread shows the last
     * result of the batch, or clears the view when the list is empty.
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        mLatestCount = 0;
        for(BarcodeData barcodeData : barcodeDataList) {
            addHistoryList(barcodeData);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));

                // After 150 ms, freeze mode stops capture, while any other mode clears the
                // overlays, so highlights stay visible for about that long before the next frame
                // can replace them.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         if(PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", ((Boolean) mResultSettingDefaultList.get("result_freeze_enable")))){
                             mCDCamera.setVideoCapturing(false);
                         }else {
                             removeLocatorOverlays();
                         }
                    }
                }, 150);

                // Without continuous scanning, decoding ends after each batch and the touch hint
                // returns, so the next scan needs another tap.
                if(!PrefUtils.getBooleanData(mModuleName, "common_continuous_scan_enable", ((Boolean) mCommonSettingDefaultList.get("common_continuous_scan_enable")))){
                    endDecoding();
                }
            }
        });
    }

    private void goSettingsPage(){
        // The settings page receives the module name under "ModuleConfig", so it edits the same
        // preference namespace this screen reads.
        Intent intent = new Intent(DecoderActivity.this, SettingsActivity.class);
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    private void goResultHistoryPage(){
        // Sends the latest batch count and the full history; the count is reset after launching,
        // so reopening the history without a new decode passes 0.
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("barcode_latest_count", mLatestCount);
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Adds one overlay for the given corners. It uses the first child of the preview for the frame
     * size and, when that frame is taller than the layout, passes half the excess as a vertical
     * offset; for example, a 1280-pixel frame in a 1000-pixel layout gives an offset of 140.
     */
    private void createTargetLocator(int[] corners){
        RelativeLayout mCamView = (RelativeLayout) mCameraPreview;
        // Returns without drawing while the preview has no first child, so its size is not yet
        // available.
        if (mCamView == null || mCamView.getChildAt(0) == null){
            return;
        }

        int width = mCamView.getChildAt(0).getWidth();
        int height = mCamView.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        }catch (Exception e) {
            // Older API solution
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int previewY = (int) mCameraLayoutView.getMeasuredHeight();

        int yOffset = 0;
        //handling non full screen preview
        if (height > previewY) {
            yOffset = (int) (0.5 * (height - previewY));
        }

        String savedPositionValue = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        String newPositionValue = TextUtils.isEmpty(savedPositionValue) ? getString(R.string.camera_type_back) : savedPositionValue;
        CameraUtils.cameraTypeStringToEnum(this, newPositionValue);

        if (width <= height) {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, corners, width, height, yOffset);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            // Added without an index, so the overlay draws above the preview, which sits at index
            // 0.
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, corners, width, height, yOffset);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
        }
    }

    /**
     * Does the same work as the int-array overload for corners given as a list of points.
     */
    private void createTargetLocator(List<PointF> corners){
        RelativeLayout mCamView = (RelativeLayout) mCameraPreview;
        if (mCamView == null || mCamView.getChildAt(0) == null){
            return;
        }

        int width = mCamView.getChildAt(0).getWidth();
        int height = mCamView.getChildAt(0).getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        }catch (Exception e) {
            // Older API solution
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int previewY = (int) mCameraLayoutView.getMeasuredHeight();

        int yOffset = 0;
        //handling non full screen preview
        if (height > previewY) {
            yOffset = (int) (0.5 * (height - previewY));
        }

        String savedPositionValue = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        String newPositionValue = TextUtils.isEmpty(savedPositionValue) ? getString(R.string.camera_type_back) : savedPositionValue;
        CameraUtils.cameraTypeStringToEnum(this, newPositionValue);

        if (width <= height) {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, corners, width, height, yOffset);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
            BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, corners, width, height, yOffset);
            barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        }
    }

    /**
     * Checks for overlays on the calling thread, then detaches them on the UI thread. Removing
     * through the iterator empties the list as it goes, so a later call finds nothing to remove.
     */
    private void removeLocatorOverlays(){
        if((mBarcodeFinderViewList != null) && (!mBarcodeFinderViewList.isEmpty())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<BarcodeFinderView> it = mBarcodeFinderViewList.listIterator();
                    while (it.hasNext()) {
                        BarcodeFinderView barcodeFinderView = it.next();
                        it.remove();
                        mCameraLayoutView.removeView(barcodeFinderView);
                    }
                }
            });
        }
    }
}
