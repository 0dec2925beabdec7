/*
 * Keeps app-wide scan feedback settings (audio on/off, vibration on/off and the tone to play) in
 * one lazily created instance, and sorts the running device into model groups by matching
 * Build.MODEL against fixed strings. setAudio and setBeep return the instance so calls can be
 * chained. Each setter and playBeep first confirm that the shared instance exists and throw
 * IllegalStateException if it does not.
 */
package com.quasavex;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Vibrator;

import com.quasavex.internal.Debug;
import com.quasavex.utils.PrefUtil;

/**
 * Camera Device SDK API
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class CDDevice {

    private static CDDevice sharedInstance;

    // sharedInstance is declared above without an initializer, so the value that getSharedInstance
    // stores while this initializer runs is kept. An explicit "= null" placed after this line
    // would reset it.
    public static final CDDevice shared = getSharedInstance();

    private boolean vibrationEnabled = true;

    // Passed to ToneGenerator.startTone as its tone-type argument, not as a frequency in hertz.
    int beepFrequency = 25;

    private boolean audioEnabled = true;

    // Created while the instance is built, at full volume (100) on the notification stream.
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

    // PrefUtil must already hold a context when this class is initialized, or this lookup fails
    // and so does creating the shared instance.
    private Vibrator vibrator =
            (Vibrator) PrefUtil.getContext().getSystemService(Context.VIBRATOR_SERVICE);

    private CDDevice() {
    }

    private void checkNotClosed() {
        // Guards public setters and playBeep: a missing instance is both logged and thrown as
        // IllegalStateException.
        if (sharedInstance == null) {
            Debug.error("CDDevice", "Shared object has already been closed!");
            throw new IllegalStateException("Shared object has already been closed!");
        }
    }

    protected static boolean isSamsungHighEndModel() {
        String model = Build.MODEL;

        // contains() is a substring match, so any model string with this prefix and a regional
        // suffix also matches.
        if (model.contains("SM-G960")) {
            return true;
        }
        if (model.contains("SM-G965")) {
            return true;
        }

        if (model.contains("SM-N950")) {
            return true;
        }
        if (model.contains("SM-G955")) {
            return true;
        }
        if (model.contains("SM-N930")) {
            return true;
        }
        if (model.contains("SM-G930")) {
            return true;
        }

        if (model.contains("SM-G935")) {
            return true;
        }
        if (model.contains("SM-G891A")) {
            return true;
        }
        if (model.contains("SM-G920")) {
            return true;
        }

        if (model.contains("SM-G925")) {
            return true;
        }

        return false;
    }

    protected static boolean isSamsungFlagshipModel() {
        String model = Build.MODEL;

        if (model.contains("SM-G930")) {
            return true;
        }
        if (model.contains("SM-G891A")) {
            return true;
        }
        if (model.contains("SM-G935")) {
            return true;
        }
        return false;
    }

    protected static boolean isNexus5Family() {
        String model = Build.MODEL;

        // A substring match, so a model such as "Nexus 5X" already returns here before the next
        // check.
        if (model.contains("Nexus 5")) {
            return true;
        }
        if (model.contains("Nexus 5X")) {
            return true;
        }
        if (model.contains("Nexus 6P")) {
            return true;
        }

        return false;
    }

    // Uses exact equality, so this is true only when the model is exactly "Nexus 5" and the SDK
    // level is LOLLIPOP or LOLLIPOP_MR1.
    protected static boolean isNexus5Legacy() {

        String model = Build.MODEL;

        // These two models return false before the Nexus checks. Neither can equal "Nexus 5", so
        // the result for them does not depend on order.
        if (model.equals("SAMSUNG-SM-G920A")) {
            return false;
        }

        if (model.equals("SAMSUNG-SM-G900A")) {
            return false;
        }

        if (model.equals("Nexus 5")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }
        }

        if (model.equals("Nexus 5")) {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                return true;
            }
        }

        return false;
    }

    private static synchronized CDDevice getSharedInstance() {

        if (sharedInstance == null) {
            sharedInstance = new CDDevice();
        }

        return sharedInstance;
    }

    protected void playBeep() {
        Debug.debug("CDDevice", "playBeepSound()");

        checkNotClosed();

        // Recreates the generator if the field was cleared, with the same stream and volume as the
        // field initializer.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        }

        // Plays the configured tone for 50 ms.
        toneGenerator.startTone(beepFrequency, 50);
    }

    protected void vibrate() {

        // Vibrates for 300 ms. Unlike playBeep, it does not call checkNotClosed first.
        vibrator.vibrate(300);
    }

    /**
     * Return whether audio is enabled.
     */
    public boolean getAudio() {
        return this.audioEnabled;
    }

    /**
     * Return the beep tone that was set.
     */
    public int getBeep() {
        return this.beepFrequency;
    }

    /**
     * Return whether vibration is enabled.
     */
    public boolean getVibration() {
        return this.vibrationEnabled;
    }

    /**
     * Set if the device should use the audio
     *
     * @param enabled {boolean} enables audio if true, disables otherwise
     * @return {CDDevice}
     */
    public CDDevice setAudio(boolean enabled) {
        Debug.debug("CDDevice", "enableBeepOnScan(" + enabled + ")");
        checkNotClosed();
        audioEnabled = enabled;

        return this;
    }

    /**
     * Sets the beep tone
     *
     * @param frequency {int} tone passed to ToneGenerator.startTone
     * @return {CDDevice}
     */
    public CDDevice setBeep(int frequency) {
        Debug.debug("CDDevice", "changeBeepPlayerSound(" + frequency + ")");
        checkNotClosed();
        beepFrequency = frequency;

        return this;
    }

    /**
     * Enables or disables vibration
     *
     * @param enabled {boolean} enables vibration if true, disables otherwise. Enabled by default
     */
    public void setVibration(boolean enabled) {
        Debug.debug("CDDevice", "enableVibrateOnScan(" + enabled + ")");
        checkNotClosed();
        this.vibrationEnabled = enabled;
    }
}
