/*
 * Exposes the decoder's symbology switches and options as static get/set pairs, one nested class
 * per symbology, and names decoded symbologies through CDSymbologyType. No value is cached in
 * Java. Four private helpers send every call to NativeLib.shared, keyed by an OPT_ constant, so
 * all callers in the process share one set of settings and the last write to an option wins. The
 * nested classes only pick the option number and convert between Java types and ints. Enum options
 * travel as ordinals, so the numbers the native side sees depend on the order in which the
 * constants are declared.
 */
package com.quasavex;

/**
 * Symbology settings of the decoder. Every setter hands its value to the native decoder through
 * NativeLib, and every getter reads it back from there, so a getter returns what was last set.
 * Booleans are sent as 0/1 and enums as their ordinals. The option numbers are defined below and
 * nowhere else.
 */
public class CDSymbology {

    /**
     * Native option numbers of the symbology settings. Enable flags are 1000-1043, further
     * settings 1100 and up.
     */
    static final int OPT_CODABAR = 1000;
    /**
     * Each value must stay unique across the whole table. A getter and its setter find their
     * setting only by this number, so two constants with the same value would make two settings
     * overwrite each other.
     */
    static final int OPT_CODE11 = 1001;
    static final int OPT_CODE128 = 1002;
    static final int OPT_CODE32 = 1003;
    static final int OPT_CODE39 = 1004;
    static final int OPT_CODE93 = 1005;
    static final int OPT_EAN13 = 1006;
    static final int OPT_EAN8 = 1007;
    static final int OPT_GS1_DATABAR = 1008;
    static final int OPT_HONGKONG2OF5 = 1009;
    static final int OPT_IATA2OF5 = 1010;
    static final int OPT_INTERLEAVED2OF5 = 1011;
    static final int OPT_MATRIX2OF5 = 1012;
    static final int OPT_MSIPLESSEY = 1013;
    static final int OPT_NEC2OF5 = 1014;
    static final int OPT_PLESSEY = 1015;
    static final int OPT_STRAIGHT2OF5 = 1016;
    static final int OPT_TELEPEN = 1017;
    static final int OPT_TRIOPTIC = 1018;
    static final int OPT_UPCA = 1019;
    static final int OPT_UPCE = 1020;
    static final int OPT_AZTEC = 1021;
    static final int OPT_CODABLOCK_F = 1022;
    static final int OPT_CODE49 = 1023;
    static final int OPT_COMPOSITE_CODE = 1024;
    static final int OPT_DATA_MATRIX = 1025;
    static final int OPT_DOT_CODE = 1026;
    static final int OPT_GRID_MATRIX = 1027;
    static final int OPT_HAN_XIN = 1028;
    static final int OPT_MAXI_CODE = 1029;
    static final int OPT_PDF417 = 1030;
    static final int OPT_PDF417_MICRO_PDF417 = 1031;
    static final int OPT_QRCODE = 1032;
    static final int OPT_QRCODE_MICRO_QR = 1033;
    static final int OPT_AUSTRALIA_POST = 1034;
    static final int OPT_CANADA_POST = 1035;
    static final int OPT_DUTCH_POST = 1036;
    static final int OPT_JAPAN_POST = 1037;
    static final int OPT_KOREA_POST = 1038;
    static final int OPT_ROYAL_MAIL = 1039;
    static final int OPT_USPS_INTELLIGENT_MAIL = 1040;
    static final int OPT_USPS_PLANET = 1041;
    static final int OPT_USPS_POSTNET = 1042;
    static final int OPT_UPUTAG = 1043;
    /**
     * Per-symbology settings start here, in the same symbology order as the enable flags. Checksum
     * and polarity settings hold enum ordinals; the others hold 0/1 flags or plain lengths.
     */
    static final int OPT_CODABAR_CHECKSUM = 1100;
    static final int OPT_CODABAR_MINIMUM_LENGTH = 1101;
    static final int OPT_CODE11_CHECKSUM = 1102;
    static final int OPT_CODE11_STRIP_CHECKSUM = 1103;
    static final int OPT_CODE128_MINIMUM_LENGTH = 1104;
    static final int OPT_CODE39_CHECKSUM = 1105;
    static final int OPT_CODE39_MINIMUM_LENGTH = 1106;
    static final int OPT_CODE39_ASCII = 1107;
    static final int OPT_CODE93_MINIMUM_LENGTH = 1108;
    static final int OPT_EAN13_SUPPLEMENT_ADD_SPACE = 1109;
    static final int OPT_EAN13_SUPPLEMENT_REQUIRED = 1110;
    static final int OPT_EAN13_STRIP_CHECK_DIGIT = 1111;
    static final int OPT_EAN13_SUPPLEMENT_2DIGIT = 1112;
    static final int OPT_EAN13_SUPPLEMENT_5DIGIT = 1113;
    static final int OPT_EAN8_SUPPLEMENT_ADD_SPACE = 1114;
    static final int OPT_EAN8_SUPPLEMENT_REQUIRED = 1115;
    static final int OPT_EAN8_STRIP_CHECK_DIGIT = 1116;
    static final int OPT_EAN8_SUPPLEMENT_2DIGIT = 1117;
    static final int OPT_EAN8_SUPPLEMENT_5DIGIT = 1118;
    static final int OPT_EAN8_CONVERT_TO_EAN13 = 1119;
    static final int OPT_GS1_DATABAR_EXPANDED = 1120;
    static final int OPT_GS1_DATABAR_EXPANDED_STACKED = 1121;
    static final int OPT_GS1_DATABAR_LIMITED = 1122;
    static final int OPT_GS1_DATABAR_OMNI_TRUNCATED = 1123;
    static final int OPT_GS1_DATABAR_STACKED = 1124;
    static final int OPT_HONGKONG2OF5_CHECKSUM = 1125;
    static final int OPT_IATA2OF5_CHECKSUM = 1126;
    static final int OPT_IATA2OF5_MINIMUM_LENGTH = 1127;
    static final int OPT_INTERLEAVED2OF5_QUIET_ZONE = 1128;
    static final int OPT_INTERLEAVED2OF5_REJECT_PARTIAL_DECODE = 1129;
    static final int OPT_INTERLEAVED2OF5_CHECKSUM = 1130;
    static final int OPT_INTERLEAVED2OF5_MINIMUM_LENGTH = 1131;
    static final int OPT_MATRIX2OF5_CHECKSUM = 1132;
    static final int OPT_MSIPLESSEY_CHECKSUM = 1133;
    static final int OPT_MSIPLESSEY_STRIP_CHECKSUM = 1134;
    static final int OPT_MSIPLESSEY_MINIMUM_LENGTH = 1135;
    static final int OPT_NEC2OF5_CHECKSUM = 1136;
    static final int OPT_STRAIGHT2OF5_CHECKSUM = 1137;
    static final int OPT_TRIOPTIC_SEND_START_STOP_CHARACTERS = 1138;
    static final int OPT_UPCA_SUPPLEMENT_ADD_SPACE = 1139;
    static final int OPT_UPCA_SUPPLEMENT_REQUIRED = 1140;
    static final int OPT_UPCA_CONVERT_TO_EAN13 = 1141;
    static final int OPT_UPCA_STRIP_CHECK_DIGIT = 1142;
    static final int OPT_UPCA_STRIP_NUMBER_SYSTEM_DIGIT = 1143;
    static final int OPT_UPCA_SUPPLEMENT_2DIGIT = 1144;
    static final int OPT_UPCA_SUPPLEMENT_5DIGIT = 1145;
    static final int OPT_UPCE_SUPPLEMENT_ADD_SPACE = 1146;
    static final int OPT_UPCE_SUPPLEMENT_REQUIRED = 1147;
    static final int OPT_UPCE_EXPANSION = 1148;
    static final int OPT_UPCE_STRIP_CHECK_DIGIT = 1149;
    static final int OPT_UPCE_STRIP_NUMBER_SYSTEM_DIGIT = 1150;
    static final int OPT_UPCE_SUPPLEMENT_2DIGIT = 1151;
    static final int OPT_UPCE_SUPPLEMENT_5DIGIT = 1152;
    /**
     * Mirror and polarity options for the matrix symbologies. The polarity options take the
     * ordinal of that class's polarity enum, where 0 is either.
     */
    static final int OPT_AZTEC_MIRROR = 1153;
    static final int OPT_AZTEC_POLARITY = 1154;
    static final int OPT_COMPOSITE_CODE_A = 1155;
    static final int OPT_COMPOSITE_CODE_B = 1156;
    static final int OPT_COMPOSITE_CODE_C = 1157;
    static final int OPT_DATA_MATRIX_EXTENDED_RECTANGULAR = 1158;
    static final int OPT_DATA_MATRIX_MIRROR = 1159;
    static final int OPT_DATA_MATRIX_POLARITY = 1160;
    static final int OPT_GRID_MATRIX_MIRROR = 1161;
    static final int OPT_GRID_MATRIX_POLARITY = 1162;
    static final int OPT_QRCODE_MIRROR = 1163;
    static final int OPT_QRCODE_MODEL1 = 1164;
    static final int OPT_QRCODE_POLARITY = 1165;

