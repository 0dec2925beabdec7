/*
 * Runs a native barcode engine through a single process-wide instance, reached through shared.
 * Camera frames enter through decodeFrame and caller images through the two decode overloads. Both
 * reach runDecode, which writes the pixel buffer and current settings into numbered native
 * properties, calls decodeMulti and turns the returned status into a CDResult. A positive status
 * below 900 is a barcode count: processDecodedBarcodes reads each barcode back by index, filters
 * it, highlights it and hands it to the camera or image listener. Some setters only store a field
 * that runDecode sends on the next call, while others write their native property at once.
 */
package com.quasavex;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.camera.view.transform.CoordinateTransform;

import com.quasavex.internal.Debug;
import com.quasavex.listeners.CDCameraDecodeListener;
import com.quasavex.listeners.CDImageDecodeListener;
import com.quasavex.listeners.CDMultiFrameDecodeCountListener;
import com.quasavex.utils.PrefUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class CDDecoder {
    /**
     * Backing field for the singleton. runDecode also checks it and returns early while it is
     * null.
     */
    private static CDDecoder instance;
    /**
     * findNearestGainIndex picks an index here, and applyAgc may move it one step either way.
     * MODE2 writes gainSteps[index] * 1000000 back as the exposure time, so each step doubles or
     * halves the exposure.
     */
    private static final double gainSteps [] = { 1.0, 2.0, 4.0, 8.0, 16.0, 32.0, 64.0, 128.0 }; // Экспозиция / 1000000 = 1, 2, 4, 8, 16, 32, 64, 128
    /**
     * Incremented once per decodeMulti call that returns a count between 1 and 899, not once per
     * barcode found in that call.
     */
    private static int successCount;
    /**
     * Built when the class is first initialized. The constructor's side effects therefore run
     * then: the files directory check, the main-looper handler, the background thread and the
     * re-applied device settings.
     */
    public static final CDDecoder shared = createInstance();
    private CDCustomMode customMode;
    private CDImageDecodeListener imageDecodeListener;
    private CDMultiFrameDecodeCountListener multiFrameListener;
    /**
     * Exist only while image saving is first or firstDecoded. setImageSaving starts and stops
     * them, and the three capture paths post their save jobs to this handler.
     */
    private HandlerThread imageSavingThread;
    protected Handler imageSavingHandler;
    /**
     * Scratch ARGB array reused by createBitmapFromBuffer. It is reallocated only when width *
     * height changes; a 640x480 frame, for example, needs 307200 ints.
     */
    private int[] pixelBuffer;
    /**
     * Started once from the constructor. postBackground and postBackgroundDelayed log and drop the
     * runnable while the handler is null.
     */
    HandlerThread backgroundThread;
    Handler backgroundHandler;

    /**
     * Created by startDecoding2 when null and cleared by stopDecodeThread. decode(ByteBuffer) only
     * checks whether the thread is alive, to warn that camera decoding is active.
     */
    Handler decodeHandler;
    HandlerThread decodeThread;

    /**
     * Working result for the current runDecode call, replaced at the start of every call and
     * overwritten per barcode. Success paths deliver copies of it. Error paths deliver this object
     * itself through notifyResults.
     */
    private CDResult result;
    /**
     * Batch handed to listeners. It is reset to a new list at the start of runDecode and set to
     * null after each delivery.
     */
    private List<CDResult> results;
    /**
     * Created on the first multi-frame success. Uniqueness is keyed on barcode text alone in
     * multiFrameBarcodes, so the same text in another symbology is not counted again.
     */
    private LinkedHashSet<CDResult> multiFrameResults;
    private LinkedHashSet<String> multiFrameBarcodes;
    /**
     * Gates camera-mode decoding: runDecode drops mode 0 frames while this is false, both before
     * and after the native call. It starts true and is cleared after a single success unless
     * multi-frame mode or a duplicate delay is active.
     */
    private boolean decoding;
    private int executionCount;
    private String encodingCharsetName;
    /**
     * Clamped by setBarcodesToDecode to 1..20, or 1..256 with the multicode feature. It also
     * multiplies the time limit and sets the index used for totalDecodeTime.
     */
    private int barcodesToDecode;
    /**
     * -1 means the caller never set a limit, so applyTimeLimit uses the per-mode defaults. After
     * setTimeLimit the stored value is 0 or more and always replaces those defaults.
     */
    private int timeLimit;
    private boolean verboseLogging;
    private boolean codewordsEnabled;
    private boolean multiCodeByPriority;
    private boolean imageSavingEnabled;
    /**
     * Created open. runDecode closes it just before each decodeMulti call and opens it again right
     * after.
     */
    private final ConditionVariable decodeLock;
    /**
     * When true, decodeMulti receives barcodesToDecode; otherwise it receives 0. Enabling
     * multi-frame decoding forces this to false.
     */
    private boolean decodeExactly;
    private boolean duplicateCheckEnabled;
    /**
     * Keys are barcode text followed by the symbology name, checked by isDuplicateBarcode. The set
     * is cleared on every check made while duplicate checking is off.
     */
    private final HashSet<String> recentBarcodes;
    private boolean multiFrameEnabled;
    /**
     * Number of distinct barcodes to collect in multi-frame mode. setBarcodesToDecode copies
     * barcodesToDecode here only while multi-frame is enabled. Call setMultiFrameDecoding(true)
     * first, then setBarcodesToDecode.
     */
    private int multiFrameCount;
    /**
     * Integer form of CDSecurityLevel (0, 1, 2, 3, 11, 12, 21 or 61), written to native property
     * 311 on every decode.
     */
    private int securityLevel;
    /**
     * Preview-space corner lists drawn as overlays after a camera decode. Cleared at the start of
     * each processDecodedBarcodes call and by setMultiFrameDecoding.
     */
    private final List<List<PointF>> highlightCoordinates;
    /**
     * Size of the last frame seen. When it changes, updateVerifierResolution runs before that
     * frame is decoded.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Each bitmap is captured into a local and handed to the saving thread, whose job sets the
     * field back to null after writing. currentBitmap is rebuilt on every camera frame while
     * saving is enabled.
     */
    private Bitmap currentBitmap;
    private Bitmap firstDebugBitmap;
    private Bitmap decodedBitmap;
    private long decodeTimeMs;
    private CDImageSaving imageSaving;
    private boolean roiSet;
    /**
     * Clamped to 0..10 and sent as picklistMode * 100 to native property 313, so the default 10 is
     * sent as 1000.
     */
    private int picklistMode;
    /**
     * Counts camera frames since decoding last started. In CDImageSaving.first mode, only the
     * frame that brings it to 1 is saved as the debug image.
     */
    private int firstImageCount;
    /**
     * Set to 1 by startDecoding2 and after every camera-mode decode, and set to 0 by
     * stopDecoding2.
     */
    protected int decodeState;
    protected boolean roiInverted;
    protected boolean roiNeedsMapping;
    /**
     * True while regionOfInterest still holds the caller's unconverted rectangle. runDecode
     * retries the conversion through analysisTransform on each camera frame until it succeeds.
     */
    protected boolean roiPendingConversion;
    protected boolean roiReset;
    /**
     * The rectangle actually sent to native properties 306..309 as left, top, width and height. It
     * differs from roiRect once a mapping into frame coordinates has been applied.
     */
    private Rect regionOfInterest;
    /**
     * The caller's rectangle as given, kept so that a pending conversion can be retried from the
     * original coordinates.
     */
    private Rect roiRect;
    /**
     * Single-barcode repeat suppression: processDecodedBarcodes skips the same text read again
     * within duplicateDelay of lastDecodeTime.
     */
    private String lastBarcode;
    private long lastDecodeTime;
    private long duplicateDelay;
    /**
     * Outputs of applyAgc. gain holds the last target ISO, and agcIsoValue the last exposure time
     * written in MODE2.
     */
    private float gain;
    private long agcIsoValue;
    /**
     * Set to METHOD3 by the constructor, and nothing in this class changes it.
     */
    private AgcMethod agcMethod;


    /**
     * Carries the highlight overlay drawing to the UI thread, because processDecodedBarcodes runs
     * on whichever thread called runDecode.
     */
    Handler mainHandler;

    /**
     * Chooses the brightness-to-ISO formula used by applyAgc.
     */
    private enum AgcMethod {
        METHOD1,
        METHOD2,
        METHOD3
    }


    /**
     * setSecurityLevel maps each constant to the number in its name (level11 becomes 11), and
     * getSecurityLevel maps it back.
     */
    public enum CDSecurityLevel {
        level0,
        level1,
        level2,
        level3,
        level11,
        level12,
        level21,
        level61
    }

    /**
     * Stored in native property 43 as 0, 2 and 5 respectively. Any other native value reads back
     * as disable.
     */
    public enum CDPreProcessType {
        disable,
        lowPass2,
        deblur1dMethod1;
    }

    /**
     * Both first and firstDecoded start the saving thread and allow captureCurrentImageInBuffer.
     * first also saves the first camera frame after decoding starts. firstDecoded instead saves
     * the frame behind each delivered single-frame camera decode.
     */
    public enum CDImageSaving {
        disable,
        first,
        firstDecoded
    }

    /**
     * setEncodingCharsetName accepts HEX by name even though it is not a Charset. The other names
     * must pass Charset.isSupported.
     */
    public enum CDEncodingCharacter {
        ASCII,
        ISO8859_1,
        UTF8,
        UTF16,
        UTF16BE,
        UTF16LE,
        SHIFTJIS,
        HEX
    }

    /**
     * Written to native property 372 as 0 for disable and 1 for shortRange.
     */
    public enum CDCustomMode {
        disable,
        shortRange
    }


    /**
     * Sets every default, makes sure the app's external files directory exists, then builds the
     * main handler and starts the background thread. Any exception from the directory step is only
     * logged, including the null dereference that follows if getExternalFilesDir returns null.
     */
    private CDDecoder() {
        this.decoding = true;
        this.executionCount = 0;
        this.encodingCharsetName = "UTF-8";
        this.barcodesToDecode = 1;
        this.timeLimit = -1;
        this.verboseLogging = false;
        this.codewordsEnabled = false;
        this.multiCodeByPriority = false;
        this.imageSavingEnabled = false;
        this.decodeLock = new ConditionVariable(true);
        this.decodeExactly = true;
        this.duplicateCheckEnabled = false;
        this.recentBarcodes = new HashSet<>(2000);
        this.multiFrameEnabled = false;
        this.multiFrameCount = 0;
        this.securityLevel = 0;
        this.highlightCoordinates = new ArrayList<>();
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.currentBitmap = null;
        this.firstDebugBitmap = null;
        this.decodedBitmap = null;
        this.decodeTimeMs = 0L;
        this.imageSaving = CDImageSaving.disable;
        this.roiSet = false;
        this.picklistMode = 10;
        this.firstImageCount = 0;
        this.decodeState = 1;
        this.roiInverted = false;
        this.roiNeedsMapping = true;
        this.roiPendingConversion = false;
        this.roiReset = false;
        this.regionOfInterest = new Rect();
        this.roiRect = new Rect();
        this.lastBarcode = "";
        this.lastDecodeTime = 0L;
        this.duplicateDelay = 0L;
        this.agcMethod = AgcMethod.METHOD3;
        this.gain = 0.0F;
        this.agcIsoValue = 0L;
        try {
            File externalFilesDir = PrefUtil.getContext().getExternalFilesDir(null);
            if (!externalFilesDir.exists()) {
                Debug.debug("CDDecoder", "init prefs file dir " + externalFilesDir.mkdirs());
            }
        } catch (Exception e) {
            Debug.error("CDDecoder", "Failed to create Cortex Decoder dir at app sandbox- " + e.getMessage());
        }

        // The main-looper handler must exist before any decode, because highlight drawing posts
        // through it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.startBackgroundThread();
        this.highlightCoordinates.clear();
        // Each CDDevice setting is written back with its own current value, so the device layer
        // applies the stored audio and vibration choices.
        CDDevice device = CDDevice.shared;
        device.setVibration(device.getVibration());
        device.setAudio(device.getAudio());
    }

    /**
     * Synchronized so that two threads cannot each build a decoder. Later calls return the
     * existing instance.
     */
    private static synchronized CDDecoder createInstance() {
        if (instance == null) {
            instance = new CDDecoder();
        }

        return instance;
    }

    /**
     * Saves the latest camera frame on the saving thread under a name made of a timestamp, a
     * counter and "Current Image". Nothing is saved when saving is off, or when no frame has been
     * captured since the last save.
     */
    public void captureCurrentImageInBuffer() {
        Debug.verbose("CDDecoder", "captureCurrentImageInBuffer()");
        if (this.imageSavingEnabled) {
            // Copying the field to a local fixes which frame is written, even if a newer frame
            // replaces currentBitmap before the job runs. The job still clears the field
            // afterwards.
            final Bitmap bitmap = this.currentBitmap;
            if (bitmap != null) {
                final CharSequence fileName = DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date());
                // CDUtilities.imageCounter is shared by all three save paths, so names created
                // within the same second still differ.
                final String formattedString = String.format(Locale.getDefault(), "%s-%d-Current Image", fileName, CDUtilities.imageCounter++);
                this.imageSavingHandler.post(new Runnable() {
                    public void run() {
                        CDUtilities.saveBitmap(formattedString, bitmap);
                        CDDecoder.this.currentBitmap = null;
                    }
                });
            }
        } else {
            Debug.error("CDDecoder", "enableScannedImageCapture(2) must be called before captureCurrentImageInBuffer().");
        }

    }

    /**
     * Copies the array into a new direct ByteBuffer of the same length and delegates.
     * imageBufferLength is passed on unchanged; runDecode rewinds the buffer, so the position left
     * by put does not matter.
     */
    public void decode(@NonNull byte[] image, int imageWidth, int imageHeight, int imageBufferLength, @NonNull CDImageDecodeListener imageDecodeListener) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(image.length);
        buffer.put(image);
        this.decode(buffer, imageWidth, imageHeight, imageBufferLength, imageDecodeListener);
    }

    public String decoderVersion() {
        // Native property 398 gives the byte length, and 399 returns that many bytes. A length of
        // zero or less yields the fixed fallback string.
        int length = this.getNativeValueAt(398, 0);
        return length > 0 ? CDUtilities.nativeToString(this.getNativeBytes(399, length)) : "cd(Unknown)";
    }

    /**
     * Deletes only files ending in .jpeg, .png or .jpg, compared case-insensitively, from a fixed
     * subfolder of the app's external files directory. Other files are left. Nothing happens if
     * the folder is missing or empty.
     */
    public void deleteImages() {
        Debug.debug("CDDecoder", "deleteImages() called");
        File externalFilesDir = PrefUtil.getContext().getExternalFilesDir(null);
        File file = new File(externalFilesDir, "CortexDecoder");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length > 0) {
                for(File file1 : files) {
                    String extension = file1.getAbsolutePath().substring(file1.getAbsolutePath().lastIndexOf("."));
                    if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg")) {
                        boolean deleted = file1.delete();
                        Log.i("deleteImages()", "Deleted? " + file1.getName() + " :" + deleted);
                    }
                }
            }
        }

    }

    /**
     * Calling this twice only logs. getLooper on a started HandlerThread waits until its looper is
     * ready, so the handler is usable as soon as this returns.
     */
    synchronized void startBackgroundThread() {
        Debug.debug("CDDecoder", "startBackgroundThread()");
        if (this.backgroundThread != null) {
            Debug.error("CDDecoder", "Background thread already started!");
        } else {
            this.backgroundThread = new HandlerThread("CameraBackground", Process.THREAD_PRIORITY_BACKGROUND);
            this.backgroundThread.start();
            this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        }
    }

    public int getBarcodesToDecode() {
        return this.barcodesToDecode;
    }

    public boolean getCodewords() {
        return this.codewordsEnabled;
    }

    public CDCustomMode getCustomMode() {
        // Reads native property 372. A value of 0 reports disable. Any other value returns the
        // mode last passed to setCustomMode, which is null if that was never called.
        final int mode = this.getNativeValueAt(372, 0);
        if (mode == 0) {
            return CDCustomMode.disable;
        }
        if (mode == 0) {
            return CDCustomMode.shortRange;
        }
        return this.customMode;
    }

    public boolean getDecodeExactly() {
        return this.decodeExactly;
    }

    public boolean getDecoding() {
        return this.decoding;
    }

    public long getDuplicateDelay() {
        return this.duplicateDelay;
    }

    public String getEncodingCharsetName() {
        Debug.debug("CDDecoder", "getEncodingCharsetName()");
        return this.encodingCharsetName;
    }

    public CDImageSaving getImageSaving() {
        return this.imageSaving;
    }

    public boolean getMultiCodeOutputByPriority() {
        return this.multiCodeByPriority;
    }

    public int getPicklistMode() {
        return this.picklistMode;
    }

    public CDPreProcessType getPreprocessType() {
        // Reads native property 43. Any value other than 2 or 5 reports disable.
        final int process = this.getNativeValueAt(43, 0);
        if (process == 5) {
            return CDPreProcessType.deblur1dMethod1;
        }
        if (process == 2) {
            return CDPreProcessType.lowPass2;
        }
        if (process == 0) {
            return CDPreProcessType.disable;
        }
        return CDPreProcessType.disable;
    }

    /**
     * Builds a rectangle from native properties 306..309: left 100, top 50, width 200 and height
     * 80 give (100, 50, 300, 130). That fresh object can never equal the stored field. So the
     * field is returned whenever it is non-null, as it is from construction on.
     */
    public Rect getRegionOfInterest() {
        int height = this.getNativeValueAt(309, 0);
        int width = this.getNativeValueAt(308, 0);
        int left = this.getNativeValueAt(306, 0);
        int top = this.getNativeValueAt(307, 0);
        Rect rect = new Rect(0, 0, 0, 0);
        rect.left = left;
        rect.right = left + width;
        rect.top = top;
        rect.bottom = top + height;
        if (this.regionOfInterest != null && this.regionOfInterest != rect) {
            return this.regionOfInterest;
        }
        return rect;
    }

    public CDSecurityLevel getSecurityLevel() {
        // Inverse of setSecurityLevel. Any other stored number reports level0.
        switch (this.securityLevel) {
            case 11: {
                return CDSecurityLevel.level11;
            }
            case 12: {
                return CDSecurityLevel.level12;
            }
            case 21: {
                return CDSecurityLevel.level21;
            }
            case 61: {
                return CDSecurityLevel.level61;
            }
            case 3: {
                return CDSecurityLevel.level3;
            }
            case 2: {
                return CDSecurityLevel.level2;
            }
            case 1: {
                return CDSecurityLevel.level1;
            }
            case 0: {
                return CDSecurityLevel.level0;
            }
            default: {
                return CDSecurityLevel.level0;
            }
        }
    }

    public int getTimeLimit() {
        // Returns the limit last written by applyTimeLimit, not the value given to setTimeLimit.
        // For example, setTimeLimit(40) with three barcodes reads back 120.
        return this.getNativeValueAt(310, 0);
    }

    /**
     * Same single-start pattern as startBackgroundThread, for the thread that carries decode work.
     */
    synchronized void startDecodeThread() {
        Debug.debug("CDDecoder", "startDoDecodeBackgroundThread()");
        if (this.decodeThread != null) {
            Debug.error("CDDecoder", "The DeDecode thread already started!");
        } else {
            this.decodeThread = new HandlerThread("DecodeBackground", Process.THREAD_PRIORITY_BACKGROUND);
            this.decodeThread.start();
            this.decodeHandler = new Handler(this.decodeThread.getLooper());
        }
    }

    /**
     * Resets the debug-image counter, sets the decoding flags and starts the decode thread if
     * needed. It is synchronized with stopDecoding2, so a start and a stop cannot interleave.
     */
    protected synchronized void startDecoding2() {
        Debug.debug("CDDecoder", "startDecoding()");
        this.firstImageCount = 0;
        this.decoding = true;
        this.decodeState = 1;
        if (decodeHandler == null)
            this.startDecodeThread();
    }

    synchronized void startImageSavingThread() {
        Debug.debug("CDDecoder", "startImageSavingThread()");
        if (this.imageSavingThread != null) {
            Debug.error("CDDecoder", "ImageSaving thread already started!");
        } else {
            this.imageSavingThread = new HandlerThread("ImageSaving", Process.THREAD_PRIORITY_BACKGROUND);
            this.imageSavingThread.start();
            this.imageSavingHandler = new Handler(this.imageSavingThread.getLooper());
        }

    }

    synchronized void stopDecodeThread() {
        Debug.debug("CDDecoder", "stopDecoderThread()");
        if (this.decodeHandler == null) {
            return;
        }

        // Pending work is removed first. The quit is then posted, so it runs after any job already
        // running on the thread.
        this.decodeHandler.removeCallbacksAndMessages(null);
        if (this.decodeThread != null) {
            final HandlerThread thread = this.decodeThread;
            this.decodeHandler.post(new Runnable() {
                public void run() {
                    thread.quit();
                }
            });
        }

        // The fields are cleared at once, so a following startDecoding2 builds a fresh thread
        // while the old one finishes quitting.
        this.decodeThread = null;
        this.decodeHandler = null;
    }

    protected synchronized void stopDecoding2() {
        Debug.debug("CDDecoder", "stopDecoding()");
        // The flag is cleared before callbacks are removed. A runDecode already inside the native
        // call then drops its camera-mode outcome at the post-decode check.
        this.decodeState = 0;
        this.decoding = false;
        if (this.decodeHandler != null) {
            this.decodeHandler.removeCallbacksAndMessages(null);
        }

        this.stopDecodeThread();
    }

    synchronized void stopImageSavingThread() {
        Debug.debug("CDDecoder", "stopImageSavingThread()");
        if (this.imageSavingHandler == null) {
            return;
        }

        // Save jobs already queued are not removed, so bitmaps posted earlier are still written
        // before the quit runs.
        if (this.imageSavingThread != null) {
            final HandlerThread thread = this.imageSavingThread;
            this.imageSavingHandler.post(new Runnable() {
                public void run() {
                    thread.quit();
                }
            });
        }

        this.imageSavingThread = null;
        this.imageSavingHandler = null;
    }

    /**
     * Clamps the request and returns the value stored. With the multicode feature licensed the cap
     * is 256, otherwise 20: 0 becomes 1, and 30 becomes 20 unlicensed or stays 30 licensed. In
     * multi-frame mode, exact decoding is turned off whatever the argument, and the count becomes
     * the multi-frame target.
     */
    public int setBarcodesToDecode(int bCodesToDecode, boolean exactly) {
        this.decodeExactly = exactly;
        if (this.multiFrameEnabled) {
            this.decodeExactly = false;
        }

        final int barcodeLimit = (CDLicense.shared.getLicensedPerformanceFeatures().contains(CDPerformanceFeatures.CDPerformanceType.multicode)) ? 256 : 20;
        if (bCodesToDecode <= 1) {
            this.barcodesToDecode = 1;
        }
        else if (bCodesToDecode >= barcodeLimit) {
            this.barcodesToDecode = barcodeLimit;
        }
        else {
            this.barcodesToDecode = bCodesToDecode;
        }

        if (this.multiFrameEnabled) {
            this.multiFrameCount = this.barcodesToDecode;
        }
        return this.barcodesToDecode;
    }

    /**
     * Takes effect on the next decode through native property 268. It also makes
     * processDecodedBarcodes read the codeword blocks.
     */
    public void setCodewords(final boolean mCodeWordsEnabled) {
        this.codewordsEnabled = mCodeWordsEnabled;
    }

    /**
     * Stores the mode and writes native property 372 immediately. A null mode is stored but writes
     * nothing.
     */
    public void setCustomMode(final CDCustomMode customMode) {
        this.customMode = customMode;
        if (this.customMode == CDCustomMode.disable || this.customMode == CDCustomMode.shortRange) {
            if (this.customMode == CDCustomMode.disable) {
                this.setNativeProperty(372, 0);
            } else if (this.customMode == CDCustomMode.shortRange) {
                this.setNativeProperty(372, 1);
            }
        }
    }

    /**
     * true restarts decoding and, if needed, the decode thread. false stops decoding and quits the
     * decode thread.
     */
    public void setDecoding(boolean decode) {
        if (decode) {
            Debug.debug("CDDecoder", "startDecoding()");
            this.startDecoding2();
        } else {
            this.stopDecoding2();
        }

    }

    /**
     * Forgets the last barcode, so the next read is never suppressed. A delay of zero or less is
     * stored as 0, which turns suppression off. A positive delay also keeps camera decoding
     * running after a success.
     */
    public void setDuplicateDelay(int delay) {
        this.lastBarcode = "";
        this.lastDecodeTime = 0L;
        this.duplicateDelay = delay <= 0 ? 0 : delay;
    }

    /**
     * Accepts HEX in any letter case, or any name Charset.isSupported recognises. An unsupported
     * name keeps the previous charset. A malformed name makes Charset.isSupported throw
     * IllegalCharsetNameException, and a null name throws at the first comparison.
     */
    public void setEncodingCharsetName(String charsetName) {
        Debug.debug("CDDecoder", "setEncodingCharsetName(" + charsetName + ")");
        if (charsetName.equalsIgnoreCase(CDEncodingCharacter.HEX.name())) {
            this.encodingCharsetName = charsetName;
        } else if (Charset.isSupported(charsetName)) {
            this.encodingCharsetName = charsetName;
        }

    }

    /**
     * The saving thread is started or stopped before imageSavingEnabled changes. Switching between
     * first and firstDecoded only logs that the thread already exists.
     */
    public void setImageSaving(@NonNull CDImageSaving saving) {
        Debug.debug("CDDecoder", "enableScannedImageCapture(" + saving + ")");
        this.imageSaving = saving;
        if (this.imageSaving == CDImageSaving.disable) {
            this.stopImageSavingThread();
            this.imageSavingEnabled = false;
        } else if (this.imageSaving == CDImageSaving.first) {
            this.startImageSavingThread();
            this.imageSavingEnabled = true;
        } else if (this.imageSaving == CDImageSaving.firstDecoded) {
            this.startImageSavingThread();
            this.imageSavingEnabled = true;
        }
    }

    /**
     * Written to native property 607 immediately, as 1 or 0.
     */
    public void setMultiCodeOutputByPriority(final boolean multiCodeOutputByPriority) {
        this.multiCodeByPriority = multiCodeOutputByPriority;
        final int prop = (this.multiCodeByPriority) ? 1 : 0;
        this.setNativeProperty(607, prop);
    }

    /**
     * Clears any partly collected results and highlights, so toggling starts a new round. Enabling
     * turns exact decoding off. multiFrameCount is only set by a later setBarcodesToDecode call,
     * and disabling does not restore decodeExactly.
     */
    public void setMultiFrameDecoding(boolean multiFrameEnabled, CDMultiFrameDecodeCountListener listener) {
        this.multiFrameListener = listener;
        this.multiFrameEnabled = multiFrameEnabled;
        if (this.multiFrameResults != null) {
            this.multiFrameResults.clear();
        }

        if (this.multiFrameBarcodes != null) {
            this.multiFrameBarcodes.clear();
        }

        this.highlightCoordinates.clear();
        if (multiFrameEnabled) {
            this.decodeExactly = false;
        }

    }


    /**
     * Clamps to 0..10: 12 becomes 10, and -3 becomes 0.
     */
    public void setPicklistMode(int mode) {
        if (mode > 10) {
            this.picklistMode = 10;
        } else if (mode < 0) {
            this.picklistMode = 0;
        } else {
            this.picklistMode = mode;
        }
    }


    /**
     * Writes native property 43 immediately. A null type writes nothing.
     */
    public void setPreprocessType(final CDPreProcessType preProcessType) {
        if (preProcessType == CDPreProcessType.disable) {
            this.setNativeProperty(43, 0);
        } else if (preProcessType == CDPreProcessType.lowPass2) {
            this.setNativeProperty(43, 2);
        } else if (preProcessType == CDPreProcessType.deblur1dMethod1) {
            this.setNativeProperty(43, 5);
        }

    }


    /**
     * The public entry always passes reset as true. A rectangle with all four edges at zero clears
     * the ROI.
     */
    public void setRegionOfInterest(@NonNull Rect rect, boolean inverted, boolean mapToPreview) {
        setRegionOfInterestInternal(rect, inverted, mapToPreview, true);
    }

    /**
     * Used only for outcomes without barcodes. runDecode created a fresh list, so the batch holds
     * just this.result with the status runDecode set. Mode 0 goes to the camera listener and mode
     * 1 to the image listener, if one is registered.
     */
    private void notifyResults(int decodeMode) {
        if (this.results == null) {
            this.results = new ArrayList<>();
        }

        this.results.add(this.result);
        if (decodeMode == 0) {
            CDCameraDecodeListener listener = CDCamera.shared.decodeListener;
            if (listener != null) {
                listener.onDecode(this.results.toArray(new CDResult[1]));
            }
        } else if (decodeMode == 1) {
            if (this.imageDecodeListener != null) {
                this.imageDecodeListener.onDecode(this.results.toArray(new CDResult[1]));
            }
        }

        this.results = null;
    }

    public void setSecurityLevel(CDSecurityLevel level) {
        // A null level throws NullPointerException at the switch.
        switch (level) {
            case level0: {
                this.securityLevel = 0;
                break;
            }
            case level1: {
                this.securityLevel = 1;
                break;
            }
            case level2: {
                this.securityLevel = 2;
                break;
            }
            case level3: {
                this.securityLevel = 3;
                break;
            }
            case level11: {
                this.securityLevel = 11;
                break;
            }
            case level12: {
                this.securityLevel = 12;
                break;
            }
            case level21: {
                this.securityLevel = 21;
                break;
            }
            case level61: {
                this.securityLevel = 61;
                break;
            }
            default: {
                this.securityLevel = 0;
                break;
            }
        }
    }

    /**
     * Negative values become 0. The value is applied at once through applyTimeLimit and replaces
     * the 50 and 100 defaults on later decodes.
     */
    public void setTimeLimit(int time) {
        if (time < 0) {
            time = 0;
        }

        this.timeLimit = time;
        this.applyTimeLimit(time);
    }

    /**
     * Runs only when verification is enabled and the frame is at most 1920 wide and at most 1080
     * high. It then frees the verifier and sets it up for the new size with the fixed values 177
     * and 177. Larger frames keep the previous verifier setup.
     */
    private void updateVerifierResolution() {
        if (CDPerformanceFeatures.shared.getVerification() != CDPerformanceFeatures.CDVerifier.disable
                && this.previewWidth <= 1920 && this.previewHeight <= 1080) {
            this.getNativeStatus();
            Debug.debug("CDDecoder", "free CRD_InitVerifier Resolution:(" + this.previewWidth + "," + this.previewHeight + ")");
            this.initNativeVerifier(this.previewWidth, this.previewHeight, 177, 177);
            Debug.debug("CDDecoder", "init CRD_InitVerifier:(" + this.previewWidth + "," + this.previewHeight + ")");
        }

    }

    /**
     * Converts a rectangle in preview-view pixels to camera-frame pixels for the camera1 and
     * camera2 paths. The camera position and rotation index choose the mirroring and axis swap. A
     * combination not listed returns an empty Rect.
     */
    Rect mapRoiToPreview(Rect rect) {
        final ViewGroup cameraPreview = (ViewGroup) CDCamera.shared.getCameraPreview2();
        final View view = cameraPreview.getChildAt(0);
        int width = view.getWidth();
        int height = view.getHeight();
        final Display defaultDisplay = ((WindowManager) PrefUtil.getContext().getSystemService("window")).getDefaultDisplay();
        final Point point = new Point();
        try {
            defaultDisplay.getSize(point);
        } catch (Exception e) {
            point.x = defaultDisplay.getWidth();
            point.y = defaultDisplay.getHeight();
        }
        final int statusBarHeightOS = point.y;
        final int screenHeight = point.y;
        final int viewHeight = CDCamera.shared.getCameraPreview2().getMeasuredHeight();
        // This works out to the preview container's measured height. The factor is therefore half
        // the amount by which the child view is taller than its container: a 2000-high child in an
        // 1800-high container gives 100.
        final int statusBarHeight = statusBarHeightOS - (screenHeight - viewHeight);
        final Size size = CDCamera.shared.previewSize;
        int statusBarHeightFactor = 0;
        if (height > statusBarHeight) {
            statusBarHeightFactor = (int)((height - statusBarHeight) * 0.5);
        }
        float h;
        // h is the view width in portrait, or the view height in landscape, divided by the preview
        // size's height. Dividing by h goes from view to frame: a 720-wide portrait view over a
        // 1080-high preview gives h of about 0.667, so a view left edge of 72 becomes 108.
        if (width <= height) {
            h = (float) width / size.getHeight();
            size.getWidth();
        } else {
            h = (float) height / size.getHeight();
            size.getWidth();
        }
        final int left = rect.left;
        final int top = rect.top;
        final int right = rect.right;
        final int bottom = rect.bottom;
        final Rect rect2 = new Rect();
        final int currentCameraIndex = CDCamera.shared.getCurrentCameraIndex();
        if (CDCamera.shared.getCameraPosition() == CDCamera.CDPosition.front) {
            if (currentCameraIndex == 0) {
                rect2.left = (int)((width - right) / h);
                rect2.top = (int)((top + statusBarHeightFactor) / h);
                rect2.right = (int)((width - left) / h);
                rect2.bottom = (int)((bottom + statusBarHeightFactor) / h);
            } else if (currentCameraIndex == 90) {
                rect2.left = (int)((height - (bottom + statusBarHeightFactor)) / h);
                rect2.top = (int)((width - right) / h);
                rect2.right = (int)((height - (top + statusBarHeightFactor)) / h);
                rect2.bottom = (int)((width - left) / h);
            } else if (currentCameraIndex == 180) {
                rect2.left = (int)(left / h);
                rect2.top = (int)((height - (bottom + statusBarHeightFactor)) / h);
                rect2.right = (int)(right / h);
                rect2.bottom = (int)((height - (top + statusBarHeightFactor)) / h);
            } else if (currentCameraIndex == 270) {
                rect2.left = (int)(top / h);
                rect2.top = (int)(left / h);
                rect2.right = (int)(bottom / h);
                rect2.bottom = (int)(right / h);
            }
        } else if (CDCamera.shared.getCameraPosition() == CDCamera.CDPosition.back) {
            // Back camera at 0 is the plain case: each edge is divided by h, with the factor added
            // to top and bottom first. At 90 the view's top and bottom become the frame's left and
            // right.
            if (currentCameraIndex == 0) {
                rect2.left = (int)(left / h);
                rect2.top = (int)((top + statusBarHeightFactor) / h);
                rect2.right = (int)(right / h);
                rect2.bottom = (int)((bottom + statusBarHeightFactor) / h);
            } else if (currentCameraIndex == 90) {
                rect2.left = (int)(top / h);
                rect2.top = (int)((width - right) / h);
                rect2.right = (int)(bottom / h);
                rect2.bottom = (int)((width - left) / h);
            } else if (currentCameraIndex == 180) {
                rect2.left = (int)((width - right) / h);
                rect2.top = (int)((height - (bottom + statusBarHeightFactor)) / h);
                rect2.right = (int)((width - left) / h);
                rect2.bottom = (int)((height - (top + statusBarHeightFactor)) / h);
            } else if (currentCameraIndex == 270) {
                rect2.left = (int)((height - (bottom + statusBarHeightFactor)) / h);
                rect2.top = (int)(left / h);
                rect2.right = (int)((height - (top + statusBarHeightFactor)) / h);
                rect2.bottom = (int)(right / h);
            }
        }

        return rect2;
    }

    /**
     * Maps one frame-space corner to view pixels, the opposite direction of mapRoiToPreview.
     * Coordinates are multiplied by h, mirrored or rotated for the camera position and rotation
     * index, and the factor is subtracted on the vertical axis. A combination not listed returns
     * null, which then lands in previewCoordinates.
     */
    PointF mapPointToPreview(PointF pointF) {
        final ViewGroup cameraPreview = (ViewGroup)CDCamera.shared.getCameraPreview2();
        final View view = cameraPreview.getChildAt(0);
        int width = view.getWidth();
        int height = view.getHeight();
        final Display defaultDisplay = ((WindowManager)PrefUtil.getContext().getSystemService("window")).getDefaultDisplay();
        final Point point = new Point();
        try {
            defaultDisplay.getSize(point);
        } catch (Exception e) {
            point.x = defaultDisplay.getWidth();
            point.y = defaultDisplay.getHeight();
        }
        final int statusBarHeightOS = point.y;
        final int screenHeight = point.y;
        final int viewHeight = CDCamera.shared.getCameraPreview2().getMeasuredHeight();
        final int statusBarHeight = statusBarHeightOS - (screenHeight - viewHeight);
        final Size size = CDCamera.shared.previewSize;
        int statusBarHeightFactor = 0;
        if (height > statusBarHeight) {
            statusBarHeightFactor = (int)(0.5 * (height - statusBarHeight));
        }

        float h;
        if (width <= height) {
            h = (float) width / size.getHeight();
            size.getWidth();
        } else {
            h = (float) height / size.getHeight();
            size.getWidth();
        }

        float x = pointF.x * h;
        float y = pointF.y * h;
        PointF point2 = null;

        final int currentCameraIndex = CDCamera.shared.getCurrentCameraIndex();
        if (CDCamera.shared.getCameraPosition() == CDCamera.CDPosition.front) {
            if (currentCameraIndex == 0) {
                // This simplifies to (width - x, y - factor), a horizontal mirror of the
                // back-camera case.
                point2 = new PointF(x * -1.0f + width, (y * -1.0f + height) * -1.0f - (height * -1 + statusBarHeightFactor));
            }
            else if (currentCameraIndex == 90) {
                point2 = new PointF(width + y * -1.0f, x * -1.0f + height - statusBarHeightFactor);
            }
            else if (currentCameraIndex == 180) {
                point2 = new PointF(x * 1.0f + 0.0f, (y * -1.0f + height) * 1.0f - statusBarHeightFactor);
            }
            else if (currentCameraIndex == 270) {
                point2 = new PointF(width + y * -1.0f, x - statusBarHeightFactor);
            }
        }
        else if (CDCamera.shared.getCameraPosition() == CDCamera.CDPosition.back) {
            if (currentCameraIndex == 0) {
                // With h 0.5, factor 0 and frame point (400, 600), the result is (200, 300).
                point2 = new PointF(x * 1.0f + 0.0f, y * 1.0f - statusBarHeightFactor);
            }
            else if (currentCameraIndex == 90) {
                point2 = new PointF(width + y * -1.0f, x - statusBarHeightFactor);
            }
            else if (currentCameraIndex == 180) {
                point2 = new PointF(x * -1.0f + width, y * -1.0f - (height * -1 + statusBarHeightFactor));
            }
            else if (currentCameraIndex == 270) {
                point2 = new PointF(width + y * -1.0f, x * -1.0f + height - statusBarHeightFactor);
            }
        }

        return point2;
    }

    /**
     * Saves the first frame of a decoding session through the same pattern as
     * captureCurrentImageInBuffer. It is silently skipped when saving is off.
     */
    private void captureFirstDebugImage() {
        Debug.verbose("CDDecoder", "captureFirstImageInBuffer()");
        if (this.imageSavingEnabled) {
            final Bitmap bitmap = this.firstDebugBitmap;
            if (bitmap != null) {
                final CharSequence fileName = DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date());
                final String formattedString = String.format(Locale.getDefault(), "%s-%d-Debug Image", fileName, CDUtilities.imageCounter++);
                this.imageSavingHandler.post(new Runnable() {
                    public void run() {
                        CDUtilities.saveBitmap(formattedString, bitmap);
                        CDDecoder.this.firstDebugBitmap = null;
                    }
                });
            }
        }

    }

    /**
     * Reads a per-barcode integer: the property number selects the value, and the second argument
     * is the barcode index.
     */
    private int getNativeCount(int propertyNumber, int multiNumber) {
        return NativeLib.shared.getMultiValue(propertyNumber, multiNumber);
    }

    /**
     * Reports a repeat only when the same text and symbology pair was seen earlier while checking
     * was on. A first sighting is recorded and reported as new. While checking is off the set is
     * emptied on each call, so turning it back on starts from nothing.
     */
    private boolean isDuplicateBarcode(@NonNull String barcodeData, @NonNull CDSymbology.CDSymbologyType symbologyType2) {
        if (!this.duplicateCheckEnabled) {
            this.recentBarcodes.clear();
            return false;
        }

        Debug.info("Size: ", "" + recentBarcodes.size());
        final String string = barcodeData + CDSymbology.getStringFromSymbologyType(symbologyType2);
        boolean result;
        if (this.recentBarcodes.contains(string)) {
            result = true;
        }
        else {
            this.recentBarcodes.add(string);
            result = false;
        }
        return result;
    }

    /**
     * Wrapper with no barcode text or symbology attached.
     */
    private Bitmap createBitmap(@NonNull ByteBuffer byteBuffer, int width, int height, long decodeTime) {
        return this.createBitmapFromBuffer(byteBuffer, width, height, decodeTime, null, null);
    }

    /**
     * Rewinds and reads width * height bytes as 8-bit luminance. The buffer must hold that many
     * bytes from its start, or get throws BufferUnderflowException. Afterwards the position sits
     * just past the luminance plane.
     */
    private Bitmap createBitmapFromBuffer(@NonNull ByteBuffer byteBuffer, int width, int height, long decodeTime, String barcodeData, String symbology) {
        Debug.debug("CDDecoder", "CAB - width=" + width + " height=" + height);
        final long currentTimeMillis = System.currentTimeMillis();
        ((Buffer) byteBuffer).rewind();
        final int arrSize = width * height;
        if (this.pixelBuffer == null || this.pixelBuffer.length != arrSize) {
            this.pixelBuffer = new int[arrSize];
        }

        // expand each grayscale byte into an opaque ARGB pixel
        for (int i2 = 0; i2 < arrSize; ++i2) {
            final int pixel = byteBuffer.get() & 0xFF;
            // The byte 0x80 becomes 0xFF808080: the same value in red, green and blue with full
            // alpha. The 0xFF mask stops sign extension, which would otherwise turn 0x80 into
            // -128.
            this.pixelBuffer[i2] = pixel | (pixel << 16 | 0xFF000000 | pixel << 8);
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(this.pixelBuffer, 0, width, 0, 0, width, height);
        Debug.verbose("CDDecoder", "Bitmap paint time " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
        return bitmap;
    }

    /**
     * Queues work on the constructor-started background thread. If the handler is missing, the
     * runnable is dropped after logging.
     */
    void postBackground(Runnable runnable) {
        if (this.backgroundHandler != null) {
            this.backgroundHandler.post(runnable);
        } else {
            Debug.error("CDDecoder", "mBackgroundHandler is null!");
        }

    }

    /**
     * Same as postBackground, but with a delay in milliseconds.
     */
    void postBackgroundDelayed(Runnable runnable, int delay) {
        if (this.backgroundHandler != null) {
            this.backgroundHandler.postDelayed(runnable, delay);
        } else {
            Debug.error("CDDecoder", "mBackgroundHandler is null!");
        }

    }

    /**
     * Image-mode entry. It keeps the listener and decodes synchronously on the caller's thread
     * through runDecode mode 1, so the listener has been called before this returns. Image decodes
     * ignore the decoding flag, and a live decode thread only triggers a warning.
     */
    public void decode(@NonNull ByteBuffer image, int imageWidth, int imageHeight, int imageBufferLength, @NonNull CDImageDecodeListener imageDecodeListener) {
        this.imageDecodeListener = imageDecodeListener;
        if (this.decodeThread != null && this.decodeThread.isAlive()) {
            Debug.error("CDDecoder", "Found camera instance running, stop camera for better performance. Camera can be stopped using CDCamera.stopCamera()");
        }

        this.runDecode(image, imageWidth, imageHeight, imageBufferLength, 1);
    }

    /**
     * Camera-mode entry, decoded on the calling thread. Frames are dropped while decoding is off.
     */
    protected void decodeFrame(@NonNull ByteBuffer image, int imageWidth, int imageHeight, int imageBufferLength) {
        this.runDecode(image, imageWidth, imageHeight, imageBufferLength, 0);
    }

    /**
     * Saves only in firstDecoded mode. processDecodedBarcodes calls it after a non-duplicate,
     * non-empty single-frame camera decode, just before the camera listener runs.
     */
    private void saveDecodedImage() {
        Debug.verbose("CDDecoder", "captureDecodedImageInBuffer()");
        if (this.imageSavingEnabled && this.imageSaving == CDImageSaving.firstDecoded) {
            final Bitmap decodedBitmap = this.decodedBitmap;
            if (decodedBitmap != null) {
                final CharSequence fileName = DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date());
                final String formattedString = String.format(Locale.getDefault(), "%s-%d-Decoded Image", fileName, CDUtilities.imageCounter++);
                this.imageSavingHandler.post(new Runnable() {
                    public void run() {
                        CDUtilities.saveBitmap(formattedString, decodedBitmap);
                        CDDecoder.this.decodedBitmap = null;
                    }
                });
            }
        }

    }

    /**
     * Resets the counters, loads the frame into native properties 50..53, and writes width/4,
     * height/4, width/2 and height/2 to properties 302..305. For a 1280x720 frame those are 320,
     * 180, 640 and 360. It then passes the brightness reading to applyAgc.
     */
    private void prepareAgcFrame(@NonNull final ByteBuffer byteBuffer, final int width, final int height, final int bufferLength) {
        final DecodeState agcState = DecodeState.getInstance();
        agcState.flags = 0;
        agcState.errors = 0;
        this.setNativeBuffer(50, byteBuffer);
        this.setNativeProperty(51, width);
        this.setNativeProperty(52, height);
        this.setNativeProperty(53, bufferLength);
        this.setNativeProperty(302, width / 4);
        this.setNativeProperty(303, height / 4);
        this.setNativeProperty(304, width / 2);
        this.setNativeProperty(305, height / 2);
        int brightness;
        // The first AGC frame reads brightness from property 28 and every later frame from 29.
        // The frame count (status) lives on the shared DecodeState, so it persists across calls.
        if (agcState.status == 0) {
            brightness = this.getNativeValueAt(28, 0);
        }
        else {
            brightness = this.getNativeValueAt(29, 0);
        }
        agcState.status++;
        this.applyAgc(brightness);
    }

    /**
     * Shared pipeline for mode 0 (camera) and mode 1 (image), run on the caller's thread. The
     * steps run in order: frame-size check, fresh result containers, early exits, optional AGC,
     * native buffer and properties, the bracketed decodeMulti call, a second camera-mode stop
     * check, then dispatch on the status code. Native properties keep their values between calls,
     * so anything not rewritten here stays as last set.
     */
    private void runDecode(@NonNull ByteBuffer buffer, int imageWidth, int imageHeight, int imageBufferLength, int decodeMode) {
        // A new frame size reconfigures the verifier before this frame is decoded.
        if (this.previewHeight != imageHeight || this.previewWidth != imageWidth) {
            this.previewWidth = imageWidth;
            this.previewHeight = imageHeight;
            this.updateVerifierResolution();
        }

        // New containers are created before the null check, so even an early return leaves result
        // and results reset.
        this.result = new CDResult();
        this.results = new ArrayList<>();
        if (instance == null || buffer == null) {
            return;
        }

        // Camera frames arriving after a stop, or after a single successful read, are dropped
        // here. Image decodes skip this check.
        if (!this.getDecoding() && decodeMode == 0) {
            return;
        }

        PerfTracker.instance.mark(0);
        final long currentTimeMillis = System.currentTimeMillis();
        if (decodeMode == 1) {
            CDLicense.shared.isActivated();
        }

        ((Buffer) buffer).rewind();
        final DecodeState agcState = DecodeState.getInstance();
        if (decodeMode == 0) {
            CDCamera camera = CDCamera.shared;
            // AGC runs only for camera frames, and only in MODE1 or MODE2; any other mode that is
            // not disabled does nothing here. prepareAgcFrame resets flags and errors to 0 after
            // each adjustment, so another one needs them to climb back to the delay.
            if (camera.getAGCMode() != CDCamera.CDAGCMode.DISABLE) {
                if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE1) {
                    Log.e("CDDecoder","agc decode iso count:" + agcState.flags);
                    Log.e("CDDecoder","agc decode iso count delay:" + camera.getAGCDelay());
                    // MODE1 adjusts only once flags has reached the configured delay. MODE2
                    // below additionally waits for errors.
                    if (agcState.flags >= camera.getAGCDelay()) {
                        this.prepareAgcFrame(buffer, imageWidth, imageHeight, imageBufferLength);
                    }
                } else if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE2) {
                    if (agcState.flags >= camera.getAGCDelay() && agcState.errors >= camera.getAGCDelay()) {
                        this.prepareAgcFrame(buffer, imageWidth, imageHeight, imageBufferLength);
                    }
                } else {
                    camera.getAGCMode();
                    final CDCamera.CDAGCMode auto = CDCamera.CDAGCMode.AUTO;
                }
            }
        }
        // Property 0 receives the frame and properties 1..3 its width, height and buffer length.
        // All of these are written before decodeMulti runs.
        this.setNativeBuffer(0, buffer);
        this.setNativeProperty(1, imageWidth);
        this.setNativeProperty(2, imageHeight);
        this.setNativeProperty(3, imageBufferLength);

        // This stays -100 only when decodeMode is neither 0 nor 1, and then ends in the final else
        // branch.
        int decodeStatus = -100;

        this.setNativeProperty(311, this.securityLevel);
        // Verification is sent as the CDVerifier ordinal, so reordering that enum changes the
        // number the engine receives.
        this.setNativeProperty(35, CDPerformanceFeatures.shared.getVerification().ordinal());

        // An active ROI is resent on every frame. For camera frames, a pending analysisTransform
        // conversion is retried first; a failure, including a null transform, keeps it pending and
        // sends the unconverted rectangle.
        if (this.roiSet) {
            if (decodeMode == 0 && this.roiPendingConversion) {
                final RectF rectF = new RectF(this.roiRect.left, this.roiRect.top, this.roiRect.right, this.roiRect.bottom);
                try {
                    CDCamera.shared.analysisTransform.mapRect(rectF);
                    this.regionOfInterest = new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
                    this.roiPendingConversion = false;
                }
                catch (Exception ex) {
                    this.roiPendingConversion = true;
                    Debug.error("CDDecoder", "Failed to convert ROI");
                }
            }
            this.setNativeProperty(306, this.regionOfInterest.left);
            this.setNativeProperty(307, this.regionOfInterest.top);
            this.setNativeProperty(308, this.regionOfInterest.width());
            this.setNativeProperty(309, this.regionOfInterest.height());
            this.setNativeBoolean(350, this.roiInverted);
        }

        this.setNativeProperty(268, this.codewordsEnabled ? 1 : 0);
        // Packs half the width into the upper 16 bits and half the height into the lower: 1280x720
        // gives 640 << 16 | 360.
        this.setNativeProperty(314, imageWidth / 2 << 16 | imageHeight / 2);
        this.setNativeProperty(313, this.picklistMode * 100);
        if (decodeMode == 0) {
            Debug.verbose("CDDecoder", "Starting decode");
            // Camera decodes get a default budget of 100 at 1920x1080 or 3840x2160 and 50
            // otherwise. A caller limit replaces these defaults, and the result is multiplied by
            // barcodesToDecode unless multi-frame mode is on.
            if (CDCamera.shared.resolution == CDCamera.CDResolution.res1920x1080 || CDCamera.shared.resolution == CDCamera.CDResolution.res3840x2160) {
                this.applyTimeLimit(100);
            }else{
                this.applyTimeLimit(50);
            }

            // While saving is on, every camera frame is converted into currentBitmap. In first
            // mode, the frame that brings firstImageCount to 1 is also converted again and saved
            // as the debug image.
            if (this.imageSavingEnabled) {
                this.currentBitmap = this.createBitmap(buffer, imageWidth, imageHeight, 0L);
                if (this.imageSaving == CDImageSaving.first && ++this.firstImageCount == 1) {
                    this.firstDebugBitmap = this.createBitmap(buffer, imageWidth, imageHeight, 0L);
                    this.captureFirstDebugImage();
                }
            } else {
                this.currentBitmap = null;
            }

            this.decodeLock.close();
            int multiDecode;
            // getNativeInt receives barcodesToDecode either way. decodeMulti receives 0 when exact
            // counting is off and the requested count otherwise.
            if (!this.decodeExactly) {
                this.getNativeInt(this.barcodesToDecode);
                multiDecode = 0;
            }
            else {
                this.getNativeInt(this.barcodesToDecode);
                multiDecode = this.barcodesToDecode;
            }

            decodeStatus = this.decodeMulti(multiDecode);
            this.decodeLock.open();

            Debug.debug("CDDecoder", "CRD_DecodeMulti returns - " + decodeStatus);
        }
        // Image mode uses a fixed default of 100 regardless of camera resolution, and skips all
        // bitmap capture.
        if (decodeMode == 1) {
            this.applyTimeLimit(100);
            this.decodeLock.close();
            int multiDecode2;
            if (!this.decodeExactly) {
                this.getNativeInt(this.barcodesToDecode);
                multiDecode2 = 0;
            }
            else {
                this.getNativeInt(this.barcodesToDecode);
                multiDecode2 = this.barcodesToDecode;
            }

            decodeStatus = this.decodeMulti(multiDecode2);
            this.decodeLock.open();

            Debug.debug("CDDecoder", "CRD_DecodeMulti returns - " + decodeStatus);
        }
        // A stop requested while the native call was running discards this frame's outcome in
        // camera mode, before any listener or state change.
        if (!this.getDecoding() && decodeMode == 0) {
            return;
        }
        final long decodeTime = System.currentTimeMillis() - currentTimeMillis;
        Debug.verbose("CDDecoder", "Decode time " + decodeTime + " ms");
        Debug.verbose("CDDecoder", "Decode successful status code " + decodeStatus);
        if (decodeMode == 0) {
            // decodeTimeMs is kept only for camera decodes.
            this.decodeTimeMs = decodeTime;
        }
        // 1..899 is the number of barcodes found. Single-barcode camera scanning stops itself here
        // unless multi-frame mode or a duplicate delay keeps it running. processDecodedBarcodes
        // then does all delivery. Because it returns true for any positive count, runDecode resets
        // the session state and returns from this branch.
        if (decodeStatus > 0 && decodeStatus < 900) {
            if (!this.multiFrameEnabled && this.duplicateDelay <= 0L) {
                this.decoding = false;
            }

            Debug.verbose("CDDecoder", "Decode successful");
            this.result.status = CDResult.CDDecodeStatus.success;
            ++CDDecoder.successCount;
            ++this.executionCount;
            Debug.error("ExecutionCount: ", "" + this.executionCount);
            if (this.processDecodedBarcodes(buffer, imageWidth, imageHeight, decodeStatus, decodeMode)) {
                this.firstImageCount = 0;
                if (decodeMode == 0) {
                    this.decodeState = 1;
                }
                return;
            }
        }
        else if (decodeStatus == 999) {
            Debug.verbose("CDDecoder", "DECODE_QUIT");
            this.result.status = CDResult.CDDecodeStatus.noDecode;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 900) {
            Debug.error("CDDecoder", "ERR_INVALID_HANDLE");
            this.result.status = CDResult.CDDecodeStatus.internal;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 901) {
            Debug.error("CDDecoder", "ERR_INSUFFICIENT_MEMORY");
            this.result.status = CDResult.CDDecodeStatus.internal;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 902) {
            Debug.error("CDDecoder", "ERR_INVALID_PROPERTY");
            this.result.status = CDResult.CDDecodeStatus.internal;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 903) {
            Debug.error("CDDecoder", "ERR_INVALID_VALUE");
            this.result.status = CDResult.CDDecodeStatus.internal;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 904) {
            Debug.error("CDDecoder", "ERR_RESERVED_1");
            this.result.status = CDResult.CDDecodeStatus.internal;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 905) {
            Debug.error("CDDecoder", "ERR_NO_SYMBOLOGY_ENABLED");
            this.result.status = CDResult.CDDecodeStatus.noSymbologyEnabled;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 906) {
            Debug.error("CDDecoder", "ERR_MULTICODE_UNSUPPORTED");
            this.result.status = CDResult.CDDecodeStatus.multiCodeNotSupported;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 908) {
            Debug.error("CDDecoder", "ERR_RESERVED_3");
            this.result.status = CDResult.CDDecodeStatus.licenseExpired;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 909) {
            Debug.error("CDDecoder", "ERR_UNLICENSED_PROPERTY");
            this.result.status = CDResult.CDDecodeStatus.unLicensedProperty;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 910) {
            Debug.error("CDDecoder", "ERR_DEBUG_USB_KEY_NOT_FOUND");
            this.result.status = CDResult.CDDecodeStatus.usbKeyNotFound;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 911) {
            Debug.error("CDDecoder", "ERR_VERIFIER_UNSUPPORTED");
            this.result.status = CDResult.CDDecodeStatus.verifierNotSupported;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 912) {
            Debug.error("CDDecoder", "ERR_LICENSE_COUNT_EXCEEDED");
            this.result.status = CDResult.CDDecodeStatus.licenseCountExceeded;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 913) {
            Debug.error("CDDecoder", "ERR_ROI_TOO_BIG_For_PreProcZoomROI");
            this.result.status = CDResult.CDDecodeStatus.roiTooBigForPreProcZoomROI;
            this.notifyResults(decodeMode);
        }
        else if (decodeStatus == 0) {
            this.result.status = CDResult.CDDecodeStatus.noDecode;
            this.notifyResults(decodeMode);
            Debug.verbose("CDDecoder", "SEARCH_COMPLETED");
        }
        else {
            this.notifyResults(decodeMode);
        }

        // Camera mode always ends ready for the next frame.
        if (decodeMode == 0) {
            this.decodeState = 1;
        }

    }

    /**
     * Caller limit or default, times the barcode count. With no caller limit, a default of 50 and
     * three barcodes gives 150. setTimeLimit(40) with three barcodes gives 120. In multi-frame
     * mode the multiplier is 1.
     */
    private void applyTimeLimit(int time) {
        int multiplier;
        if (this.multiFrameEnabled) {
            multiplier = 1;
        }
        else {
            multiplier = this.barcodesToDecode;
        }
        if (this.timeLimit > -1) {
            this.setNativeProperty(310, this.timeLimit * multiplier);
        }
        else {
            this.setNativeProperty(310, time * multiplier);
        }
    }

    /**
     * Linear scan for the step nearest the exposure value. Only a strictly smaller difference
     * replaces the choice, so ties keep the lower index. 5.9 is 1.9 from 4 and 2.1 from 8, giving
     * index 2; 6.0 ties between them and also gives 2.
     */
    private int findNearestGainIndex(double frameTime) {
        double diff = Math.abs(gainSteps[0] - frameTime);
        int gainIndex = 0;
        for (int i = 0; i < CDDecoder.gainSteps.length; ++i) {
            final double currentGain = Math.abs(CDDecoder.gainSteps[i] - frameTime);
            if (currentGain < diff) {
                gainIndex = i;
                diff = currentGain;
            }
        }
        return gainIndex;
    }

    /**
     * Turns a brightness reading into a target ISO, then clamps it or rebalances it against the
     * ISO range, trading exposure steps in MODE2. The chosen ISO is applied to the camera and kept
     * in gain.
     */
    private void applyAgc(final float brightness) {
        final CDCamera camera = CDCamera.shared;
        float iso = Float.parseFloat(camera.getCurrentIso());
        // Exposure time divided by 1000000 is matched against gainSteps, so 8000000 maps to index
        // 3.
        int gainIndex = this.findNearestGainIndex(camera.getCurrentExposureTime() / 1000000.0);
        float scale;
        float targetIso;
        if (this.agcMethod == AgcMethod.METHOD1) {
            scale = brightness / 100.0f;
            iso *= scale;
            targetIso = iso * scale;
        }
        else if (this.agcMethod == AgcMethod.METHOD2) {
            scale = brightness / 100.0f;
            targetIso = iso * scale;
        }
        else if (this.agcMethod == AgcMethod.METHOD3) {
            // With ISO 400 and brightness 100: 400 * 10000 / (200 * 50) = 400, unchanged. With
            // brightness 50: 400 * 2500 / 7500, about 133.
            targetIso = iso * (brightness * brightness) / ((brightness + 100.0f) * 50.0f);
        }
        else {
            targetIso = 0.0f;
        }

        // The first and last entries of this list are parsed as the minimum and maximum ISO. The
        // list must be non-empty and numeric, or get or parseFloat throws.
        final ArrayList<String> nameList = camera.getCameraIdList();
        final float maxIso = Float.parseFloat(nameList.get(nameList.size() - 1));
        final float minIso = Float.parseFloat(nameList.get(0));
        // MODE1 only clamps the target into the range.
        if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE1) {
            if (targetIso < minIso) {
                targetIso = minIso;
            }
            else if (targetIso > maxIso) {
                targetIso = maxIso;
            }
        }
        else if (camera.getAGCMode() != CDCamera.CDAGCMode.MODE2) {
            camera.getAGCMode();
            final CDCamera.CDAGCMode auto = CDCamera.CDAGCMode.AUTO;
        }
        else if (targetIso >= minIso && targetIso <= maxIso) {
            // trade one exposure step for double ISO while it stays in range
            final float doubledIso = 2.0f * targetIso;
            // With range 100..1600, target 400 and index 3, the result is ISO 800 at index 2,
            // which halves the exposure from 8 to 4 steps.
            if (doubledIso <= maxIso && gainIndex > 0) {
                gainIndex--;
                targetIso = doubledIso;
            }
        }
        else if (!(targetIso > maxIso)) {
            if (targetIso < minIso) {
                if (gainIndex > 0) {
                    gainIndex--;
                    targetIso *= 2.0f;
                    if (targetIso < minIso) {
                        targetIso = minIso;
                    }
                }
                else {
                    targetIso = minIso;
                }
            }
        }
        else if (gainIndex < CDDecoder.gainSteps.length - 1) {
            gainIndex++;
            targetIso /= 2.0f;
            if (targetIso > maxIso) {
                targetIso = maxIso;
            }
        }
        else {
            targetIso = maxIso;
        }

        // The ISO is truncated to an int string. Exposure is written only in MODE2, so MODE1
        // changes the ISO alone.
        camera.setIsoValue(String.valueOf((int)targetIso));
        this.gain = targetIso;
        if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE2) {
            camera.setExposureTimeValue((long)(CDDecoder.gainSteps[gainIndex] * 1000000.0));
            this.agcIsoValue = (long)(CDDecoder.gainSteps[gainIndex] * 1000000.0);
        }
    }

    private byte[] getNativeBytes(int propertyNumber, int length) {
        return NativeLib.shared.getBytes(propertyNumber, length);
    }

    private int getNativeInt(int propertyNumber) {
        return NativeLib.shared.initMulti(propertyNumber);
    }

    /**
     * Records the request, then decides how regionOfInterest is built. A rectangle with all edges
     * at zero clears the ROI and zeroes native properties 306..309 at once. Synchronized, so
     * concurrent calls cannot mix their fields.
     */
    protected synchronized void setRegionOfInterestInternal(Rect rect, boolean inverted, boolean mapToPreview, boolean reset) {
        this.roiNeedsMapping = mapToPreview;
        this.roiInverted = inverted;
        this.roiRect = rect;
        this.roiReset = reset;
        if (rect.top == 0 && rect.bottom == 0 && rect.right == 0 && rect.left == 0) {
            this.roiSet = false;
            this.regionOfInterest = rect;
            this.setNativeProperty(306, 0);
            this.setNativeProperty(307, 0);
            this.setNativeProperty(308, 0);
            this.setNativeProperty(309, 0);
            if (reset) {
                this.roiReset = false;
            }
        } else {
            this.roiSet = true;
            // When mapping is requested: camera1 and camera2 map through mapRoiToPreview now.
            // cameraX and autoSelect use analysisTransform if it exists, or leave the conversion
            // pending for runDecode. Any other API returns without touching regionOfInterest.
            if (mapToPreview) {
                final CDCamera camera = CDCamera.shared;
                if (camera != null) {
                    try {
                        if (camera.getCameraAPI() != CDCamera.CDCameraAPI.cameraX
                                && camera.getCameraAPI() != CDCamera.CDCameraAPI.autoSelect) {
                            if (camera.getCameraAPI() != CDCamera.CDCameraAPI.camera2
                                    && camera.getCameraAPI() != CDCamera.CDCameraAPI.camera1) {
                                return;
                            }
                            this.regionOfInterest = this.mapRoiToPreview(rect);
                            this.roiPendingConversion = false;
                            return;
                        }
                        // CameraX: convert now if the transform is ready, otherwise on the next frame
                        this.roiPendingConversion = true;
                        this.regionOfInterest = rect;
                        if (camera.analysisTransform != null) {
                            final RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                            camera.analysisTransform.mapRect(rectF);
                            this.regionOfInterest = new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
                            this.roiPendingConversion = false;
                        }
                        return;
                    } catch (Exception ex) {
                        Debug.error("CDDecoder", "Failed to convert ROI");
                        this.roiPendingConversion = true;
                        this.regionOfInterest = rect;
                        return;
                    }
                }
            }
            // Reached when no mapping is requested or CDCamera.shared is null. The caller's
            // rectangle is then used as is.
            this.regionOfInterest = rect;
            this.roiPendingConversion = false;
        }
    }

    /**
     * Reads barcodeCount results from the engine by index and fills this.result for each one. It
     * then draws highlights and delivers either the multi-frame set or the single-frame batch.
     * Returns true whenever barcodeCount is positive. Listener calls run on the decoding thread;
     * only overlay drawing moves to the main thread.
     */
    private boolean processDecodedBarcodes(@NonNull ByteBuffer byteBuffer, final int imageWidth, final int imageHeight, final int barcodeCount, final int decodeMode) {
        // With image saving on, a success stops decoding and quits the decode thread, so each
        // saved session ends at its first read.
        if (this.imageSavingEnabled) {
            this.stopDecoding2();
        }

        if (this.highlightCoordinates.size() > 0) {
            this.highlightCoordinates.clear();
        }

        if (this.multiFrameEnabled) {
            if (this.multiFrameResults == null) {
                this.multiFrameResults = new LinkedHashSet<>();
            }
            if (this.multiFrameBarcodes == null) {
                this.multiFrameBarcodes = new LinkedHashSet<>();
            }
        }

        boolean handled = false;

        for (int i = 0; i < barcodeCount; ++i) {
            // Each pass reuses this.result but gives it new coordinate lists, so copies made in
            // earlier passes keep their own corners.
            this.result.frameCoordinates = new ArrayList<>(4);
            this.result.previewCoordinates = new ArrayList<>(4);
            final int nativeBufferLength = this.getNativeCount(403, i);

            Debug.verbose("CDDecoder", "Barcode result length " + nativeBufferLength);


            // Length comes from property 403 and the bytes from 404. The text is decoded with the
            // current charset name, which may be HEX.
            this.result.rawData = this.getNativeBlock(404, nativeBufferLength, i);
            this.result.barcodeData = CDUtilities.decodeBarcodeBytes(this.result.rawData, this.encodingCharsetName);
            // Only with a positive delay and a single-barcode target. With a delay of 2000, a
            // repeat at t=1500 is skipped entirely: no copy, no highlight, and possibly no
            // listener call. A repeat at t=2500 passes and refreshes the timestamp.
            if (this.duplicateDelay > 0L && this.barcodesToDecode == 1) {
                if (TextUtils.equals((CharSequence)this.lastBarcode, (CharSequence)this.result.barcodeData)) {
                    if (System.currentTimeMillis() - this.lastDecodeTime <= this.duplicateDelay) {
                        continue;
                    }
                    Debug.verbose("CDDecoder", "update mResult.barcodeData time:" + this.result.barcodeData);
                    this.lastDecodeTime = System.currentTimeMillis();
                } else {
                    this.lastBarcode = this.result.barcodeData;
                    this.lastDecodeTime = System.currentTimeMillis();
                }
            }


            final int nativeCount = this.getNativeCount(411, i);
            Debug.verbose("CDDecoder", "mResult.decodeTime[" + i + "]: " + nativeCount);

            this.result.decodeTime = nativeCount;
            // totalDecodeTime is always read at index barcodesToDecode - 1, whatever the current
            // index is.
            this.result.totalDecodeTime = this.getNativeCount(411, this.barcodesToDecode - 1);

            // four corner points, each stored as two little-endian ints
            final byte[] nativeBlock = this.getNativeBlock(400, 32, i);
            for (int j = 0, offset = 0; j < 4; ++j) {
                final int pointX = CDUtilities.bytesToInt(nativeBlock[offset + 3], nativeBlock[offset + 2], nativeBlock[offset + 1], nativeBlock[offset]);
                final int pointY = CDUtilities.bytesToInt(nativeBlock[offset + 7], nativeBlock[offset + 6], nativeBlock[offset + 5], nativeBlock[offset + 4]);
                // Camera mode also maps each corner into preview coordinates. cameraX and
                // autoSelect use previewTransform, leaving the corner unmapped when it is null;
                // the other APIs use mapPointToPreview. Image mode stores (0, 0) preview corners.
                if (decodeMode == 0) {
                    final float[] point = new float[2];
                    point[0] = pointX;
                    point[1] = pointY;
                    this.result.frameCoordinates.add(j, new PointF(pointX, pointY));
                    if (CDCamera.shared.getCameraAPI() == CDCamera.CDCameraAPI.cameraX || CDCamera.shared.getCameraAPI() == CDCamera.CDCameraAPI.autoSelect) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            final CoordinateTransform previewTransform = CDCamera.shared.previewTransform;
                            if (previewTransform != null) {
                                previewTransform.mapPoints(point);
                            }
                        }
                        this.result.previewCoordinates.add(j, new PointF((int)point[0], (int)point[1]));
                    }
                    else {
                        this.result.previewCoordinates.add(j, this.mapPointToPreview(new PointF(pointX, pointY)));
                    }
                }
                else if (decodeMode == 1) {
                    this.result.frameCoordinates.add(j, new PointF(pointX, pointY));
                    this.result.previewCoordinates.add(j, new PointF(0.0f, 0.0f));
                }

                offset += 8;
            }

            boolean extendedSymbology = false;
            // When property 402 gives zero, the code is read from property 412 and looked up in
            // the extended table instead.
            int nativeSym = this.getNativeCount(402, i);
            if (nativeSym == 0) {
                nativeSym = this.getNativeCount(412, i);
                extendedSymbology = true;
            }
            if (!extendedSymbology) {
                this.result.rawSymbology = CDUtilities.symbologyTypeFromCode(nativeSym);
            }
            else {
                this.result.rawSymbology = CDUtilities.symbologyTypeFromExtendedCode(nativeSym);
                if (decodeMode == 1) {
                    extendedSymbology = false;
                }
            }
            this.result.symbology = this.result.rawSymbology.name();

            // Counts are always read when codewords are enabled. The before and after byte blocks
            // are read only for a positive count, so codewords may hold null arrays.
            if (this.codewordsEnabled) {
                final int nativeNumCodewords = this.getNativeCount(421, i);
                Debug.verbose("CDDecoder", "numCodewords "+nativeNumCodewords);

                final int nativeShortPackets = this.getNativeCount(424, i);
                Debug.verbose("CDDecoder", "numCwBlocks Short "+nativeShortPackets);

                final int nativeLongPackets = this.getNativeCount(425, i);
                Debug.verbose("CDDecoder", "numCwBlocks Long "+nativeLongPackets);

                final int nativeBlocksData = this.getNativeCount(426, i);
                Debug.verbose("CDDecoder", "numCwBlocks mResult.rawData "+nativeBlocksData);

                final int nativeBlocksEC = this.getNativeCount(427, i);
                Debug.verbose("CDDecoder", "numCwBlocks ec "+nativeBlocksEC);

                byte[] eccBefore = null;
                byte[] eccAfter = null;
                if (nativeNumCodewords > 0) {
                    eccBefore = this.getNativeBlock(422, nativeNumCodewords, i);
                    Debug.verbose("CDDecoder", "eccBefore "+CDUtilities.decodeBarcodeBytes(eccBefore,this.encodingCharsetName));
                    eccAfter = this.getNativeBlock(423, nativeNumCodewords, i);
                    Debug.verbose("CDDecoder", "eccAfter "+CDUtilities.decodeBarcodeBytes(eccAfter,this.encodingCharsetName));
                }

                this.result.codewords = new CDResult.CDCodewords(nativeNumCodewords, nativeShortPackets, nativeLongPackets, nativeBlocksData, nativeBlocksEC, eccBefore, eccAfter);
            }



            final CDPerformanceFeatures performanceFeatures = CDPerformanceFeatures.shared;
            Debug.debug("CDDecoder", "p_result verificationType: "+ performanceFeatures.getVerification());
            // Read only when verification is enabled. Every value is fetched with index 0, for
            // each barcode in the loop.
            if (performanceFeatures.getVerification() != CDPerformanceFeatures.CDVerifier.disable) {
                this.result.verification = new CDResult.CDVerification();
                this.result.verification.gradeFinal = getNativeValueAt(470, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_FINAL 0~4: "+this.result.verification.gradeFinal);
                this.result.verification.gradeReferenceDecode = getNativeValueAt(471, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_REFERENCE_DECODE 0 or 4: "+this.result.verification.gradeReferenceDecode);
                this.result.verification.gradeContrast = getNativeValueAt(472, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_CONTRAST 0~4: "+this.result.verification.gradeContrast);
                this.result.verification.scoreContrast = getNativeValueAt(473, 0);
                Debug.debug("CDDecoder", "P_RESULT_SCORE_CONTRAST 0~100: "+this.result.verification.scoreContrast);
                this.result.verification.gradeModulation = getNativeValueAt(474, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_MODULATION 0~4: "+this.result.verification.gradeModulation);
                this.result.verification.gradeReflectanceMargin = getNativeValueAt(475, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_REFLECTANCE_MARGIN 0~4: "+this.result.verification.gradeReflectanceMargin);
                this.result.verification.gradeFixedPatternDamage = getNativeValueAt(476, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_FIXED_PATTERN_DAMAGE 0~4: "+this.result.verification.gradeFixedPatternDamage);
                this.result.verification.gradeAxialNonuniformity = getNativeValueAt(477, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_AXIAL_NONUNIFORMITY 0~4: "+this.result.verification.gradeAxialNonuniformity);
                this.result.verification.scoreAxialNonuniformity = getNativeValueAt(478, 0);
                Debug.debug("CDDecoder", "P_RESULT_SCORE_AXIAL_NONUNIFORMITY >=0: "+this.result.verification.scoreAxialNonuniformity);
                this.result.verification.gradeGridNonuniformity = getNativeValueAt(479, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_GRID_NONUNIFORMITY 0~4: "+this.result.verification.gradeGridNonuniformity);
                this.result.verification.scoreGridNonuniformity = getNativeValueAt(480, 0);
                Debug.debug("CDDecoder", "P_RESULT_SCORE_GRID_NONUNIFORMITY >=0: "+this.result.verification.scoreGridNonuniformity);
                this.result.verification.gradeUnusedErrorCorrect = getNativeValueAt(481, 0);
                Debug.debug("CDDecoder", "P_RESULT_GRADE_UNUSED_ERROR_CORRECT 0~4: "+this.result.verification.gradeUnusedErrorCorrect);
                this.result.verification.scoreUnusedErrorCorrect = getNativeValueAt(482, 0);
                Debug.debug("CDDecoder", "P_RESULT_SCORE_UNUSED_ERROR_CORRECT 0~100: "+this.result.verification.scoreUnusedErrorCorrect);
                this.result.verification.apertureSizeUsed = getNativeValueAt(483, 0);
                Debug.debug("CDDecoder", "P_RESULT_APERTURE_SIZE_USED 50 or 80: "+this.result.verification.apertureSizeUsed);
            }

            if (decodeMode == 0) {
                // The result keeps a reference to this very frame buffer, not a copy.
                if (CDCamera.shared.getDecodedImageRetrieval()) {
                    this.result.image = byteBuffer;
                    this.result.imageWidth = imageWidth;
                    this.result.imageHeight = imageHeight;
                }

                // With several barcodes in one frame, each pass rebuilds decodedBitmap, and the
                // last one is the one saveDecodedImage writes.
                if (this.imageSavingEnabled) {
                    this.decodedBitmap = this.createBitmapFromBuffer(byteBuffer, imageWidth, imageHeight, this.decodeTimeMs, this.result.barcodeData, CDSymbology.getStringFromSymbologyType(this.result.rawSymbology));
                }
            }

            if (this.results == null) {
                this.results = new ArrayList<>();
            }
            Debug.debug("CDDecoder", "Calling receivedDecodedData(\n Barcode Data: " + this.result.barcodeData + "\n Raw Sym: " + this.result.rawSymbology + "\n )");
            final int resultType = this.getNativeCount(420, i);
            // Type 101 marks a configuration QR. The space check comes first, so text with a space
            // is applied as configuration even if it also holds the license marker. Text with the
            // marker stops decoding and activates a license offline. Anything else is reported as
            // a failed config code. The symbology string keeps its earlier name.
            if (resultType == 101) {
                if (this.result.barcodeData.contains(" ")) {
                    CDUtilities.applyConfigCode(this.result.barcodeData);
                    this.result.status = CDResult.CDDecodeStatus.decodedQRConfigCode;
                    this.result.rawSymbology = CDSymbology.CDSymbologyType.qrConfigurationCode;
                }
                else if (this.result.barcodeData.contains("CDSDKLIC\"")) {
                    this.stopDecoding2();
                    this.result.status = CDResult.CDDecodeStatus.decodedQRConfigCode;
                    this.result.rawSymbology = CDSymbology.CDSymbologyType.qrConfigurationCode;
                    final CDLicense license = CDLicense.shared;
                    license.offlineMode = true;
                    license.activateLicense(CDUtilities.parseLicenseKey(this.result.barcodeData), license.resultListener);
                    this.result.licenseResult = license.licenseResult;
                }
                else {
                    this.result.status = CDResult.CDDecodeStatus.failedQRConfigCode;
                    this.result.rawSymbology = CDSymbology.CDSymbologyType.qrConfigurationCode;
                }
                if (decodeMode == 0) {
                    this.highlightCoordinates.add(this.result.previewCoordinates);
                }
            }
            else if (this.multiFrameEnabled) {
                // Collects in camera mode only while fewer distinct texts than the target are held
                // and a camera listener exists. Image decodes in multi-frame mode collect nothing
                // and deliver nothing.
                if (decodeMode == 0 && this.multiFrameCount > this.multiFrameBarcodes.size() && CDCamera.shared.decodeListener != null) {
                    final CDResult result = new CDResult();
                    result.status = this.result.status;
                    result.barcodeData = this.result.barcodeData;
                    result.rawData = this.result.rawData;
                    result.symbology = this.result.symbology;
                    result.rawSymbology = this.result.rawSymbology;
                    result.codewords = this.result.codewords;
                    result.frameCoordinates = this.result.frameCoordinates;
                    result.previewCoordinates = this.result.previewCoordinates;
                    result.verification = this.result.verification;
                    result.licenseResult = this.result.licenseResult;
                    result.decodeTime = this.result.decodeTime;
                    result.totalDecodeTime = this.result.totalDecodeTime;
                    result.image = this.result.image;
                    result.imageWidth = this.result.imageWidth;
                    result.imageHeight = this.result.imageHeight;
                    // Because && short-circuits, a text already in multiFrameBarcodes is never
                    // added to multiFrameResults. Reaching the target calls setDecoding(false),
                    // which also quits the decode thread.
                    if (this.multiFrameBarcodes.add(result.barcodeData) && this.multiFrameResults.add(result)) {
                        if (this.multiFrameListener != null) {
                            this.multiFrameListener.onMultiFrameDecodeCount(this.multiFrameBarcodes.size());
                        }
                        if (this.multiFrameResults.size() == this.multiFrameCount) {
                            this.setDecoding(false);
                        }
                    }
                }
            }
            else if (decodeMode == 0) {
                this.highlightCoordinates.add(this.result.previewCoordinates);
            }


            // This copy is what listeners receive. It shares the coordinate lists, raw bytes,
            // codewords and image buffer with this.result's current values.
            if (!this.multiFrameEnabled) {
                final CDResult result2 = new CDResult();
                result2.status = this.result.status;
                result2.barcodeData = this.result.barcodeData;
                result2.rawData = this.result.rawData;
                result2.symbology = this.result.symbology;
                result2.rawSymbology = this.result.rawSymbology;
                result2.codewords = this.result.codewords;
                result2.frameCoordinates = this.result.frameCoordinates;
                result2.previewCoordinates = this.result.previewCoordinates;
                result2.verification = this.result.verification;
                result2.licenseResult = this.result.licenseResult;
                result2.decodeTime = this.result.decodeTime;
                result2.totalDecodeTime = this.result.totalDecodeTime;
                result2.image = this.result.image;
                result2.imageWidth = this.result.imageWidth;
                result2.imageHeight = this.result.imageHeight;
                this.results.add(result2);
            }
        }

        // Each quadrilateral is drawn through its own post to the main thread. The lambda captures
        // the inner list, so clearing highlightCoordinates later does not affect drawing already
        // queued.
        if (decodeMode == 0 && CDCamera.shared.getHighlightBarcodes() && this.highlightCoordinates != null && this.highlightCoordinates.size() > 0) {
            final List<List<PointF>> highlightCoordinates = this.highlightCoordinates;
            final RelativeLayout relativeLayout = (RelativeLayout)CDCamera.shared.getCameraPreview2();
            if (relativeLayout != null) {
                for (int i2 = 0; i2 < highlightCoordinates.size(); ++i2) {
                    try {
                        final List<PointF> list = highlightCoordinates.get(i2);
                        mainHandler.post(() -> LocatorOverlay.createTargetLocator2(list, relativeLayout , CDCamera.shared.regionListeners , CDCamera.shared.highlightColor));
                    }
                    catch (Exception ex) {
                        Debug.debug("CDDecoder", "Error Highlighting: " + ex.getMessage());
                    }
                }
            }
        }

        // Once the distinct count reaches the target, feedback plays and the camera listener
        // receives every collected result in insertion order. Both sets are then emptied for a new
        // round.
        if (this.multiFrameEnabled) {
            if (decodeMode == 0 && this.multiFrameBarcodes.size() == this.multiFrameCount) {
                this.playAudioFeedback();
                this.vibrateFeedback();
                if (CDCamera.shared.decodeListener != null && this.multiFrameResults != null && this.multiFrameResults.size() != 0) {
                    CDCamera.shared.decodeListener.onDecode(this.multiFrameResults.toArray(new CDResult[this.multiFrameResults.size()]));
                    this.multiFrameResults.clear();
                    this.multiFrameBarcodes.clear();
                }
            }
        }
        else {
            // The duplicate test uses only this.result, the last barcode processed. A duplicate or
            // an empty batch returns before any feedback or delivery.
            if (decodeMode == 0 && this.isDuplicateBarcode(this.result.barcodeData, this.result.rawSymbology)) {
                return true;
            }
            if (this.results == null || this.results.size() == 0) {
                return true;
            }
            this.playAudioFeedback();
            this.vibrateFeedback();
            // Image mode goes to the image listener. Camera mode saves the decoded image first,
            // then calls the camera listener.
            if (this.imageDecodeListener != null && decodeMode == 1) {
                if (this.results != null && this.results.size() != 0) {
                    this.imageDecodeListener.onDecode(this.results.toArray(new CDResult[0]));
                }
            }
            else if (decodeMode == 0) {
                this.saveDecodedImage();
                if (CDCamera.shared.decodeListener != null && this.results != null && this.results.size() != 0) {
                    CDCamera.shared.decodeListener.onDecode(this.results.toArray(new CDResult[0]));
                }
            }
            this.results = null;
        }
        // Always true here, because runDecode calls this method only with a positive count.
        if (barcodeCount > 0) {
            handled = true;
        }
        return handled;
    }

    /**
     * Beeps only when device audio is enabled.
     */
    private void playAudioFeedback() {
        final CDDevice device = CDDevice.shared;
        if (device.getAudio()) {
            device.playBeep();
        }
    }

    private int initNativeVerifier(int width, int height, int sizeX, int sizeY) {
        return NativeLib.shared.initVerifier(width, height, sizeX, sizeY);
    }

    /**
     * Calls NativeLib.freeVerifier; updateVerifierResolution uses it before initNativeVerifier.
     */
    private int getNativeStatus() {
        return NativeLib.shared.freeVerifier();
    }

    private int getNativeValueAt(int propertyNumber, int index) {
        return NativeLib.shared.getValue(propertyNumber, index);
    }

    /**
     * Booleans are sent as 1 or 0 through the same integer setter.
     */
    private int setNativeBoolean(int propertyNumber, boolean value) {
        return NativeLib.shared.setValue(propertyNumber, value ? 1 : 0);
    }

    /**
     * Reads length bytes of a per-barcode property at the given barcode index.
     */
    private byte[] getNativeBlock(final int propertyNumber, final int length, final int index) {
        return NativeLib.shared.getMultiBytes(propertyNumber, length, index);
    }

    private int decodeMulti(int numberOfBarcodesToDecode) {
        return NativeLib.shared.decodeMulti(numberOfBarcodesToDecode);
    }

    private int setNativeBuffer(int propertyNumber, @NonNull ByteBuffer byteBuffer) {
        return NativeLib.shared.setBuffer(propertyNumber, byteBuffer);
    }

    private int setNativeProperty(int propertyNumber, int value) {
        return NativeLib.shared.setValue(propertyNumber, value);
    }

    /**
     * Vibrates only when device vibration is enabled.
     */
    private void vibrateFeedback() {
        final CDDevice device = CDDevice.shared;
        if (device.getVibration()) {
            device.vibrate();
        }
    }

    /**
     * Fixed at this value, separate from the native version that decoderVersion reports.
     */
    public String sdkVersion() {
        return "4.1.4";
    }
}
