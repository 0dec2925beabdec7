/*
 * Plain data holder for one decode attempt, with nested holders for codeword counts and print
 * quality grades. Every field is public and mutable, so whoever fills an instance also decides
 * which parts keep their Java defaults: null for objects, 0 for ints.
 */
package com.quasavex;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Result of one decode attempt. CDDecoder fills one per barcode and hands copies to the
 * CDCameraDecodeListener or CDImageDecodeListener. On a failed attempt only status is set.
 */
public class CDResult {

    /**
     * Outcome of the decode. Stays null when the decoder returned a code it does not know.
     */
    public CDDecodeStatus status;

    /**
     * Barcode data decoded with the decoder's encoding charset.
     */
    public String barcodeData;

    /**
     * Barcode data as the decoder returned it.
     */
    public byte[] rawData;

    /**
     * Name of rawSymbology.
     */
    public String symbology;

    /**
     * Typed form of the symbology. CDSymbology.getStringFromSymbologyType(rawSymbology) returns
     * the same kind of readable name as the symbology field, and returns "Unknown" when
     * rawSymbology is null.
     */
    public CDSymbology.CDSymbologyType rawSymbology;

    /**
     * Codewords, only filled when CDDecoder.setCodewords(true) is on.
     */
    public CDCodewords codewords;

    /**
     * Corners of the barcode in frame pixels.
     */
    public List<PointF> frameCoordinates;

    /**
     * Corners of the barcode mapped to the camera preview; (0, 0) for still images.
     */
    public List<PointF> previewCoordinates;

    /**
     * Verification grades, only filled when verification is enabled.
     */
    public CDVerification verification;

    /**
     * License result of an offline license read from a configuration code.
     */
    public CDLicenseResult licenseResult;

    /**
     * Decode time of this barcode, in milliseconds.
     */
    public int decodeTime;

    public int totalDecodeTime;

    /**
     * Decoded frame, when decoded image retrieval is enabled on CDCamera.
     */
    public ByteBuffer image;

    /**
     * Image size that goes with image. Read these together with the buffer, because a ByteBuffer
     * carries no width or height of its own.
     */
    public int imageWidth;

    public int imageHeight;

    /**
     * Decode outcomes. Besides these constants, status can also be null, and a Java switch on a
     * null enum throws NullPointerException, so check status for null before switching on it.
     */
    public enum CDDecodeStatus {
        success,
        noDecode,
        internal,
        noSymbologyEnabled,
        multiCodeNotSupported,
        licenseExpired,
        unLicensedProperty,
        usbKeyNotFound,
        verifierNotSupported,
        licenseCountExceeded,
        roiTooBigForPreProcZoomROI,
        decodedQRConfigCode,
        failedQRConfigCode
    }

    /**
     * Codeword information of a decoded barcode. The ECC arrays are null when the decoder reported
     * no codewords.
     */
    public static class CDCodewords {
        /**
         * Counts as the decoder reported them. The constructor copies them unchanged and never
         * checks them against the lengths of eccBefore and eccAfter.
         */
        public int numCodewords;
        public int shortPackets;
        public int longPackets;
        public int blocksData;
        public int blocksEC;
        public byte[] eccBefore;
        public byte[] eccAfter;

        /**
         * Keeps the array references it is given rather than copies, so later writes to those
         * arrays show through this object.
         */
        public CDCodewords(int numCodewords, int shortPackets, int longPackets, int blocksData, int blocksEC, byte[] eccBefore, byte[] eccAfter) {
            this.numCodewords = numCodewords;
            this.shortPackets = shortPackets;
            this.longPackets = longPackets;
            this.blocksData = blocksData;
            this.blocksEC = blocksEC;
            this.eccBefore = eccBefore;
            this.eccAfter = eccAfter;
        }
    }

    /**
     * Print quality grades (0..4) and scores of a verified barcode.
     */
    public static class CDVerification {
        /**
         * Grade fields use the 0..4 scale. The score fields next to some of them hold raw numbers,
         * and this code fixes no range for them.
         */
        public int gradeFinal;
        public int gradeReferenceDecode;
        public int gradeContrast;
        public int scoreContrast;
        public int gradeModulation;
        public int gradeReflectanceMargin;
        public int gradeFixedPatternDamage;
        public int gradeAxialNonuniformity;
        public int scoreAxialNonuniformity;
        public int gradeGridNonuniformity;
        public int scoreGridNonuniformity;
        public int gradeUnusedErrorCorrect;
        public int scoreUnusedErrorCorrect;
        /**
         * Aperture size used, 50 or 80.
         */
        public int apertureSizeUsed;
    }
}
