/*
 * Checks continuous scanning on the retail scan screen. After the license is activated and the
 * screen is tapped once, a barcode shown to the camera fills the result panel, and a second code
 * decodes without another tap. The history then lists both codes. The panel array is read by
 * position: decoded text, symbology name, a non-empty field, and a value ending in ms.
 */
package com.quasavex.cortex_scan.module.retail;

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
import com.quasavex.cortex_scan.module.retail.activity.DecoderActivity;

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
        home("retail");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void continuousScanDecodesEachCodeShown() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        // One tap starts scanning, and the second show call below relies on it still running.
        tap(screen);
        String[] panel = show(screen, BarcodeFormat.EAN_13, "4006381333931");
        assertEquals("4006381333931", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.ean13), panel[1]);
        assertFalse(panel[2].isEmpty());
        assertTrue(panel[3].endsWith("ms"));
        // continuous scan is on by default: the next code needs no tap
        assertEquals("96385074", show(screen, BarcodeFormat.EAN_8, "96385074")[0]);

        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // Entries come in scan order, and only the latest one carries the trailing " *"; the
        // earlier EAN-13 result is listed bare.
        assertEquals(Arrays.asList("4006381333931", "96385074 *"), history(screen));
    }
}
