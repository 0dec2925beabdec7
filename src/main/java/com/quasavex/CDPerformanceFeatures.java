/*
 * Stores the decoder's performance options (DPM marking type, low contrast, data formatting, data
 * parsing and verification) in preferences and pushes each change to the native decoder. Setters
 * persist the value first, then call NativeLib with handle 1 and a numeric option number. Getters
 * only read preferences and never query the decoder. String payloads are copied into direct
 * ByteBuffers before they are handed to the native side. The class is a singleton built when the
 * class initializes, and its constructor binds the shared NativeLib, so the setters can use the
 * nativeLib field directly.
 */
package com.quasavex;

import android.text.TextUtils;

import com.quasavex.utils.PrefUtil;

import java.nio.ByteBuffer;

public class CDPerformanceFeatures {

    /**
     * Singleton instance of CDPerformanceFeatures.
     */
    private static CDPerformanceFeatures instance;

    /**
     * Shared instance of CDPerformanceFeatures.
     */
    public static final CDPerformanceFeatures shared = CDPerformanceFeatures.getInstance();

    /**
     * Set by the constructor through init(); the setters read this field without the null check
     * that getNativeLib() performs.
     */
    private NativeLib nativeLib;

    /**
     * Each buffer field holds the latest direct buffer passed to one native option and keeps it
     * reachable until the next call of the same kind replaces it: strMatch 805, dl 803, gs1 806,
     * iso 808, udi 807, json 803, format 804.
     */
    private ByteBuffer strMatchBuffer;
    private ByteBuffer dlBuffer;
    private ByteBuffer gs1Buffer;
    private ByteBuffer isoBuffer;
    private ByteBuffer udiBuffer;
    private ByteBuffer jsonBuffer;
    private ByteBuffer formatBuffer;

    /**
     * Currently selected verification type (ordinal of CDVerifier).
     */
    protected int verificationType = 0;

    /**
     * setVerification stores the ordinal and sends it to native option 35, and getVerification
     * indexes values() with it, so reordering these constants changes what stored and sent numbers
     * mean.
     */
    public enum CDVerifier {
        disable,
        iso15415,
        aimdpm
    }

    /**
     * Used here only for display names; undefined and verifier have no case of their own and come
     * back as "Undefined".
     */
    public enum CDPerformanceType {
        undefined,
        lowContrast,
        multicode,
        dpm,
        dlParsing,
        gs1Parsing,
        udiParsing,
        verifier
    }

    /**
     * Supported DPM settings.
     */
    public enum CDDPM {
        /**
         * Disable DPM setting
         */
        disable,

        /**
         * Dot Peen Dark On Light symbology
         */
        dotPeenDarkOnLight,

        /**
         * Dot Peen Light On Dark symbology
         */
        dotPeenLightOnDark,

        /**
         * Laser Chemical Etch symbology
         */
        laserChemEtch,

        /**
         * Dot Peen And Etch symbology
         */
        dotpeenAndEtch

    }

    /**
     * Types of data parsing.
     */
    public enum CDDataParsing {

        /**
         * Parse disabled.
         */
        disable,

        /**
         * Driver's license parsing
         */
        dlParsing,

        /**
         * Parse Json
         */
        jsonParsing,

        /**
         * String matching/replacing
         */
        strMatchReplace,

        /**
         * GS1 parsing.
         */
        gs1Parsing,

        /**
         * UDI parsing
         */
        udiParsing,

        /**
         * ISO
         */
        isoParsing

    }

    /**
     * Turns the code stored by setDataParsing back into a constant. The codes are not ordinals:
     * strMatchReplace has ordinal 3 but is stored as 4, so 3 and any unknown code fall through to
     * disable. Example: a stored 5 returns gs1Parsing.
     */
    private CDDataParsing dataParsingForCode(int code) {
        switch (code) {

            case 0:
                return CDDataParsing.disable;

            case 1:
                return CDDataParsing.dlParsing;

            case 2:
                return CDDataParsing.jsonParsing;

            case 4:
                return CDDataParsing.strMatchReplace;

            case 5:
                return CDDataParsing.gs1Parsing;

            case 6:
                return CDDataParsing.udiParsing;

            case 7:
                return CDDataParsing.isoParsing;

            default:
                return CDDataParsing.disable;

        }
    }

    /**
     * Private so that only getInstance can construct an instance; resolving NativeLib here also
     * triggers that class's native setup.
     */
    private CDPerformanceFeatures() {
        init();
    }

