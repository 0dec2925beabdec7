/*
 * Scans one Code 39 code on the postal scan screen with a single tap, then checks the panel and
 * the history list.
 */
package com.quasavex.cortex_scan.module.postal;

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
import com.quasavex.cortex_scan.module.postal.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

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
        home("postal");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aTapDecodesTheCodeShownAndTheHistoryListsIt() throws Exception {
        // postal codes are beyond the stand-in decoder; Code 39 is switched on as its settings page does
        PrefUtils.setBooleanData("postal", CDSymbology.Code39.class.getSimpleName(), true);
        // The screen is opened before activate(), and the tap comes after it, so the tap starts a
        // decode on an activated screen.
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        tap(screen);
        String[] panel = show(screen, BarcodeFormat.CODE_39, "PARCEL-42");
        assertEquals("PARCEL-42", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.code39), panel[1]);
        // The panel's third field, index 2, must just be filled.
        assertFalse(panel[2].isEmpty());
        assertTrue(panel[3].endsWith("ms"));

        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // The history lists the scanned data followed by " *", its only entry.
        assertEquals(Arrays.asList("PARCEL-42 *"), history(screen));
    }
}
