/*
 * Binds to the native decoder library "cortexdecoder" through JNI and wraps its calls. One
 * instance is created when the class initializes. Its constructor loads the library, frees any
 * verifier, creates the decoder handle, clears the four DPM options and then applies two fixed
 * option values. Each Java wrapper passes handle 1, the value CRD_Create is expected to return,
 * and the multi-result getters take no handle at all. CDPerformanceFeatures uses both the raw
 * CRD_Set overloads and setValue, with the same option numbers.
 */
package com.quasavex;

import android.util.Log;

import com.quasavex.internal.Debug;

import java.nio.ByteBuffer;

class NativeLib {
    
    private static final String logTag = "NativeLib";
    
    public final native String update(String input, int[] values);
    
    public final native int CRD_Create();
    
    public final native int CRD_InitVerifier(int CDHandle, int decoderIndex, int firstValue, int secondValue, int thirdValue);
    
    public final native int CRD_FreeVerifier(int CDHandle);
    
    public final native int CRD_Get(int handle, int option, int index);
    
    /**
     * The int overload sets a numeric option. The ByteBuffer overload below is used with direct
     * buffers filled by CDPerformanceFeatures.
     */
    public final native int CRD_Set(int handle, int option, int value);
    
    /**
     * Unlike the other calls, these take no handle; their first argument is an option number.
     */
    public final native int CRD_GetMulti(int option, int index);
    
    public final native int CRD_DecodeMulti(int handle, int count);
    
    public final native int CRD_InitMulti(int handle, int count);
    
    public final native byte[] CRD_Get2(int handle, int option, int index);
    
    public final native int CRD_Set(int handle, int option, ByteBuffer buffer);
    
    public final native byte[] CRD_GetMulti2(int option, int index, int item);
    
    /**
     * Instance ensuring only one native library throughout the app lifecycle.
     */
    private static NativeLib instance;
    
    /**
     * Public globally accessible name of the native decoder singleton instance.
     */
    public static final NativeLib shared = NativeLib.getInstance();
    
    /**
     * The library must be loaded before any native method is called, so initHandle has to run
     * before applyDefaults.
     */
    private NativeLib() {
        //Load the library and create the decoder handle
        initHandle();
        //Apply the default decoder settings
        applyDefaults();
    }
    
    /**
     * Clears the same four options as CDPerformanceFeatures.clearDpmSettings, so a new handle
     * starts with no DPM type on.
     */
    private void resetDpm() {
        setValue(359, 0);
        setValue(360, 0);
        setValue(361, 0);
        setValue(362, 0);
    }

    /**
     * Static initialization of the native decoder singleton instance.
     *
     * @return Native decoder instance
     */
    private static synchronized NativeLib getInstance() {
        
        //Check if a local instance has already been created
        if (instance == null) {
            
            //Create one if not
            instance = new NativeLib();
        }
        
        //Return the instance
        return instance;
    }
    
    /**
     * If loadLibrary fails, the error is only logged, and the next native call, freeVerifier,
     * throws UnsatisfiedLinkError from the constructor.
     */
    private void initHandle() {
        
        this.loadLibrary();
        
        // Called before the handle is created, always for handle 1; its status is ignored.
        freeVerifier();
        
        //Create a decoder handle
        Debug.debug(logTag, "Creating CRD handle------------------------------");
        int handle = CRD_Create();
        // Any result other than 1 is only logged; construction continues, and every later call
        // still uses handle 1.
        if (handle != 1) {
            Debug.error(logTag, "Error creating CRD handle------------------------------" );
        } else {
            Debug.debug(logTag, "Created CRD handle------------------------------");
        }

        resetDpm();
    }
    
    private void applyDefaults() {
        // Both values are applied once, right after the handle exists; later setters only change
        // other options.
        setValue(99, 1782480773);
        setValue(8, 0);
    }
    
    
    /**
     * The three values are forwarded unchanged with handle 1; the native status is returned.
     */
    public int initVerifier(int decoderIndex, int firstValue, int secondValue, int thirdValue) {
        return this.CRD_InitVerifier(1, decoderIndex, firstValue, secondValue, thirdValue);
    }
    
    public int freeVerifier() {
        return this.CRD_FreeVerifier(1);
    }
    
    public int getValue(int key, int index) {
        return this.CRD_Get(1, key, index);
    }
    
    /**
     * Catches Error as well as Exception because a failed System.loadLibrary throws
     * UnsatisfiedLinkError, which is an Error; both paths log to the same tag.
     */
    public void loadLibrary() {
        try {
            Log.i(logTag, "Loading native decoder library " + "\"" + "libcortexdecoder.so" + "\"");
            System.loadLibrary("cortexdecoder");
        } catch (Exception e) {
            Log.e("NativeLibError", "Error loading native decoder library " + "\"" + "libcortexdecoder.so" + "\"" + ":" , e);
        } catch (java.lang.Error e) {
            Log.e("NativeLibError", "Error loading native decoder library " + "\"" + "libcortexdecoder.so" + "\"" + ":" , e);
        }
    }
    
    /**
     * Maps true to 1 and false to 0 for the int overload.
     */
    public int setFlag(int flag, boolean value) {
        return CRD_Set(1, flag, value ? 1 : 0);
    }
    
    public int setBuffer(int flag, ByteBuffer buffer) {
        return CRD_Set(1, flag, buffer);
    }
    
    public byte[] getBytes(int flag, int value) {
        return CRD_Get2(1, flag , value);

    }
    
    /**
     * The parameter name is only a label; any option number is passed straight to CRD_GetMulti.
     */
    public int getMultiValue(int CRD_GetOption_Discovered_Count, int index) {
        return CRD_GetMulti(CRD_GetOption_Discovered_Count, index);
    }
    
    public int decodeMulti(int index) {
        return CRD_DecodeMulti(1, index);
    }
    
    public int initMulti(int flag) {
        return CRD_InitMulti(1, flag);
    }
    
    public byte[] getMultiBytes(int flag, int value, int index) {
        return CRD_GetMulti2(flag , value , index);
    }
    
    /**
     * This is the path used by CDPerformanceFeatures.setNativeValue; the native status is returned
     * unchanged.
     */
    public int setValue(int flag, int value) {
        return CRD_Set(1, flag, value);
    }
    
}
