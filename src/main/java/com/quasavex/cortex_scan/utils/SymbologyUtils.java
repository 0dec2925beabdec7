/*
 * Moves barcode decoder settings between CDSymbology's static configuration and stored
 * preferences, and sorts symbology types into categories. For each SymbologyObj in a support list,
 * setSymbologyStateFromDefault reads stored values through PrefUtils and pushes them into the
 * matching CDSymbology setters. saveSymbologyStateFromSDKToAPP reads the current CDSymbology
 * getters and writes them back under the same keys. disabledUnSupportSymbologies switches off
 * every type in a fixed 46-entry list that the support list does not name. All of them build keys
 * the same way: the SDK class's simple name plus an optional suffix, passed together with the
 * entry's module name.
 */
package com.quasavex.cortex_scan.utils;

import android.content.Context;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.objs.SymbologyObj;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Has only static members and no instance state. Every setting it touches lives either in
 * CDSymbology's static setters or behind PrefUtils, so calls from different callers act on one
 * shared decoder configuration.
 */
public class SymbologyUtils {
    /**
     * Return codes of checkSymbologyCategory. The three categories are 0, 1 and 2, and -1 marks a
     * type that none of its lists names, so a caller can test for a negative result to spot an
     * unknown type.
     */
    public static final int SYMBOLOGY_1D = 0;
    public static final int SYMBOLOGY_2D = 1;
    public static final int SYMBOLOGY_POSTAL = 2;
    public static final int SYMBOLOGY_UNKNOWN = -1;

    /**
     * Classifies by identity comparison against three fixed groups. Twenty-one types give
     * SYMBOLOGY_1D, fifteen give SYMBOLOGY_2D and ten give SYMBOLOGY_POSTAL, the same 46 types
     * that getAllSymbologyProp returns. For example, code128 returns 0, pdf417 returns 1 and
     * royalMail returns 2. Because == is used, a null argument matches nothing and returns
     * SYMBOLOGY_UNKNOWN instead of throwing.
     */
    public static int checkSymbologyCategory(CDSymbology.CDSymbologyType symbology) {
        // The groups are tested in order, but no type appears in more than one of them, so the
        // order of the tests changes no result. gs1DatabarStacked and trioptic count as 1D here.
        if (symbology == CDSymbology.CDSymbologyType.codabar ||
                symbology == CDSymbology.CDSymbologyType.code11 ||
                symbology == CDSymbology.CDSymbologyType.code32 ||
                symbology == CDSymbology.CDSymbologyType.code39 ||
                symbology == CDSymbology.CDSymbologyType.code93 ||
                symbology == CDSymbology.CDSymbologyType.code128 ||
                symbology == CDSymbology.CDSymbologyType.ean13 ||
                symbology == CDSymbology.CDSymbologyType.ean8 ||
                symbology == CDSymbology.CDSymbologyType.hongkong2of5 ||
                symbology == CDSymbology.CDSymbologyType.interleaved2of5 ||
                symbology == CDSymbology.CDSymbologyType.iata2of5 ||
                symbology == CDSymbology.CDSymbologyType.matrix2of5 ||
                symbology == CDSymbology.CDSymbologyType.nec2of5 ||
                symbology == CDSymbology.CDSymbologyType.msiPlessey ||
                symbology == CDSymbology.CDSymbologyType.plessey ||
                symbology == CDSymbology.CDSymbologyType.gs1DatabarStacked ||
                symbology == CDSymbology.CDSymbologyType.straight2of5 ||
                symbology == CDSymbology.CDSymbologyType.telepen ||
                symbology == CDSymbology.CDSymbologyType.trioptic ||
                symbology == CDSymbology.CDSymbologyType.upca ||
                symbology == CDSymbology.CDSymbologyType.upce)
            return SYMBOLOGY_1D;
        else if (symbology == CDSymbology.CDSymbologyType.aztecCode
                || symbology == CDSymbology.CDSymbologyType.codablockF
                || symbology == CDSymbology.CDSymbologyType.code49
                || symbology == CDSymbology.CDSymbologyType.dataMatrix
                || symbology == CDSymbology.CDSymbologyType.goCode
                || symbology == CDSymbology.CDSymbologyType.dotcode
                || symbology == CDSymbology.CDSymbologyType.code128_CCA
                || symbology == CDSymbology.CDSymbologyType.gridMatrix
                || symbology == CDSymbology.CDSymbologyType.maxiCode
                || symbology == CDSymbology.CDSymbologyType.qrCodeMicro
                || symbology == CDSymbology.CDSymbologyType.qrCode
                || symbology == CDSymbology.CDSymbologyType.microPDF417
                || symbology == CDSymbology.CDSymbologyType.pdf417
                || symbology == CDSymbology.CDSymbologyType.hanxin
                || symbology == CDSymbology.CDSymbologyType.pharmacode)
            return SYMBOLOGY_2D;
        else if (symbology == CDSymbology.CDSymbologyType.australiaPost ||
                symbology == CDSymbology.CDSymbologyType.canadaPost ||
                symbology == CDSymbology.CDSymbologyType.dutchPost ||
                symbology == CDSymbology.CDSymbologyType.japanPost ||
                symbology == CDSymbology.CDSymbologyType.koreaPost ||
                symbology == CDSymbology.CDSymbologyType.royalMail ||
                symbology == CDSymbology.CDSymbologyType.uspsPostnet ||
                symbology == CDSymbology.CDSymbologyType.uspsIntelligentMail ||
                symbology == CDSymbology.CDSymbologyType.uspsPlanet ||
                symbology == CDSymbology.CDSymbologyType.upuTag) {
            // Ten postal types reach this return. Each of them is read and saved with only its
            // enable flag in the methods below.
            return SYMBOLOGY_POSTAL;
        }
        // Reached for null and for any enum constant outside the 46 named above. A type the SDK
        // adds later also lands here until it is listed in one of the groups.
        return SYMBOLOGY_UNKNOWN;
    }

