/*
 * Creates one shared ML Kit Latin text recognizer with default options and a Handler on the main
 * looper, both kept in static fields set when the shared instance is built. Static state also
 * includes two empty rectangles, a processing flag and a condition variable, next to an instance
 * counter of pending work.
 */
package com.quasavex;

import android.graphics.Rect;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognitionManager {
    
    /**
     * Singleton instance of TextRecognition Manager.
     */
    private static TextRecognitionManager instance;
    
    /**
     * Shared instance of TextRecognition Manager.
     */
    static public final TextRecognitionManager shared = TextRecognitionManager.getInstance();

    private static TextRecognizer recognizer;
    private static Handler handler;
    private static Rect cropRect = new Rect(0, 0, 0, 0);
    private static Rect boundsRect = new Rect(0, 0, 0, 0);
    protected static boolean processing = false;
    /**
     * Built open (true), so block() returns at once until some caller closes it.
     */
    protected static ConditionVariable idleCondition = new ConditionVariable(true);
    /**
     * Instance field, unlike the other state, and starts at 0.
     */
    private int pendingCount = 0;

    /**
     * Assigns static fields from a constructor, so they are only set once the shared instance has
     * been created during class initialization.
     */
    private TextRecognitionManager() {
        recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates an instance of TextRecognitionManager if necessary.
     *
     * @return the instance singleton
     */
    private static synchronized TextRecognitionManager getInstance() {
        if (instance == null) {
            instance = new TextRecognitionManager();
        }
        return instance;
    }
}
