/*
 * Robolectric tests of custom modes' scan screen: the default short-range mode, long range chosen
 * by a stored preference, and the result freeze. Each test resets with
 * ScanTestSupport.home("custommodes") and writes its preferences before open(). The tests check
 * the shared CDDecoder and CDCamera singletons, the aim cross's visibility, and the preview's
 * overlays.
 */
package com.quasavex.cortex_scan.module.custommodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.custommodes.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.BarcodeFinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Custom modes' scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("custommodes");
    }

    @After
    public void tearDown() {
        ScanTestSupport.close();
    }

    @Test
    public void shortRangeScanBehindTheLicenseEndsInThePanelAndTheHistory() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        assertTrue(ShadowToast.showedToast("License Invalid"));
        // The preview is still empty before any frame, and with no mode stored the decoder runs
        // shortRange with the aim cross hidden.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());
        assertEquals(CDDecoder.CDCustomMode.shortRange, CDDecoder.shared.getCustomMode());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_decoder_barcode_aim_cross).getVisibility());

        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.CODE_128, "CM-128");

        assertEquals("CM-128", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.code128), panel[1]);
        assertTrue(panel[3].endsWith("ms"));
        // The history button is clicked before the history is read.
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        assertEquals(Collections.singletonList("CM-128 *"), ScanTestSupport.history(screen));
    }

    @Test
    public void longRangeTurnsCustomModeOffWithDeblurAndShowsTheAimCross() {
        // The mode is stored as the enum's ordinal, so reordering CDCustomMode's constants changes
        // what this stored int selects.
        PrefUtils.setIntData("custommodes", "common_custom_modes_type", CDDecoder.CDCustomMode.disable.ordinal());
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);

        assertEquals(CDDecoder.CDCustomMode.disable, CDDecoder.shared.getCustomMode());
        // Turning the custom mode off goes with the deblur1dMethod1 preprocess type, and it shows
        // the aim cross.
        assertEquals(CDDecoder.CDPreProcessType.deblur1dMethod1, CDDecoder.shared.getPreprocessType());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_barcode_aim_cross).getVisibility());
    }

    @Test
    public void freezeStopsTheFramesAndKeepsTheHighlightAfterAResult() throws Exception {
        PrefUtils.setBooleanData("custommodes", "result_freeze_enable", true);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        // With freeze on, decoding runs from activation without a tap.
        assertEquals("CM-F", ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "CM-F")[0]);
        // The clock is advanced 200 ms so delayed work has run before the capture and decoding
        // flags are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(CDCamera.shared.getVideoCapturing());
        assertFalse(CDDecoder.shared.getDecoding());
        ViewGroup preview = screen.findViewById(R.id.activity_decoder_preview);
        // After freezing, the last child of the preview is a finder overlay, so the highlight
        // stays on screen.
        assertTrue(preview.getChildAt(preview.getChildCount() - 1) instanceof BarcodeFinderView);
    }
}
