/*
 * Static helpers shared by the SDK that hold no state of their own, apart from the image counter.
 * They turn native decoder output into Java values: NUL-terminated strings, big-endian ints,
 * barcode text, and symbology types from codes or licence bit masks. They also apply configuration
 * and licence codes, save bitmaps to app storage, map decoder resolutions to sizes, and choose a
 * camera preview size.
 */
package com.quasavex;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Size;

import com.quasavex.internal.Debug;
import com.quasavex.utils.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the SDK: image saving, byte and string conversion, the symbology code tables
 * of the native decoder, configuration codes and camera sizes.
 */
class CDUtilities {

    private static final String TAG = "CDUtilities";

    /**
     * Standard symbology codes (option 402 of a decoded barcode): code n is entry n - 1. Bit n - 1
     * of the licensed symbology bits (option 41) stands for code n.
     */
    private static final CDSymbology.CDSymbologyType[] SYMBOLOGY_CODES = {
            CDSymbology.CDSymbologyType.codabar,
            CDSymbology.CDSymbologyType.code11,
            CDSymbology.CDSymbologyType.code128,
            CDSymbology.CDSymbologyType.code32,
            CDSymbology.CDSymbologyType.code39,
            CDSymbology.CDSymbologyType.code93,
            CDSymbology.CDSymbologyType.ean13,
            CDSymbology.CDSymbologyType.ean8,
            CDSymbology.CDSymbologyType.gs1DatabarStacked,
            CDSymbology.CDSymbologyType.hongkong2of5,
            CDSymbology.CDSymbologyType.iata2of5,
            CDSymbology.CDSymbologyType.interleaved2of5,
            CDSymbology.CDSymbologyType.matrix2of5,
            CDSymbology.CDSymbologyType.msiPlessey,
            CDSymbology.CDSymbologyType.nec2of5,
            CDSymbology.CDSymbologyType.plessey,
            CDSymbology.CDSymbologyType.straight2of5,
            CDSymbology.CDSymbologyType.telepen,
            CDSymbology.CDSymbologyType.trioptic,
            CDSymbology.CDSymbologyType.upca,
            CDSymbology.CDSymbologyType.upce,
            CDSymbology.CDSymbologyType.aztecCode,
            CDSymbology.CDSymbologyType.codablockF,
            CDSymbology.CDSymbologyType.code49,
            CDSymbology.CDSymbologyType.code128_CCA,
            CDSymbology.CDSymbologyType.dataMatrix,
            CDSymbology.CDSymbologyType.maxiCode,
            CDSymbology.CDSymbologyType.pdf417,
            CDSymbology.CDSymbologyType.microPDF417,
            CDSymbology.CDSymbologyType.qrCode,
            CDSymbology.CDSymbologyType.qrCodeMicro
    };

    /**
     * Extended symbology codes (option 412, read when 402 is 0): code n is entry n - 1. Bit n - 1
     * of the licensed extended symbology bits (option 42) stands for code n.
     */
    private static final CDSymbology.CDSymbologyType[] EXTENDED_SYMBOLOGY_CODES = {
            CDSymbology.CDSymbologyType.dotcode,
            CDSymbology.CDSymbologyType.gridMatrix,
            CDSymbology.CDSymbologyType.hanxin,
            CDSymbology.CDSymbologyType.goCode,
            CDSymbology.CDSymbologyType.pharmacode,
            CDSymbology.CDSymbologyType.australiaPost,
            CDSymbology.CDSymbologyType.canadaPost,
            CDSymbology.CDSymbologyType.dutchPost,
            CDSymbology.CDSymbologyType.japanPost,
            CDSymbology.CDSymbologyType.koreaPost,
            CDSymbology.CDSymbologyType.royalMail,
            CDSymbology.CDSymbologyType.uspsIntelligentMail,
            CDSymbology.CDSymbologyType.uspsPlanet,
            CDSymbology.CDSymbologyType.uspsPostnet,
            CDSymbology.CDSymbologyType.upuTag
    };

    /**
     * Indexed by a 4-bit value from 0 to 15, so the digits come out in upper case.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Running number in the names of saved images.
     */
    static int imageCounter = 0;

