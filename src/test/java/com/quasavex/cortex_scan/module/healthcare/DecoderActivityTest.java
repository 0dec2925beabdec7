/*
 * Tests the healthcare scan screen. After activate() and a tap, a Code 128 code is shown. The
 * result panel must hold its text, the symbology name, a non-empty third field and a time ending
 * in ms, and the history must list the code once with the " *" marker.
 */
package com.quasavex.cortex_scan.module.healthcare;

import static com.quasavex.cortex_scan.module.ScanTestSupport.activate;
import static com.quasavex.cortex_scan.module.ScanTestSupport.close;
import static com.quasavex.cortex_scan.module.ScanTestSupport.history;
import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.ScanTestSupport.open;
import static com.quasavex.cortex_scan.module.ScanTestSupport.show;
import static com.quasavex.cortex_scan.module.ScanTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.healthcare.activity.DecoderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {

    @Before
    public void setUp() throws Exception {
        home("healthcare");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aTapDecodesTheCodeShownAndTheHistoryListsIt() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        tap(screen);
        // show returns the panel's fields in order, and the asserts read them by index from 0 to
        // 3.
        String[] panel = show(screen, BarcodeFormat.CODE_128, "LOT-4711");
        assertEquals("LOT-4711", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.code128), panel[1]);
        assertFalse(panel[2].isEmpty());
        assertTrue(panel[3].endsWith("ms"));

        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // The history is read only after the result history control is clicked, and the single
        // entry carries the " *" marker.
        assertEquals(Arrays.asList("LOT-4711 *"), history(screen));
    }
}
