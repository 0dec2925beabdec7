/*
 * Runs a camera barcode scanning screen that decodes one chosen barcode at a time, in one of four
 * modes stored under the key common_pick_one_mode. onCreate wires the SDK singletons, state and
 * views, then activates the license. onResume starts the camera with getCDResult as the result
 * callback and reapplies stored settings; onPause saves symbology state and stops everything. Each
 * result batch flows from getCDResult into BarcodeData entries, into optional outline overlays
 * from createTargetLocator, and into doReceivedBarcodeData, which updates history, the result
 * panel and the pause state. Touches, the scan button and delayed tasks all share mInPause, video
 * capture and decoding.
 */
package com.quasavex.cortex_scan.module.pickone.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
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
import com.quasavex.cortex_scan.utils.Util;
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
 * The mode number drives behavior throughout. Mode 0 shows an aim cross and a scan button, and
 * mode 1 shows the crop frame and a scan button. Mode 2 decodes around a touched point. Mode 3
 * decodes several barcodes, outlines them and lets a touch pick one. The mode is reread from
 * preferences at each use, so a change made in the settings screen applies on the next resume or
 * callback.
 */
public class DecoderActivity extends CommonUIActivity {
    private static final String TAG = DecoderActivity.class.getSimpleName();

    /**
     * Milliseconds the frame stays frozen after a result when freezing is enabled, both in
     * doReceivedBarcodeData and in doSelectBarcode.
     */
    private static final int PAUSE_TIME = 2000;

    /**
     * Key passed to the license activation call in activateCortexDecoderSDK; its outcome decides
     * whether capture runs.
     */
    private static final String ACTIVATE_KEY = "YOUR_ACTIVATE_KEY";
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";

    private RelativeLayout mCameraLayoutView;
    private TextView mTouchHintView;
    private ImageView mScanButtonView;
    private ImageView mZoomView;
    private SliderValueView mZoomSliderView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    private TextView mInDecodingIndicatorView;
    private CropFrameView mROIView;

    /**
     * Successful results of the latest callback only; getCDResult replaces it with a fresh list on
     * each call.
     */
    private ArrayList<BarcodeData> mBarcodeDataList;
    /**
     * Every recorded result for the history screen; it grows for the life of the activity and is
     * passed whole to ResultHistoryActivity.
     */
    private ArrayList<BarcodeData> mBarcodeHistoryList;

    /**
     * Animates the touch region in mode 2; a new timer is created for each accepted touch.
     */
    private CountDownTimer mScaleROICountDownTimer;
    /**
     * Number of history entries added since the history screen was last opened; it is sent to that
     * screen and then reset to zero.
     */
    private int mLatestCount = 0;

    /**
     * True while the frame is frozen after a result. Touches in mode 2 and the scan button are
     * ignored then, while in mode 3 a touch selects a highlighted barcode.
     */
    private boolean mInPause = false;

    /**
     * View returned by the camera's startPreview; createTargetLocator casts it to RelativeLayout
     * and measures its first child.
     */
    private View mCameraPreview;

    /**
     * Outline overlays currently added to mCameraLayoutView; each holds its BarcodeData so a touch
     * in mode 3 can be mapped back to a result.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;

    /**
     * Preference namespace and ModuleConfig key for every setting read here; also passed to the
     * settings screen and the crop frame view.
     */
    private String mModuleName = "pickone";
    private ModuleConfig mModuleConfig;
    /**
     * Defaults from ModuleConfig, used when a preference is absent; the casts to Boolean and
     * Integer below assume those types for the keys read.
     */
    private HashMap<String, String> mCameraSettingDefaultList;
    private HashMap<String, Object> mResultSettingDefaultList;
    private HashMap<String, Object> mCommonSettingDefaultList;


    /**
     * Crosshair shown only in mode 0.
     */
    private ImageView mAimCrossView;

    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_2 = "camera2";