    /**
     * For each entry of supportList, chooses a branch by the entry's symbology type and pushes
     * stored preferences into CDSymbology. The enable flag is read with the entry's
     * getDefaultState() as its default argument. Every sub-setting is read with the SDK's current
     * value as its default, so when PrefUtils returns the default, that sub-setting is written
     * back unchanged. For example, with no stored Code93_minchars, the call passes
     * getMinimumLength() and setMinimumLength receives that same number. Types without a branch,
     * and the empty goCode and pharmacode branches, change nothing.
     */
    public static void setSymbologyStateFromDefault(Context context, ArrayList<SymbologyObj> supportList) {
        // An empty list returns at once and leaves CDSymbology as it was. A null list is not
        // checked and throws NullPointerException at isEmpty().
        if (supportList.isEmpty())
            return;
        // Entries are handled in list order. If two entries name the same symbology, the later
        // one's values overwrite what the earlier one set, which matters when their module names
        // or default states differ.
        for (SymbologyObj symbolObj : supportList) {
            // Every branch has one shape. The key is the SDK nested class's getSimpleName(),
            // optionally followed by a suffix, and the first argument of each PrefUtils call is
            // the entry's module name. Renaming an SDK class would change its key, and values
            // stored under the old name would no longer be read.
            if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.codabar) {
                // The key here is "Codabar", the bare simple name of CDSymbology.Codabar. The
                // suffixed keys below extend it, for example "Codabar_checksum" and
                // "Codabar_minchars".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Codabar.setCodabar(isSupport);
                // Checksum modes are stored as enum ordinals. The default passed is the current
                // mode's ordinal, so values()[ordinal] maps straight back to that same constant.
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName() + "_checksum", CDSymbology.Codabar.getChecksum().ordinal());
                // values()[checkSum] indexes the enum array directly. A stored number outside 0 to
                // values().length - 1 throws ArrayIndexOutOfBoundsException and ends the loop, so
                // later entries are not applied. Ordinals follow declaration order, so reordering
                // the CodabarChecksum constants would make stored numbers select different modes.
                CDSymbology.Codabar.setChecksum(CDSymbology.Codabar.CodabarChecksum.values()[checkSum]);
                // The minimum length is stored as a plain int and passed through without any range
                // check in this method.
                int minChar = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName() + "_minchars", CDSymbology.Codabar.getMinimumLength());
                CDSymbology.Codabar.setMinimumLength(minChar);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code11) {
                // Code11 has a checksum mode and a strip-checksum flag but no minimum length in
                // this scheme. Its keys are "Code11", "Code11_checksum" and
                // "Code11_stripChecksumEnabled", the same three that the save method writes.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code11.setCode11(isSupport);
                // Same ordinal round trip as Codabar, but against Code11Checksum. An ordinal is
                // meaningful only for the enum it was saved from, so the same number can select a
                // different mode in another class.
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName() + "_checksum", CDSymbology.Code11.getChecksum().ordinal());
                CDSymbology.Code11.setChecksum(CDSymbology.Code11.Code11Checksum.values()[checkSum]);
                // The strip flag is read with getStripChecksum() as its default, so when nothing
                // is stored the SDK's setting is written back unchanged.
                boolean isStripCheckSum = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName() + "_stripChecksumEnabled", CDSymbology.Code11.getStripChecksum());
                CDSymbology.Code11.setStripChecksum(isStripCheckSum);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code128) {
                // Code128 reads only its enable flag and "Code128_minchars". No checksum key is
                // read or saved for it.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code128.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code128.setCode128(isSupport);
                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Code128.class.getSimpleName() + "_minchars", CDSymbology.Code128.getMinimumLength());
                CDSymbology.Code128.setMinimumLength(minChars);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code32) {
                // Code32 has only its enable flag in this scheme, stored under the key "Code32".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code32.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code32.setCode32(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code39) {
                // Code39 reads four values: the enable flag, a checksum ordinal, a minimum length
                // and ASCII mode. The keys are "Code39", "Code39_checksum", "Code39_minchars" and
                // "Code39_asciiModeEnabled".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code39.setCode39(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_checksum", CDSymbology.Code39.getChecksum().ordinal());
                // As with Codabar, a stored ordinal outside Code39Checksum's range throws here and
                // stops the remaining entries from being applied.
                CDSymbology.Code39.setChecksum(CDSymbology.Code39.Code39Checksum.values()[checkSum]);
                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_minchars", CDSymbology.Code39.getMinimumLength());
                CDSymbology.Code39.setMinimumLength(minChars);
                // ASCII mode is read with getAscii() as its default, so if PrefUtils returns that
                // default, the SDK's previous ASCII setting stays in place.
                boolean isAsciiModeEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_asciiModeEnabled", CDSymbology.Code39.getAscii());
                CDSymbology.Code39.setAscii(isAsciiModeEnabled);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code93) {
                // Code93 reads its enable flag and "Code93_minchars", and has no checksum key.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code93.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code93.setCode93(isSupport);
                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Code93.class.getSimpleName() + "_minchars", CDSymbology.Code93.getMinimumLength());
                CDSymbology.Code93.setMinimumLength(minChars);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.ean13) {
                // EAN13 reads six values: the enable flag, supplement add-space, supplement
                // required, strip check digit, and the 2-digit and 5-digit supplement flags.
                // Unlike EAN8 and UPCA, it has no convert-to-EAN13 key.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.EAN13.setEAN13(isSupport);
                // The add-space key, "EAN13_addSpace", feeds setSupplementAddSpace. Its default is
                // the current getSupplementAddSpace() value, as with every sub-setting.
                boolean isAddSpace = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_addSpace", CDSymbology.EAN13.getSupplementAddSpace());
                CDSymbology.EAN13.setSupplementAddSpace(isAddSpace);
                boolean isRequire = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_requireSupplemental", CDSymbology.EAN13.getSupplementRequired());
                CDSymbology.EAN13.setSupplementRequired(isRequire);
                boolean isStripCheckDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.EAN13.getStripCheckDigit());
                CDSymbology.EAN13.setStripCheckDigit(isStripCheckDigitEnabled);
                // The 2-digit and 5-digit supplement flags are separate keys and are set
                // independently, so this code allows both, either one or neither to be on.
                boolean is2Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.EAN13.getSupplement2Digit());
                CDSymbology.EAN13.setSupplement2Digit(is2Digit);
                boolean is5Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.EAN13.getSupplement5Digit());
                CDSymbology.EAN13.setSupplement5Digit(is5Digit);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.ean8) {
                // EAN8 reads the same supplement and check-digit keys as EAN13, plus
                // "EAN8_isConvertToEAN13Enabled", seven values in all. Its keys start with "EAN8",
                // so they never collide with the EAN13 keys.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.EAN8.setEAN8(isSupport);
                boolean isAddSpace = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_addSpace", CDSymbology.EAN8.getSupplementAddSpace());
                CDSymbology.EAN8.setSupplementAddSpace(isAddSpace);
                boolean isRequire = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_requireSupplemental", CDSymbology.EAN8.getSupplementRequired());
                CDSymbology.EAN8.setSupplementRequired(isRequire);
                // The convert flag is read with getConvertToEAN13() as its default and passed to
                // setConvertToEAN13. The save method writes this key from the same getter.
                boolean isConvert2EAN13 = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isConvertToEAN13Enabled", CDSymbology.EAN8.getConvertToEAN13());
                CDSymbology.EAN8.setConvertToEAN13(isConvert2EAN13);
                boolean isStripCheckDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.EAN8.getStripCheckDigit());
                CDSymbology.EAN8.setStripCheckDigit(isStripCheckDigitEnabled);
                boolean is2Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.EAN8.getSupplement2Digit());
                CDSymbology.EAN8.setSupplement2Digit(is2Digit);
                boolean is5Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.EAN8.getSupplement5Digit());
                CDSymbology.EAN8.setSupplement5Digit(is5Digit);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.gs1DatabarStacked) {
                // The gs1DatabarStacked type drives the whole CDSymbology.GS1Databar class. It
                // reads the enable flag plus five variant flags (expanded, expanded stacked,
                // limited, omni truncated and stacked), all under keys that start with
                // "GS1Databar".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.GS1Databar.setGS1Databar(isSupport);
                // Each variant flag is read with its current getter as the default. For example,
                // "GS1Databar_isExpandedDecodingEnabled" falls back to getExpanded() and is passed
                // to setExpanded.
                boolean isExpandedDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isExpandedDecodingEnabled", CDSymbology.GS1Databar.getExpanded());
                CDSymbology.GS1Databar.setExpanded(isExpandedDecodingEnabled);
                boolean isExpandedStackDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isExpandedStackDecodingEnabled", CDSymbology.GS1Databar.getExpandedStacked());
                CDSymbology.GS1Databar.setExpandedStacked(isExpandedStackDecodingEnabled);
                boolean isLimitedDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isLimitedDecodingEnabled", CDSymbology.GS1Databar.getLimited());
                CDSymbology.GS1Databar.setLimited(isLimitedDecodingEnabled);
                boolean isOmniTruncatedDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isOmniTruncatedDecodingEnabled", CDSymbology.GS1Databar.getOmniTruncated());
                CDSymbology.GS1Databar.setOmniTruncated(isOmniTruncatedDecodingEnabled);
                boolean isStackedDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isStackedDecodingEnabled", CDSymbology.GS1Databar.getStacked());
                CDSymbology.GS1Databar.setStacked(isStackedDecodingEnabled);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.hongkong2of5) {
                // HongKong2Of5 stores just an enable flag and a checksum ordinal, as do
                // Matrix2Of5, NEC2Of5 and Straight2Of5 below. Each has its own checksum enum,
                // indexed through its own values() array.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.HongKong2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.HongKong2Of5.setHongKong2Of5(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.HongKong2Of5.class.getSimpleName() + "_checksum", CDSymbology.HongKong2Of5.getChecksum().ordinal());
                CDSymbology.HongKong2Of5.setChecksum(CDSymbology.HongKong2Of5.HongKong2Of5Checksum.values()[checkSum]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.iata2of5) {
                // IATA2Of5 adds a minimum length, "IATA2Of5_minchars", to the enable-and-checksum
                // pair.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.IATA2Of5.setIATA2Of5(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName() + "_checksum", CDSymbology.IATA2Of5.getChecksum().ordinal());
                CDSymbology.IATA2Of5.setChecksum(CDSymbology.IATA2Of5.IATA2Of5Checksum.values()[checkSum]);
                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName() + "_minchars", CDSymbology.IATA2Of5.getMinimumLength());
                CDSymbology.IATA2Of5.setMinimumLength(minChars);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.interleaved2of5) {
                // Interleaved2Of5 has the most options in this group. It reads five keys: enable,
                // short quiet zone, reject partial decode, a checksum ordinal and a minimum
                // length.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Interleaved2Of5.setInterleaved2of5(isSupport);
                // The key "Interleaved2Of5_isAllowShortQuietZone" feeds setQuietZone, and its
                // default comes from getQuietZone(). The save method writes the same key from the
                // same getter.
                boolean isAllowShortQuietZone = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_isAllowShortQuietZone", CDSymbology.Interleaved2Of5.getQuietZone());
                CDSymbology.Interleaved2Of5.setQuietZone(isAllowShortQuietZone);
                boolean isRejectPartialDecode = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_isRejectPartialDecode", CDSymbology.Interleaved2Of5.getRejectPartialDecode());
                CDSymbology.Interleaved2Of5.setRejectPartialDecode(isRejectPartialDecode);

                // A stored ordinal outside the range of Interleaved2Of5Checksum throws
                // ArrayIndexOutOfBoundsException here. The minimum-length read below is then not
                // reached for this entry.
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_checksum", CDSymbology.Interleaved2Of5.getChecksum().ordinal());
                CDSymbology.Interleaved2Of5.setChecksum(CDSymbology.Interleaved2Of5.Interleaved2Of5Checksum.values()[checkSum]);

                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_minchars", CDSymbology.Interleaved2Of5.getMinimumLength());
                CDSymbology.Interleaved2Of5.setMinimumLength(minChars);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.matrix2of5) {
                // Matrix2Of5 stores an enable flag and a checksum ordinal, and has no length or
                // strip keys.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Matrix2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Matrix2Of5.setMatrix2Of5(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Matrix2Of5.class.getSimpleName() + "_checksum", CDSymbology.Matrix2Of5.getChecksum().ordinal());
                CDSymbology.Matrix2Of5.setChecksum(CDSymbology.Matrix2Of5.Matrix2Of5Checksum.values()[checkSum]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.msiPlessey) {
                // MSIPlessey reads four values: the enable flag, a checksum ordinal, a
                // strip-checksum flag and a minimum length. The save method writes the same four
                // keys.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.MSIPlessey.setMSIPlessey(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_checksum", CDSymbology.MSIPlessey.getChecksum().ordinal());
                CDSymbology.MSIPlessey.setChecksum(CDSymbology.MSIPlessey.MSIPlesseyChecksum.values()[checkSum]);
                // The strip-checksum key suffix, "_stripChecksumEnabled", is the same as Code11's.
                // The class-name prefix keeps the two keys apart, as
                // "MSIPlessey_stripChecksumEnabled" and "Code11_stripChecksumEnabled".
                boolean isStripChecksumEnable = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_stripChecksumEnabled", CDSymbology.MSIPlessey.getStripChecksum());
                CDSymbology.MSIPlessey.setStripChecksum(isStripChecksumEnable);
                int minChars = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_minchars", CDSymbology.MSIPlessey.getMinimumLength());
                CDSymbology.MSIPlessey.setMinimumLength(minChars);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.nec2of5) {
                // NEC2Of5 stores an enable flag and a checksum ordinal indexed into
                // NEC2Of5Checksum.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.NEC2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.NEC2Of5.setNEC2Of5(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.NEC2Of5.class.getSimpleName() + "_checksum", CDSymbology.NEC2Of5.getChecksum().ordinal());
                CDSymbology.NEC2Of5.setChecksum(CDSymbology.NEC2Of5.NEC2Of5Checksum.values()[checkSum]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.plessey) {
                // Plessey, like Code32 and Telepen, reads only its enable flag under the bare
                // class name.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Plessey.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Plessey.setPlessey(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.straight2of5) {
                // Straight2Of5 stores an enable flag and a checksum ordinal indexed into
                // Straight2Of5Checksum.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Straight2Of5.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Straight2Of5.setStraight2Of5(isSupport);
                int checkSum = PrefUtils.getIntData(symbolObj.getModuleName(), CDSymbology.Straight2Of5.class.getSimpleName() + "_checksum", CDSymbology.Straight2Of5.getChecksum().ordinal());
                CDSymbology.Straight2Of5.setChecksum(CDSymbology.Straight2Of5.Straight2Of5Checksum.values()[checkSum]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.telepen) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Telepen.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Telepen.setTelepen(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.trioptic) {
                // Trioptic's second value goes through getSendStartStopCharacters and
                // setSendStartStopCharacters under the key
                // "Trioptic_isStripStartStopCharactersEnabled". The save method pairs the same
                // getter with the same key, so the two methods stay consistent.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Trioptic.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Trioptic.setTrioptic(isSupport);
                boolean isSendStartStopCharactersEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Trioptic.class.getSimpleName() + "_isStripStartStopCharactersEnabled", CDSymbology.Trioptic.getSendStartStopCharacters());
                CDSymbology.Trioptic.setSendStartStopCharacters(isSendStartStopCharactersEnabled);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upca) {
                // UPCA reads eight values: enable, supplement add-space, supplement required,
                // convert to EAN13, strip check digit, strip number-system digit, and the 2-digit
                // and 5-digit supplement flags.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UPCA.setUPCA(isSupport);
                boolean isAddSpace = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_addSpace", CDSymbology.UPCA.getSupplementAddSpace());
                CDSymbology.UPCA.setSupplementAddSpace(isAddSpace);
                boolean isRequire = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_requireSupplemental", CDSymbology.UPCA.getSupplementRequired());
                CDSymbology.UPCA.setSupplementRequired(isRequire);
                boolean isConvert2EAN13 = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isConvertToEAN13Enabled", CDSymbology.UPCA.getConvertToEAN13());
                CDSymbology.UPCA.setConvertToEAN13(isConvert2EAN13);
                boolean isStripCheckDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.UPCA.getStripCheckDigit());
                CDSymbology.UPCA.setStripCheckDigit(isStripCheckDigitEnabled);
                // The number-system suffix names the symbology itself, so the full key is
                // "UPCA_isStripUPCASystemNumberDigitEnabled". UPCE uses the matching UPCE form.
                boolean isStripNumberSystemDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isStripUPCASystemNumberDigitEnabled", CDSymbology.UPCA.getStripNumberSystemDigit());
                CDSymbology.UPCA.setStripNumberSystemDigit(isStripNumberSystemDigitEnabled);
                boolean is2Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.UPCA.getSupplement2Digit());
                CDSymbology.UPCA.setSupplement2Digit(is2Digit);
                boolean is5Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.UPCA.getSupplement5Digit());
                CDSymbology.UPCA.setSupplement5Digit(is5Digit);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upce) {
                // UPCE reads eight values like UPCA, with an expansion flag,
                // "UPCE_isExpansionEnabled", in place of UPCA's convert-to-EAN13 flag.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UPCE.setUPCE(isSupport);
                boolean isAddSpace = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_addSpace", CDSymbology.UPCE.getSupplementAddSpace());
                CDSymbology.UPCE.setSupplementAddSpace(isAddSpace);
                boolean isRequire = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_requireSupplemental", CDSymbology.UPCE.getSupplementRequired());
                CDSymbology.UPCE.setSupplementRequired(isRequire);
                // Expansion is read with getExpansion() as its default and passed to setExpansion.
                // The save method writes it back from the same getter.
                boolean isExpansionEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isExpansionEnabled", CDSymbology.UPCE.getExpansion());
                CDSymbology.UPCE.setExpansion(isExpansionEnabled);
                boolean isStripCheckDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.UPCE.getStripCheckDigit());
                CDSymbology.UPCE.setStripCheckDigit(isStripCheckDigitEnabled);
                boolean isStripNumberSystemDigitEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isStripUPCESystemNumberDigitEnabled", CDSymbology.UPCE.getStripNumberSystemDigit());
                CDSymbology.UPCE.setStripNumberSystemDigit(isStripNumberSystemDigitEnabled);
                boolean is2Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.UPCE.getSupplement2Digit());
                CDSymbology.UPCE.setSupplement2Digit(is2Digit);
                boolean is5Digit = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.UPCE.getSupplement5Digit());
                CDSymbology.UPCE.setSupplement5Digit(is5Digit);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.aztecCode) {
                // For Aztec, only the enable flag is read from storage. The
                // "Aztec_isMirrorDecodingEnabled" and "Aztec_polarity" values that the save method
                // writes are not read here.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Aztec.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Aztec.setAztec(isSupport);
                // Mirror decoding takes the same value as the enable flag, so enabling Aztec also
                // enables mirror decoding and disabling it turns mirror off.
                CDSymbology.Aztec.setMirror(isSupport);
                // Polarity is set to the either constant regardless of what was stored. The round
                // trip through ordinal() and values() yields that same constant.
                int polarity = CDSymbology.Aztec.AztecPolarity.either.ordinal();
                CDSymbology.Aztec.setPolarity(CDSymbology.Aztec.AztecPolarity.values()[polarity]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.codablockF) {
                // CodablockF reads only its enable flag, as do Code49, DotCode, HanXin and
                // MaxiCode below.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CodablockF.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.CodablockF.setCodablockF(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code49) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.Code49.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.Code49.setCode49(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code128_CCA) {
                // The code128_CCA type maps to CDSymbology.CompositeCode and its key
                // "CompositeCode". Besides the enable flag, it reads three separate flags for the
                // A, B and C composite variants.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.CompositeCode.setCompositeCode(isSupport);
                // The variant keys "_isCcaDecodingEnabled", "_isCcbDecodingEnabled" and
                // "_isCccDecodingEnabled" each use their own getter as the default, so a variant
                // with nothing stored keeps its current SDK value.
                boolean isCCADecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCcaDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeA());
                CDSymbology.CompositeCode.setCompositeCodeA(isCCADecodingEnabled);
                boolean isCCBDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCcbDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeB());
                CDSymbology.CompositeCode.setCompositeCodeB(isCCBDecodingEnabled);
                boolean isCCCDecodingEnabled = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCccDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeC());
                CDSymbology.CompositeCode.setCompositeCodeC(isCCCDecodingEnabled);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dataMatrix) {
                // DataMatrix reads only its enable flag from storage. The
                // "_isExtendedRectEnabled", "_isMirrorDecodingEnabled" and "_polarity" values that
                // the save method writes are not read here.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.DataMatrix.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.DataMatrix.setDataMatrix(isSupport);
                // Extended rectangular and mirror decoding both copy the enable flag. With
                // DataMatrix on, all three are on; with it off, all three are off.
                CDSymbology.DataMatrix.setExtendedRectangular(isSupport);
                CDSymbology.DataMatrix.setMirror(isSupport);
                // As for Aztec, polarity is set to the either constant and ignores any stored
                // value.
                int polarity = CDSymbology.DataMatrix.DataMatrixPolarity.either.ordinal();
                CDSymbology.DataMatrix.setPolarity(CDSymbology.DataMatrix.DataMatrixPolarity.values()[polarity]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dotcode) {
                // DotCode reads its enable flag only. The goCode branch just after it is empty, so
                // a goCode entry reads and sets nothing.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.DotCode.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.DotCode.setDotCode(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.goCode) {
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.gridMatrix) {
                // Like Aztec, GridMatrix copies its enable flag to mirror decoding and sets
                // polarity to either. Its stored mirror and polarity keys are not read.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.GridMatrix.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.GridMatrix.setGridMatrix(isSupport);
                CDSymbology.GridMatrix.setMirror(isSupport);
                int polarity = CDSymbology.GridMatrix.GridMatrixPolarity.either.ordinal();
                CDSymbology.GridMatrix.setPolarity(CDSymbology.GridMatrix.GridMatrixPolarity.values()[polarity]);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.hanxin) {
                // HanXin stores only its enable flag, under the key "HanXin".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.HanXin.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.HanXin.setHanXin(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.maxiCode) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.MaxiCode.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.MaxiCode.setMaxiCode(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.microPDF417) {
                // MicroPDF417 shares CDSymbology.PDF417 with pdf417, so its key has a "_micro"
                // suffix. "PDF417_micro" stays separate from the plain "PDF417" key, and the two
                // flags have separate setters.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.PDF417.class.getSimpleName() + "_micro", symbolObj.getDefaultState());
                CDSymbology.PDF417.setMicroPDF417(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.qrCodeMicro) {
                // Micro QR uses the same scheme: "QRCode_micro" is separate from "QRCode", and
                // setMicroQR is separate from setQR.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName() + "_micro", symbolObj.getDefaultState());
                CDSymbology.QRCode.setMicroQR(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.pdf417) {
                // Plain PDF417 reads only its enable flag. Enabling it does not change the micro
                // flag, which only a microPDF417 entry sets.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.PDF417.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.PDF417.setPDF417(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.pharmacode) {
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.qrCode) {
                // For QR, the enable flag also drives mirror decoding and Model 1 decoding, and
                // polarity is set to either. The pharmacode branch just before this one is empty,
                // so a pharmacode entry reads nothing.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.QRCode.setQR(isSupport);
                CDSymbology.QRCode.setMirror(isSupport);
                int polarity = CDSymbology.QRCode.QRCodePolarity.either.ordinal();
                CDSymbology.QRCode.setPolarity(CDSymbology.QRCode.QRCodePolarity.values()[polarity]);
                // setModel1 receives the enable flag, so Model 1 decoding is on exactly when QR is
                // on. The "QRCode_isModel1DecodingEnabled" value that the save method writes is
                // not read here.
                CDSymbology.QRCode.setModel1(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.australiaPost) {
                // Each of the ten postal types from here on reads only its enable flag under its
                // bare class name, such as "AustraliaPost" or "UPUTag".
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.AustraliaPost.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.AustraliaPost.setAustraliaPost(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.canadaPost) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.CanadaPost.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.CanadaPost.setCanadaPost(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dutchPost) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.DutchPost.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.DutchPost.setDutchPost(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.japanPost) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.JapanPost.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.JapanPost.setJapanPost(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.koreaPost) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.KoreaPost.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.KoreaPost.setKoreaPost(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.royalMail) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.RoyalMail.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.RoyalMail.setRoyalMail(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UspsIntelligentMail.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UspsIntelligentMail.setUspsIntelligentMail(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsPlanet) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UspsPlanet.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UspsPlanet.setUspsPlanet(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsPostnet) {
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UspsPostnet.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UspsPostnet.setUspsPostnet(isSupport);
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upuTag) {
                // This is the last branch. Any type not matched above, such as an SDK constant
                // with no branch, passes through the loop without effect.
                boolean isSupport = PrefUtils.getBooleanData(symbolObj.getModuleName(), CDSymbology.UPUTag.class.getSimpleName(), symbolObj.getDefaultState());
                CDSymbology.UPUTag.setUPUTag(isSupport);
            }
        }
    }

    /**
     * Works in the opposite direction to setSymbologyStateFromDefault. For each entry, it reads
     * the current CDSymbology getters and writes them through PrefUtils under the entry's module
     * name and the same keys the loader reads. Enum settings are stored as ordinal() ints. It also
     * writes some keys the loader does not read: mirror and polarity for Aztec and GridMatrix, the
     * same plus extended rectangular for DataMatrix, and mirror, polarity and Model 1 for QR.
     */
    public static void saveSymbologyStateFromSDKToAPP(Context context, ArrayList<SymbologyObj> supportList) {
        // Same guard as the loader: an empty list writes nothing, and a null list throws
        // NullPointerException at isEmpty().
        if (supportList.isEmpty())
            return;
        // Only entries in supportList are written, so settings of unsupported symbologies are not
        // stored. A duplicate entry writes the same SDK values again under its own module name.
        for (SymbologyObj symbolObj : supportList) {
            if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.codabar) {
                // The value saved is the SDK's current state, not the entry's default state, so
                // whatever was last set through CDSymbology, by the loader or by other code, is
                // what gets stored.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName(), CDSymbology.Codabar.getCodabar());
                // getChecksum().ordinal() turns the enum into an int. Reading it back depends on
                // the loader's values()[n] lookup using the same enum declaration order.
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName() + "_checksum", CDSymbology.Codabar.getChecksum().ordinal());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Codabar.class.getSimpleName() + "_minchars", CDSymbology.Codabar.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code11) {
                // Writes the three Code11 keys the loader reads: enable, checksum ordinal and
                // strip-checksum flag.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName(), CDSymbology.Code11.getCode11());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName() + "_checksum", CDSymbology.Code11.getChecksum().ordinal());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code11.class.getSimpleName() + "_stripChecksumEnabled", CDSymbology.Code11.getStripChecksum());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code128) {
                // Code128 saves its enable flag and minimum length, matching the loader's two
                // reads.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code128.class.getSimpleName(), CDSymbology.Code128.getCode128());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Code128.class.getSimpleName() + "_minchars", CDSymbology.Code128.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code32) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code32.class.getSimpleName(), CDSymbology.Code32.getCode32());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code39) {
                // Writes the four Code39 keys the loader reads, including
                // "Code39_asciiModeEnabled" taken from getAscii().
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName(), CDSymbology.Code39.getCode39());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_checksum", CDSymbology.Code39.getChecksum().ordinal());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_minchars", CDSymbology.Code39.getMinimumLength());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code39.class.getSimpleName() + "_asciiModeEnabled", CDSymbology.Code39.getAscii());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code93) {
                // Code93 saves its enable flag and "Code93_minchars".
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code93.class.getSimpleName(), CDSymbology.Code93.getCode93());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Code93.class.getSimpleName() + "_minchars", CDSymbology.Code93.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.ean13) {
                // Six EAN13 keys, each matching one of the loader's six reads.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName(), CDSymbology.EAN13.getEAN13());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_addSpace", CDSymbology.EAN13.getSupplementAddSpace());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_requireSupplemental", CDSymbology.EAN13.getSupplementRequired());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.EAN13.getStripCheckDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.EAN13.getSupplement2Digit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN13.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.EAN13.getSupplement5Digit());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.ean8) {
                // Seven EAN8 keys, including "EAN8_isConvertToEAN13Enabled", each matching one of
                // the loader's reads.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName(), CDSymbology.EAN8.getEAN8());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_addSpace", CDSymbology.EAN8.getSupplementAddSpace());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_requireSupplemental", CDSymbology.EAN8.getSupplementRequired());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isConvertToEAN13Enabled", CDSymbology.EAN8.getConvertToEAN13());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.EAN8.getStripCheckDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.EAN8.getSupplement2Digit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.EAN8.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.EAN8.getSupplement5Digit());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.gs1DatabarStacked) {
                // Saves the whole GS1Databar class state under the gs1DatabarStacked entry: the
                // enable flag and the five variant flags.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName(), CDSymbology.GS1Databar.getGS1Databar());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isExpandedDecodingEnabled", CDSymbology.GS1Databar.getExpanded());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isExpandedStackDecodingEnabled", CDSymbology.GS1Databar.getExpandedStacked());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isLimitedDecodingEnabled", CDSymbology.GS1Databar.getLimited());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isOmniTruncatedDecodingEnabled", CDSymbology.GS1Databar.getOmniTruncated());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GS1Databar.class.getSimpleName() + "_isStackedDecodingEnabled", CDSymbology.GS1Databar.getStacked());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.hongkong2of5) {
                // HongKong2Of5 saves its enable flag and checksum ordinal, the same pair the
                // loader reads.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.HongKong2Of5.class.getSimpleName(), CDSymbology.HongKong2Of5.getHongKong2Of5());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.HongKong2Of5.class.getSimpleName() + "_checksum", CDSymbology.HongKong2Of5.getChecksum().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.iata2of5) {
                // IATA2Of5 saves enable, checksum ordinal and minimum length.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName(), CDSymbology.IATA2Of5.getIATA2Of5());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName() + "_checksum", CDSymbology.IATA2Of5.getChecksum().ordinal());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.IATA2Of5.class.getSimpleName() + "_minchars", CDSymbology.IATA2Of5.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.interleaved2of5) {
                // Interleaved2Of5 gets five keys. The quiet-zone key takes getQuietZone(), the
                // same getter the loader uses as its default.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName(), CDSymbology.Interleaved2Of5.getInterleaved2of5());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_isAllowShortQuietZone", CDSymbology.Interleaved2Of5.getQuietZone());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_isRejectPartialDecode", CDSymbology.Interleaved2Of5.getRejectPartialDecode());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_checksum", CDSymbology.Interleaved2Of5.getChecksum().ordinal());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Interleaved2Of5.class.getSimpleName() + "_minchars", CDSymbology.Interleaved2Of5.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.matrix2of5) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Matrix2Of5.class.getSimpleName(), CDSymbology.Matrix2Of5.getMatrix2Of5());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Matrix2Of5.class.getSimpleName() + "_checksum", CDSymbology.Matrix2Of5.getChecksum().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.msiPlessey) {
                // MSIPlessey saves its four keys in the same order the loader reads them: enable,
                // checksum ordinal, strip-checksum and minimum length.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName(), CDSymbology.MSIPlessey.getMSIPlessey());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_checksum", CDSymbology.MSIPlessey.getChecksum().ordinal());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_stripChecksumEnabled", CDSymbology.MSIPlessey.getStripChecksum());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.MSIPlessey.class.getSimpleName() + "_minchars", CDSymbology.MSIPlessey.getMinimumLength());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.nec2of5) {
                // NEC2Of5 saves its enable flag and a checksum ordinal taken from NEC2Of5Checksum.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.NEC2Of5.class.getSimpleName(), CDSymbology.NEC2Of5.getNEC2Of5());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.NEC2Of5.class.getSimpleName() + "_checksum", CDSymbology.NEC2Of5.getChecksum().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.plessey) {
                // Plessey, Telepen and the other single-flag types save one key each, named after
                // the SDK class.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Plessey.class.getSimpleName(), CDSymbology.Plessey.getPlessey());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.straight2of5) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Straight2Of5.class.getSimpleName(), CDSymbology.Straight2Of5.getStraight2Of5());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Straight2Of5.class.getSimpleName() + "_checksum", CDSymbology.Straight2Of5.getChecksum().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.telepen) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Telepen.class.getSimpleName(), CDSymbology.Telepen.getTelepen());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.trioptic) {
                // Trioptic's second key stores getSendStartStopCharacters(), matching the key and
                // setter the loader uses.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Trioptic.class.getSimpleName(), CDSymbology.Trioptic.getTrioptic());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Trioptic.class.getSimpleName() + "_isStripStartStopCharactersEnabled", CDSymbology.Trioptic.getSendStartStopCharacters());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upca) {
                // Eight UPCA keys, including "UPCA_isConvertToEAN13Enabled" and the number-system
                // strip flag, each matching one loader read.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName(), CDSymbology.UPCA.getUPCA());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_addSpace", CDSymbology.UPCA.getSupplementAddSpace());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_requireSupplemental", CDSymbology.UPCA.getSupplementRequired());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isConvertToEAN13Enabled", CDSymbology.UPCA.getConvertToEAN13());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.UPCA.getStripCheckDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isStripUPCASystemNumberDigitEnabled", CDSymbology.UPCA.getStripNumberSystemDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.UPCA.getSupplement2Digit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCA.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.UPCA.getSupplement5Digit());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upce) {
                // Eight UPCE keys. The expansion flag takes the place UPCA gives to its convert
                // flag.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName(), CDSymbology.UPCE.getUPCE());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_addSpace", CDSymbology.UPCE.getSupplementAddSpace());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_requireSupplemental", CDSymbology.UPCE.getSupplementRequired());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isExpansionEnabled", CDSymbology.UPCE.getExpansion());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_stripCheckDigitEnabled", CDSymbology.UPCE.getStripCheckDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isStripUPCESystemNumberDigitEnabled", CDSymbology.UPCE.getStripNumberSystemDigit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isSupplemental2DigitDecodingEnabled", CDSymbology.UPCE.getSupplement2Digit());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPCE.class.getSimpleName() + "_isSupplemental5DigitDecodingEnabled", CDSymbology.UPCE.getSupplement5Digit());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.aztecCode) {
                // Saves the Aztec enable flag plus "_isMirrorDecodingEnabled" and "_polarity". The
                // loader reads only the enable flag, copies it to mirror and sets polarity to
                // either.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Aztec.class.getSimpleName(), CDSymbology.Aztec.getAztec());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Aztec.class.getSimpleName() + "_isMirrorDecodingEnabled", CDSymbology.Aztec.getMirror());
                // Polarity is saved as an ordinal, in the same form as the checksum values.
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.Aztec.class.getSimpleName() + "_polarity", CDSymbology.Aztec.getPolarity().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.codablockF) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CodablockF.class.getSimpleName(), CDSymbology.CodablockF.getCodablockF());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code49) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.Code49.class.getSimpleName(), CDSymbology.Code49.getCode49());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.code128_CCA) {
                // The key is the CompositeCode class name even though the entry's type is
                // code128_CCA, so both methods must keep using CompositeCode for their keys to
                // match.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName(), CDSymbology.CompositeCode.getCompositeCode());
                // The A, B and C variant flags are saved under the same three suffixes the loader
                // reads.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCcaDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeA());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCcbDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeB());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CompositeCode.class.getSimpleName() + "_isCccDecodingEnabled", CDSymbology.CompositeCode.getCompositeCodeC());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dataMatrix) {
                // Saves four DataMatrix keys. The loader reads back only "DataMatrix".
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.DataMatrix.class.getSimpleName(), CDSymbology.DataMatrix.getDataMatrix());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.DataMatrix.class.getSimpleName() + "_isExtendedRectEnabled", CDSymbology.DataMatrix.getExtendedRectangular());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.DataMatrix.class.getSimpleName() + "_isMirrorDecodingEnabled", CDSymbology.DataMatrix.getMirror());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.DataMatrix.class.getSimpleName() + "_polarity", CDSymbology.DataMatrix.getPolarity().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dotcode) {
                // DotCode saves its enable flag. The goCode branch after it writes nothing.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.DotCode.class.getSimpleName(), CDSymbology.DotCode.getDotCode());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.goCode) {
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.gridMatrix) {
                // GridMatrix saves enable, mirror and polarity. The loader reads only the enable
                // flag.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GridMatrix.class.getSimpleName(), CDSymbology.GridMatrix.getGridMatrix());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.GridMatrix.class.getSimpleName() + "_isMirrorDecodingEnabled", CDSymbology.GridMatrix.getMirror());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.GridMatrix.class.getSimpleName() + "_polarity", CDSymbology.GridMatrix.getPolarity().ordinal());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.hanxin) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.HanXin.class.getSimpleName(), CDSymbology.HanXin.getHanXin());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.maxiCode) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.MaxiCode.class.getSimpleName(), CDSymbology.MaxiCode.getMaxiCode());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.microPDF417) {
                // The "_micro" suffix keeps MicroPDF417's flag apart from PDF417's under the
                // shared PDF417 class name.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.PDF417.class.getSimpleName() + "_micro", CDSymbology.PDF417.getMicroPDF417());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.qrCodeMicro) {
                // "QRCode_micro" keeps the Micro QR flag apart from the plain QR flag under the
                // shared QRCode class name.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName() + "_micro", CDSymbology.QRCode.getMicroQR());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.pdf417) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.PDF417.class.getSimpleName(), CDSymbology.PDF417.getPDF417());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.pharmacode) {
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.qrCode) {
                // Saves four QR keys: enable, mirror, polarity ordinal and Model 1. The pharmacode
                // branch just before this one writes nothing.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName(), CDSymbology.QRCode.getQR());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName() + "_isMirrorDecodingEnabled", CDSymbology.QRCode.getMirror());
                PrefUtils.setIntData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName() + "_polarity", CDSymbology.QRCode.getPolarity().ordinal());
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.QRCode.class.getSimpleName() + "_isModel1DecodingEnabled", CDSymbology.QRCode.getModel1());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.australiaPost) {
                // From here to the end of the chain, each of the ten postal types saves a single
                // enable flag.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.AustraliaPost.class.getSimpleName(), CDSymbology.AustraliaPost.getAustraliaPost());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.canadaPost) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.CanadaPost.class.getSimpleName(), CDSymbology.CanadaPost.getCanadaPost());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.dutchPost) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.DutchPost.class.getSimpleName(), CDSymbology.DutchPost.getDutchPost());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.japanPost) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.JapanPost.class.getSimpleName(), CDSymbology.JapanPost.getJapanPost());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.koreaPost) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.KoreaPost.class.getSimpleName(), CDSymbology.KoreaPost.getKoreaPost());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.royalMail) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.RoyalMail.class.getSimpleName(), CDSymbology.RoyalMail.getRoyalMail());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UspsIntelligentMail.class.getSimpleName(), CDSymbology.UspsIntelligentMail.getUspsIntelligentMail());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsPlanet) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UspsPlanet.class.getSimpleName(), CDSymbology.UspsPlanet.getUspsPlanet());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.uspsPostnet) {
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UspsPostnet.class.getSimpleName(), CDSymbology.UspsPostnet.getUspsPostnet());
            } else if (symbolObj.getSymbology() == CDSymbology.CDSymbologyType.upuTag) {
                // Matches the loader's last branch. An entry whose type has no branch is not
                // saved.
                PrefUtils.setBooleanData(symbolObj.getModuleName(), CDSymbology.UPUTag.class.getSimpleName(), CDSymbology.UPUTag.getUPUTag());
            }
        }
    }

    /**
     * Turns off every symbology in getAllSymbologyProp that no supportList entry names. It first
     * removes the named types from a fresh copy of the 46-type list, then calls each remaining
     * type's enable setter with false. Only enable flags of types outside the list are touched,
     * while the loader only touches types inside it, so the two methods can run in either order
     * with the same enable flags as the result. An empty supportList turns off every listed type
     * except goCode and pharmacode, whose branches are empty.
     */
    public static void disabledUnSupportSymbologies(Context context, ArrayList<SymbologyObj> supportList) {
        // getAllSymbologyProp builds a new list on each call, so removing from it here affects no
        // other caller. A null supportList is not guarded and throws NullPointerException in the
        // inner loop on the first element.
        ArrayList<CDSymbology.CDSymbologyType> allSymbologies = getAllSymbologyProp();
        // An explicit Iterator is used because iteratorAll.remove() drops elements while walking
        // the ArrayList. Calling allSymbologies.remove() inside a for-each loop can throw
        // ConcurrentModificationException.
        Iterator<CDSymbology.CDSymbologyType> iteratorAll = allSymbologies.iterator();
        while (iteratorAll.hasNext()) {
            // appSymbal is a candidate for disabling, and it stays in the list only if no
            // supportList entry has the same type.
            CDSymbology.CDSymbologyType appSymbal = iteratorAll.next();
            // The inner loop stops at the first match, so remove() runs at most once per element
            // even if supportList holds the same symbology twice. The work is at most 46 times the
            // size of supportList comparisons.
            for (SymbologyObj symbolObj : supportList) {
                // == on enum constants compares identity, which is how enum values are matched. An
                // entry whose getSymbology() returns null never matches, so it keeps no type from
                // being disabled.
                if (symbolObj.getSymbology() == appSymbal) {
                    // After remove(), the iterator's position stays valid for hasNext(), so the
                    // outer while loop moves on to the next type.
                    iteratorAll.remove();
                    break;
                }
            }
        }
        // Only unsupported types remain. For example, a supportList with qrCode and ean13 leaves
        // 44 types, each gets its setter called with false, and QR and EAN13 keep their current
        // settings.
        for (CDSymbology.CDSymbologyType symbolObj : allSymbologies) {
            // This chain covers the same 46 types as getAllSymbologyProp, and each type maps to
            // one setter. A type added to that list but not here would keep its current state.
            if (symbolObj == CDSymbology.CDSymbologyType.codabar) {
                CDSymbology.Codabar.setCodabar(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code11) {
                CDSymbology.Code11.setCode11(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code128) {
                CDSymbology.Code128.setCode128(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code32) {
                CDSymbology.Code32.setCode32(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code39) {
                CDSymbology.Code39.setCode39(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code93) {
                CDSymbology.Code93.setCode93(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.ean13) {
                CDSymbology.EAN13.setEAN13(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.ean8) {
                CDSymbology.EAN8.setEAN8(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.gs1DatabarStacked) {
                CDSymbology.GS1Databar.setGS1Databar(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.hongkong2of5) {
                CDSymbology.HongKong2Of5.setHongKong2Of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.iata2of5) {
                CDSymbology.IATA2Of5.setIATA2Of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.interleaved2of5) {
                CDSymbology.Interleaved2Of5.setInterleaved2of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.matrix2of5) {
                CDSymbology.Matrix2Of5.setMatrix2Of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.msiPlessey) {
                CDSymbology.MSIPlessey.setMSIPlessey(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.nec2of5) {
                CDSymbology.NEC2Of5.setNEC2Of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.plessey) {
                CDSymbology.Plessey.setPlessey(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.straight2of5) {
                CDSymbology.Straight2Of5.setStraight2Of5(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.telepen) {
                CDSymbology.Telepen.setTelepen(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.trioptic) {
                CDSymbology.Trioptic.setTrioptic(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.upca) {
                CDSymbology.UPCA.setUPCA(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.upce) {
                CDSymbology.UPCE.setUPCE(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.aztecCode) {
                // Only the Aztec enable flag is cleared. Mirror and polarity keep whatever an
                // earlier load set.
                CDSymbology.Aztec.setAztec(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.codablockF) {
                CDSymbology.CodablockF.setCodablockF(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code49) {
                CDSymbology.Code49.setCode49(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.code128_CCA) {
                // code128_CCA turns off CompositeCode as a whole and leaves the A, B and C variant
                // flags as they are.
                CDSymbology.CompositeCode.setCompositeCode(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.dataMatrix) {
                // Only the DataMatrix enable flag is cleared. Extended rectangular, mirror and
                // polarity are left as they were.
                CDSymbology.DataMatrix.setDataMatrix(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.dotcode) {
                CDSymbology.DotCode.setDotCode(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.goCode) {
            } else if (symbolObj == CDSymbology.CDSymbologyType.gridMatrix) {
                CDSymbology.GridMatrix.setGridMatrix(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.hanxin) {
                CDSymbology.HanXin.setHanXin(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.maxiCode) {
                CDSymbology.MaxiCode.setMaxiCode(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.microPDF417) {
                // MicroPDF417 and PDF417 are turned off by separate setters on the same class, so
                // one can stay on while the other is off.
                CDSymbology.PDF417.setMicroPDF417(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.qrCodeMicro) {
                // Micro QR is cleared through setMicroQR and is separate from the plain QR flag
                // cleared below.
                CDSymbology.QRCode.setMicroQR(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.pdf417) {
                CDSymbology.PDF417.setPDF417(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.pharmacode) {
            } else if (symbolObj == CDSymbology.CDSymbologyType.qrCode) {
                // Only setQR(false) is called here. Micro QR has its own qrCodeMicro entry, and
                // mirror, polarity and Model 1 are left as they are.
                CDSymbology.QRCode.setQR(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.australiaPost) {
                // Each postal type is turned off by its single enable setter.
                CDSymbology.AustraliaPost.setAustraliaPost(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.canadaPost) {
                CDSymbology.CanadaPost.setCanadaPost(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.dutchPost) {
                CDSymbology.DutchPost.setDutchPost(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.japanPost) {
                CDSymbology.JapanPost.setJapanPost(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.koreaPost) {
                CDSymbology.KoreaPost.setKoreaPost(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.royalMail) {
                CDSymbology.RoyalMail.setRoyalMail(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
                CDSymbology.UspsIntelligentMail.setUspsIntelligentMail(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.uspsPlanet) {
                CDSymbology.UspsPlanet.setUspsPlanet(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.uspsPostnet) {
                CDSymbology.UspsPostnet.setUspsPostnet(false);
            } else if (symbolObj == CDSymbology.CDSymbologyType.upuTag) {
                CDSymbology.UPUTag.setUPUTag(false);
            }
        }
    }

    /**
     * Returns a new ArrayList of the 46 types this class knows, in the same order as the branch
     * chains: 21 1D types, then 15 2D types, then 10 postal types. The caller removes elements
     * from the result, so returning an unmodifiable list here would make that removal throw
     * UnsupportedOperationException.
     */
    private static ArrayList<CDSymbology.CDSymbologyType> getAllSymbologyProp() {
        ArrayList<CDSymbology.CDSymbologyType> listSymbology = new ArrayList<>();
        // The 1D types start here and run through upce.
        listSymbology.add(CDSymbology.CDSymbologyType.codabar);
        listSymbology.add(CDSymbology.CDSymbologyType.code11);
        listSymbology.add(CDSymbology.CDSymbologyType.code128);
        listSymbology.add(CDSymbology.CDSymbologyType.code32);
        listSymbology.add(CDSymbology.CDSymbologyType.code39);
        listSymbology.add(CDSymbology.CDSymbologyType.code93);
        listSymbology.add(CDSymbology.CDSymbologyType.ean13);
        listSymbology.add(CDSymbology.CDSymbologyType.ean8);
        listSymbology.add(CDSymbology.CDSymbologyType.gs1DatabarStacked);
        listSymbology.add(CDSymbology.CDSymbologyType.hongkong2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.iata2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.interleaved2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.matrix2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.msiPlessey);
        listSymbology.add(CDSymbology.CDSymbologyType.nec2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.plessey);
        listSymbology.add(CDSymbology.CDSymbologyType.straight2of5);
        listSymbology.add(CDSymbology.CDSymbologyType.telepen);
        listSymbology.add(CDSymbology.CDSymbologyType.trioptic);
        listSymbology.add(CDSymbology.CDSymbologyType.upca);
        listSymbology.add(CDSymbology.CDSymbologyType.upce);
        // The 2D types start here and run through qrCode.
        listSymbology.add(CDSymbology.CDSymbologyType.aztecCode);
        listSymbology.add(CDSymbology.CDSymbologyType.codablockF);
        listSymbology.add(CDSymbology.CDSymbologyType.code49);
        listSymbology.add(CDSymbology.CDSymbologyType.code128_CCA);
        listSymbology.add(CDSymbology.CDSymbologyType.dataMatrix);
        listSymbology.add(CDSymbology.CDSymbologyType.dotcode);
        // goCode is listed, so it counts as a known type, but the loader, the save method and the
        // disable chain all have empty branches for it.
        listSymbology.add(CDSymbology.CDSymbologyType.goCode);
        listSymbology.add(CDSymbology.CDSymbologyType.gridMatrix);
        listSymbology.add(CDSymbology.CDSymbologyType.hanxin);
        listSymbology.add(CDSymbology.CDSymbologyType.maxiCode);
        listSymbology.add(CDSymbology.CDSymbologyType.microPDF417);
        listSymbology.add(CDSymbology.CDSymbologyType.qrCodeMicro);
        listSymbology.add(CDSymbology.CDSymbologyType.pdf417);
        // pharmacode is also listed but handled by empty branches everywhere, so it is never
        // switched on or off by this class.
        listSymbology.add(CDSymbology.CDSymbologyType.pharmacode);
        listSymbology.add(CDSymbology.CDSymbologyType.qrCode);
        // The postal types make up the last ten entries.
        listSymbology.add(CDSymbology.CDSymbologyType.australiaPost);
        listSymbology.add(CDSymbology.CDSymbologyType.canadaPost);
        listSymbology.add(CDSymbology.CDSymbologyType.dutchPost);
        listSymbology.add(CDSymbology.CDSymbologyType.japanPost);
        listSymbology.add(CDSymbology.CDSymbologyType.koreaPost);
        listSymbology.add(CDSymbology.CDSymbologyType.royalMail);
        listSymbology.add(CDSymbology.CDSymbologyType.uspsIntelligentMail);
        listSymbology.add(CDSymbology.CDSymbologyType.uspsPlanet);
        listSymbology.add(CDSymbology.CDSymbologyType.uspsPostnet);
        listSymbology.add(CDSymbology.CDSymbologyType.upuTag);
        // Each call builds the list again, so repeated calls to disabledUnSupportSymbologies
        // always start from the full 46 types.
        return listSymbology;
    }
}