    /**
     * Symbology of a decoded barcode, as reported in CDResult.rawSymbology. unknown is reported for
     * a native code that has no type here.
     */
    public enum CDSymbologyType {
        /**
         * The label passed to each constant is the text getStringFromSymbologyType returns. The
         * first 44 constants run in the same order as the enable options OPT_CODABAR to
         * OPT_UPUTAG, so ordinal plus 1000 equals the option number, but no method here converts
         * between the two.
         */
        codabar("Codabar"),
        code11("Code 11"),
        code128("Code 128"),
        code32("Code 32"),
        code39("Code 39"),
        code93("Code 93"),
        ean13("EAN-13"),
        ean8("EAN-8"),
        /**
         * The label drops the Stacked part of the constant name. Compare constants, not labels,
         * when the variant matters.
         */
        gs1DatabarStacked("GS1 DataBar"),
        hongkong2of5("Hong Kong 2 of 5"),
        iata2of5("IATA 2 of 5"),
        interleaved2of5("Interleaved 2 of 5"),
        matrix2of5("Matrix 2 of 5"),
        msiPlessey("MSI Plessey"),
        nec2of5("NEC 2 of 5"),
        plessey("Plessey"),
        straight2of5("Straight 2 of 5"),
        telepen("Telepen"),
        trioptic("Trioptic"),
        upca("UPC-A"),
        upce("UPC-E"),
        aztecCode("Aztec Code"),
        codablockF("Codablock F"),
        code49("Code 49"),
        /**
         * This label, "GS1 Composite", shares no word with the constant name, which is another
         * reason to match on the constant rather than the text.
         */
        code128_CCA("GS1 Composite"),
        dataMatrix("Data Matrix"),
        dotcode("DotCode"),
        gridMatrix("Grid Matrix"),
        hanxin("Han Xin"),
        maxiCode("MaxiCode"),
        pdf417("PDF417"),
        microPDF417("MicroPDF417"),
        qrCode("QR Code"),
        qrCodeMicro("Micro QR Code"),
        australiaPost("Australia Post"),
        canadaPost("Canada Post"),
        dutchPost("Dutch Post"),
        japanPost("Japan Post"),
        koreaPost("Korea Post"),
        royalMail("Royal Mail"),
        uspsIntelligentMail("USPS Intelligent Mail"),
        uspsPlanet("USPS Planet"),
        uspsPostnet("USPS Postnet"),
        upuTag("UPU Tag"),
        /**
         * goCode, pharmacode and qrConfigurationCode have no enable option in this class. They can
         * appear in results, but nothing here switches them on or off.
         */
        goCode("GoCode"),
        pharmacode("Pharmacode"),
        qrConfigurationCode("QR Configuration Code"),
        /**
         * A null argument to getStringFromSymbologyType also yields "Unknown", so the text alone
         * cannot tell this constant from a missing type.
         */
        unknown("Unknown");

        /**
         * Set once by the constructor. getStringFromSymbologyType can read it directly because it
         * sits in the enclosing class.
         */
        private final String label;

        CDSymbologyType(String label) {
            this.label = label;
        }
    }

