/*
 * Each test draws ZXing-encoded codes into a white grey-scale image, passes it to
 * CDDecoder.shared.decode through the decode helper, and checks the status, text, symbology and
 * corners of the results. The shared decoder keeps its settings from test to test, so setUp
 * re-enables QR and Code 128, asks for one barcode, clears the region of interest and restores
 * UTF-8. The image-saving test instead feeds a direct buffer through decodeFrame and polls the
 * external files folder; the feedback test reads Robolectric's tone generator and vibrator
 * shadows.
 */
package com.quasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quasavex.utils.CDInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Still-image decoding through CDDecoder and the feedback on a decode. */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    static final int W = 400, H = 200;
    private CDDecoder decoder;

    /** A white W x H grey image with the given codes drawn at their x, y offsets. */
    static byte[] image(Object... codes) throws Exception {
        // codes come in groups of four: format, text, x, y, and each code is drawn as a 160 x 100
        // matrix. Example: QR "left" at 20, 40 and QR "right" at 220, 40 cover columns 20 to 179
        // and 220 to 379, rows 40 to 139.
        byte[] pixels = new byte[W * H];
        Arrays.fill(pixels, (byte) 255);
        for (int i = 0; i < codes.length; i += 4) {
            BitMatrix m = new MultiFormatWriter().encode((String) codes[i + 1], (BarcodeFormat) codes[i], 160, 100);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) pixels[((int) codes[i + 3] + y) * W + (int) codes[i + 2] + x] = 0;
                }
            }
        }
        return pixels;
    }

    private List<CDResult> decode(byte[] pixels) {
        List<CDResult> out = new ArrayList<>();
        // out is read as soon as decode returns, so these tests rely on the callback having run
        // inside that call.
        decoder.decode(pixels, W, H, pixels.length, results -> out.addAll(Arrays.asList(results)));
        return out;
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CDInitProvider.class);
        decoder = CDDecoder.shared;
        CDSymbology.QRCode.setQR(true);
        CDSymbology.Code128.setCode128(true);
        decoder.setBarcodesToDecode(1, true);
        decoder.setRegionOfInterest(new Rect(), false, false);
        // Restored because hexCharsetGivesTheDataBytesInHex switches the shared decoder to hex.
        decoder.setEncodingCharsetName("UTF-8");
    }

    @Test
    public void decodesQrAndCode128WithTheirCorners() throws Exception {
        List<CDResult> qr = decode(image(BarcodeFormat.QR_CODE, "hello qr", 20, 40));
        assertEquals(1, qr.size());
        assertEquals(CDResult.CDDecodeStatus.success, qr.get(0).status);
        assertEquals("hello qr", qr.get(0).barcodeData);
        assertEquals(CDSymbology.CDSymbologyType.qrCode, qr.get(0).rawSymbology);
        for (PointF p : qr.get(0).frameCoordinates) {
            // Every corner lies inside the 160 x 100 area the code was drawn in, and corner 2 lies
            // more than 30 pixels right of corner 0, so the corners span the code rather than sit
            // on one point.
            assertTrue(p.toString(), p.x > 20 && p.x < 180 && p.y > 40 && p.y < 140);
        }
        assertTrue(qr.get(0).frameCoordinates.get(2).x - qr.get(0).frameCoordinates.get(0).x > 30);

        List<CDResult> code128 = decode(image(BarcodeFormat.CODE_128, "C128-42", 200, 60));
        assertEquals("C128-42", code128.get(0).barcodeData);
        assertEquals(CDSymbology.CDSymbologyType.code128, code128.get(0).rawSymbology);
        PointF start = code128.get(0).frameCoordinates.get(0);
        PointF end = code128.get(0).frameCoordinates.get(2);
        // The Code 128 area is columns 200 to 359 and rows 60 to 159; its corners must stay within
        // it and span more than 80 pixels across.
        assertTrue(start + " " + end, start.x >= 200 && end.x <= 360 && end.x - start.x > 80 && start.y >= 60 && end.y <= 160);
    }

    @Test
    public void blankImageGivesOneNoDecode() throws Exception {
        List<CDResult> results = decode(image());
        assertEquals(1, results.size());
        assertEquals(CDResult.CDDecodeStatus.noDecode, results.get(0).status);
    }

    @Test
    public void disabledSymbologiesAreNotFound() throws Exception {
        CDSymbology.QRCode.setQR(false);
        assertFalse(CDSymbology.QRCode.getQR());
        // With QR off but Code 128 on, the code is simply not found; once no symbology is on, the
        // status becomes noSymbologyEnabled instead.
        assertEquals(CDResult.CDDecodeStatus.noDecode, decode(image(BarcodeFormat.QR_CODE, "off", 20, 40)).get(0).status);

        CDSymbology.Code128.setCode128(false);
        assertEquals(CDResult.CDDecodeStatus.noSymbologyEnabled, decode(image(BarcodeFormat.QR_CODE, "off", 20, 40)).get(0).status);
    }

    @Test
    public void decodesSeveralCodesAndOnlyInsideTheRegionOfInterest() throws Exception {
        byte[] two = image(BarcodeFormat.QR_CODE, "left", 20, 40, BarcodeFormat.QR_CODE, "right", 220, 40);
        // With one barcode asked for, only one of the two codes is reported.
        assertEquals(1, decode(two).size());
        decoder.setBarcodesToDecode(2, true);
        HashSet<String> texts = new HashSet<>();
        for (CDResult result : decode(two)) texts.add(result.barcodeData);
        assertEquals(new HashSet<>(Arrays.asList("left", "right")), texts);

        // The rect covers the right half, from column 200. Only the code at 220 lies there, and
        // its corner x above 220 shows that corners are given in whole-frame coordinates, not
        // relative to the region.
        decoder.setRegionOfInterest(new Rect(200, 0, 400, 200), false, false);
        List<CDResult> inRoi = decode(two);
        assertEquals(1, inRoi.size());
        assertEquals("right", inRoi.get(0).barcodeData);
        assertTrue(inRoi.get(0).frameCoordinates.get(0).x > 220);
    }

    @Test
    public void hexCharsetGivesTheDataBytesInHex() throws Exception {
        decoder.setEncodingCharsetName("hex");
        String data = decode(image(BarcodeFormat.QR_CODE, "Hi", 20, 40)).get(0).barcodeData;
        // Reset before the assertion, so a failure does not leave the shared decoder on hex. "Hi"
        // is the bytes 0x48 0x69, which read as 4869.
        decoder.setEncodingCharsetName("UTF-8");
        assertEquals("4869", data);
    }

    @Test
    public void imageSavingWritesAFileThatDeleteImagesRemoves() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CortexDecoder");
        // With saving set to first, the blank frame decoded through decodeFrame is written as one
        // file in the CortexDecoder folder of the external files directory.
        decoder.setImageSaving(CDDecoder.CDImageSaving.first);
        decoder.setDecoding(true);
        byte[] blank = image();
        ByteBuffer frame = ByteBuffer.allocateDirect(blank.length).put(blank);
        decoder.decodeFrame(frame, W, H, W);
        // The file appears some time after decodeFrame returns, so the folder is polled up to 100
        // times at 20 ms each, two seconds in all.
        for (int i = 0; i < 100 && (folder.listFiles() == null || folder.listFiles().length == 0); i++) Thread.sleep(20);
        // Saving and decoding are switched off before asserting, so no later frame adds a file.
        decoder.setImageSaving(CDDecoder.CDImageSaving.disable);
        decoder.setDecoding(false);
        assertEquals(1, folder.listFiles().length);
        decoder.deleteImages();
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void successfulDecodeBeepsAndVibrates() throws Exception {
        CDDevice.shared.setAudio(true);
        CDDevice.shared.setVibration(true);
        decode(image(BarcodeFormat.QR_CODE, "beep", 20, 40));
        // One tone for the successful decode, and a vibration of 300 ms.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
