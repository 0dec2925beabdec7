/*
 * Builds the default settings for one scanning module, chosen by a module key string passed to the
 * constructor. The constructor matches that key against the string constants declared at the top
 * of the class and fills four collections: an ordered list of symbology entries and three maps of
 * common, camera and result defaults keyed by setting name. Nothing is computed after
 * construction; the four getters hand out the collections the constructor filled. An unknown key
 * leaves all four collections empty. Modules differ both in which keys they put and in the values,
 * so the key set itself varies from module to module.
 */
package com.quasavex.cortex_scan.constant;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.objs.SymbologyObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one module's default symbology list and default setting maps, filled once in the
 * constructor and then read through the getters. Because the class is Serializable, serializing an
 * instance writes all four collections and everything they hold. Every map value put here is a
 * Boolean, Integer or String, and those types are serializable; the list entries are SymbologyObj
 * instances, so serialization succeeds only if that type is serializable as well.
 */
public class ModuleConfig implements Serializable {

    /**
     * These module keys are the labels of the constructor's switch, so a caller must pass exactly
     * one of them for any defaults to be filled in. String switch matching uses equals, so it is
     * case-sensitive: "OEM" or " oem" match no case and produce an empty configuration.
     */
    public static final String MODULE_OEM = "oem";
    public static final String MODULE_HEALTHCARE = "healthcare";
    public static final String MODULE_RETAIL = "retail";
    public static final String MODULE_POSTAL = "postal";

    // Auto Pick
    public static final String MODULE_AUTO_PICK = "autopick";

    // Pick One
    public static final String MODULE_PICK_ONE = "pickone";

    // DL Parsing
    public static final String MODULE_DL_PARSING = "dlparsing";

    // Quality Verification
    public static final String MODULE_QUALITY_VERIFICATION = "qualityverification";

    // DPM Reading
    public static final String MODULE_DPM_READING = "dpmreading";

    // Data Parsing
    public static final String MODULE_DATA_PARSING = "dataparsing";

    // Custom Modes
    public static final String MODULE_CUSTOM_MODES = "custommodes";

    // Scan & Capture
    public static final String MODULE_SCAN_CAPTURE = "scancapture";

    // Symbology List
    private ArrayList<SymbologyObj> symbologyList = new ArrayList<SymbologyObj>();

    // Result setting default list
    private HashMap<String, Object> resultSettingDefaultList = new HashMap<>();

    // Camera setting default list
    private HashMap<String, String> cameraSettingDefaultList = new HashMap<>();

    // Common setting default list
    private HashMap<String, Object> commonSettingDefaultList = new HashMap<>();