    /**
     * Readable name of a symbology type, for display and logs.
     *
     * @param type Symbology type
     * @return Name of the symbology, "Unknown" for null
     */
    public static String getStringFromSymbologyType(CDSymbologyType type) {
        // For example, code128_CCA gives "GS1 Composite" and uspsPostnet gives "USPS Postnet". A
        // null argument returns "Unknown" without touching the enum, so this method never throws.
        return type == null ? "Unknown" : type.label;
    }

    /**
     * Every boolean setter in the nested classes goes through here, so native flag options only
     * ever receive 0 or 1 from this class.
     */
    private static void setFlag(int option, boolean value) {
        NativeLib.shared.setValue(option, value ? 1 : 0);
    }

    /**
     * Any nonzero stored value reads as true. For example, if 2 were written to a flag option
     * through setInt, getFlag would still return true.
     */
    private static boolean getFlag(int option) {
        return NativeLib.shared.getValue(option, 0) != 0;
    }

    /**
     * Sends the int unchanged, with no range check. Minimum lengths and enum ordinals reach the
     * native side exactly as the caller gave them.
     */
    private static void setInt(int option, int value) {
        NativeLib.shared.setValue(option, value);
    }

    /**
     * Serves both plain numbers, such as minimum lengths, and enum ordinals. The second argument
     * to getValue is 0 in every read made by this class.
     */
    private static int getInt(int option) {
        return NativeLib.shared.getValue(option, 0);
    }

    /**
     * Codabar has three options: the enable flag, a checksum ordinal and a minimum length. Each
     * setter writes exactly one option number, so changing the checksum leaves the enable flag as
     * it was.
     */
    public static class Codabar {

        /**
         * The ordinals 0, 1 and 2 are the numbers actually sent. Inserting or reordering constants
         * would change what numbers already stored on the native side mean when read back.
         */
        public enum CodabarChecksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getCodabar() {
            return getFlag(OPT_CODABAR);
        }

        public static void setCodabar(boolean value) {
            setFlag(OPT_CODABAR, value);
        }

        /**
         * Maps the stored number back to a constant by array index. A stored value outside 0..2
         * makes the values() lookup throw ArrayIndexOutOfBoundsException.
         */
        public static CodabarChecksum getChecksum() {
            return CodabarChecksum.values()[getInt(OPT_CODABAR_CHECKSUM)];
        }

        /**
         * For example, enableAndStrip is sent as 2. A null argument throws NullPointerException at
         * ordinal() before anything is written.
         */
        public static void setChecksum(CodabarChecksum value) {
            setInt(OPT_CODABAR_CHECKSUM, value.ordinal());
        }

        /**
         * Returns whatever int the native side holds. No default is set on the Java side.
         */
        public static int getMinimumLength() {
            return getInt(OPT_CODABAR_MINIMUM_LENGTH);
        }

