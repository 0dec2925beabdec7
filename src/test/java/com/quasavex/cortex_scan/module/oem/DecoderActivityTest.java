/*
 * Tests the OEM scan screen along three paths: opening without a license, a single tap scan with
 * freeze at its default, and continuous scan with freeze off. Each test starts from home("oem")
 * and ends with close(). The scan tests call activate() after opening and before any code is
 * shown, and they read the result panel and the history through ScanTestSupport.
 */
package com.quasavex.cortex_scan.module.oem;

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

import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDCamera;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.oem.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.BarcodeFinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {

    @Before
    public void setUp() throws Exception {
        home("oem");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void refusedLicenseIsReportedAndThePreviewRemoved() {
        DecoderActivity screen = open(DecoderActivity.class);
        // The refusal shows a toast and leaves the preview container empty. Nothing in this test
        // calls activate().
        assertTrue(ShadowToast.showedToast("License Invalid"));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());
    }

    @Test
    public void aTapDecodesTheCodeShownAndFreezeKeepsIt() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        tap(screen);
        String[] panel = show(screen, BarcodeFormat.QR_CODE, "OEM-1");
        assertEquals("OEM-1", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.qrCode), panel[1]);
        assertFalse(panel[2].isEmpty());
        assertTrue(panel[3].endsWith("ms"));
        // freeze (on by default) stops the frames and keeps the code highlighted; the touch hint
        // asks for the next tap
        assertFalse(CDCamera.shared.getVideoCapturing());
        // The preview holds at least two children here, and the second one is the
        // BarcodeFinderView.
        assertTrue(((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildAt(1) instanceof BarcodeFinderView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_touch_hint).getVisibility());

        // With freeze keeping the result, the history is reached by clicking its control and lists
        // the code once with the " *" marker.
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        assertEquals(Arrays.asList("OEM-1 *"), history(screen));
    }

    @Test
    public void continuousScanDecodesCodeAfterCodeWithoutATap() throws Exception {
        // Continuous scan and freeze off are both written before the screen opens, so it starts
        // with them.
        PrefUtils.setBooleanData("oem", "common_continuous_scan_enable", true);
        PrefUtils.setBooleanData("oem", "result_freeze_enable", false);
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        // No tap is made. Each show call yields its panel directly, with the code's text
        // unchanged.
        assertEquals("FIRST", show(screen, BarcodeFormat.CODE_128, "FIRST")[0]);
        assertEquals("SECOND", show(screen, BarcodeFormat.CODE_128, "SECOND")[0]);

        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // Both codes are listed in the order shown, and only the last one carries the " *" marker.
        assertEquals(Arrays.asList("FIRST", "SECOND *"), history(screen));
    }
}