    /**
     * Initialize native member variable.
     */
    private void init() {
        //Get the native decoder singleton instance
        getNativeLib();
    }

    /**
     * Retrieves the native decoder singleton instance.
     *
     * @return Native decoder singleton instance
     */
    private NativeLib getNativeLib() {
        // Lazy lookup; after the constructor has run, this only returns the cached field.
        if (nativeLib == null) {
            nativeLib = NativeLib.shared;
        }
        return nativeLib;
    }

    /**
     * Creates an instance of CDPerformanceFeatures for Singleton pattern.
     *
     * @return instance
     */
    private static synchronized CDPerformanceFeatures getInstance() {
        // Synchronized check-then-create; it is first reached from the static initializer of
        // shared.
        if (instance == null) {
            instance = new CDPerformanceFeatures();
        }
        return instance;
    }

    /**
     * Returns the payload last saved by setDataFormatting, or "" if none was saved or formatting
     * was turned off.
     */
    public String getConfigStringForDataFormatting() {
        return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_DataFormatting_String", "");
    }

    /**
     * Reads the payload saved for a parsing type. disable returns "" without reading preferences.
     */
    public String getConfigStringForDataParsing(CDDataParsing dataParsing) {
        switch (dataParsing) {

            case dlParsing:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_DataParsing_DLParsing_String", "");

            case strMatchReplace:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_StrMatchReplace_String", "");

            case gs1Parsing:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_GS1Parsing_String", "");

            case isoParsing:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_ISOParsing_String", "");

            case udiParsing:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_UDIParsing_String", "");

            // jsonParsing reads the DL key because setDataParsing stores JSON payloads under that
            // key, so the two types share one stored string and the later write wins.
            case jsonParsing:
                return PrefUtil.getStoredSettingsFromPreferencesString("CDSDK_PERF_DataParsing_DLParsing_String", "");

            default:
                return "";
        }
    }

    /**
     * The literal key strings used in getConfigStringForDataParsing and
     * getConfigStringForDataFormatting are equal to these constants, so both spellings address the
     * same preference entries.
     */
    private static final String CDSDK_PERF_DPM = "CDSDK_PERF_DPM";
    private static final String CDSDK_PERF_DataParsing_DLParsing_String = "CDSDK_PERF_DataParsing_DLParsing_String";
    private static final String CDSDK_PERF_StrMatchReplace_String = "CDSDK_PERF_StrMatchReplace_String";
    private static final String CDSDK_PERF_GS1Parsing_String = "CDSDK_PERF_GS1Parsing_String";
    private static final String CDSDK_PERF_ISOParsing_String = "CDSDK_PERF_ISOParsing_String";
    private static final String CDSDK_PERF_UDIParsing_String = "CDSDK_PERF_UDIParsing_String";
    private static final String CDSDK_PERF_DataFormatting_Enable = "CDSDK_PERF_DataFormatting_Enable";
    private static final String CDSDK_PERF_DataFormatting_String = "CDSDK_PERF_DataFormatting_String";

    /**
     * Gets the current DPM setting.
     *
     * @return current DPM setting.
     */
    public CDDPM getDPM() {
        // The default is the name of disable, so a missing entry resolves to CDDPM.disable through
        // dpmFromName.
        String dpmString = PrefUtil.getStoredSettingsFromPreferencesString(CDSDK_PERF_DPM, dpmName(CDDPM.disable));
        CDDPM dpm = dpmFromName(dpmString);
        return dpm;
    }

    /**
     * Retrieves data formatting setting.
     *
     * @return data formatting setting.
     */
    public boolean getDataFormatting() {
        int storedValue = PrefUtil.getStoredSettingsFromPreferencesInt(CDSDK_PERF_DataFormatting_Enable, 0);
        // Only a stored 1 counts as enabled; 0, a missing entry or any other number gives false.
        return (storedValue == 1 ? true : false);
    }

    /**
     * The key is shared by getDataParsing and setDataParsing and holds the parsing code (0, 1, 2,
     * 4, 5, 6 or 7), not the enum ordinal.
     */
    private static final String CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION = "cdsdk_format_output_option_validation";

    /**
     * Retrieves the current data parsing type. Defaults to CDDataParsing.disable
     *
     * @return current data parsing type.
     */
    public CDDataParsing getDataParsing() {
        // The default is disable.ordinal(), which is 0 and maps back to disable.
        int storeKeyInt = PrefUtil.getStoredSettingsFromPreferencesInt(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION,
                CDDataParsing.disable.ordinal());
        return dataParsingForCode(storeKeyInt);
    }