    /**
     * Saves a bitmap as JPEG under getExternalFilesDir(null)/CortexDecoder, the folder
     * CDDecoder.deleteImages empties.
     *
     * @param name file name without extension
     * @param bitmap image to save
     */
    static void saveBitmap(String name, Bitmap bitmap) {
        File folder = new File(PrefUtil.getContext().getExternalFilesDir(null), "CortexDecoder");
        // exists() is checked first because mkdirs() also returns false when the folder is already
        // there, which would otherwise count as a failure.
        if (!folder.exists() && !folder.mkdirs()) {
            Debug.error(TAG, "Unable to create " + folder.getAbsolutePath());
            return;
        }
        // A file with the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(folder, name + ".jpg");
        // Try-with-resources closes the stream even when compress or the log call throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Debug.debug(TAG, "Saved image " + file.getAbsolutePath());
        } catch (IOException e) {
            Debug.error(TAG, "Unable to save image " + file.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    /**
     * Text of a NUL-terminated string returned by the native decoder.
     */
    static String nativeToString(byte[] bytes) {
        // Stops at the first zero byte, or at the array end when there is none; for example {65,
        // 66, 0, 67} gives "AB".
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        // ISO-8859-1 maps every byte to exactly one char from 0 to 255, so no byte is dropped or
        // replaced.
        return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
    }

    /**
     * Decodes barcode data with the given charset. "HEX" (any case) gives the bytes as hexadecimal
     * digits, two per byte.
     */
    static String decodeBarcodeBytes(byte[] data, String charsetName) {
        // This is checked before Charset.forName, because "HEX" is not a charset and forName
        // throws for unknown names.
        if ("HEX".equalsIgnoreCase(charsetName)) {
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // The mask is needed because a byte sign-extends when shifted: (byte) 0xAF is -81,
                // -81 >> 4 is 0xFFFFFFFA, and masking gives 10 ('A'); -81 & 0x0F is 15 ('F'), so
                // the result is "AF".
                hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
            }
            return hex.toString();
        }
        return new String(data, Charset.forName(charsetName));
    }

    /**
     * Joins four bytes into an int, the first being the most significant.
     */
    static int bytesToInt(byte b3, byte b2, byte b1, byte b0) {
        // Each & 0xFF stops sign extension; bytes 0x01, 0x02, 0x03, 0xFF give 0x010203FF =
        // 16909311, and a first byte of 0x80 or more gives a negative int.
        return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
    }

    /**
     * Symbology of a standard code (option 402); unknown for a code outside the table.
     */
    static CDSymbology.CDSymbologyType symbologyTypeFromCode(int code) {
        return typeAt(SYMBOLOGY_CODES, code);
    }

    /**
     * Symbology of an extended code (option 412); unknown for a code outside the table.
     */
    static CDSymbology.CDSymbologyType symbologyTypeFromExtendedCode(int code) {
        return typeAt(EXTENDED_SYMBOLOGY_CODES, code);
    }

    private static CDSymbology.CDSymbologyType typeAt(CDSymbology.CDSymbologyType[] table, int code) {
        // The standard table has 31 entries and the extended table 15, so standard code 31 is
        // qrCodeMicro and 32 is unknown; code 0 is logged as unknown too.
        if (code < 1 || code > table.length) {
            Debug.error(TAG, "Unknown symbology code " + code);
            return CDSymbology.CDSymbologyType.unknown;
        }
        return table[code - 1];
    }

    /**
     * Symbologies whose bits are set in the licensed symbology bits (option 41).
     *
     * @param savePref true to store the bits in the CDSDK_Settings preferences
     */
    static List<CDSymbology.CDSymbologyType> decodeSymbologies(int bits, boolean savePref) {
        // The raw mask is stored before decoding, even when no bit is set.
        if (savePref) {
            PrefUtil.storeSettingsToPreferences("CDSDK_LICENSED_SYMBOLOGIES_INT", bits);
        }
        return typesOfBits(SYMBOLOGY_CODES, bits);
    }

    /**
     * Symbologies whose bits are set in the licensed extended symbology bits (option 42).
     *
     * @param savePref true to store the bits in the CDSDK_Settings preferences
     */
    static List<CDSymbology.CDSymbologyType> decodeExtendedSymbologies(int bits, boolean savePref) {
        if (savePref) {
            PrefUtil.storeSettingsToPreferences("CDSDK_LICENSED_EXTENDED_SYMBOLOGIES_INT", bits);
        }
        return typesOfBits(EXTENDED_SYMBOLOGY_CODES, bits);
    }

    private static List<CDSymbology.CDSymbologyType> typesOfBits(CDSymbology.CDSymbologyType[] table, int bits) {
        List<CDSymbology.CDSymbologyType> types = new ArrayList<>();
        for (int i = 0; i < table.length; i++) {
            // Only bits 0 to table.length - 1 are read, and higher bits are ignored; bits = 5
            // (binary 101) gives [codabar, code128], and 0 gives an empty list, always in table
            // order.
            if ((bits & (1 << i)) != 0) {
                types.add(table[i]);
            }
        }
        return types;
    }

    /**
     * Applies a configuration code: every "option=value" pair of whole numbers in the text, pairs
     * separated by white space, is set on the decoder. Other words are skipped.
     */
    static void applyConfigCode(String text) {
        // Trimming stops leading white space from giving an empty first word; an empty text still
        // gives one empty word, which is only logged as skipped.
        for (String word : text.trim().split("\\s+")) {
            // "1=2=3" splits into three parts and "5=" into one (split drops trailing empties), so
            // both are skipped; "=5" gives two parts but fails to parse.
            String[] pair = word.split("=");
            try {
                if (pair.length == 2) {
                    // parseInt accepts a leading sign, so "-1=+3" is applied, while numbers
                    // outside the int range throw and the word is skipped.
                    int option = Integer.parseInt(pair[0]);
                    int value = Integer.parseInt(pair[1]);
                    NativeLib.shared.setValue(option, value);
                    Debug.debug(TAG, "Config code: option " + option + " = " + value);
                    // Skips the "skipped" log, which is reached only when a word is not two parts
                    // or not two numbers.
                    continue;
                }
            } catch (NumberFormatException e) {
                // not a pair of numbers
            }
            Debug.debug(TAG, "Config code: skipped " + word);
        }
    }

    /**
     * License key of an offline license code: the text between CDSDKLIC" and the next quote.
     */
    static String parseLicenseKey(String text) {
        // Only the first marker counts; for 'x CDSDKLIC"ABC" y' the key starts after the quote and
        // ends before the next one, giving "ABC".
        int start = text.indexOf("CDSDKLIC\"") + "CDSDKLIC\"".length();
        int end = text.indexOf('"', start);
        // With no closing quote the key runs to the end of the text; either way, outer white space
        // is removed.
        return (end < 0 ? text.substring(start) : text.substring(start, end)).trim();
    }

    /**
     * Bytes of the text in UTF-8, position 0, everything remaining.
     */
    static ByteBuffer toByteBuffer(char[] chars) {
        // Going through a String encodes each char as UTF-8, so "é" becomes two bytes; the limit
        // is the byte count.
        return ByteBuffer.wrap(new String(chars).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Landscape width and height of a decoder resolution.
     */
    static Size sizeForResolution(CDCamera.CDResolution resolution) {
        switch (resolution) {
            case res3840x2160:
                return new Size(3840, 2160);
            case res1920x1080:
                return new Size(1920, 1080);
            case res640x360:
                return new Size(640, 360);
            default:
                // Any other resolution, res1280x720 included, falls back to this size.
                return new Size(1280, 720);
        }
    }

    /**
     * The camera's preview size that best fits the given size: the same size, else the closest in
     * area with the same aspect ratio, else the closest in area.
     *
     * @return the preview size, or null when the camera reports none
     */
    static Size getBestPreviewSize(Camera camera, int width, int height) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        boolean bestSameAspect = false;
        // Products are taken in long so that large sizes cannot overflow int.
        long area = (long) width * height;
        for (Camera.Size size : sizes) {
            // An exact match returns at once, and later sizes are not looked at.
            if (size.width == width && size.height == height) {
                return new Size(width, height);
            }
            // Cross-multiplying compares ratios without division: for 1280x720, a 1920x1080 size
            // gives 1920*720 = 1080*1280 = 1382400, so it counts as the same aspect.
            boolean sameAspect = (long) size.width * height == (long) size.height * width;
            // A same-aspect size always beats one that is not; within one class the smaller area
            // gap wins, and ties keep the earlier size. For 1280x720 with 640x480, 1920x1080,
            // 640x360: 640x480 is taken first, then 1920x1080 (same aspect), then 640x360 (gap
            // 691200 < 1152000).
            if (best == null || (sameAspect && !bestSameAspect)
                    || (sameAspect == bestSameAspect && Math.abs((long) size.width * size.height - area) < Math.abs((long) best.width * best.height - area))) {
                best = size;
                bestSameAspect = sameAspect;
            }
        }
        // best is set here, because the loop ran over a non-empty list.
        return new Size(best.width, best.height);
    }
}
