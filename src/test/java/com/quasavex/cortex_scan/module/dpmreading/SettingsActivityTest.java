/*
 * Picks the dot-peen and etching DPM type and turns continuous scan on in the DPM settings screen.
 * It then checks the stored preferences and the DPM value given to the shared
 * CDPerformanceFeatures.
 */
package com.quasavex.cortex_scan.module.dpmreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.dpmreading.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DPM reading's settings screen: DPM type and continuous scan. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("dpmreading");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void dpmTypeReachesTheDecoderAndContinuousScanTurnsFreezeOff() throws Exception {
        // Freeze is stored as on first, so the false read later shows that turning continuous scan
        // on switched it off.
        PrefUtils.setBooleanData("dpmreading", "result_freeze_enable", true);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = SettingsTestSupport.openFrom(screen);

        settings.findViewById(R.id.fragment_common_dpm_type_dotpeen_etching).performClick();
        SettingsTestSupport.toggle(settings.findViewById(R.id.fragment_common_setting_continuous_scan_enable));
        SettingsTestSupport.back(screen);

        // A default of -1 matches no ordinal, so a missing key fails.
        assertEquals(CDPerformanceFeatures.CDDPM.dotpeenAndEtch.ordinal(), PrefUtils.getIntData("dpmreading", "common_dpm_type", -1));
        // With true as the default, only a stored false passes.
        assertFalse(PrefUtils.getBooleanData("dpmreading", "result_freeze_enable", true));
        assertEquals(CDPerformanceFeatures.CDDPM.dotpeenAndEtch, CDPerformanceFeatures.shared.getDPM());
    }
}
