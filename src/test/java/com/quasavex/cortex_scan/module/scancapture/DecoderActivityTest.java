/*
 * Covers the scan & capture scan screen, where each press of the scan button runs a single decode.
 * Without a license, a press only shows a toast and adds no preview. Once activated, a press hides
 * the description and adds one preview view. A decoded code then fills the panel, removes the
 * preview, restores the description and stops the decoder. The second test checks that back, while
 * the preview is open, closes only the preview and leaves the activity running.
 */
package com.quasavex.cortex_scan.module.scancapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDDecoder;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.scancapture.activity.DecoderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Scan & capture's scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("scancapture");
    }

    @After
    public void tearDown() {
        ScanTestSupport.close();
    }

    @Test
    public void theScanButtonOpensThePreviewDecodesOnceAndClosesIt() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ViewGroup preview = screen.findViewById(R.id.activity_decoder_preview);
        View scan = screen.findViewById(R.id.activity_decoder_scanbutton);
        View desc = screen.findViewById(R.id.activity_scan_capture_decoder_desc);
        // The license toast is already shown on opening, before any press.
        assertTrue(ShadowToast.showedToast("License Invalid"));
        scan.performClick();
        assertEquals("Please activate the license", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preview.getChildCount());

        ScanTestSupport.activate();
        scan.performClick();
        assertEquals(View.GONE, desc.getVisibility());
        assertEquals(1, preview.getChildCount());
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.CODE_39, "SC-39");

        assertEquals("SC-39", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.code39), panel[1]);
        // The scan time is the time since the button press.
        assertTrue(panel[2].matches("\\d+ms"));
        // For the last field only the suffix is checked; its number is not pinned.
        assertTrue(panel[3].endsWith("ms"));
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals(0, preview.getChildCount());
        // A false decoding flag shows the decoder stopped after one result, unlike the retail
        // screen, which keeps decoding after the first code.
        assertFalse(CDDecoder.shared.getDecoding());
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        assertEquals(Collections.singletonList("SC-39 *"), ScanTestSupport.history(screen));
    }

    @Test
    public void backWhileThePreviewIsOpenClosesOnlyThePreview() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        screen.findViewById(R.id.activity_decoder_scanbutton).performClick();

        // Back is sent straight to the activity while the preview from the press above is still
        // open.
        screen.onBackPressed();

        // Not finishing shows the back press was spent closing the preview rather than the screen.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_scan_capture_decoder_desc).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());
        assertFalse(CDDecoder.shared.getDecoding());
    }
}
