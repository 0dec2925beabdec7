/*
 * Runs a scan-and-capture screen on top of the decoder SDK singletons. The license is activated
 * asynchronously, and a tap on the scan button attaches the camera preview and turns decoding on,
 * but only once that license reports activated. Each onResume first resets camera, device and
 * decoder options to fixed defaults and then reapplies stored preferences. onPause saves symbology
 * state and stops the camera. Results arrive in getCDResult, which builds BarcodeData entries, can
 * draw locator overlays, appends them to an in-memory history, shows the newest one and tears the
 * preview down. The history list and its latest-count counter are handed to the history screen
 * when it is opened.
 */
package com.quasavex.cortex_scan.module.scancapture.activity;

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
import com.quasavex.cortex_scan.view.HeaderView;
import com.quasavex.cortex_scan.view.HtmlTextView;
import com.quasavex.listeners.CDLicenseResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DecoderActivity extends CommonUIActivity {
    private static final String TAG = DecoderActivity.class.getSimpleName();
    private static final String CUSTOMERID = "YOUR_CUSTOMER_ID";
    private static final String ACTIVATE_KEY = "YOUR_LICENSE_KEY";
    private static final String CAMERA_API_2 = "camera2";
    private static final String CAMERA_API_1 = "camera1";
    private static final String CAMERA_API_AUTO = "";
    private static final String CAMERA_API = CAMERA_API_AUTO;
    // Module
    private String mModuleName = "scancapture";
    /**
     * Built in initVar from the module name; it supplies the symbology list and both default-value
     * maps used as fallbacks for preference reads.
     */
    private ModuleConfig mModuleConfig;
    // barcode history object
    private ArrayList<BarcodeData> mBarcodeHistoryList;
    // Key : camera setting item key, Value : Setting item value
    private HashMap<String, String> mCameraSettingDefaultList;
    // Key : SettingItemKey, Value : Setting item value
    private HashMap<String, Object> mResultSettingDefaultList;
    /**
     * Every locator overlay added to mCameraLayoutView is also recorded here so
     * removeLocatorOverlays can detach it later; overlays are added and removed only inside
     * runOnUiThread blocks.
     */
    private ArrayList<BarcodeFinderView> mBarcodeFinderViewList;
    // layout view
    private RelativeLayout mCameraLayoutView;
    private ImageView mScanButtonView;
    private BarcodeResultView mBarcodeResultView;
    private ImageView mResultHistoryView;
    /**
     * View returned by startPreview. createTargetLocator casts it to RelativeLayout and measures
     * its first child to size overlays.
     */
    private View mCameraPreview;
    // description view
    private HtmlTextView mDescView;
    // result history latest count
    private int mLatestCount = 0; //프리뷰로 돌아왔을 때 count
    // for check decoding start time
    private long mStartScanTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
        setContentView(R.layout.activity_scan_capture_decoder);
        // SDK singletons are assigned first because license activation and every later lifecycle
        // step call into them. initVar must also run before onResume, which reads mModuleConfig
        // and the default maps.
        initSDK();
        initVar();
        setView();
        /**
         * CortexDecoderSDK 라이센스를 ActivateKey 로 활성화한다.
         */
        activateCortexDecoderSDK();
    }

    @Override
    protected void initSDK() {
        mCDDecoder = CDDecoder.shared;
        mCDLicense = CDLicense.shared;
        mCDCamera = CDCamera.shared;
        // Camera API choice is left to the SDK, and it is set here before onResume calls
        // startCamera.
        mCDCamera.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
        mCDDevice = CDDevice.shared;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers getCDResult as the decode callback for the whole time the camera runs.
        // Decoding itself stays off until the scan button turns it on.
        mCDCamera.startCamera(this::getCDResult);
        applyDecoderSettings();
        applySymbologySettings();
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
        // Calls endDecoding and shows the description view, so returning from settings or history
        // always lands on the idle screen, and the user must tap scan again.
        stopAndRemovePreview();
        GAUtils.sendModulePage(this, "Scan and Capture");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the SDK's symbology enable state into app storage before the camera stops, so the
        // next onResume can reapply it.
        saveSymbologySettings();
        // Decoding and preview are stopped before stopCamera, so the camera is not released while
        // a preview is running.
        stopPreviewAndDecoding();
        mCDCamera.stopCamera();
        updateBarcodeResultViewUI(null);
        removeLocatorOverlays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCortexDecoderSDK();
    }

    @Override
    public void onBackPressed() {
        // The description view is GONE only while addCameraPreview has a preview up. So the first
        // back press closes the preview and a second one leaves the activity.
        if (mDescView.getVisibility() == View.GONE) {
            stopAndRemovePreview();
        } else {
            super.onBackPressed();
        }
    }

    private void activateCortexDecoderSDK() {
        // The callback stores the result in mCDLicenseResult, which the scan button checks. Until
        // it arrives the field is null, and taps only show "Please activate the license".
        mCDLicense.activateLicense(ACTIVATE_KEY, new CDLicenseResultListener() {
            @Override
            public void onActivationResult(CDLicenseResult result) {  //result in 콜백함수. 라이센스 인증 성공 여부 알 수 있음.
                mCDLicenseResult = result;
                if (result.status == CDLicenseResult.CDLicenseStatus.activated) {
                    Toast.makeText(getApplicationContext(), "License Valid", Toast.LENGTH_SHORT).show();
                } else if (result.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "License Invalid", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A null or empty array, or a single failed result, ends here without events. For larger
     * arrays the event counts every entry, failures included. With 3 results of which 2 succeed,
     * sendNumberDecoderEvent(3) runs, two BarcodeData objects are built and up to two overlays are
     * posted. Scan time is wall time since the scan tap: a tap at 1000 and a result at 1350 gives
     * "350ms".
     */
    public void getCDResult(CDResult[] result) {
        if (result == null || result.length == 0) {
            return;
        }
        if (result.length == 1 && result[0].status != CDResult.CDDecodeStatus.success) {
            return;
        }
        final ArrayList<BarcodeData> barcodeDataList = new ArrayList();
        sendNumberDecoderEvent(result.length);
        for (int i = 0; i < result.length; ++i) {
            if (result[i].status == CDResult.CDDecodeStatus.success) {
                final CDResult cdResult = result[i];
                BarcodeData barcodeData = new BarcodeData(cdResult.barcodeData,
                        cdResult.rawSymbology, cdResult.decodeTime);
                String scanTime = String.valueOf(System.currentTimeMillis() - mStartScanTime) + "ms";
                barcodeData.setScanTime(scanTime);
                barcodeDataList.add(barcodeData);

                sendBarcodeSymEvent(CDSymbology.getStringFromSymbologyType(cdResult.rawSymbology));

                // The highlight preference is read again for each successful result. Overlay
                // creation is posted with runOnUiThread because it adds views to the layout.
                if (PrefUtils.getBooleanData(mModuleName,
                        "result_highlight_enable",
                        (Boolean) mResultSettingDefaultList.get("result_highlight_enable"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createTargetLocator(cdResult.previewCoordinates);
                        }
                    });
                }
            }
        }
        // A multi-result array with no successes leaves the list empty, so nothing is shown and
        // the preview stays up.
        if (barcodeDataList.size() > 0) {
            doReceivedBarcodeData(barcodeDataList);
        }
    }

    /**
     * Registered in resetDecoderToDefault as the multi-frame decoding callback, where that feature
     * is switched off.
     */
    public void onMultiFrameDecodeCount(int multiFrameDecodeCount) {
        Toast.makeText(this, "Decode Count: " + String.valueOf(multiFrameDecodeCount), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the description first, which is the flag onBackPressed checks. The preview view is
     * detached from mCameraLayoutView if it already has a parent, because addView throws for a
     * child that still has one. Inserting at index 0 keeps overlays added later drawn above it.
     */
    private void addCameraPreview() {
        mDescView.setVisibility(View.GONE);
        mCameraPreview = mCDCamera.startPreview();
        if (mCameraPreview.getParent() != null) {
            mCameraLayoutView.removeView(mCameraPreview);
        }
        runOnUiThread(() -> mCDCamera.setVideoCapturing(true));
        mCameraLayoutView.addView(mCameraPreview, 0);
    }

    /**
     * removeAllViews drops the preview and any overlay views still in the layout. It is skipped
     * when no preview was ever created, but the description is shown either way.
     */
    private void removeCameraPreview() {
        if (mCameraPreview != null) {
            mCameraLayoutView.removeAllViews();
            mCameraLayoutView.invalidate();
        }
        mDescView.setVisibility(View.VISIBLE);
    }

    private void doPreviewAndDecoding() {
        addCameraPreview();
        doDecoding();
    }

    /**
     * Clears old overlays and the previous result so a new scan starts from an empty screen.
     */
    private void doDecoding() {
        mCDDecoder.setDecoding(true);
        // make coordinate to none
        removeLocatorOverlays();
        updateBarcodeResultViewUI(null);
    }

    private void endDecoding() {
        mCDDecoder.setDecoding(false);
    }

    /**
     * Leaves the preview view attached. onPause uses this, and the next onResume detaches the view
     * through stopAndRemovePreview.
     */
    private void stopPreviewAndDecoding() {
        endDecoding();
        mCDCamera.stopPreview();
        mDescView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------
    // method : stopAndRemovePreview
    // description : release camera preview.
    // show module description view.
    //-----------------------------------------------------------
    private void stopAndRemovePreview() {
        // Decoding is turned off and the preview stopped before the views are removed, so no
        // result arrives for a preview that is already gone.
        stopPreviewAndDecoding();
        removeCameraPreview();
    }

    //-----------------------------------------------------------
    // method : applySymbologySettings
    // description : enable state of symbologies that supported.
    // apply saved symbology status to CortexDecoder
    //-----------------------------------------------------------
    private void applySymbologySettings() {
        // Times the two SymbologyUtils calls and formats the elapsed milliseconds into the
        // description through the scan_capture_desc string resource; 12 ms becomes that string
        // filled with 12.
        long startTime = System.currentTimeMillis();
        // Unsupported symbologies are disabled first, then the stored or default states are
        // applied to the module's symbology list.
        SymbologyUtils.disabledUnSupportSymbologies(this, mModuleConfig.getSymbologyList());
        SymbologyUtils.setSymbologyStateFromDefault(this, mModuleConfig.getSymbologyList());
        long endTime = System.currentTimeMillis() - startTime;
        String desc = getString(R.string.scan_capture_desc, endTime);
        mDescView.setHtmlText(desc);
    }

    //-----------------------------------------------------------
    // method : saveSymbologySettings
    // description : save symbology status to preference. (enable state)
    // save symbologies set in Cortex SDK to app
    //-----------------------------------------------------------
    private void saveSymbologySettings() {
        // Writes the SDK's current enable state for the module's symbologies back to app storage
        // through SymbologyUtils.
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(this, mModuleConfig.getSymbologyList());
    }

    //-----------------------------------------------------------
    // method : resetDecoderToDefault
    // description : initialize Cortex Decoder SDK
    //-----------------------------------------------------------
    private void resetDecoderToDefault() {
        // reset camera setting
        mCDCamera.setFocus(CDCamera.CDFocus.auto);
        // Forms the baseline applied on every onResume. applyDecoderSettings then overrides focus,
        // torch, resolution, position, audio, beep, charset and vibration, while the remaining
        // decoder and performance options keep the values set here.
        mCDCamera.setTorch(CDCamera.CDTorch.off);
        mCDCamera.setResolution(CDCamera.CDResolution.res1280x720);
        mCDCamera.setCameraPosition(CDCamera.CDPosition.back);

        // reset device config
        mCDDevice.setAudio(false);
        mCDDevice.setVibration(false);

        // reset decoder config
        mCDDecoder.setEncodingCharsetName("UTF-8");
        mCDDecoder.setDuplicateDelay(0);   //연속 데이터 허용 딜레이 0 -> 연속으로 빠르게
        mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
        mCDDecoder.setBarcodesToDecode(1, true);
        mCDDecoder.setMultiCodeOutputByPriority(false);
        mCDDecoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        mCDDecoder.setPicklistMode(10);
        // Multi-frame decoding is switched off, but onMultiFrameDecodeCount is still passed as its
        // callback.
        mCDDecoder.setMultiFrameDecoding(false, this::onMultiFrameDecodeCount);
        mCDDecoder.setCustomMode(CDDecoder.CDCustomMode.disable);
        // Disable preprocessing
        mCDDecoder.setPreprocessType(CDDecoder.CDPreProcessType.disable);

        // reset performance features
        mCDPerformanceFeatures.setDataFormatting(false, "");
        mCDPerformanceFeatures.setDataParsing(CDPerformanceFeatures.CDDataParsing.disable, "");
        mCDPerformanceFeatures.setDPM(CDPerformanceFeatures.CDDPM.disable);
        mCDPerformanceFeatures.setVerification(CDPerformanceFeatures.CDVerifier.disable);
    }

    //-----------------------------------------------------------
    // method : applyDecoderSettings
    // description : Cortex Decoder SDK applies the items's value set in setting activity.
    //-----------------------------------------------------------
    private void applyDecoderSettings() {
        // The reset runs first, so the getFocus and getResolution fallbacks below read the reset
        // values. Each setting reads its preference, falling back to the ModuleConfig default map,
        // and then to a value used when the result is empty.
        resetDecoderToDefault();
        // set focus
        String camera_focus =
                PrefUtils.getStringData(mModuleName,
                        "camera_focus",
                        mCameraSettingDefaultList.get("camera_focus"));
        // An empty focus string becomes the SDK's current focus, which the reset has just set to
        // auto, so empty effectively means auto.
        if (TextUtils.isEmpty(camera_focus)) {
            camera_focus = CameraUtils.focusModeToString(this, mCDCamera.getFocus());
        }
        CDCamera.CDFocus focus = CameraUtils.focusStringToMode(this, camera_focus);

        mCDCamera.setFocus(focus);
        // set illumination
        String illumination = PrefUtils.getStringData(mModuleName,
                "camera_illumination",
                mCameraSettingDefaultList.get("camera_illumination"));
        if (TextUtils.isEmpty(illumination)) {
            illumination = "OFF";
        }
        // Only the exact string "OFF" turns the torch off; any other non-empty value, "off"
        // included, turns it on.
        mCDCamera.setTorch(illumination.equals("OFF") ? CDCamera.CDTorch.off : CDCamera.CDTorch.on);
        // set resolution
        String resolution = PrefUtils.getStringData(mModuleName,
                "camera_resolution",
                mCameraSettingDefaultList.get("camera_resolution"));
        if (TextUtils.isEmpty(resolution)) {
            // An empty resolution falls back to the SDK's current resolution, which the reset set
            // to 1280x720.
            resolution = CameraUtils.resolutionModeToStr(mCDCamera.getResolution());
        }
        mCDCamera.setResolution(CameraUtils.resolutionStrToMode(resolution));
        // set camera type
        String cameraType = PrefUtils.getStringData(mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraType)) {
            // An empty camera type falls back to the back-camera string, the same fallback
            // createTargetLocator uses.
            cameraType = getString(R.string.camera_type_back);
        }
        mCDCamera.setCameraPosition(CameraUtils.cameraTypeStringToEnum(this, cameraType));
        // set beep
        boolean enable_beep = PrefUtils.getBooleanData(mModuleName,
                "result_beep_enable",
                (Boolean) mResultSettingDefaultList.get("result_beep_enable"));
        mCDDevice.setAudio(enable_beep);

        String beep_sound = PrefUtils.getStringData(mModuleName,
                "result_beep_sound",
                (String) mResultSettingDefaultList.get("result_beep_sound"));
        // Only a non-empty, all-digit string is parsed: "3" gives beep 3, while "" or "a2" gives
        // 1.
        mCDDevice.setBeep(!TextUtils.isEmpty(beep_sound) && TextUtils.isDigitsOnly(beep_sound) ? Integer.parseInt(beep_sound) : 1);
        // set encoding type
        String charEncoding = PrefUtils.getStringData(mModuleName,
                "result_char_encoding",
                (String) mResultSettingDefaultList.get("result_char_encoding"));
        mCDDecoder.setEncodingCharsetName(charEncoding);
        // set vibration
        boolean vibrate_value = PrefUtils.getBooleanData(mModuleName,
                "result_vibrate_enable",
                (Boolean) mResultSettingDefaultList.get("result_vibrate_enable"));
        // Vibration is the last device option applied; like audio it falls back to the
        // ModuleConfig default when no preference is stored.
        mCDDevice.setVibration(vibrate_value);
    }

    private void initVar() {
        mBarcodeHistoryList = new ArrayList<>();
        mBarcodeFinderViewList = new ArrayList<>();
        // ModuleConfig is keyed by the module name, and both default maps come from it, so they
        // match the keys read in applyDecoderSettings.
        mModuleConfig = new ModuleConfig(mModuleName);
        mCameraSettingDefaultList = mModuleConfig.getCameraSettingDefaultList();
        mResultSettingDefaultList = mModuleConfig.getResultSettingDefaultList();
    }

    @Override
    protected void setView() {
        // The header's back action goes through onBackPressed, so it closes an open preview first
        // just like the hardware back key.
        mHeaderView = findViewById(R.id.activity_header);
        mHeaderView.setTitle(getString(R.string.module_name_title_scancapture));
        mHeaderView.setOnClickActionBarListener(new HeaderView.OnClickActionBarListener() {
            @Override
            public void onClickBack() {
                // onBackPressed 함수 실행
                DecoderActivity.this.onBackPressed();
            }

            @Override
            public void onClickMenu() {
                // goSettingsPage 함수 실행
                goSettingsPage();
            }
        });
        mCameraLayoutView = findViewById(R.id.activity_decoder_preview);
        mScanButtonView = findViewById(R.id.activity_decoder_scanbutton);
        mScanButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When license activated -> doPreviewAndDecoding(); 함수 실행
                if (mCDLicenseResult != null
                        && mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.activated) {
                    addCameraPreview();
                    doPreviewAndDecoding();
                    // The start time is taken after the preview and decoding are started, and
                    // getCDResult measures scan time from this stamp.
                    mStartScanTime = System.currentTimeMillis();

                } else if (mCDLicenseResult != null
                        && mCDLicenseResult.status == CDLicenseResult.CDLicenseStatus.expired) {
                    Toast.makeText(getApplicationContext(), "Expired License", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please activate the license", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //Barcode Data 를 넣을 View
        mBarcodeResultView = findViewById(R.id.activity_decoder_barcode_result_view);
        //+ 클릭 이벤트
        mResultHistoryView = findViewById(R.id.activity_decoder_barcode_result_history);
        // Opens the history screen with the collected list and the count of the newest batch.
        mResultHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goResultHistoryPage 함수 실행
                goResultHistoryPage();
            }
        });
        // mDescView is looked up here, and onBackPressed and addCameraPreview rely on its
        // visibility.
        mDescView = findViewById(R.id.activity_scan_capture_decoder_desc);
    }

    //-----------------------------------------------------------
    // method : addHistoryList
    // description : add barcode data to history list.
    //-----------------------------------------------------------
    private void addHistoryList(BarcodeData barcodeData) {
        // Each decoded entry is kept for the activity's lifetime, and mLatestCount counts entries
        // since its last reset.
        mBarcodeHistoryList.add(barcodeData);
        ++mLatestCount;
    }

    //-----------------------------------------------------------
    // method : updateBarcodeResultViewUI
    // description : show barcode result, or clear result view when null.
    //-----------------------------------------------------------
    private void updateBarcodeResultViewUI(BarcodeData barcodeData) {
        // Passing null clears the view, which onResume, onPause and doDecoding use to reset the
        // display.
        if (barcodeData != null) {
            mBarcodeResultView.setBarcodeResult(barcodeData);
        } else {
            mBarcodeResultView.clearView();
        }
    }

    //-----------------------------------------------------------
    // method : doReceivedBarcodeData
    // description : when read barcode, this method is called.
    //-----------------------------------------------------------
    private void doReceivedBarcodeData(ArrayList<BarcodeData> barcodeDataList) {
        // The counter is zeroed before the batch is added, so it ends equal to the batch size; two
        // successes give 2.
        mLatestCount = 0;
        for (BarcodeData barcodeData : barcodeDataList) {
            addHistoryList(barcodeData);
        }
        // The newest entry of the batch is shown and the preview is torn down at once.
        // removeAllViews drops overlays from the layout immediately, and the call 150 ms later
        // empties mBarcodeFinderViewList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBarcodeResultViewUI(barcodeDataList.isEmpty() ? null : barcodeDataList.get(barcodeDataList.size() - 1));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeLocatorOverlays();
                    }
                }, 150);
                stopAndRemovePreview();
            }
        });
    }

    /**
     * 페이지 이동 관련
     */
    private void goSettingsPage() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The module name tells SettingsActivity which module's settings to edit.
        intent.putExtra("ModuleConfig", mModuleName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.anim_hold);
    }

    //-----------------------------------------------------------
    // method : goResultHistoryPage
    // description : go to left of scan history page.
    //-----------------------------------------------------------
    private void goResultHistoryPage() {
        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("barcode_latest_count", mLatestCount);
        // The ArrayList goes through the Serializable overload of putExtra, so the history screen
        // receives a marshalled copy of the list.
        intent.putExtra("barcode_list", mBarcodeHistoryList);
        startActivity(intent);
        // Reset after the screen is started, so the next visit counts only scans made after this
        // one.
        mLatestCount = 0;
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.anim_hold);
    }

    private void createTargetLocator(int[] previewCoordinates) {
        RelativeLayout cameraLayout = (RelativeLayout) mCameraPreview;
        // Returns until a preview exists and has its first child, whose size is used for the
        // overlay.
        if (cameraLayout == null || cameraLayout.getChildAt(0) == null) {
            return;
        }
        int previewWidth = cameraLayout.getChildAt(0).getWidth();     //preview 의 너비
        int previewHeight = cameraLayout.getChildAt(0).getHeight();     //preview 의 높이

        Display display = getWindowManager().getDefaultDisplay();

        int displayHeight;
        Point size = new Point();
        try {
            // getSize is tried first, with the older getHeight as fallback if it throws.
            display.getSize(size);
            displayHeight = size.y;
        } catch (Exception e) {
            displayHeight = display.getHeight();
        }

        // This works out to the measured height of mCameraLayoutView. With a 1280 px tall preview
        // child and a 1000 px layout, mOffset becomes (1280 − 1000) × 0.5 = 140; a preview no
        // taller than the layout gives 0.
        int displayOffset = displayHeight - (displayHeight - mCameraLayoutView.getMeasuredHeight());

        int mOffset = 0;
        if (previewHeight > displayOffset) {
            mOffset = (int) ((previewHeight - displayOffset) * 0.5);
        }

        // The camera type is resolved the same way as in applyDecoderSettings, including the
        // back-camera fallback.
        String cameraType = PrefUtils.getStringData(mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraType)) {
            cameraType = getString(R.string.camera_type_back);
        }

        CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraType);


        if (previewWidth > previewHeight) {
            BarcodeFinderView barcodeFinderView =
                    new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, mOffset);

            ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barcodeFinderView.setLayoutParams(fp);
            // Each overlay is recorded for later removal and appended after the preview, so it
            // draws on top.
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
            BarcodeFinderView barcodeFinderView =
                    new BarcodeFinderView(this, previewCoordinates, previewWidth, previewHeight, mOffset);

            ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barcodeFinderView.setLayoutParams(fp);
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        }
    }

    private void createTargetLocator(List<PointF> decodeRoi) {
        // Uses the same sizing and offset steps as the coordinate overload, but builds the overlay
        // from a list of region points.
        RelativeLayout cameraLayout = (RelativeLayout) mCameraPreview;
        if (cameraLayout == null || cameraLayout.getChildAt(0) == null) {
            return;
        }
        int previewWidth = cameraLayout.getChildAt(0).getWidth();     //preview 의 너비
        int previewHeight = cameraLayout.getChildAt(0).getHeight();     //preview 의 높이

        Display display = getWindowManager().getDefaultDisplay();

        int displayHeight;
        Point size = new Point();
        try {
            display.getSize(size);
            displayHeight = size.y;
        } catch (Exception e) {
            displayHeight = display.getHeight();
        }

        // Like the other overload, this reduces to the layout's measured height, and any preview
        // overflow is halved into mOffset.
        int displayOffset = displayHeight - (displayHeight - mCameraLayoutView.getMeasuredHeight());

        int mOffset = 0;
        if (previewHeight > displayOffset) {
            mOffset = (int) ((previewHeight - displayOffset) * 0.5);
        }

        String cameraType = PrefUtils.getStringData(mModuleName,
                "camera_type",
                mCameraSettingDefaultList.get("camera_type"));
        if (TextUtils.isEmpty(cameraType)) {
            cameraType = getString(R.string.camera_type_back);
        }

        CDCamera.CDPosition cameraPosition = CameraUtils.cameraTypeStringToEnum(this, cameraType);

        if (previewWidth > previewHeight) {
            BarcodeFinderView barcodeFinderView =
                    new BarcodeFinderView(this, decodeRoi, previewWidth, previewHeight, mOffset);

            ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barcodeFinderView.setLayoutParams(fp);
            mBarcodeFinderViewList.add(barcodeFinderView);
            // The overlay is tracked in mBarcodeFinderViewList just as in the other overload, so
            // removeLocatorOverlays clears it too.
            mCameraLayoutView.addView(barcodeFinderView);
        } else {
            BarcodeFinderView barcodeFinderView =
                    new BarcodeFinderView(this, decodeRoi, previewWidth, previewHeight, mOffset);

            ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barcodeFinderView.setLayoutParams(fp);
            mBarcodeFinderViewList.add(barcodeFinderView);
            mCameraLayoutView.addView(barcodeFinderView);
        }
    }

    private void removeLocatorOverlays() {
        // Returns early when nothing is tracked, as in onResume before any scan. Otherwise the
        // removal is posted to the UI thread.
        if (mBarcodeFinderViewList == null || mBarcodeFinderViewList.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterator removal empties the list while each view is detached; with two overlays
                // both are removed and the list ends empty.
                for (Iterator<BarcodeFinderView> iter = mBarcodeFinderViewList.listIterator(); iter.hasNext(); ) {
                    BarcodeFinderView view = iter.next();
                    iter.remove();
                    mCameraLayoutView.removeView(view);
                }
            }
        });
    }

    private void releaseCortexDecoderSDK() {
    }
}