    private static final String CAMERA_API = CAMERA_API_AUTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_decoder);
        // initSDK must run before setView, which hands mCDDecoder to the crop frame and adds the
        // camera preview; initVar must also come first, because its lists and defaults are used by
        // setView's listeners.
        initSDK();
        initVar();
        setView();
        // Activation reports through a listener, which starts or stops capture on its own when the
        // result arrives.
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        // Every SDK component is a shared singleton, so these fields only hold references to it;
        // the camera API is left to automatic selection.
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

        // Registers getCDResult as the callback for every decode result before capture or decoding
        // is switched on.
        mCDCamera.startCamera(this::getCDResult);

        applySymbologySettings();
        // Clears the overlays and the result panel left over from before the pause.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
        // Only an activated license starts capture and reattaches the preview; an expired or any
        // other state just shows a message and hides the hint.
        if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
            doPreview();
            addCameraPreview();
        } else if (mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
            Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
            mTouchHintView.setVisibility(View.GONE);
        }
        // Settings are applied after the license branch, so camera, device and mode settings are
        // refreshed on every resume, including after returning from the settings screen.
        applyDecoderSettings();
        // Runs after applyDecoderSettings, so the zoom range is read once the camera position and
        // resolution have been set.
        resetZoomConfig();

        GAUtils.sendModulePage(this, "Pick One");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Symbology state is copied from the SDK into app storage before the camera stops, so that
        // onResume can restore it.
        saveSymbologySettings();

        // Turns decoding off and stops preview, then stops the camera itself; the result panel,
        // hint and overlays are cleared so nothing stale shows on return.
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
     * Activates the license once per activity creation and stores the outcome in mCDLicenseResult,
     * which onResume checks later.
     */
    private void activateCortexDecoderSDK() {
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult cdLicenseResult) {
                mCDLicenseResult = cdLicenseResult;

                if (cdLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                    // The preview view was already attached in setView, so only capture needs to
                    // be switched on.
                    doPreview();
                } else if (cdLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                    stopPreviewAndDecoding();
                    // removeCameraPreview drops every child of the camera layout, overlays
                    // included, not only the preview.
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
     * Receives each batch of results from the camera callback registered in onResume. A null or
     * empty array, or a single unsuccessful result, is dropped. With two or more results it
     * continues even if none succeeded; the list is then empty, and doReceivedBarcodeData still
     * handles it.
     */
    public void getCDResult(CDResult[] result) {
        if (result==null || result.length == 0 || (result.length == 1 && result[0].status !=CDResult.CDDecodeStatus.success)) {
            return;
        }

        mBarcodeDataList = new ArrayList<>();

        // Counts every entry in the array, failed ones included.
        sendNumberDecoderEvent(result.length);

        for (int i = 0; i < result.length; i++) {
            if (result[i].status == CDResult.CDDecodeStatus.success) {
                CDResult cdResult = result[i];
                // Only successful entries become BarcodeData, in array order, so a list index
                // trails its array index by the number of failures before it.
                BarcodeData barcodeData = new BarcodeData(cdResult.barcodeData, cdResult.rawSymbology, cdResult.decodeTime);
                mBarcodeDataList.add(barcodeData);
                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(cdResult.rawSymbology));
            }
        }

        // Overlays are drawn when highlighting is on, and always in mode 3, because selection
        // there works by touching an overlay.
        boolean bResultHighlight = PrefUtils.getBooleanData(mModuleName, "result_highlight_enable", (Boolean) mResultSettingDefaultList.get("result_highlight_enable"));

        int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));

        // Held in a final local so the posted runnable indexes this batch even if a later callback
        // replaces mBarcodeDataList.
        final ArrayList<BarcodeData> barcodeDataList = mBarcodeDataList;
        if (bResultHighlight || pickOneMode == 3) {
            // Overlay views are created on the UI thread, so the loop is posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mBarcodeDataList holds only the successful entries, so j walks it beside them.
                    for(int i=0, j=0; i<result.length; i++) {
                        if (result[i].status == CDResult.CDDecodeStatus.success) {
                            createTargetLocator(result[i].previewCoordinates, barcodeDataList.get(j++));
                        }
                    }
                }
            });
        }

        // History, the result panel and the pause state are handled from the same list, whether or
        // not overlays were drawn.
        doReceivedBarcodeData(mBarcodeDataList);
    }

    /**
     * Shows the count reported by multi-frame decoding; resetDecoderToDefault registers it while
     * leaving that feature off.
     */
    public void onMultiFrameDecodeCount(int count) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(count), Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches the camera's preview view at the bottom of the layout and installs the touch
     * handling for modes 2 and 3. It is called from setView and again on each resume with an
     * activated license.
     */
    private void addCameraPreview() {
        mCameraPreview = mCDCamera.startPreview();

        // Detaching first avoids adding a view that already has a parent, which Android rejects;
        // the code takes that parent to be mCameraLayoutView.
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }

        final View finalCameraPreview = mCameraPreview;

        runOnUiThread(() -> mCDCamera.setVideoCapturing(true));

        // Index 0 keeps the preview beneath the overlays and controls in the same layout.
        mCameraLayoutView.addView(finalCameraPreview, 0);

        mCameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The mode here falls back to 0, not to the module default, when no preference is
                // stored.
                int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", 0);

                // In mode 2, a touch (unless the frame is frozen) grows a region around the touch
                // point and starts decoding there.
                if (pickOneMode == 2) {
                    if (mInPause) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();

                        scaleROI(touchX, touchY);

                        doDecoding();

                        return true;
                    }
                }else if(pickOneMode == 3) {
                    // In mode 3, a touch during live preview starts decoding; while frozen on
                    // highlighted results, it selects the barcode under the finger.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();
                        if (mInPause) {
                            // Front camera preview is mirrored vertically
                            if (mCDCamera.getCameraPosition() == CDCamera.CDPosition.front) {
                                touchY = findViewById(android.R.id.content).getHeight() - touchY;
                            }
                            doSelectBarcode(touchX, touchY);
                        }else{
                            doDecoding();
                        }
                        return true;
                    }
                }
                // Other modes and other actions pass the event on unconsumed.
                return false;
            }
        });
    }

    /**
     * Grows the decoder's region of interest from a 100-pixel square at the touch point, adding 20
     * pixels on two sides per tick, about every 20 ms for 300 ms. For the back camera the right
     * and bottom edges stay fixed: a touch at (500, 800) gives (500, 800, 600, 900) on the first
     * tick and (440, 740, 600, 900) on the fourth. The front camera flips y against the content
     * height, so the square grows downward instead.
     */
    private void scaleROI(final int x, final int y) {
        if (mScaleROICountDownTimer != null) {
            mScaleROICountDownTimer.onFinish();
            mScaleROICountDownTimer = null;
        }

        mScaleROICountDownTimer = new CountDownTimer(300, 20) {
            int x_new = x;
            int y_new = y;

            int count = 0;

            @Override
            public void onTick(long l) {
                if (mCDCamera.getCameraPosition() == CDCamera.CDPosition.back) {
                    int left = x_new - count * 20;
                    int top = y_new - count * 20;
                    mCDDecoder.setRegionOfInterest(new Rect(left, top, left + 100 + count * 20, top + 100 + count * 20), false, true);
                } else if (mCDCamera.getCameraPosition() == CDCamera.CDPosition.front) {
                    int layoutWidth = findViewById(android.R.id.content).getWidth();
                    int layoutHeight = findViewById(android.R.id.content).getHeight();
                    int left = x_new - count * 20;
                    // For a content height of 2000 and a touch at (500, 800), the first tick gives
                    // (500, 1100, 600, 1200) and the fourth gives (440, 1100, 600, 1260); the top
                    // stays at height minus y minus 100.
                    int bottom = layoutHeight - y_new + count * 20;
                    Rect frontROI = new Rect(left, bottom - 100 - count * 20, left + 100 + count * 20, bottom);
                    mCDDecoder.setRegionOfInterest(frontROI, false, true);
                } else {
                    int left = x_new - count * 20;
                    int top = y_new - count * 20;
                    mCDDecoder.setRegionOfInterest(new Rect(left, top, left + 100 + count * 20, top + 100 + count * 20), false, true);
                }

                // count advances only after the rectangle is set, so the first tick uses the bare
                // 100-pixel square.
                count++;
            }

            // Nothing happens at the end; the last region set stays in effect until endDecoding
            // clears it in mode 2.
            @Override
            public void onFinish() {

            }
        };

        mScaleROICountDownTimer.start();
    }

    /**
     * Maps a touch in mode 3 to a highlighted barcode, records it, and shows it outlined in green
     * for a short freeze before preview resumes. With no overlays at all, it just resumes preview.
     */
    private void doSelectBarcode(int selectX, int selectY) {
        if(mBarcodeFinderViewList.isEmpty()){
            doPreview();
            return;
        }
        BarcodeFinderView selectBarcodeFinderView = null;
        // When outlines overlap, the last one containing the point wins, because later matches
        // overwrite earlier ones.
        for(BarcodeFinderView barcodeFinderView : mBarcodeFinderViewList){
            boolean bInPolygon = Util.checkPointInPolygon(barcodeFinderView.get4Point(), selectX, selectY);
            if(bInPolygon){
                selectBarcodeFinderView = barcodeFinderView;
            }
        }
        // This runs from the touch handler on the UI thread, so runOnUiThread inside
        // removeLocatorOverlays empties the list at once; the selected view is re-added after that
        // and stays until the delayed cleanup.
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
        mTouchHintView.setText(getText(R.string.touch_barcode));
        if(selectBarcodeFinderView!=null) {
            // Resetting before adding makes the count of new entries exactly 1 for this selection.
            mLatestCount = 0;
            BarcodeData barcodeData = selectBarcodeFinderView.getBarcodeData();
            addHistoryList(barcodeData);
            updateBarcodeResultViewUI(barcodeData);

            selectBarcodeFinderView.setBorderColor(BarcodeFinderView.GREEN_COLOR);
            mBarcodeFinderViewList.add(selectBarcodeFinderView);
            mCameraLayoutView.addView(selectBarcodeFinderView);

            boolean bResultFreeze = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
            // Disabling the preview blocks further touches until the delayed task re-enables it.
            mCameraPreview.setEnabled(false);
            // 150 ms without freezing, or PAUSE_TIME (2000 ms) with it.
            int freezeTime = 150;
            if (bResultFreeze) {
                freezeTime = PAUSE_TIME;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLocatorOverlays();
                    doPreview();
                    mCameraPreview.setEnabled(true);
                }
            }, freezeTime);
        }else{
            // A touch outside every outline drops all highlights and returns to live preview
            // without recording anything.
            doPreview();
        }
    }

    /**
     * Removes the preview and every overlay; the views in mBarcodeFinderViewList are detached but
     * stay in the list until removeLocatorOverlays runs.
     */
    private void removeCameraPreview() {
        mCameraLayoutView.removeAllViews();
        mCameraLayoutView.invalidate();
    }

    /**
     * Sets up the zoom slider from the first and last entries of the supported range and resets
     * zoom to the minimum; when no range is reported, the slider is left unchanged.
     */
    private void resetZoomConfig() {
        if (mCDCamera.getSupportedZoomRange() != null) {
            float[] zoomRange = mCDCamera.getSupportedZoomRange();
            float minZoom = zoomRange[0];
            float maxZoom = zoomRange[zoomRange.length - 1];

            mZoomSliderView.setSeekBarConfig(minZoom, maxZoom, minZoom, "x");
            mZoomSliderView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The slider's bottom position maps to the range minimum, so with a range
                    // starting at 1.0, progress 0 becomes zoom 1; other positions go to setZoom as
                    // whole numbers.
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
     * Only restarts capture and clears the pause flag; decoding stays as it was.
     */
    private void doPreview() {
        mInPause = false;
        mCDCamera.setVideoCapturing(true);
    }

    /**
     * Starts decoding live frames: shows the in-progress indicator and clears the hint, overlays
     * and result, so only new results show.
     */
    private void doDecoding() {
        mInPause = false;
        mCDDecoder.setDecoding(true);
        mInDecodingIndicatorView.setVisibility(View.VISIBLE);
        mTouchHintView.setVisibility(View.GONE);
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    /**
     * Turns decoding off and restores the hint for the current mode. Because doReceivedBarcodeData
     * calls this, each decode in modes 0 to 2 needs a new button press or touch.
     */
    private void endDecoding() {
        mCDDecoder.setDecoding(false);
        mInDecodingIndicatorView.setVisibility(View.GONE);

        int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode",  (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));
        if (pickOneMode == 0 || pickOneMode == 1) {
            mTouchHintView.setVisibility(View.GONE);
        }else if (pickOneMode == 2) {
            // Drops the touch region grown by scaleROI, going back to the same empty rectangle
            // that the defaults use.
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
            mTouchHintView.setText(getText(R.string.touch_barcode));
            mTouchHintView.setVisibility(View.VISIBLE);
        }else if (pickOneMode == 3) {
            mTouchHintView.setVisibility(View.VISIBLE);
            mTouchHintView.setText(getText(R.string.touch_highlighted_barcode));
        }
    }

    /**
     * Used when the license fails and on pause; it ends decoding, then stops preview, leaving the
     * camera itself running.
     */
    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
    }

    /**
     * Turns off symbologies this module does not support, then loads the stored state for the
     * rest; saveSymbologySettings writes that state back on pause.
     */
    private void applySymbologySettings() {
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
    }

    private void saveSymbologySettings() {
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    /**
     * Puts every camera, device, decoder and feature setting into a known state, so
     * applyDecoderSettings only has to override what preferences change.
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
     * Starts from resetDecoderToDefault and layers the stored camera, result and mode settings on
     * top; each empty preference falls back as shown below.
     */
    private void applyDecoderSettings() {
        resetDecoderToDefault();

        String focusSettings = PrefUtils.getStringData(mModuleName, "camera_focus", mCameraSettingDefaultList.get("camera_focus"));
        // An empty focus preference keeps the focus currently set, which after the reset above is
        // auto.
        focusSettings = TextUtils.isEmpty(focusSettings) ? CameraUtils.focusModeToString(this, mCDCamera.getFocus()) : focusSettings;
        CDCamera.CDFocus focusMode = CameraUtils.focusStringToMode(this, focusSettings);
        mCDCamera.setFocus(focusMode);

        String torchSetting = PrefUtils.getStringData(mModuleName, "camera_illumination", mCameraSettingDefaultList.get("camera_illumination"));
        torchSetting = TextUtils.isEmpty(torchSetting) ? "OFF" : torchSetting;
        // Any stored value other than "OFF" turns the torch on.
        CDCamera.CDTorch torchMode = torchSetting.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on;
        mCDCamera.setTorch(torchMode);

        String resolutionSettings = PrefUtils.getStringData(mModuleName, "camera_resolution", mCameraSettingDefaultList.get("camera_resolution"));
        // An empty resolution keeps the current one, which after the reset is 1280x720.
        resolutionSettings = TextUtils.isEmpty(resolutionSettings) ? CameraUtils.resolutionModeToStr(mCDCamera.getResolution()) : resolutionSettings;
        CDCamera.CDResolution resolutionMode = CameraUtils.resolutionStrToMode(resolutionSettings);
        mCDCamera.setResolution(resolutionMode);

        String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
        cameraType = TextUtils.isEmpty(cameraType) ? this.getString(R.string.camera_type_back) : cameraType;
        CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraType);
        mCDCamera.setCameraPosition(cameraPosition);

        boolean beepEnable = PrefUtils.getBooleanData(mModuleName, "result_beep_enable", (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(beepEnable);

        String beepMode = PrefUtils.getStringData(mModuleName, "result_beep_sound", (String) mResultSettingDefaultList.get("result_beep_sound"));
        // A sound value made only of digits is used as the beep number, so "3" gives 3; empty or
        // non-numeric text such as "a" gives 1.
        mCDDevice.setBeep(!TextUtils.isEmpty(beepMode) && TextUtils.isDigitsOnly(beepMode) ? Integer.parseInt(beepMode) : 1);

        boolean vibrationEnable = PrefUtils.getBooleanData(mModuleName, "result_vibrate_enable", (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        mCDDevice.setVibration(vibrationEnable);

        // The mode decides which controls show and how the decoder is set. Modes 0, 2 and 3 clear
        // the region of interest, while mode 1 leaves it to the crop frame view. Modes 0 to 2
        // decode one barcode, and only mode 3 reads the barcode count and exactness from
        // preferences.
        int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode", (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));
        if (pickOneMode == 0) {
            mROIView.setVisibility(View.GONE);
            mScanButtonView.setVisibility(View.VISIBLE);
            mAimCrossView.setVisibility(View.VISIBLE);
            mTouchHintView.setText(getText(R.string.touch_scan));
            mTouchHintView.setVisibility(View.GONE);
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
            mCDDecoder.setPicklistMode(0);
            mCDDecoder.setBarcodesToDecode(1, true);
        } else if (pickOneMode == 1) {
            mROIView.setVisibility(View.VISIBLE);
            mScanButtonView.setVisibility(View.VISIBLE);
            mAimCrossView.setVisibility(View.GONE);
            mTouchHintView.setText(getText(R.string.touch_scan));
            mTouchHintView.setVisibility(View.GONE);
            mCDDecoder.setPicklistMode(10);
            mCDDecoder.setBarcodesToDecode(1, true);
        } else if (pickOneMode == 2) {
            mROIView.setVisibility(View.GONE);
            mScanButtonView.setVisibility(View.GONE);
            mAimCrossView.setVisibility(View.GONE);
            mTouchHintView.setText(getText(R.string.touch_barcode));
            mTouchHintView.setVisibility(View.VISIBLE);
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
            mCDDecoder.setPicklistMode(10);
            mCDDecoder.setBarcodesToDecode(1, true);
        } else if (pickOneMode == 3) {
            mROIView.setVisibility(View.GONE);
            mScanButtonView.setVisibility(View.GONE);
            mAimCrossView.setVisibility(View.GONE);
            mTouchHintView.setText(getText(R.string.touch_scan));
            mTouchHintView.setVisibility(View.VISIBLE);
            mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
            mCDDecoder.setPicklistMode(10);

            int number = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode",  (Integer) mCommonSettingDefaultList.get("common_barcodes_to_decode"));
            boolean decodeExactly = PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", (Boolean) mCommonSettingDefaultList.get("common_decode_exactly_number"));
            mCDDecoder.setBarcodesToDecode(number, decodeExactly);
        }
    }

    /**
     * Creates the lists and reads the defaults that setView's listeners and every preference
     * lookup rely on; must run before setView.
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
     * Binds the views and their listeners, then attaches the camera preview; the zoom button
     * starts hidden.
     */
    @Override
    protected void setView() {
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_pickone));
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
        mScanButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while frozen is ignored, so the current result stays on screen.
                if (mInPause) {
                    return;
                }

                doDecoding();
            }
        });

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
                // Toggles the zoom slider; the button itself is hidden further down.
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
        // The crop frame view is given the decoder and the module name; in mode 1,
        // applyDecoderSettings leaves the region of interest to it.
        mROIView.setCortexDecoderLibrary(mCDDecoder);
        mROIView.setModuleName(mModuleName);

        mAimCrossView = findViewById(R.id.activity_decoder_barcode_aim_cross);
        mAimCrossView.setVisibility(View.GONE);

        // Adds the preview before the license result is known; onResume and the activation result
        // decide whether capture runs.
        addCameraPreview();
    }

    /**
     * Appends to history and counts the entry as new for the history screen.
     */
    private void addHistoryList(BarcodeData barcodeData) {
        mBarcodeHistoryList.add(barcodeData);
        mLatestCount++;
    }

    /**
     * null clears the panel; anything else shows that result.
     */
    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    /**
     * Handles a batch after getCDResult. Modes 0 to 2 record every result at once, show the last
     * one and end decoding. Mode 3 records nothing here and freezes the frame so a touch can pick
     * one result.
     */
    private void doReceivedBarcodeData(final ArrayList<BarcodeData> barcodeDataList) {
        final int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode",  (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));

        if(pickOneMode!=3){
            // The count restarts per batch, so a batch of 3 leaves mLatestCount at 3 however many
            // entries came before.
            mLatestCount = 0;
            for(BarcodeData barcodeData : barcodeDataList){
                addHistoryList(barcodeData);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pickOneMode == 0 || pickOneMode == 1 || pickOneMode == 2) {
                    // The last successful result is shown; an empty batch clears the panel.
                    updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size()-1));

                    boolean bResultFreeze = PrefUtils.getBooleanData(mModuleName, "result_freeze_enable", (Boolean) mResultSettingDefaultList.get("result_freeze_enable"));
                    // Freezing stops capture for PAUSE_TIME, then removes the overlays and
                    // resumes; without freezing, the outlines are removed after 150 ms and capture
                    // never stops.
                    if (bResultFreeze) {
                        mInPause = true;
                        mCDCamera.setVideoCapturing(false);
                        endDecoding();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInPause = false;
                                removeLocatorOverlays();
                                doPreview();
                            }
                        }, PAUSE_TIME);
                    } else {
                        endDecoding();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeLocatorOverlays();
                            }
                        }, 150);
                    }

                    if (mScaleROICountDownTimer != null) {
                        mScaleROICountDownTimer.onFinish();
                        mScaleROICountDownTimer = null;
                    }
                } else if (pickOneMode == 3) {
                    // Freeze the frame so the user can pick one of the highlighted barcodes
                    mInPause = true;
                    mCDCamera.setVideoCapturing(false);
                    // endDecoding also shows the hint asking for a touch on a highlighted barcode.
                    endDecoding();
                }
            }
        });
    }

    /**
     * Opens the settings screen for this module; changes apply on return, because onResume rereads
     * preferences.
     */
    private void goSettingsPage() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        settingsIntent.putExtra("ModuleConfig", mModuleName);
        startActivity(settingsIntent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    /**
     * Sends the full history and the count of new entries, then resets the count so those entries
     * are not counted as new again.
     */
    private void goResultHistoryPage() {
        Intent resultIntent = new Intent(this, ResultHistoryActivity.class);
        resultIntent.putExtra("barcode_latest_count", mLatestCount);
        resultIntent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(resultIntent);

        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    /**
     * Adds one outline overlay for a barcode, sized against the preview's inner surface, and
     * records it in mBarcodeFinderViewList with its data. Nothing is drawn if the preview has no
     * child yet. This overload takes corners as an int array.
     */
    private void createTargetLocator(int[] points,BarcodeData barcodeData) {
        RelativeLayout cameraPreviewContainer = (RelativeLayout) mCameraPreview;
        if (cameraPreviewContainer != null && cameraPreviewContainer.getChildAt(0) != null) {
            int previewWidth = cameraPreviewContainer.getChildAt(0).getWidth();
            int previewHeight = cameraPreviewContainer.getChildAt(0).getHeight();
            int diff = 0;

            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();

            try {
                display.getSize(size);
            } catch (Exception e) {
                // Fall back to the deprecated API if getSize fails.
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            int realWindowHeight = size.y;

            // bottomSpace is the window height not covered by the camera layout, so
            // realPreviewHeight works out to the layout's measured height.
            int bottomSpace = realWindowHeight - mCameraLayoutView.getMeasuredHeight();
            int realPreviewHeight = realWindowHeight - bottomSpace;

            // When the preview surface is taller than the layout, diff is half the overflow and is
            // passed to BarcodeFinderView as an offset; a 2400-pixel surface in a 2000-pixel
            // layout gives 200.
            if (previewHeight > realPreviewHeight) {
                diff = (int) ((previewHeight - realPreviewHeight) * 0.5);
            }

            String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            cameraType = TextUtils.isEmpty(cameraType) ? this.getString(R.string.camera_type_back) : cameraType;
            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraType);

            int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode",  (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));
            // Both orientations build the overlay the same way; in mode 3 it starts yellow, and
            // doSelectBarcode turns the chosen one green.
            if (previewWidth <= previewHeight) {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, diff);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if(pickOneMode == 3){
                    barcodeFinderView.setBorderColor(BarcodeFinderView.YELLOW_COLOR);
                }
                barcodeFinderView.setBarcodeData(barcodeData);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, diff);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if(pickOneMode == 3){
                    barcodeFinderView.setBorderColor(BarcodeFinderView.YELLOW_COLOR);
                }
                barcodeFinderView.setBarcodeData(barcodeData);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    /**
     * Same placement as the int[] overload, for results whose corners arrive as a list of float
     * points.
     */
    private void createTargetLocator(List<PointF> points,BarcodeData barcodeData) {
        RelativeLayout cameraPreviewContainer = (RelativeLayout) mCameraPreview;
        if (cameraPreviewContainer != null && cameraPreviewContainer.getChildAt(0) != null) {
            int previewWidth = cameraPreviewContainer.getChildAt(0).getWidth();
            int previewHeight = cameraPreviewContainer.getChildAt(0).getHeight();
            int diff = 0;

            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();

            try {
                display.getSize(size);
            } catch (Exception e) {
                // Fall back to the deprecated API if getSize fails.
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            int realWindowHeight = size.y;

            int bottomSpace = realWindowHeight - mCameraLayoutView.getMeasuredHeight();
            int realPreviewHeight = realWindowHeight - bottomSpace;

            if (previewHeight > realPreviewHeight) {
                // Same half-overflow offset as above: a 2400-pixel surface in a 2000-pixel layout
                // gives 200.
                diff = (int) ((previewHeight - realPreviewHeight) * 0.5);
            }

            String cameraType = PrefUtils.getStringData(mModuleName, "camera_type", mCameraSettingDefaultList.get("camera_type"));
            cameraType = TextUtils.isEmpty(cameraType) ? this.getString(R.string.camera_type_back) : cameraType;
            CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraType);

            int pickOneMode = PrefUtils.getIntData(mModuleName, "common_pick_one_mode",  (Integer) mCommonSettingDefaultList.get("common_pick_one_mode"));
            if (previewWidth <= previewHeight) {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, diff);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if(pickOneMode == 3){
                    barcodeFinderView.setBorderColor(BarcodeFinderView.YELLOW_COLOR);
                }
                barcodeFinderView.setBarcodeData(barcodeData);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            } else {
                BarcodeFinderView barcodeFinderView = new BarcodeFinderView(this, points, previewWidth, previewHeight, diff);
                barcodeFinderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if(pickOneMode == 3){
                    barcodeFinderView.setBorderColor(BarcodeFinderView.YELLOW_COLOR);
                }
                barcodeFinderView.setBarcodeData(barcodeData);
                mBarcodeFinderViewList.add(barcodeFinderView);
                mCameraLayoutView.addView(barcodeFinderView);
            }
        }
    }

    /**
     * Detaches every overlay and empties the list on the UI thread; the early return avoids
     * posting work when there is nothing to remove.
     */
    private void removeLocatorOverlays() {
        if (mBarcodeFinderViewList == null || mBarcodeFinderViewList.isEmpty()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing through the iterator empties the list while walking it, without a
                // ConcurrentModificationException.
                Iterator<BarcodeFinderView> iterator = mBarcodeFinderViewList.listIterator();
                while (iterator.hasNext()) {
                    BarcodeFinderView barcodeFinderView = iterator.next();
                    iterator.remove();
                    mCameraLayoutView.removeView(barcodeFinderView);
                }
            }
        });
    }

    private void releaseCortexDecoderSDK() {
    }
}