    private static final String CDSDK_PERF_LOW_CONTRAST = "cdsdk_perf_low_contrast";

    /**
     * Retrieves current setting for Low Contrast mode.
     *
     * @return true if Low Contrast mode it enable, false otherwise.
     */
    public boolean getLowContrast() {
        // Same rule as data formatting: only a stored 1 reads as true.
        int storedValue = PrefUtil.getStoredSettingsFromPreferencesInt(CDSDK_PERF_LOW_CONTRAST, 0);
        return (storedValue == 1 ? true : false);
    }

    /**
     * Retrieves a string associated to a Performance Type.
     *
     * @param performanceType input features settings type.
     * @return a human readable performance name
     */
    public String getStringFromPerformanceType(CDPerformanceType performanceType) {
        String result = "";
        // jsonParsing, strMatchReplace and isoParsing belong to a different enum and have no label
        // here. Of this enum, undefined and verifier reach the default label.
        switch (performanceType) {
            case lowContrast:
                result = "Low Contrast";
                break;
            case multicode:
                result = "Multicode";
                break;
            case dpm:
                result = "DPM";
                break;
            case dlParsing:
                result = "Parse DL";
                break;
            case gs1Parsing:
                result = "Parse GS1";
                break;
            case udiParsing:
                result = "Parse UDI";
                break;
            default:
                result = "Undefined";
                break;
        }
        return result;
    }

    /**
     * Retrieves the current Verification setting.
     *
     * @return current Verification setting.
     */
    public CDPerformanceFeatures.CDVerifier getVerification() {
        // The stored int is used directly as an index into values(), so the stored value must be 0
        // to 2, as setVerification writes; any other number would throw
        // ArrayIndexOutOfBoundsException.
        int verifySetting = PrefUtil.getStoredSettingsFromPreferencesInt("CDSDK_PERF_VERIFICATION_TYPE_INT", CDVerifier.disable.ordinal());
        CDPerformanceFeatures.CDVerifier verifier = CDVerifier.values()[verifySetting]; // Index conversion
        return verifier;
    }

    /**
     * Sets the DPM setting.
     *
     * @param cddpm setting to apply
     */
    public void setDPM(CDPerformanceFeatures.CDDPM cddpm) {
        // The name is persisted before the native change. All four DPM options (359 to 362) are
        // then switched off, so at most one of them is on after the switch below.
        PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DPM, dpmName(cddpm));
        clearDpmSettings();

