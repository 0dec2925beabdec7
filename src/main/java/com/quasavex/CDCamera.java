package com.quasavex;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.camera.view.transform.CoordinateTransform;

import com.quasavex.internal.Debug;
import com.quasavex.listeners.CDCameraDecodeListener;
import com.quasavex.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CDCamera {
    public enum CDResolution {
        res3840x2160,
        res1920x1080,
        res1280x720,
        res640x360
    }

    public enum CDPosition {
        back,
        front
    }

    public enum CDCameraAPI {
        camera1,
        camera2,
        cameraX,
        autoSelect;
    }

    /**
     * AGC algorithm mode.
     * <p>
     * Input CDAGCMode{MODE1, MODE2, AUTO} at API{@link CDCamera#setAGCMode(CDCamera.CDAGCMode)}
     */
    public enum CDAGCMode {
        /**
         * Disable the AGC Mode
         */
        DISABLE,
        MODE1,
        MODE2,
        /**
         * Auto Mode to enable the auto exposure
         */
        AUTO  //auto exposure

    }

    public enum CDTorch {
        off,
        on
    }

    public enum CDFocus {
        auto,
        fixed
    }

    public enum AGCExposureTime {
        INITIAL, //Initial Exposure Time
        MIN, //Minimum Exposure Time
        MAX  //Maximum Exposure Time
    }
    public enum AGCIso {
        INITIAL, //Initial ISO value
        MIN,  //Minimum ISO
        MAX   //Maximum ISO
    }

    /**
     * This initializer calls the constructor during class initialization, before later static
     * initializers run. sharedInstance therefore must never get an explicit initializer such as "=
     * null", because that would run afterwards and clear the instance just built.
     */
    public static final CDCamera shared = getSharedInstance();

    private static CDCamera sharedInstance;

    private NativeLib nativeLib;
    private CDPerformanceFeatures performanceFeatures;

    protected CoordinateTransform previewTransform;

    protected CoordinateTransform analysisTransform;

    protected CDCameraDecodeListener decodeListener;

    //using shared preferences to store and retrieve the custom exposure value from the SharedPreferences
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    boolean autoFocusActive;

    CDTorch torch;

    boolean preferredFocusMode;

    SurfaceHolder surfaceHolder;

    boolean highlightBarcodes = false;

    Rect regionOfInterest = null;

    boolean manualExposure = false;

    CDResolution resolution = CDResolution.res1280x720;

    ConditionVariable cameraLock = new ConditionVariable(true);

    boolean keepPreview = false;

    CDPosition position = CDPosition.back;

    boolean autoFocusEnabled = false;

    boolean torchEnabled = false;

    int focusInterval = 500;

    int focusRetryCount = 20;

    boolean zoomEnabled = false;

    CDFocus focus;

    float fixedFocusRange = 10f;

    String currentIso = "";

    Long exposureTimeValue = 0L;

    int exposureCompensation = 0;

    float zoom = 1.0f;

    boolean videoCapturingFlag = false;

    CameraImpl cameraImpl;

    String isoMode = "auto";//Default ISO mode is Auto

    int exposureMode = 0;

    Camera camera = null;

    StreamConfigurationMap streamConfigMap = null;

    int previewHeight = 0;

    int previewWidth = 0;

    boolean videoCapturing = false;

    Size previewSize;

    private CDCameraAPI cameraAPI = CDCameraAPI.autoSelect;

    protected List<LocatorOverlay> regionListeners = new ArrayList<LocatorOverlay>();

    /**
     * Default highlight color for found barcodes.
     */
    protected int highlightColor = Color.argb(150, 50, 205, 50);

    private boolean decodedImageRetrieval = false;

    private CDAGCMode agcMode = CDAGCMode.DISABLE;

    private int agcDelay = 20;

    private int agcTargetBrightness = 115;

    private long exposureTimeNanos = -1L;

    private float isoValue = -1.0f;

    protected Size getCurrentDecoderSize() {
        Debug.debug("CDL", "currentSizeOfDecoderVideo()");
        return CDUtilities.sizeForResolution(resolution);
    }

    /**
     * Retrieving the current camera's display orientation
     *
     * @return display orientation in degrees: 0, 90, 180 or 270
     */
    protected int getCurrentCameraIndex() {
        return cameraImpl.getDisplayOrientation();
    }

    /**
     * It will return the current exposure time.
     *
     * @return current Exposure Time
     */
    protected long getCurrentExposureTime() {
        return cameraImpl.getExposureTime();
    }

    /**
     * It will return the exposure time range of selected camera.
     *
     * @return long[] {lower value, higher value}
     */
    protected long[] getExposureTimeRange() {
        return cameraImpl.getExposureTimeRange();
    }

    /**
     * Get the view for display of the camera preview.
     *
     * @return view which can be used as preview output
     */
    protected View getCameraPreview2() {
        Debug.debug("CDL", "getCameraPreview()");
        return cameraImpl.getCameraView();
    }

    /**
     * It will return the supported ISO values.
     *
     * @return List of ISO values.
     */
    protected ArrayList<String> getCameraIdList() {
        return cameraImpl.getSensitivityBoostValues();
    }

    private CDPerformanceFeatures getPerformanceFeatures() {
        if(performanceFeatures==null) {
            performanceFeatures = CDPerformanceFeatures.shared;
        }
        return performanceFeatures;
    }

    private NativeLib getNativeLib() {
        if(nativeLib==null) {
            nativeLib = NativeLib.shared;
        }
        return nativeLib;
    }

    private static synchronized CDCamera getSharedInstance() {
        if(sharedInstance==null) {
            sharedInstance = new CDCamera();
        }
        return sharedInstance;
    }

    private int setNativeParameter(int n, int v) {
        return nativeLib.CRD_Set(1, n, v);
    }

    /**
     * Instance field initializers, such as cameraAPI = autoSelect and resolution = res1280x720,
     * run before init(). setupCameraImpl therefore always sees autoSelect here and builds a
     * CameraXController.
     */
    private CDCamera() {
        this.init();
    }

    /**
     * PrefUtil.getContext() must already return a usable context when the class is first touched,
     * because this runs as part of creating the static shared instance.
     */
    private void init() {
        // This must run before any setNativeParameter call, which reads the nativeLib field
        // directly rather than through the lazy getter.
        getNativeLib();
        getPerformanceFeatures();
        prefs = PreferenceManager.getDefaultSharedPreferences(PrefUtil.getContext());
        prefsEditor = prefs.edit();

        setupCameraImpl();
    }

    /**
     * This resets torch, position and focus to defaults and replaces regionListeners with a new
     * empty list, so overlays registered with the previous controller are dropped. autoSelect and
     * cameraX both fall to the default branch.
     */
    private void setupCameraImpl() {
        torch = CDTorch.off;
        position = CDPosition.back;
        focus = CDFocus.auto;
        autoFocusActive = false;
        // when we update the cameraAPI, we need to recreate the appropriate Controller here
        switch (getCameraAPI()) {
            case camera1:
                cameraImpl = new CDCamera1(this);
                break;
            case camera2:
                cameraImpl = new CDCamera2(this);
                break;
            default:
                cameraImpl = new CameraXController(this);
                break;
        }
        regionListeners = new ArrayList<LocatorOverlay>();
    }

    /**
     * Update the region of interests.
     *
     * @param left Left margin in pixel.
     * @param top marginTop in pixel.
     * @param width Width in Pixel.
     * @param height Height in Pixel.
     */
    protected void setRegionOfInterest(int left, int top, int width, int height) {
        Debug.debug("CDL", String.format(Locale.getDefault(), "setDefaultRegionOfInterest(%d, %d, %d, %d)", left, top, width, height));

        if (regionOfInterest == null) {
            regionOfInterest = new Rect(0, 0, 0, 0);
        }

        regionOfInterest.left = left;
        regionOfInterest.right = left + width;
        regionOfInterest.top = top;
        regionOfInterest.bottom = top + height;
    }

    /**
     * @return Current AGC delay
     */
    public int getAGCDelay() {
        return agcDelay;
    }

    /**
     * Get the different Exposure time value. Calling this function with return the corresponding exposure time value that was specified.
     * Use this API to know the values of InitialValues of Exposure Time, MinimumValue, and MaximumValue.
     * <p>
     *
     * Input AGCExposureTime{INITIAL, MIN, MAX} at API{@link CDCamera#getAGCExposureTime(CDCamera.AGCExposureTime)}
     * @return (INITIAL, MIN, MAX) Exposure Time, 0 if the range is not available
     */
    public long getAGCExposureTime(CDCamera.AGCExposureTime exposureTimeType) {
        long exposureTime = -1;

        DecodeState ds = DecodeState.getInstance();

        if (exposureTimeType == CDCamera.AGCExposureTime.INITIAL) {
            exposureTime = ds.lastTime;
        } else if (exposureTimeType == CDCamera.AGCExposureTime.MIN) {
            long[] range = shared.getExposureTimeRange();
            exposureTime = range != null ? range[0] : 0L;
        } else if (exposureTimeType == CDCamera.AGCExposureTime.MAX) {
            long[] range = shared.getExposureTimeRange();
            exposureTime = range != null ? range[1] : 0L;
        } else { //returning initial value by default if the type didn't match any case
            exposureTime = ds.lastTime;
        }

        return (exposureTime);
    }

    /**
     * Get the ISO value. Calling this function will return the corresponding ISO value that was specified.
     * Use this API to know the values of InitialValues of ISO, MINIMUM and MAXIMUM.
     * Function will return an Float value of type ISO{INITIAL, MAX, MIN} at API{@link CDCamera#getAGCIso(CDCamera.AGCIso)}
     * The initial value is set by AGC modes{@link CDCamera#setAGCMode(CDCamera.CDAGCMode)}
     * @return(INITIAL, MAX, MIN) ISO VALUE
     */
    public float getAGCIso(CDCamera.AGCIso isoType) {
        float isoInitialValue = -1f;

        DecodeState ds = DecodeState.getInstance();
        float initialIso;

        if (isoType == CDCamera.AGCIso.INITIAL) {
            isoInitialValue = ds.lastIndex;
        } else if (isoType == CDCamera.AGCIso.MIN) {
            if (shared.getCameraIdList() != null) {
                initialIso = Float.parseFloat(shared.getCameraIdList().get(0));
            } else {
                initialIso = 0.0f;
            }
            isoInitialValue = initialIso;
        } else if (isoType == CDCamera.AGCIso.MAX) {
            CDCamera cdCamera = CDCamera.shared;
            if (cdCamera.getCameraIdList() != null) {
                cdCamera.getCurrentIso();
                initialIso = Float.parseFloat(cdCamera.getCameraIdList().get(cdCamera.getCameraIdList().size() - 1));
            } else {
                initialIso = 0.0f;
            }
            isoInitialValue = initialIso;
        } else {
            isoInitialValue = ds.lastIndex;
        }
        return isoInitialValue;
    }

    /**
     * Get the AGC Mode. Use this API to get the AGC algorithm Mode which is by default DISABLE.
     * Types of AGCModes CDAGCMode{DISABLE, MODE1, MODE2, AUTO} enum at API{@link CDCamera#setAGCMode(CDCamera.CDAGCMode)}
     * @return current AGC mode
     */

    public CDCamera.CDAGCMode getAGCMode() {
        return agcMode;
    }

    /**
     * Get the target brightness for AGC mode. Calling this function will return the target brightness value [115,255] for AGC mode.
     * The default target brightness value is 115.
     * @return targetBrightness Target brightness for AGC mode [115,255]
     */
    public int getAGCTargetBrightness() {
        return agcTargetBrightness;
    }

    public CDCameraAPI getCameraAPI() {
        return cameraAPI;
    }

    /**
     * Get the current CDCameraPosition in duplex devices.
     * @return back or front
     */
    public CDPosition getCameraPosition() {
        return cameraImpl.getPosition();
    }

    /**
     * @return list of camera IDs
     */
    public List<String> getConnectedCameras() {
        return cameraImpl.getCameraIds();
    }

    /**
     * Retrieve handling of decoded image option.
     *
     * @return True: If CDCamera option for image is enabled. False: Otherwise.
     */
    public boolean getDecodedImageRetrieval() {
        return decodedImageRetrieval;
    }

    public int[] getExposureCompensationRange(){
        return cameraImpl.getExposureCompensationRange();
    }

    public float getFixedFocusRange(){
        return fixedFocusRange;
    }

    public CDFocus getFocus() {
        return cameraImpl.getFocus();
    }

    public boolean getHighlightBarcodes() {
        return highlightBarcodes;
    }

    public CDResolution getResolution() {
        return cameraImpl.getDecoderResolution();
    }

    public PreviewView.ScaleType getScaleType(){
        return cameraImpl.getScaleType();
    }

    public float[] getSupportedFixedFocusRange(){
        return cameraImpl.getFixedFocusRange();
    }

    public float[] getSupportedZoomRange(){
        return cameraImpl.getZoomRange();
    }

    public CDTorch getTorch() {
        return cameraImpl.getTorch();
    }

    public boolean getVideoCapturing() {
        return videoCapturing;
    }

    public float getZoom() {
        return this.cameraImpl.getZoom();
    }

    protected String getCurrentIso(){
        return cameraImpl.getSensitivityBoostValue();
    }

    public boolean isFixedFocusRangeSupported(float range){
        return cameraImpl.supportsFixedFocus(range);
    }

    public boolean isFocusSupported(CDFocus focus){
        return cameraImpl.isFocusSupported(focus);
    }

    /**
     * Size.equals compares width and height, so support means an exact match with one of the
     * controller's sizes.
     */
    public boolean isResolutionSupported(CDResolution resolution){
        List<Size> minimumSide = cameraImpl.getSupportedPreviewSizes();
        if (minimumSide.contains(CDUtilities.sizeForResolution(resolution))) {
            return true;
        }

        return false;
    }

    public boolean isTorchSupported(){
        return cameraImpl.hasTorch();
    }

    /**
     * Sets the AGC delay. Negative values are treated as 0.
     *
     * @param delay configured delay for agc
     */
    public void setAGCDelay(int delay) {
        // Changing the delay also clears the decoder's flags and errors. Negative input becomes 0,
        // so -5 is stored as 0.
        DecodeState ds = DecodeState.getInstance();
        ds.flags = 0;
        ds.errors = 0;
        agcDelay = Math.max(delay, 0);
    }

    /**
     * Set the manual Exposure time value to the camera.
     *
     * @param exposureTimeToSet {@code long} Exposure time value.
     */
    public void setAGCExposureTime(long exposureTimeToSet) {
        // setExposureTimeValue saves the time to preferences only while manual exposure is on.
        exposureTimeNanos = exposureTimeToSet;

        shared.setExposureTimeValue(exposureTimeNanos);
    }

    /**
     * Set the manual iso value to the camera. Calling this API will set the iso value specified to the camera,
     * clamped to the supported ISO range.
     * @param isoValueToSet {@code float} Should be passed the ISOvalue you want to set to the camera.
     */
    public void setAGCIso(float isoValueToSet) {
        // String.valueOf(float) yields text such as "100.0", which setIsoValue accepts. The
        // clamped result it returns is not kept here, so isoValue holds the unclamped input.
        isoValue = isoValueToSet;

        shared.setIsoValue(String.valueOf(isoValue));
    }

    /**
     * Set the mode to configure the AGC value to the camera. This will have four different modes by choosing
     * {@code CDAGCMode.DISABLE, CDAGCMode.MODE1, CDAGCMode.MODE2, CDAGCMode.AUTO}
     * CDAGCMode.DISABLE is set by default. Not supported with Camera1.
     * CDAGCMode.AUTO restores the initial ISO, exposure time and exposure compensation values.
     * @param mode {@code CDAGCMode} CDAGCMode.DISABLE, CDAGCMode.MODE1, CDAGCMode.MODE2, CDAGCMode.AUTO
     */
    public void setAGCMode(CDAGCMode mode) {
        // Camera1 is rejected before any state changes, so agcMode and the decoder counters keep
        // their old values.
        if (shared.getCameraAPI().equals(CDCameraAPI.camera1)) {
            Log.e("CDL", "Camera1 does not support AGC feature");
            return;
        }

        DecodeState ds = DecodeState.getInstance();
        agcMode = mode;

        // Every accepted mode clears status, flags and errors. DISABLE does nothing further, so
        // the manual exposure flag stays as it was.
        ds.status = 0;
        ds.flags = 0;
        ds.errors = 0;

        // Manual exposure is switched off first. The restored exposure time is then not written to
        // "custom_exposure_val", while the restored compensation is written to
        // "custom_exposure_comp_val". A value of -1 in DecodeState means nothing was recorded, and
        // that setting is left untouched.
        if (getAGCMode() == CDAGCMode.AUTO) {
            shared.setManualExposure(false);
            if (ds.lastIndex != -1)
                shared.setIsoValue(String.valueOf(ds.lastIndex));

            if (ds.lastTime != -1)
                shared.setExposureTimeValue(ds.lastTime);

            if (ds.lastCode != -1)
                shared.setExposureCompensation(ds.lastCode);
        } else if (getAGCMode() != CDAGCMode.DISABLE) {
            // MODE1 and MODE2 re-send the current target brightness to the native side before
            // manual exposure is turned on.
            setAGCTargetBrightness(agcTargetBrightness);
            shared.setManualExposure(true);
        }
    }

    /**
     * Set the target brightness value to the AGC mode. The value is clamped to [115,255].
     * @param targetBrightness {@code int} brightness value in int to set the brightness [115,255]
     */
    public void setAGCTargetBrightness(int targetBrightness) {
        // The value is clamped into [115,255]. For example, 300 becomes 255 and 50 becomes 115.
        // The clamped value is both stored and passed as native parameter 30.
        int brightness = Math.min(targetBrightness, 255);
        brightness = Math.max(brightness, 115);
        agcTargetBrightness = brightness;
        setNativeParameter(30, brightness);
    }

    public void setAutoFocusAndInterval(boolean enabled){
        shared.autoFocusEnabled = enabled;
    }

    /**
     * An id of -1 closes the camera. Any other id must appear in getConnectedCameras as its
     * decimal string, for example 0 matching "0". Otherwise only an error is logged.
     */
    public void setCamera(int id){

        if (id==-1){
            Debug.debug("CDL", "closeCamera()");

            cameraImpl.releaseCamera(keepPreview);

            Debug.error("CDL", "Camera Stopped");
        }
        else{
            try {
                List<String> cameraIDs = this.getConnectedCameras();
                if (id != -1 && cameraIDs.contains(String.valueOf(id))) {
                    this.cameraImpl.setCamera(id);
                } else {
                    Debug.error("CDL", "Invalid Camera Device ID: "+id);
                }
            } catch (Exception e) {
                Debug.error("CDL","Error at setting camera: "+id+" \nException: "+e.getMessage());
            }
        }
    }

    /**
     * cameraAPI is assigned before stopCamera, but stopCamera still closes the current cameraImpl.
     * The new controller is built only afterwards, in setupCameraImpl. Any exception is logged,
     * not thrown.
     */
    public void setCameraAPI(CDCameraAPI api) {
        try {
            cameraAPI = api;
            stopCamera();
            CDCameraAPI selectedAPI = cameraAPI;
            // Only camera1 and camera2 reset the decoder's region of interest, to an empty Rect.
            // The reset is skipped when the caller has customized it.
            if (selectedAPI != CDCameraAPI.autoSelect && selectedAPI != CDCameraAPI.cameraX) {
                CDDecoder decoder = CDDecoder.shared;
                // reset the decoder's region of interest unless one has been set
                if (!decoder.roiReset) {
                    decoder.setRegionOfInterestInternal(new Rect(0, 0, 0, 0), false, true, false);
                }
            }
            setupCameraImpl();
        } catch (Exception e) {
            Debug.error("CDL", "unable to setCameraAPI: " + e.getMessage());
        }
    }

    public void setCameraPosition(CDPosition position) {
        cameraImpl.setPosition(position);
    }

    public void setDecodedImageRetrieval(boolean enabled) {
        decodedImageRetrieval = enabled;
    }

    /**
     * The compensation is saved only while manual exposure is off. commit() writes synchronously
     * on the calling thread. The field is set before applyExposureCompensation runs.
     */
    public void setExposureCompensation(int compVal){
        exposureCompensation = compVal;

        if(manualExposure==false){//Storing the custom exposure comp value when manual exposure is off
            prefsEditor.putInt("custom_exposure_comp_val", compVal);
            prefsEditor.commit();
        }

        cameraImpl.setExposureCompensation();
    }

    public void setFixedFocusRange(float range){
        fixedFocusRange = range;

        cameraImpl.setFixedFocusRange(range);
    }

    public boolean setFocus(CDFocus _focus){

        return cameraImpl.setFocus(_focus);
    }

    public void setHighLightBarcodes(boolean highlight) {
        if (highlight != highlightBarcodes) {
            highlightBarcodes = highlight;
        }
    }

    public void setResolution(CDResolution res){

        cameraImpl.setDecoderResolution(res);
    }

    public void setScaleType(PreviewView.ScaleType type){
        cameraImpl.setScaleType(type);
    }

    public void setTorch(CDTorch _torch){

        cameraImpl.setTorch(_torch);
    }

    /**
     * startCamera must have run once, because it sets decodeListener. Without it, the call only
     * logs and the flag is left unchanged.
     */
    public void setVideoCapturing(boolean capture){
        if(decodeListener == null){
            Debug.error("CDL", "Must call CDCamera.shared.startCamera(...) once to start the camera before resuming video capturing");
            return;
        }

        videoCapturing = capture;

        cameraImpl.setVideoCapturing(videoCapturing);
    }

    public void setZoom(float ratio) {
        cameraImpl.setZoom(ratio);
    }

    /**
     * The listener is stored before the controller starts. videoCapturing is set to true only
     * after startCamera returns.
     */
    public void startCamera(CDCameraDecodeListener listener){
        decodeListener = listener;

        cameraImpl.startCamera();

        videoCapturing = true;
    }

    public View startPreview(){
        Debug.debug("CDL", "startCameraPreview()");
        return cameraImpl.startCameraPreview();
    }

    public void stopCamera() {
        try {
            Debug.debug("CDL", "stopCamera()");

            cameraImpl.releaseCamera(keepPreview);

            Debug.error("CDL", "Camera Stopped");
        } catch (Exception e) {
            Log.e("stopCamera()", "Unable to stop camera");
        }
    }

    public void stopPreview() {
        Debug.debug("CDL", "stopPreview()");
        if (sharedInstance == null) { //static instance of shared object
            return;
        }

        cameraImpl.stopCameraPreview(keepPreview);
    }

    /**
     * Set boolean and time interval between scan for auto focus.
     *
     * @param enableAutoFocus If true, Camera auto focus will be turned into active mode.
     * @param interval        (milliseconds) Sets the time interval between scan.
     */
    public void setAutoFocusAndInterval(boolean enableAutoFocus, int interval) {
        setAutoFocusAndInterval(enableAutoFocus);

        shared.focusInterval = interval;
    }

    /**
     * Enabling or disabling highlight with the given color.
     *
     * @param highlight boolean indicating if class to be highlighted
     * @param color highlight color
     */
    public void setHighLightBarcodes(boolean highlight, int color) {
        if (highlight != highlightBarcodes) {
            highlightBarcodes = highlight;
        }

        try {
            this.highlightColor = color;
        } catch (Exception e) {
            Debug.error("CDL", "Error in setHighLightBarcodes: " + e.getMessage());
        }
    }

    /**
     * The value is saved only while manual exposure is on, which is the opposite condition to
     * setExposureCompensation. The field is set before applyExposureTime runs.
     */
    protected void setExposureTimeValue(Long time) {
        exposureTimeValue = time;
        if(manualExposure==true){
            prefsEditor.putLong("custom_exposure_val", time);//Storing the custom exposure value if the user does some manual exposure settings
            prefsEditor.commit();
        }

        cameraImpl.refresh();
    }

    /**
     * The list entries must be plain integer strings, because they go through Integer.parseInt.
     * The first entry is the lower bound and the last is the upper bound. A null list returns ""
     * and applies nothing.
     */
    protected String setIsoValue(String isoNum){
        ArrayList<String> cameraIds = getCameraIdList();
        if(cameraIds==null) return("");

        int[] range = {Integer.parseInt(cameraIds.get(0)), Integer.parseInt(cameraIds.get(cameraIds.size()-1))};
        // the value may come from a float, e.g. "100.0"
        int isoValue = this.clampToRange((int) Float.parseFloat(isoNum), range);
        // currentIso is assigned before applyIso is called.
        String result = currentIso = String.valueOf(isoValue);

        cameraImpl.setSensitivityBoost();

        return(result);
    }

    private int clampToRange(int value, int[]range){
        if(value < range[0]){
            return range[0];
        }else if(value > range[1]){
            return range[1];
        }else return value;
    }

    protected void setManualExposure(boolean manualExp){
        manualExposure = manualExp;
    }


}
