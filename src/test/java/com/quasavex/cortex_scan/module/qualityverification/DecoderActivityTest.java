/*
 * Drives the quality-verification scan screen. It checks that the DPM and verifier choices stored
 * as enum ordinals reach CDPerformanceFeatures with a scan. Without freeze, a scan goes straight
 * to the history page; with freeze, the result is held on the panel for 2000 ms.
 */
package com.quasavex.cortex_scan.module.qualityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.qualityverification.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Quality verification's scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("qualityverification");
    }

    @After
    public void tearDown() {
        ScanTestSupport.close();
    }

    @Test
    public void scanBehindTheLicenseSendsTheDpmAndVerificationChoicesAndOpensTheHistory() throws Exception {
        // The DPM and verifier choices are stored as the ordinals of their enums, and the checks
        // after the scan compare them with the enum values themselves.
        PrefUtils.setIntData("qualityverification", "common_dpm_type", CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal());
        PrefUtils.setIntData("qualityverification", "common_verification_type", CDPerformanceFeatures.CDVerifier.iso15415.ordinal());
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        assertTrue(ShadowToast.showedToast("License Invalid"));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());

        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.DATA_MATRIX, "QV-0042");

        assertEquals("QV-0042", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.dataMatrix), panel[1]);
        assertTrue(panel[3].endsWith("ms"));
        assertEquals(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark, CDPerformanceFeatures.shared.getDPM());
        assertEquals(CDPerformanceFeatures.CDVerifier.iso15415, CDPerformanceFeatures.shared.getVerification());
        // Without freeze the history page opens at once, the new code marked as the latest.
        assertEquals(Collections.singletonList("QV-0042 *"), ScanTestSupport.history(screen));
    }

    /**
     * With freeze on, no activity starts after a scan, and a tap during the hold neither starts a
     * decode nor clears the panel. After 2000 ms of looper time the panel is empty and a tap
     * decodes again.
     */
    @Test
    public void freezeHoldsTheResultForTwoSecondsInsteadOfOpeningTheHistory() throws Exception {
        PrefUtils.setBooleanData("qualityverification", "result_freeze_enable", true);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        assertEquals("QV-F", ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "QV-F")[0]);

        // No started activity means the history page was not opened.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        ScanTestSupport.tap(screen);
        assertFalse(CDDecoder.shared.getDecoding());
        assertEquals("QV-F", ScanTestSupport.panel(screen)[0]);

        // The 2000 ms idle covers the whole hold, so the panel must be cleared by the end of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("", ScanTestSupport.panel(screen)[0]);
        ScanTestSupport.tap(screen);
        assertTrue(CDDecoder.shared.getDecoding());
    }
}