        // Each marking type turns on exactly one native option: dotPeenDarkOnLight 359,
        // dotPeenLightOnDark 360, laserChemEtch 361, dotpeenAndEtch 362. disable leaves all four
        // off.
        switch (cddpm) {

            case disable:
                clearDpmSettings();
                break;

            case dotPeenDarkOnLight:
                nativeLib.CRD_Set(1, 359, 1);
                break;

            case dotPeenLightOnDark:
                nativeLib.CRD_Set(1, 360, 1);
                break;

            case laserChemEtch:
                nativeLib.CRD_Set(1, 361, 1);
                break;

            case dotpeenAndEtch:
                nativeLib.CRD_Set(1, 362, 1);
                break;

            default:
                clearDpmSettings();
                break;
        }
    }

    /**
     * Sets data formatting setting.
     *
     * @param setting input setting.
     * @param string  formatting configuration string.
     */
    public void setDataFormatting(boolean setting, String string) {
        // Enabling needs a non-null string whose trimmed length is at least 2. Example: "x" or "
        // x " takes the else branch, turns formatting off and erases the stored string.
        if (setting && null != string && !string.trim().equals("") && string.trim().length() > 1) {
            PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataFormatting_Enable, 1);
            PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataFormatting_String, string);

            //Enable data formatting in the decoder
            nativeLib.CRD_Set(1, 810, 1);

            // The payload is copied into a direct buffer sized to the converted buffer's capacity.
            // put copies the source's remaining bytes, and flip sets the limit to the bytes
            // written and rewinds to 0, so option 804 sees the payload from its start.
            ByteBuffer matchReplaceList = CDUtilities.toByteBuffer(string.toCharArray());
            this.formatBuffer = ByteBuffer.allocateDirect(matchReplaceList.capacity());
            this.formatBuffer.put((ByteBuffer) matchReplaceList);
            formatBuffer.flip();
            nativeLib.CRD_Set(1, 804, formatBuffer);
            // clear only resets the position and limit; the bytes stay in place and the field
            // keeps the buffer.
            formatBuffer.clear();
        } else {
            // Turning formatting off stores 0 and an empty payload, then sets option 810 to 0.
            // Option 804 is not touched, so the decoder keeps its last format buffer.
            PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataFormatting_Enable, 0);
            PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataFormatting_String, "");

            //Disable data formatting in the decoder
            nativeLib.CRD_Set(1, 810, 0);
        }
    }

    /**
     * Sets data parsing setting for given DataParsing type.
     *
     * @param setting    input setting.
     * @param formatData string with data format.
     */
    public void setDataParsing(CDDataParsing setting, String formatData) {

        // A null or empty argument becomes "", so toCharArray cannot throw. An empty payload is
        // still stored and sent by whichever case is selected.
        if (TextUtils.isEmpty(formatData)) {
            formatData = "";
        }

        // The conversion runs for every case, including disable, whose branch never uses output.
        ByteBuffer output = CDUtilities.toByteBuffer(formatData.toCharArray());

        // Each enabled case follows the same steps: store the code under the parsing key, store
        // the payload under its own key, set option 811 to the same code, then pass a direct copy
        // to that type's buffer option. Example: gs1Parsing stores 5, sets 811 to 5 and sends the
        // buffer to option 806, and getDataParsing later returns gs1Parsing from code 5.
        switch (setting) {

            case disable:
                // Only the code and option 811 are reset; the payloads stored earlier for each
                // type stay in preferences.
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 0);
                nativeLib.CRD_Set(1, 811, 0);
                break;

            case dlParsing:
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 1);
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataParsing_DLParsing_String, formatData);

                this.dlBuffer = ByteBuffer.allocateDirect(output.capacity());
                // Same copy-and-flip steps as in setDataFormatting, so the native call sees the
                // buffer from position 0 to the number of bytes copied.
                this.dlBuffer.put((ByteBuffer) output);
                this.dlBuffer.flip();
                nativeLib.CRD_Set(1, 811, 1);
                nativeLib.CRD_Set(1, 803, dlBuffer);
                dlBuffer.clear();
                break;

            case strMatchReplace:
                // Stored as 4 although the ordinal is 3; dataParsingForCode relies on this value.
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 4);
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_StrMatchReplace_String, formatData);

                this.strMatchBuffer = ByteBuffer.allocateDirect(output.capacity());
                this.strMatchBuffer.put((ByteBuffer) output);
                strMatchBuffer.flip();
                nativeLib.CRD_Set(1, 811, 4);
                nativeLib.CRD_Set(1, 805, strMatchBuffer);
                strMatchBuffer.clear();
                break;

            case gs1Parsing:
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 5);
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_GS1Parsing_String, formatData);

                this.gs1Buffer = ByteBuffer.allocateDirect(output.capacity());
                this.gs1Buffer.put((ByteBuffer) output);
                this.gs1Buffer.flip();
                nativeLib.CRD_Set(1, 811, 5);
                nativeLib.CRD_Set(1, 806, gs1Buffer);
                gs1Buffer.clear();
                break;

            case isoParsing:
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 7);
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_ISOParsing_String, formatData);

                this.isoBuffer = ByteBuffer.allocateDirect(output.capacity());
                this.isoBuffer.put((ByteBuffer) output);
                this.isoBuffer.flip();
                nativeLib.CRD_Set(1, 811, 7);
                nativeLib.CRD_Set(1, 808, isoBuffer);
                isoBuffer.clear();
                break;

            case udiParsing:
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 6);
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_UDIParsing_String, formatData);

                this.udiBuffer = ByteBuffer.allocateDirect(output.capacity());
                this.udiBuffer.put((ByteBuffer) output);
                this.udiBuffer.flip();
                nativeLib.CRD_Set(1, 811, 6);
                nativeLib.CRD_Set(1, 807, udiBuffer);
                udiBuffer.clear();
                break;

            case jsonParsing:
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 2);
                // JSON shares the DL payload key, so saving JSON overwrites any stored DL string
                // and the reverse.
                PrefUtil.storeSettingsToPreferences(CDSDK_PERF_DataParsing_DLParsing_String, formatData);

                this.jsonBuffer = ByteBuffer.allocateDirect(output.capacity());
                this.jsonBuffer.put((ByteBuffer) output);
                this.jsonBuffer.flip();
                nativeLib.CRD_Set(1, 811, 2);
                // JSON payloads go to option 803, the same option used for DL; option 811 set to 2
                // rather than 1 tells the two apart.
                nativeLib.CRD_Set(1, 803, jsonBuffer);
                jsonBuffer.clear();
                break;

            default:
                // Unreachable with the current enum, since every constant has its own case; it
                // mirrors disable.
                PrefUtil.storeSettingsToPreferences(CDSDK_FORMAT_OUTPUT_OPTION_VALIDATION, 0);
                nativeLib.CRD_Set(1, 811, 0);
                break;
        }
    }

    /**
     * Sets Low Contrast mode to the given setting.
     *
     * @param setting input setting for Low Contrast mode.
     */
    public void setLowContrast(boolean setting) {
        // Persists 1 or 0 and then sets native option 355 to the same value, the value
        // getLowContrast later reads back.
        PrefUtil.storeSettingsToPreferences(CDSDK_PERF_LOW_CONTRAST, (setting ? 1 : 0));
        nativeLib.CRD_Set(1, 355, (setting ? 1 : 0));
    }

    /**
     * Sets the Verifier setting.
     *
     * @param cdVerifier verifier setting to apply.
     */
    public void setVerification(CDPerformanceFeatures.CDVerifier cdVerifier) {
        // The ordinal is kept in verificationType, sent to native option 35 through setValue, and
        // then persisted for getVerification. Example: aimdpm gives 2 on all three paths.
        this.verificationType = cdVerifier.ordinal();
        setNativeValue(35, verificationType);
        PrefUtil.storeSettingsToPreferences("CDSDK_PERF_VERIFICATION_TYPE_INT", verificationType);
    }

    /**
     * Clears the local DPM settings.
     */
    private void clearDpmSettings() {
        // Turns off the same four options that NativeLib.resetDpm clears when the native handle is
        // created.
        nativeLib.CRD_Set(1, 359, 0);
        nativeLib.CRD_Set(1, 360, 0);
        nativeLib.CRD_Set(1, 361, 0);
        nativeLib.CRD_Set(1, 362, 0);
    }

    /**
     * Returns a string associated with a DPM object type.
     *
     * @param dpm an input DPM object type.
     * @return a human readable DPM name.
     */
    private String dpmName(CDPerformanceFeatures.CDDPM dpm) {
        // The names are spelled exactly like the enum constants, and dpmFromName maps each one
        // back, so a stored name round-trips to the same constant.
        String dpmName = "disable";
        switch (dpm) {

            case disable:
                dpmName = "disable";
                break;

            case dotPeenDarkOnLight:
                dpmName = "dotPeenDarkOnLight";
                break;

            case dotPeenLightOnDark:
                dpmName = "dotPeenLightOnDark";
                break;

            case laserChemEtch:
                dpmName = "laserChemEtch";
                break;

            case dotpeenAndEtch:
                dpmName = "dotpeenAndEtch";
                break;
        }
        return dpmName;
    }

    /**
     * Returns a DPM object associated with a string.
     *
     * @param dpmName a human readable DPM name.
     * @return a DPM object associated with a string.
     */
    private CDPerformanceFeatures.CDDPM dpmFromName(String dpmName) {
        // Any name other than the five known ones, such as a value with different case, resolves
        // to disable.
        switch (dpmName) {
            case "disable":
                return CDPerformanceFeatures.CDDPM.disable;

            case "dotPeenDarkOnLight":
                return CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight;

            case "dotPeenLightOnDark":
                return CDPerformanceFeatures.CDDPM.dotPeenLightOnDark;

            case "laserChemEtch":
                return CDPerformanceFeatures.CDDPM.laserChemEtch;

            case "dotpeenAndEtch":
                return CDPerformanceFeatures.CDDPM.dotpeenAndEtch;
        }
        return CDPerformanceFeatures.CDDPM.disable;
    }

    /**
     * Sets an input setting to the native decoder.
     *
     * @param setting a setting name.
     * @param value   a setting value to apply.
     * @return a status code.
     */
    private int setNativeValue(int setting, int value) {
        // Goes through getNativeLib(), so the native lookup is done even if the field has not been
        // set yet; the status code from setValue is returned but the caller in this class ignores
        // it.
        return getNativeLib().setValue(setting, value);
    }
}
