/*
 * Tests the DPM reading scan screen. One test opens it with a stored DPM type and no license, sees
 * the refusal and the empty preview, then activates and scans a QR code with a single tap. The
 * other turns continuous scan on and has two codes decoded one after another with no tap. Both
 * read the result panel and the history through ScanTestSupport, and only the second leaves the
 * decoder running.
 */
package com.quasavex.cortex_scan.module.dpmreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.dpmreading.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** DPM reading's scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("dpmreading");
    }

    @After
    public void tearDown() {
        ScanTestSupport.close();
    }

    @Test
    public void scanBehindTheLicenseSendsTheDpmChoiceAndTheHistoryIconShowsIt() throws Exception {
        // The type is stored before the screen opens, so the screen reads it when it starts. It
        // later shows up in CDPerformanceFeatures.shared.getDPM().
        PrefUtils.setIntData("dpmreading", "common_dpm_type", CDPerformanceFeatures.CDDPM.dotpeenAndEtch.ordinal());
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        assertTrue(ShadowToast.showedToast("License Invalid"));
        // The refused license leaves the preview container with no children. This is checked
        // before activate() is called.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());

        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "DPM-7");

        assertEquals("DPM-7", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.qrCode), panel[1]);
        assertTrue(panel[3].endsWith("ms"));
        assertEquals(CDPerformanceFeatures.CDDPM.dotpeenAndEtch, CDPerformanceFeatures.shared.getDPM());
        // One tap, one batch.
        assertEquals(false, CDDecoder.shared.getDecoding());
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // The history holds a single entry, marked with " *".
        assertEquals(Collections.singletonList("DPM-7 *"), ScanTestSupport.history(screen));
    }

    @Test
    public void continuousScanDecodesOneCodeAfterAnotherWithoutATap() throws Exception {
        // Continuous scan is stored before opening, and no tap follows activate().
        PrefUtils.setBooleanData("dpmreading", "common_continuous_scan_enable", true);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();

        assertEquals("DPM-1", ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "DPM-1")[0]);
        assertEquals("DPM-2", ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "DPM-2")[0]);
        // With continuous scan the decoder is still decoding after two results, the opposite of
        // the single-tap test.
        assertTrue(CDDecoder.shared.getDecoding());
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // Both codes are listed in the order they were shown, and only the last one carries the "
        // *" marker.
        assertEquals(Arrays.asList("DPM-1", "DPM-2 *"), ScanTestSupport.history(screen));
    }
}