        /**
         * The value is passed through without clamping, so zero and negative numbers reach the
         * native decoder as given.
         */
        public static void setMinimumLength(int value) {
            setInt(OPT_CODABAR_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Unlike Codabar, checksum choice and stripping are two separate options here: an ordinal at
     * 1102 and a 0/1 flag at 1103. Callers set them independently.
     */
    public static class Code11 {

        /**
         * Sent as disable 0, digit1 1 and digit2 2. A stored 2 therefore reads back as digit2.
         */
        public enum Code11Checksum {
            disable,
            digit1,
            digit2
        }

        public static boolean getCode11() {
            return getFlag(OPT_CODE11);
        }

        public static void setCode11(boolean value) {
            setFlag(OPT_CODE11, value);
        }

        /**
         * Stored values outside 0..2 make the values() lookup throw
         * ArrayIndexOutOfBoundsException.
         */
        public static Code11Checksum getChecksum() {
            return Code11Checksum.values()[getInt(OPT_CODE11_CHECKSUM)];
        }

        public static void setChecksum(Code11Checksum value) {
            setInt(OPT_CODE11_CHECKSUM, value.ordinal());
        }

        public static boolean getStripChecksum() {
            return getFlag(OPT_CODE11_STRIP_CHECKSUM);
        }

        public static void setStripChecksum(boolean value) {
            setFlag(OPT_CODE11_STRIP_CHECKSUM, value);
        }
    }

    /**
     * Only an enable flag and a minimum length. There is no checksum option for this symbology in
     * this class.
     */
    public static class Code128 {
        public static boolean getCode128() {
            return getFlag(OPT_CODE128);
        }

        public static void setCode128(boolean value) {
            setFlag(OPT_CODE128, value);
        }

        public static int getMinimumLength() {
            return getInt(OPT_CODE128_MINIMUM_LENGTH);
        }

        public static void setMinimumLength(int value) {
            setInt(OPT_CODE128_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Enable flag only, at 1003. No further Code 32 settings exist in the option table.
     */
    public static class Code32 {
        public static boolean getCode32() {
            return getFlag(OPT_CODE32);
        }

        public static void setCode32(boolean value) {
            setFlag(OPT_CODE32, value);
        }
    }

    /**
     * Four separate options: enable 1004, checksum ordinal 1105, minimum length 1106 and the ASCII
     * flag 1107. Setting one never writes another.
     */
    public static class Code39 {

        public enum Code39Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getCode39() {
            return getFlag(OPT_CODE39);
        }

        public static void setCode39(boolean value) {
            setFlag(OPT_CODE39, value);
        }

        /**
         * Same index lookup as the other checksum getters. Only stored values 0..2 map to a
         * constant.
         */
        public static Code39Checksum getChecksum() {
            return Code39Checksum.values()[getInt(OPT_CODE39_CHECKSUM)];
        }

        public static void setChecksum(Code39Checksum value) {
            setInt(OPT_CODE39_CHECKSUM, value.ordinal());
        }

        public static int getMinimumLength() {
            return getInt(OPT_CODE39_MINIMUM_LENGTH);
        }

        public static void setMinimumLength(int value) {
            setInt(OPT_CODE39_MINIMUM_LENGTH, value);
        }

        public static boolean getAscii() {
            return getFlag(OPT_CODE39_ASCII);
        }

        public static void setAscii(boolean value) {
            setFlag(OPT_CODE39_ASCII, value);
        }
    }

    /**
     * Enable flag and minimum length, the same pair as Code128 but under the numbers 1005 and
     * 1108.
     */
    public static class Code93 {
        public static boolean getCode93() {
            return getFlag(OPT_CODE93);
        }

        public static void setCode93(boolean value) {
            setFlag(OPT_CODE93, value);
        }

        public static int getMinimumLength() {
            return getInt(OPT_CODE93_MINIMUM_LENGTH);
        }

        public static void setMinimumLength(int value) {
            setInt(OPT_CODE93_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Six independent flags. Each supplement flag is sent on its own, so turning on both the
     * 2-digit and the 5-digit supplement takes two setter calls.
     */
    public static class EAN13 {
        public static boolean getEAN13() {
            return getFlag(OPT_EAN13);
        }

        public static void setEAN13(boolean value) {
            setFlag(OPT_EAN13, value);
        }

        public static boolean getSupplementAddSpace() {
            return getFlag(OPT_EAN13_SUPPLEMENT_ADD_SPACE);
        }

        public static void setSupplementAddSpace(boolean value) {
            setFlag(OPT_EAN13_SUPPLEMENT_ADD_SPACE, value);
        }

        /**
         * The required flag is separate from the 2-digit and 5-digit flags. None of these setters
         * makes one imply another.
         */
        public static boolean getSupplementRequired() {
            return getFlag(OPT_EAN13_SUPPLEMENT_REQUIRED);
        }

        public static void setSupplementRequired(boolean value) {
            setFlag(OPT_EAN13_SUPPLEMENT_REQUIRED, value);
        }

        public static boolean getStripCheckDigit() {
            return getFlag(OPT_EAN13_STRIP_CHECK_DIGIT);
        }

        public static void setStripCheckDigit(boolean value) {
            setFlag(OPT_EAN13_STRIP_CHECK_DIGIT, value);
        }

        public static boolean getSupplement2Digit() {
            return getFlag(OPT_EAN13_SUPPLEMENT_2DIGIT);
        }

        public static void setSupplement2Digit(boolean value) {
            setFlag(OPT_EAN13_SUPPLEMENT_2DIGIT, value);
        }

        public static boolean getSupplement5Digit() {
            return getFlag(OPT_EAN13_SUPPLEMENT_5DIGIT);
        }

        public static void setSupplement5Digit(boolean value) {
            setFlag(OPT_EAN13_SUPPLEMENT_5DIGIT, value);
        }
    }

    /**
     * The same supplement and check digit flags as EAN13, under their own numbers 1114-1118, plus
     * a conversion flag at 1119. Changing EAN13 options does not touch these, and the reverse
     * holds too.
     */
    public static class EAN8 {
        public static boolean getEAN8() {
            return getFlag(OPT_EAN8);
        }

        public static void setEAN8(boolean value) {
            setFlag(OPT_EAN8, value);
        }

        public static boolean getSupplementAddSpace() {
            return getFlag(OPT_EAN8_SUPPLEMENT_ADD_SPACE);
        }

        public static void setSupplementAddSpace(boolean value) {
            setFlag(OPT_EAN8_SUPPLEMENT_ADD_SPACE, value);
        }

        public static boolean getSupplementRequired() {
            return getFlag(OPT_EAN8_SUPPLEMENT_REQUIRED);
        }

        public static void setSupplementRequired(boolean value) {
            setFlag(OPT_EAN8_SUPPLEMENT_REQUIRED, value);
        }

        public static boolean getStripCheckDigit() {
            return getFlag(OPT_EAN8_STRIP_CHECK_DIGIT);
        }

        public static void setStripCheckDigit(boolean value) {
            setFlag(OPT_EAN8_STRIP_CHECK_DIGIT, value);
        }

        public static boolean getSupplement2Digit() {
            return getFlag(OPT_EAN8_SUPPLEMENT_2DIGIT);
        }

        public static void setSupplement2Digit(boolean value) {
            setFlag(OPT_EAN8_SUPPLEMENT_2DIGIT, value);
        }

        public static boolean getSupplement5Digit() {
            return getFlag(OPT_EAN8_SUPPLEMENT_5DIGIT);
        }

        public static void setSupplement5Digit(boolean value) {
            setFlag(OPT_EAN8_SUPPLEMENT_5DIGIT, value);
        }

        /**
         * Conversion has its own option. Setting it writes nothing to the EAN13 options, so EAN13
         * settings stay as they were.
         */
        public static boolean getConvertToEAN13() {
            return getFlag(OPT_EAN8_CONVERT_TO_EAN13);
        }

        public static void setConvertToEAN13(boolean value) {
            setFlag(OPT_EAN8_CONVERT_TO_EAN13, value);
        }
    }

    /**
     * The base flag and five variant flags are separate options, 1008 and 1120-1124. The setters
     * do not link them, so this class lets a variant flag be on while the base flag is off.
     */
    public static class GS1Databar {
        public static boolean getGS1Databar() {
            return getFlag(OPT_GS1_DATABAR);
        }

        public static void setGS1Databar(boolean value) {
            setFlag(OPT_GS1_DATABAR, value);
        }

        public static boolean getExpanded() {
            return getFlag(OPT_GS1_DATABAR_EXPANDED);
        }

        public static void setExpanded(boolean value) {
            setFlag(OPT_GS1_DATABAR_EXPANDED, value);
        }

        public static boolean getExpandedStacked() {
            return getFlag(OPT_GS1_DATABAR_EXPANDED_STACKED);
        }

        public static void setExpandedStacked(boolean value) {
            setFlag(OPT_GS1_DATABAR_EXPANDED_STACKED, value);
        }

        public static boolean getLimited() {
            return getFlag(OPT_GS1_DATABAR_LIMITED);
        }

        public static void setLimited(boolean value) {
            setFlag(OPT_GS1_DATABAR_LIMITED, value);
        }

        public static boolean getOmniTruncated() {
            return getFlag(OPT_GS1_DATABAR_OMNI_TRUNCATED);
        }

        public static void setOmniTruncated(boolean value) {
            setFlag(OPT_GS1_DATABAR_OMNI_TRUNCATED, value);
        }

        public static boolean getStacked() {
            return getFlag(OPT_GS1_DATABAR_STACKED);
        }

        public static void setStacked(boolean value) {
            setFlag(OPT_GS1_DATABAR_STACKED, value);
        }
    }

    /**
     * The checksum enum has the same three-constant shape as Codabar's but is its own type, so a
     * value from one class cannot be passed to another class's setChecksum.
     */
    public static class HongKong2Of5 {

        public enum HongKong2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getHongKong2Of5() {
            return getFlag(OPT_HONGKONG2OF5);
        }

        public static void setHongKong2Of5(boolean value) {
            setFlag(OPT_HONGKONG2OF5, value);
        }

        /**
         * Valid stored values are 0..2; any other value makes the index lookup throw.
         */
        public static HongKong2Of5Checksum getChecksum() {
            return HongKong2Of5Checksum.values()[getInt(OPT_HONGKONG2OF5_CHECKSUM)];
        }

        public static void setChecksum(HongKong2Of5Checksum value) {
            setInt(OPT_HONGKONG2OF5_CHECKSUM, value.ordinal());
        }
    }

    /**
     * Enable flag, checksum ordinal and minimum length, at 1010, 1126 and 1127.
     */
    public static class IATA2Of5 {

        public enum IATA2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getIATA2Of5() {
            return getFlag(OPT_IATA2OF5);
        }

        public static void setIATA2Of5(boolean value) {
            setFlag(OPT_IATA2OF5, value);
        }

        public static IATA2Of5Checksum getChecksum() {
            return IATA2Of5Checksum.values()[getInt(OPT_IATA2OF5_CHECKSUM)];
        }

        public static void setChecksum(IATA2Of5Checksum value) {
            setInt(OPT_IATA2OF5_CHECKSUM, value.ordinal());
        }

        public static int getMinimumLength() {
            return getInt(OPT_IATA2OF5_MINIMUM_LENGTH);
        }

        public static void setMinimumLength(int value) {
            setInt(OPT_IATA2OF5_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Five options, the most in the 2 of 5 family here: enable, quiet zone, partial decode
     * rejection, checksum ordinal and minimum length.
     */
    public static class Interleaved2Of5 {

        public enum Interleaved2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        /**
         * The lowercase "of" in these method names differs from the class name. Callers must use
         * the names exactly as written.
         */
        public static boolean getInterleaved2of5() {
            return getFlag(OPT_INTERLEAVED2OF5);
        }

        public static void setInterleaved2of5(boolean value) {
            setFlag(OPT_INTERLEAVED2OF5, value);
        }

        public static boolean getQuietZone() {
            return getFlag(OPT_INTERLEAVED2OF5_QUIET_ZONE);
        }

        public static void setQuietZone(boolean value) {
            setFlag(OPT_INTERLEAVED2OF5_QUIET_ZONE, value);
        }

        public static boolean getRejectPartialDecode() {
            return getFlag(OPT_INTERLEAVED2OF5_REJECT_PARTIAL_DECODE);
        }

        public static void setRejectPartialDecode(boolean value) {
            setFlag(OPT_INTERLEAVED2OF5_REJECT_PARTIAL_DECODE, value);
        }

        /**
         * Reads an ordinal, so only stored values 0..2 map to a constant.
         */
        public static Interleaved2Of5Checksum getChecksum() {
            return Interleaved2Of5Checksum.values()[getInt(OPT_INTERLEAVED2OF5_CHECKSUM)];
        }

        public static void setChecksum(Interleaved2Of5Checksum value) {
            setInt(OPT_INTERLEAVED2OF5_CHECKSUM, value.ordinal());
        }

        public static int getMinimumLength() {
            return getInt(OPT_INTERLEAVED2OF5_MINIMUM_LENGTH);
        }

        /**
         * No clamping, as with the other minimum length setters; the int goes to option 1131
         * unchanged.
         */
        public static void setMinimumLength(int value) {
            setInt(OPT_INTERLEAVED2OF5_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Enable flag and checksum ordinal only, at 1012 and 1132.
     */
    public static class Matrix2Of5 {

        public enum Matrix2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getMatrix2Of5() {
            return getFlag(OPT_MATRIX2OF5);
        }

        public static void setMatrix2Of5(boolean value) {
            setFlag(OPT_MATRIX2OF5, value);
        }

        public static Matrix2Of5Checksum getChecksum() {
            return Matrix2Of5Checksum.values()[getInt(OPT_MATRIX2OF5_CHECKSUM)];
        }

        public static void setChecksum(Matrix2Of5Checksum value) {
            setInt(OPT_MATRIX2OF5_CHECKSUM, value.ordinal());
        }
    }

    /**
     * Stripping is a separate flag here. The checksum enum has four constants, so stored values
     * 0..3 are valid, unlike the 0..2 of the other checksum enums.
     */
    public static class MSIPlessey {

        /**
         * Sent as disable 0, mod10 1, mod10_10 2 and mod11_10 3. A stored 3 reads back as
         * mod11_10.
         */
        public enum MSIPlesseyChecksum {
            disable,
            mod10,
            mod10_10,
            mod11_10
        }

        public static boolean getMSIPlessey() {
            return getFlag(OPT_MSIPLESSEY);
        }

        public static void setMSIPlessey(boolean value) {
            setFlag(OPT_MSIPLESSEY, value);
        }

        /**
         * A stored value of 4 or more, or below 0, makes the values() lookup throw
         * ArrayIndexOutOfBoundsException.
         */
        public static MSIPlesseyChecksum getChecksum() {
            return MSIPlesseyChecksum.values()[getInt(OPT_MSIPLESSEY_CHECKSUM)];
        }

        public static void setChecksum(MSIPlesseyChecksum value) {
            setInt(OPT_MSIPLESSEY_CHECKSUM, value.ordinal());
        }

        public static boolean getStripChecksum() {
            return getFlag(OPT_MSIPLESSEY_STRIP_CHECKSUM);
        }

        public static void setStripChecksum(boolean value) {
            setFlag(OPT_MSIPLESSEY_STRIP_CHECKSUM, value);
        }

        public static int getMinimumLength() {
            return getInt(OPT_MSIPLESSEY_MINIMUM_LENGTH);
        }

        public static void setMinimumLength(int value) {
            setInt(OPT_MSIPLESSEY_MINIMUM_LENGTH, value);
        }
    }

    /**
     * Enable flag and checksum ordinal, at 1014 and 1136, with the same three-value checksum shape
     * as the other 2 of 5 classes.
     */
    public static class NEC2Of5 {

        public enum NEC2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getNEC2Of5() {
            return getFlag(OPT_NEC2OF5);
        }

        public static void setNEC2Of5(boolean value) {
            setFlag(OPT_NEC2OF5, value);
        }

        public static NEC2Of5Checksum getChecksum() {
            return NEC2Of5Checksum.values()[getInt(OPT_NEC2OF5_CHECKSUM)];
        }

        public static void setChecksum(NEC2Of5Checksum value) {
            setInt(OPT_NEC2OF5_CHECKSUM, value.ordinal());
        }
    }

    /**
     * Enable flag only, at 1015. Plessey has no checksum option here, unlike MSIPlessey.
     */
    public static class Plessey {
        public static boolean getPlessey() {
            return getFlag(OPT_PLESSEY);
        }

        public static void setPlessey(boolean value) {
            setFlag(OPT_PLESSEY, value);
        }
    }

    /**
     * Enable flag and checksum ordinal, at 1016 and 1137.
     */
    public static class Straight2Of5 {

        public enum Straight2Of5Checksum {
            disable,
            enable,
            enableAndStrip
        }

        public static boolean getStraight2Of5() {
            return getFlag(OPT_STRAIGHT2OF5);
        }

        public static void setStraight2Of5(boolean value) {
            setFlag(OPT_STRAIGHT2OF5, value);
        }

        public static Straight2Of5Checksum getChecksum() {
            return Straight2Of5Checksum.values()[getInt(OPT_STRAIGHT2OF5_CHECKSUM)];
        }

        public static void setChecksum(Straight2Of5Checksum value) {
            setInt(OPT_STRAIGHT2OF5_CHECKSUM, value.ordinal());
        }
    }

    /**
     * Enable flag only, at 1017.
     */
    public static class Telepen {
        public static boolean getTelepen() {
            return getFlag(OPT_TELEPEN);
        }

        public static void setTelepen(boolean value) {
            setFlag(OPT_TELEPEN, value);
        }
    }

    /**
     * Enable flag plus a 0/1 option for start/stop characters at 1138.
     */
    public static class Trioptic {
        public static boolean getTrioptic() {
            return getFlag(OPT_TRIOPTIC);
        }

        public static void setTrioptic(boolean value) {
            setFlag(OPT_TRIOPTIC, value);
        }

        public static boolean getSendStartStopCharacters() {
            return getFlag(OPT_TRIOPTIC_SEND_START_STOP_CHARACTERS);
        }

        public static void setSendStartStopCharacters(boolean value) {
            setFlag(OPT_TRIOPTIC_SEND_START_STOP_CHARACTERS, value);
        }
    }

    /**
     * Seven 0/1 flags besides the enable flag, numbered 1139 to 1145. Each setter writes only its
     * own number.
     */
    public static class UPCA {
        public static boolean getUPCA() {
            return getFlag(OPT_UPCA);
        }

        public static void setUPCA(boolean value) {
            setFlag(OPT_UPCA, value);
        }

        public static boolean getSupplementAddSpace() {
            return getFlag(OPT_UPCA_SUPPLEMENT_ADD_SPACE);
        }

        public static void setSupplementAddSpace(boolean value) {
            setFlag(OPT_UPCA_SUPPLEMENT_ADD_SPACE, value);
        }

        public static boolean getSupplementRequired() {
            return getFlag(OPT_UPCA_SUPPLEMENT_REQUIRED);
        }

        public static void setSupplementRequired(boolean value) {
            setFlag(OPT_UPCA_SUPPLEMENT_REQUIRED, value);
        }

        /**
         * A conversion flag like the one in EAN8, but a distinct option, 1141. The two are set
         * separately.
         */
        public static boolean getConvertToEAN13() {
            return getFlag(OPT_UPCA_CONVERT_TO_EAN13);
        }

        public static void setConvertToEAN13(boolean value) {
            setFlag(OPT_UPCA_CONVERT_TO_EAN13, value);
        }

        public static boolean getStripCheckDigit() {
            return getFlag(OPT_UPCA_STRIP_CHECK_DIGIT);
        }

        public static void setStripCheckDigit(boolean value) {
            setFlag(OPT_UPCA_STRIP_CHECK_DIGIT, value);
        }

        public static boolean getStripNumberSystemDigit() {
            return getFlag(OPT_UPCA_STRIP_NUMBER_SYSTEM_DIGIT);
        }

        public static void setStripNumberSystemDigit(boolean value) {
            setFlag(OPT_UPCA_STRIP_NUMBER_SYSTEM_DIGIT, value);
        }

        public static boolean getSupplement2Digit() {
            return getFlag(OPT_UPCA_SUPPLEMENT_2DIGIT);
        }

        public static void setSupplement2Digit(boolean value) {
            setFlag(OPT_UPCA_SUPPLEMENT_2DIGIT, value);
        }

        public static boolean getSupplement5Digit() {
            return getFlag(OPT_UPCA_SUPPLEMENT_5DIGIT);
        }

        public static void setSupplement5Digit(boolean value) {
            setFlag(OPT_UPCA_SUPPLEMENT_5DIGIT, value);
        }
    }

    /**
     * The same flags as UPCA, except that an expansion flag at 1148 takes the place of the
     * conversion flag. The numbers run from 1146 to 1152.
     */
    public static class UPCE {
        public static boolean getUPCE() {
            return getFlag(OPT_UPCE);
        }

        public static void setUPCE(boolean value) {
            setFlag(OPT_UPCE, value);
        }

        public static boolean getSupplementAddSpace() {
            return getFlag(OPT_UPCE_SUPPLEMENT_ADD_SPACE);
        }

        public static void setSupplementAddSpace(boolean value) {
            setFlag(OPT_UPCE_SUPPLEMENT_ADD_SPACE, value);
        }

        public static boolean getSupplementRequired() {
            return getFlag(OPT_UPCE_SUPPLEMENT_REQUIRED);
        }

        public static void setSupplementRequired(boolean value) {
            setFlag(OPT_UPCE_SUPPLEMENT_REQUIRED, value);
        }

        public static boolean getExpansion() {
            return getFlag(OPT_UPCE_EXPANSION);
        }

        public static void setExpansion(boolean value) {
            setFlag(OPT_UPCE_EXPANSION, value);
        }

        public static boolean getStripCheckDigit() {
            return getFlag(OPT_UPCE_STRIP_CHECK_DIGIT);
        }

        public static void setStripCheckDigit(boolean value) {
            setFlag(OPT_UPCE_STRIP_CHECK_DIGIT, value);
        }

        public static boolean getStripNumberSystemDigit() {
            return getFlag(OPT_UPCE_STRIP_NUMBER_SYSTEM_DIGIT);
        }

        public static void setStripNumberSystemDigit(boolean value) {
            setFlag(OPT_UPCE_STRIP_NUMBER_SYSTEM_DIGIT, value);
        }

        public static boolean getSupplement2Digit() {
            return getFlag(OPT_UPCE_SUPPLEMENT_2DIGIT);
        }

        public static void setSupplement2Digit(boolean value) {
            setFlag(OPT_UPCE_SUPPLEMENT_2DIGIT, value);
        }

        public static boolean getSupplement5Digit() {
            return getFlag(OPT_UPCE_SUPPLEMENT_5DIGIT);
        }

        public static void setSupplement5Digit(boolean value) {
            setFlag(OPT_UPCE_SUPPLEMENT_5DIGIT, value);
        }
    }

    /**
     * A mirror flag plus a polarity ordinal. Polarity is an enum with three choices, not a flag.
     */
    public static class Aztec {

        /**
         * Sent as either 0, darkOnLight 1 and lightOnDark 2. The DataMatrix, GridMatrix and QRCode
         * polarity enums use the same order, so a constant of the same name sends the same number
         * in every class.
         */
        public enum AztecPolarity {
            either,
            darkOnLight,
            lightOnDark
        }

        public static boolean getAztec() {
            return getFlag(OPT_AZTEC);
        }

        public static void setAztec(boolean value) {
            setFlag(OPT_AZTEC, value);
        }

        public static boolean getMirror() {
            return getFlag(OPT_AZTEC_MIRROR);
        }

        public static void setMirror(boolean value) {
            setFlag(OPT_AZTEC_MIRROR, value);
        }

        /**
         * Only stored values 0..2 map to a constant; other values make the lookup throw.
         */
        public static AztecPolarity getPolarity() {
            return AztecPolarity.values()[getInt(OPT_AZTEC_POLARITY)];
        }

        public static void setPolarity(AztecPolarity value) {
            setInt(OPT_AZTEC_POLARITY, value.ordinal());
        }
    }

    /**
     * Enable flag only, at 1022.
     */
    public static class CodablockF {
        public static boolean getCodablockF() {
            return getFlag(OPT_CODABLOCK_F);
        }

        public static void setCodablockF(boolean value) {
            setFlag(OPT_CODABLOCK_F, value);
        }
    }

    /**
     * Enable flag only, at 1023.
     */
    public static class Code49 {
        public static boolean getCode49() {
            return getFlag(OPT_CODE49);
        }

        public static void setCode49(boolean value) {
            setFlag(OPT_CODE49, value);
        }
    }

    /**
     * A base flag at 1024 plus three flags for A, B and C at 1155-1157, each its own option and
     * set independently.
     */
    public static class CompositeCode {
        public static boolean getCompositeCode() {
            return getFlag(OPT_COMPOSITE_CODE);
        }

        public static void setCompositeCode(boolean value) {
            setFlag(OPT_COMPOSITE_CODE, value);
        }

        public static boolean getCompositeCodeA() {
            return getFlag(OPT_COMPOSITE_CODE_A);
        }

        public static void setCompositeCodeA(boolean value) {
            setFlag(OPT_COMPOSITE_CODE_A, value);
        }

        public static boolean getCompositeCodeB() {
            return getFlag(OPT_COMPOSITE_CODE_B);
        }

        public static void setCompositeCodeB(boolean value) {
            setFlag(OPT_COMPOSITE_CODE_B, value);
        }

        public static boolean getCompositeCodeC() {
            return getFlag(OPT_COMPOSITE_CODE_C);
        }

        public static void setCompositeCodeC(boolean value) {
            setFlag(OPT_COMPOSITE_CODE_C, value);
        }
    }

    /**
     * Four options: enable, extended rectangular, mirror and polarity ordinal.
     */
    public static class DataMatrix {

        public enum DataMatrixPolarity {
            either,
            darkOnLight,
            lightOnDark
        }

        public static boolean getDataMatrix() {
            return getFlag(OPT_DATA_MATRIX);
        }

        public static void setDataMatrix(boolean value) {
            setFlag(OPT_DATA_MATRIX, value);
        }

        public static boolean getExtendedRectangular() {
            return getFlag(OPT_DATA_MATRIX_EXTENDED_RECTANGULAR);
        }

        public static void setExtendedRectangular(boolean value) {
            setFlag(OPT_DATA_MATRIX_EXTENDED_RECTANGULAR, value);
        }

        public static boolean getMirror() {
            return getFlag(OPT_DATA_MATRIX_MIRROR);
        }

        public static void setMirror(boolean value) {
            setFlag(OPT_DATA_MATRIX_MIRROR, value);
        }

        /**
         * Index lookup as in Aztec; a stored value outside 0..2 throws.
         */
        public static DataMatrixPolarity getPolarity() {
            return DataMatrixPolarity.values()[getInt(OPT_DATA_MATRIX_POLARITY)];
        }

        public static void setPolarity(DataMatrixPolarity value) {
            setInt(OPT_DATA_MATRIX_POLARITY, value.ordinal());
        }
    }

    /**
     * Enable flag only, at 1026.
     */
    public static class DotCode {
        public static boolean getDotCode() {
            return getFlag(OPT_DOT_CODE);
        }

        public static void setDotCode(boolean value) {
            setFlag(OPT_DOT_CODE, value);
        }
    }

    /**
     * Mirror flag and polarity ordinal, with the same layout as Aztec but under 1161 and 1162.
     */
    public static class GridMatrix {

        public enum GridMatrixPolarity {
            either,
            darkOnLight,
            lightOnDark
        }

        public static boolean getGridMatrix() {
            return getFlag(OPT_GRID_MATRIX);
        }

        public static void setGridMatrix(boolean value) {
            setFlag(OPT_GRID_MATRIX, value);
        }

        public static boolean getMirror() {
            return getFlag(OPT_GRID_MATRIX_MIRROR);
        }

        public static void setMirror(boolean value) {
            setFlag(OPT_GRID_MATRIX_MIRROR, value);
        }

        public static GridMatrixPolarity getPolarity() {
            return GridMatrixPolarity.values()[getInt(OPT_GRID_MATRIX_POLARITY)];
        }

        public static void setPolarity(GridMatrixPolarity value) {
            setInt(OPT_GRID_MATRIX_POLARITY, value.ordinal());
        }
    }

    /**
     * Enable flag only, at 1028.
     */
    public static class HanXin {
        public static boolean getHanXin() {
            return getFlag(OPT_HAN_XIN);
        }

        public static void setHanXin(boolean value) {
            setFlag(OPT_HAN_XIN, value);
        }
    }

    /**
     * Enable flag only, at 1029.
     */
    public static class MaxiCode {
        public static boolean getMaxiCode() {
            return getFlag(OPT_MAXI_CODE);
        }

        public static void setMaxiCode(boolean value) {
            setFlag(OPT_MAXI_CODE, value);
        }
    }

    /**
     * Micro PDF417 is a setting of this class, yet its number, 1031, lies in the enable range
     * rather than the 1100-and-up settings range.
     */
    public static class PDF417 {
        public static boolean getPDF417() {
            return getFlag(OPT_PDF417);
        }

        public static void setPDF417(boolean value) {
            setFlag(OPT_PDF417, value);
        }

        public static boolean getMicroPDF417() {
            return getFlag(OPT_PDF417_MICRO_PDF417);
        }

        public static void setMicroPDF417(boolean value) {
            setFlag(OPT_PDF417_MICRO_PDF417, value);
        }
    }

    /**
     * Micro QR likewise sits in the enable range at 1033, while mirror, Model 1 and polarity sit
     * at 1163-1165. The enable methods here are named getQR and setQR, not after the class name as
     * in the other classes.
     */
    public static class QRCode {

        public enum QRCodePolarity {
            either,
            darkOnLight,
            lightOnDark
        }

        public static boolean getQR() {
            return getFlag(OPT_QRCODE);
        }

        public static void setQR(boolean value) {
            setFlag(OPT_QRCODE, value);
        }

        public static boolean getMicroQR() {
            return getFlag(OPT_QRCODE_MICRO_QR);
        }

        public static void setMicroQR(boolean value) {
            setFlag(OPT_QRCODE_MICRO_QR, value);
        }

        public static boolean getMirror() {
            return getFlag(OPT_QRCODE_MIRROR);
        }

        public static void setMirror(boolean value) {
            setFlag(OPT_QRCODE_MIRROR, value);
        }

        public static boolean getModel1() {
            return getFlag(OPT_QRCODE_MODEL1);
        }

        public static void setModel1(boolean value) {
            setFlag(OPT_QRCODE_MODEL1, value);
        }

        /**
         * The polarity option, 1165, is the highest setting number in use. A new setting needs a
         * number that no other constant already has.
         */
        public static QRCodePolarity getPolarity() {
            return QRCodePolarity.values()[getInt(OPT_QRCODE_POLARITY)];
        }

        public static void setPolarity(QRCodePolarity value) {
            setInt(OPT_QRCODE_POLARITY, value.ordinal());
        }
    }

    /**
     * Enable flag only. This and the following classes up to UPUTag each wrap a single enable
     * option, from 1034 to 1043, with no further settings.
     */
    public static class AustraliaPost {
        public static boolean getAustraliaPost() {
            return getFlag(OPT_AUSTRALIA_POST);
        }

        public static void setAustraliaPost(boolean value) {
            setFlag(OPT_AUSTRALIA_POST, value);
        }
    }

    public static class CanadaPost {
        public static boolean getCanadaPost() {
            return getFlag(OPT_CANADA_POST);
        }

        public static void setCanadaPost(boolean value) {
            setFlag(OPT_CANADA_POST, value);
        }
    }

    public static class DutchPost {
        public static boolean getDutchPost() {
            return getFlag(OPT_DUTCH_POST);
        }

        public static void setDutchPost(boolean value) {
            setFlag(OPT_DUTCH_POST, value);
        }
    }

    public static class JapanPost {
        public static boolean getJapanPost() {
            return getFlag(OPT_JAPAN_POST);
        }

        public static void setJapanPost(boolean value) {
            setFlag(OPT_JAPAN_POST, value);
        }
    }

    public static class KoreaPost {
        public static boolean getKoreaPost() {
            return getFlag(OPT_KOREA_POST);
        }

        public static void setKoreaPost(boolean value) {
            setFlag(OPT_KOREA_POST, value);
        }
    }

    /**
     * Enable flag only, at 1039.
     */
    public static class RoyalMail {
        public static boolean getRoyalMail() {
            return getFlag(OPT_ROYAL_MAIL);
        }

        public static void setRoyalMail(boolean value) {
            setFlag(OPT_ROYAL_MAIL, value);
        }
    }

    /**
     * Enable flag only, at 1040.
     */
    public static class UspsIntelligentMail {
        public static boolean getUspsIntelligentMail() {
            return getFlag(OPT_USPS_INTELLIGENT_MAIL);
        }

        public static void setUspsIntelligentMail(boolean value) {
            setFlag(OPT_USPS_INTELLIGENT_MAIL, value);
        }
    }

    public static class UspsPlanet {
        public static boolean getUspsPlanet() {
            return getFlag(OPT_USPS_PLANET);
        }

        public static void setUspsPlanet(boolean value) {
            setFlag(OPT_USPS_PLANET, value);
        }
    }

    public static class UspsPostnet {
        public static boolean getUspsPostnet() {
            return getFlag(OPT_USPS_POSTNET);
        }

        public static void setUspsPostnet(boolean value) {
            setFlag(OPT_USPS_POSTNET, value);
        }
    }

    /**
     * Wraps the last enable option, 1043. As with the postal classes before it, no settings exist
     * beyond the flag.
     */
    public static class UPUTag {
        public static boolean getUPUTag() {
            return getFlag(OPT_UPUTAG);
        }

        /**
         * Sends 1 or 0 through setFlag. Reading back through getUPUTag treats any nonzero stored
         * value as true.
         */
        public static void setUPUTag(boolean value) {
            setFlag(OPT_UPUTAG, value);
        }
    }
}