    /**
     * Fills the collections for the module named by currentModule. The field initializers have
     * already created four empty collections before this body runs, so every case only adds to
     * them and never replaces them. A key that matches no case falls out of the switch with all
     * four collections still empty and no exception. A null key is different: switching on a null
     * String throws NullPointerException before any case is tested.
     */
    public ModuleConfig(String currentModule) {
        // Each case below is self-contained and ends in break, so exactly one block of puts and
        // adds runs for a given key. The cases share no code; a default that several modules need
        // is written out again in each case that uses it.
        switch (currentModule){
            // The OEM case sets the widest group of common keys of any module. Its symbology list
            // has 44 entries. The same entries, in the same order and with the same arguments,
            // appear in the pick one, auto pick and scan capture cases.
            case MODULE_OEM:
                // put autoboxes the literal, so this map holds a Boolean here, and an Integer or a
                // String for other keys. A reader must cast each value according to its key,
                // because the map's declared value type is Object.
                commonSettingDefaultList.put("common_continuous_scan_enable", false);
                // OEM is the only module whose duplicate delay is 0. The healthcare, retail and
                // postal cases store 1000 under the same key. The other modules never put this
                // key, so a lookup for it on their maps returns null.
                commonSettingDefaultList.put("common_duplicate_delay_time", 0);
                commonSettingDefaultList.put("common_roi_enable", false);
                // Paired with the exactly-number flag on the next line. Pick one stores 2 for the
                // count with the flag true. Auto pick stores 1 with the flag false and adds a
                // separate barcodes_to_output count.
                commonSettingDefaultList.put("common_barcodes_to_decode", 1);
                commonSettingDefaultList.put("common_decode_exactly_number", true);
                // The two save_image_debug keys are put together here and again in the custom
                // modes case, with the same values in both cases. No other module puts either key.
                commonSettingDefaultList.put("common_save_image_debug_type", 0);
                commonSettingDefaultList.put("common_save_image_debug_expect_text", "");

                // The camera map is declared with String values, so focus, illumination and type
                // are all text. "Auto" and "OFF" are stored in every module that fills this map;
                // only the resolution and the presence of camera_type vary.
                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                // The resolution is stored as display-style text with spaces around the x, not as
                // two numbers. Any code that splits it into width and height must expect this
                // exact format. The first seven cases use "1920 x 1080"; DPM reading and every
                // case after it use "1280 x 720".
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                // The result map mixes Boolean and String values under one Object value type.
                // beep, highlight, vibrate and freeze are Booleans. beep_sound and char_encoding
                // are Strings, so a reader that casts them to Integer gets a ClassCastException.
                resultSettingDefaultList.put("result_beep_enable", true);
                // The beep sound is the String "1", not the Integer 1. A consumer comparing it
                // with equals against an Integer gets false, and casting it to Integer throws
                // ClassCastException.
                resultSettingDefaultList.put("result_beep_sound", "1");
                // "UTF-8" and the "US-ASCII" used by retail are standard Java charset names. Only
                // OEM, healthcare, retail, postal and scan capture put this key; the remaining
                // modules leave it absent, so a get on their result maps returns null.
                resultSettingDefaultList.put("result_char_encoding", "UTF-8");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                // OEM is the only module that stores true for freeze. Every other case except scan
                // capture stores false, and scan capture omits the key, so a get for it there
                // returns null.
                resultSettingDefaultList.put("result_freeze_enable", true);

                // The ArrayList keeps insertion order, so anyone iterating the list sees the
                // symbologies in the order written here. Each entry records the module key it was
                // built for. This four-argument form takes two booleans after the type; the label
                // form below takes a boolean and a String instead.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code11, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                // code32 is one of the few one-dimensional entries whose fourth argument is false.
                // plessey and telepen are the others. Every other entry from codabar through upce
                // has a fourth argument of true.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code32, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code93, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.matrix2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.msiPlessey, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.nec2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.plessey, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.straight2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.telepen, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.trioptic, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                // From aztecCode through qrCode the fourth argument is false for every entry
                // except code128_CCA. Across this OEM list the third argument is true for 14 of
                // the 44 entries.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codablockF, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code49, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gridMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hanxin, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.microPDF417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCodeMicro, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                // The postal types use the constructor overload that takes a String label after
                // the boolean, where the other entries pass a second boolean. The labels are plain
                // display text. In this case each postal entry is false; only the postal case
                // passes true.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, false,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, false,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, false,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, false,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, false,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, false,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, false,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, false,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, false,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, false,"USPS Postnet"));
                // Each break stops the switch from falling through into the next case. Without
                // this one, an OEM instance would also run every healthcare put, which would
                // overwrite keys such as the duplicate delay with 1000 and freeze with false. It
                // would also append a second codabar, code128 and so on to the list.
                break;
            // Healthcare keeps three common keys and sets the duplicate delay to 1000 instead of
            // OEM's 0. Its result map matches OEM's except that freeze is false.
            case MODULE_HEALTHCARE:
                commonSettingDefaultList.put("common_continuous_scan_enable", false);
                // 1000 is stored as an Integer. A reader that unboxes this value with no null
                // check will throw on modules that never put the key, such as DL parsing or scan
                // capture, because HashMap.get returns null for an absent key.
                commonSettingDefaultList.put("common_duplicate_delay_time", 1000);
                commonSettingDefaultList.put("common_roi_enable", false);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_char_encoding", "UTF-8");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // Healthcare uses a 13-entry subset of the OEM types, in the same relative order.
                // Every entry passes true as the third argument except code128_CCA, pdf417 and
                // qrCode.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                // pdf417 and qrCode pass false here as the third argument, while the OEM, data
                // parsing, DPM, custom and pick lists pass true for the same types. Whatever a
                // caller derives from that argument therefore differs by module for the same
                // symbology.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, false,false));
                break;
            // Retail is the only module that turns continuous scanning on by default and the only
            // one that uses US-ASCII as its character encoding.
            case MODULE_RETAIL:
                // Every other module that puts this key stores false. Healthcare, postal, DPM
                // reading and custom modes do so explicitly, and the key is absent for DL parsing,
                // data parsing, quality verification, pick one, auto pick and scan capture.
                commonSettingDefaultList.put("common_continuous_scan_enable", true);
                commonSettingDefaultList.put("common_duplicate_delay_time", 1000);
                commonSettingDefaultList.put("common_roi_enable", false);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                // This key is the only result setting whose value differs between retail and the
                // healthcare and postal cases.
                resultSettingDefaultList.put("result_char_encoding", "US-ASCII");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // Retail passes false as the third argument for code128 and gs1DatabarStacked. It
                // passes true only for the four EAN and UPC types: ean13, ean8, upca and upce.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, false,false));
                break;
            // Postal shares healthcare's common, camera and result defaults and differs only in
            // its symbology list. That list has 25 entries: 15 non-postal types followed by the 10
            // postal types.
            case MODULE_POSTAL:
                commonSettingDefaultList.put("common_continuous_scan_enable", false);
                commonSettingDefaultList.put("common_duplicate_delay_time", 1000);
                commonSettingDefaultList.put("common_roi_enable", false);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_char_encoding", "UTF-8");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // Every non-postal entry in this case passes false as the third argument. The
                // fourth argument keeps the same pattern as in the other lists: true for
                // one-dimensional types and false from aztecCode onward.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, false,false));
                // This case is the only one where the postal entries pass true. The labels are the
                // same strings used in the OEM, data parsing, pick one, auto pick and scan capture
                // lists.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, true,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, true,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, true,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, true,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, true,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, true,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, true,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, true,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, true,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, true,"USPS Postnet"));
                // Without this break the postal instance would also take on the DL parsing keys
                // and append an extra pdf417 entry to its list.
                break;
            // DL parsing sets two common keys, no continuous scan, roi or delay keys, and a
            // single-symbology list. It omits camera_type from the camera map and char_encoding
            // from the result map.
            case MODULE_DL_PARSING:
                // The enum constant is stored as its ordinal(), an int position in declaration
                // order, rather than as the constant itself. A reader recovers it with
                // CDDataParsing.values()[n]. The stored number tracks that enum's declaration
                // order in the library, so a reordering of the constants there changes which
                // constant the number selects.
                commonSettingDefaultList.put("common_parsing_type", CDPerformanceFeatures.CDDataParsing.dlParsing.ordinal());
                // The example selector is the Integer 1. The data parsing case uses the same value
                // for its own two example keys.
                commonSettingDefaultList.put("common_dl_parsing_example", 1);

                // Only three camera keys are put here; camera_type is absent. A caller iterating
                // this map sees three entries, and a get for "camera_type" returns null.
                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");

                // Five result keys, with char_encoding omitted. The same five-key result map
                // appears in data parsing, quality verification, DPM reading, custom modes, pick
                // one and auto pick.
                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // pdf417 is the only entry, passed with true as the third argument. A caller that
                // filters this list by that argument gets one entry back, or none if the argument
                // is changed to false.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                break;
            // Data parsing selects the gs1Parsing constant from the same enum that DL parsing
            // uses, and stores two example selectors instead of one.
            case MODULE_DATA_PARSING:
                // This is an ordinal, like DL parsing's value. Both cases write the same key,
                // "common_parsing_type", so a consumer reading that key must map the int back
                // through CDDataParsing to tell the two modules apart.
                commonSettingDefaultList.put("common_parsing_type", CDPerformanceFeatures.CDDataParsing.gs1Parsing.ordinal());
                // Both example keys hold the Integer 1. No other module puts either key.
                commonSettingDefaultList.put("common_data_parsing_example", 1);
                commonSettingDefaultList.put("common_data_formatting_example", 1);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // This list holds 43 entries. It follows the OEM order but has no codablockF
                // entry, so an index-based mapping between this list and the OEM list shifts by
                // one after aztecCode.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code11, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code32, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code93, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.matrix2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.msiPlessey, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.nec2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.plessey, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.straight2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.telepen, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.trioptic, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code49, false,false));
                // Here code128_CCA passes true as the third argument. Every other list that
                // contains it passes false.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gridMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hanxin, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.microPDF417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCodeMicro, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, false,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, false,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, false,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, false,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, false,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, false,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, false,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, false,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, false,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, false,"USPS Postnet"));
                break;
            // Quality verification stores two enum ordinals, a DPM type and a verifier type,
            // alongside roi. It omits continuous scan, and its list holds only dataMatrix and
            // qrCode.
            case MODULE_QUALITY_VERIFICATION:
                commonSettingDefaultList.put("common_roi_enable", false);
                // The DPM type is stored as the ordinal of laserChemEtch. The DPM reading case
                // stores the same value under the same key.
                commonSettingDefaultList.put("common_dpm_type", CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal());
                // The verifier choice is also stored as an ordinal, so a reader converts it back
                // with CDVerifier.values()[n]. No other module puts this key.
                commonSettingDefaultList.put("common_verification_type", CDPerformanceFeatures.CDVerifier.aimdpm.ordinal());

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1920 x 1080");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // Both entries pass true as the third argument and false as the fourth. The DPM
                // reading case adds the same two entries.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                break;
            // DPM reading shares its DPM type with quality verification but drops the verifier
            // key, adds continuous scan set to false, and moves to the 1280 x 720 resolution.
            case MODULE_DPM_READING:
                commonSettingDefaultList.put("common_continuous_scan_enable", false);
                commonSettingDefaultList.put("common_roi_enable", false);
                // The same ordinal and key as in the quality verification case. A change to one
                // case's default does not carry over to the other; each must be edited separately.
                commonSettingDefaultList.put("common_dpm_type", CDPerformanceFeatures.CDDPM.laserChemEtch.ordinal());

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                // This is the first case to use the lower resolution. Custom modes, pick one, auto
                // pick and scan capture use it as well.
                cameraSettingDefaultList.put("camera_resolution", "1280 x 720");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                break;
            // Custom modes stores a decoder mode ordinal plus the save_image_debug pair that OEM
            // also uses. There is no roi key here.
            case MODULE_CUSTOM_MODES:
                commonSettingDefaultList.put("common_continuous_scan_enable", false);
                // The mode is the ordinal of shortRange in CDCustomMode. It comes from the decoder
                // class, not from the performance-features class the other ordinals use, so a
                // reader must convert it back through CDDecoder.CDCustomMode.
                commonSettingDefaultList.put("common_custom_modes_type", CDDecoder.CDCustomMode.shortRange.ordinal());
                // The same two debug keys and values as OEM. A default changed in one of these two
                // cases is not picked up by the other.
                commonSettingDefaultList.put("common_save_image_debug_type", 0);
                commonSettingDefaultList.put("common_save_image_debug_expect_text", "");

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1280 x 720");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);
                // 12 entries, and every one passes true as the third argument. This is the only
                // list where no entry is false in that position. The fourth argument follows the
                // usual split.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                break;
            // Pick one adds a mode selector and asks for two barcodes with the exactly-number flag
            // on. Its camera map includes camera_type.
            case MODULE_PICK_ONE:
                // The mode is the plain Integer 0, not an enum ordinal. Whatever reads it must
                // understand this value directly.
                commonSettingDefaultList.put("common_pick_one_mode", 0);
                // 2 here, against 1 in OEM and auto pick. Together with the exactly flag set to
                // true on the next line, it is the only case that stores a count above one.
                commonSettingDefaultList.put("common_barcodes_to_decode", 2);
                commonSettingDefaultList.put("common_decode_exactly_number", true);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1280 x 720");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);
                
                // The same 44 entries, in the same order and with the same arguments, as the OEM
                // list. Each entry carries "pickone" as its module key, however, so equal types in
                // the two lists are separate objects.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code11, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code32, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code93, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.matrix2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.msiPlessey, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.nec2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.plessey, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.straight2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.telepen, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.trioptic, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codablockF, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code49, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gridMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hanxin, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.microPDF417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCodeMicro, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, false,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, false,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, false,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, false,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, false,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, false,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, false,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, false,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, false,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, false,"USPS Postnet"));
                break;
            // Auto pick asks for one barcode with the exactly flag off, adds an output count of
            // one, and stores a mode value of -1.
            case MODULE_AUTO_PICK:
                commonSettingDefaultList.put("common_barcodes_to_decode", 1);
                // Auto pick is the only module that stores false for this flag. OEM and pick one
                // store true.
                commonSettingDefaultList.put("common_decode_exactly_number", false);
                // No other case puts barcodes_to_output, so only auto pick's common map has it.
                commonSettingDefaultList.put("common_barcodes_to_output", 1);
                // The stored value is the negative Integer -1, unlike pick one's mode of 0.
                // Anything reading this key must accept a negative number.
                commonSettingDefaultList.put("common_auto_pick_mode", -1);

                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1280 x 720");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_highlight_enable", true);
                resultSettingDefaultList.put("result_vibrate_enable", false);
                resultSettingDefaultList.put("result_freeze_enable", false);

                // The same 44 entries as the OEM list, each tagged with the "autopick" module key.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code11, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code32, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code93, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.matrix2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.msiPlessey, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.nec2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.plessey, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.straight2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.telepen, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.trioptic, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codablockF, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code49, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gridMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hanxin, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.microPDF417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCodeMicro, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, false,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, false,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, false,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, false,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, false,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, false,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, false,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, false,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, false,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, false,"USPS Postnet"));
                break;
            // Scan capture puts no common settings at all, so its common map stays empty. Its
            // result map has char_encoding but no freeze key.
            case MODULE_SCAN_CAPTURE:
                // The camera defaults match pick one and auto pick: four keys at 1280 x 720.
                cameraSettingDefaultList.put("camera_focus", "Auto");
                cameraSettingDefaultList.put("camera_illumination", "OFF");
                cameraSettingDefaultList.put("camera_resolution", "1280 x 720");
                cameraSettingDefaultList.put("camera_type", "Back-Facing");

                resultSettingDefaultList.put("result_beep_enable", true);
                resultSettingDefaultList.put("result_beep_sound", "1");
                resultSettingDefaultList.put("result_char_encoding", "UTF-8");
                // Scan capture is the only module that turns highlighting off by default.
                resultSettingDefaultList.put("result_highlight_enable", false);
                // The result map ends here without a freeze key, so a get for
                // "result_freeze_enable" returns null for this module.
                resultSettingDefaultList.put("result_vibrate_enable", false);

                // The same 44 entries as the OEM list, each tagged with the "scancapture" module
                // key.
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codabar, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code11, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code32, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code39, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code93, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean13, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.ean8, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gs1DatabarStacked, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hongkong2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.iata2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.interleaved2of5, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.matrix2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.msiPlessey, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.nec2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.plessey, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.straight2of5, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.telepen, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.trioptic, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upca, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upce, true,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.aztecCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.codablockF, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code49, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.code128_CCA, false,true));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dataMatrix, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dotcode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.gridMatrix, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.hanxin, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.maxiCode, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.microPDF417, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCodeMicro, false,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.pdf417, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.qrCode, true,false));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.australiaPost, false,"Australia Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.canadaPost, false,"Canada Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.dutchPost, false,"Dutch Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.japanPost, false,"Japan Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.koreaPost, false,"Korea Post"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.royalMail, false,"Royal Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.upuTag, false,"UPU"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsIntelligentMail, false,"USPS Intelligent Mail"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPlanet, false,"USPS Planet"));
                symbologyList.add(new SymbologyObj(currentModule, CDSymbology.CDSymbologyType.uspsPostnet, false,"USPS Postnet"));
                // A break after the last case is not needed for correctness now. It keeps a case
                // added below from also receiving these entries.
                break;
        }
    }

    /**
     * Returns the list itself, not a copy. Anything a caller adds, removes or reorders changes
     * this instance's defaults for every later caller, and it is also what serialization writes.
     * The list is empty when the constructor's key matched no case.
     */
    public ArrayList<SymbologyObj> getSymbologyList() {
        return symbologyList;
    }

    /**
     * Returns the live result map. Its key set varies by module: five to six keys depending on the
     * case, and none when the key matched no case.
     */
    public HashMap<String, Object> getResultSettingDefaultList() {
        return resultSettingDefaultList;
    }

    /**
     * Returns the live camera map, whose values are always Strings. It has three keys for DL
     * parsing, data parsing, quality verification, DPM reading and custom modes, four keys for the
     * other listed modules, and none when the key matched no case.
     */
    public HashMap<String, String> getCameraSettingDefaultList() {
        return cameraSettingDefaultList;
    }

    /**
     * Returns the live common map. It is empty both for scan capture and for an unrecognised
     * module key, so an empty map alone does not show which of the two produced it.
     */
    public HashMap<String, Object> getCommonSettingDefaultList() {
        return commonSettingDefaultList;
    }
}
