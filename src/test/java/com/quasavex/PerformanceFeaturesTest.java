/*
 * Checks that each setter of the shared CDPerformanceFeatures does three things at once. It writes
 * the choice to the CDSDK_Settings preferences, makes the matching getter return it, and pushes it
 * to NativeLib.shared, whose values the test reads back by numeric id. The preferences handle is
 * opened on the same file name, so the test sees exactly what the setter stored.
 */
package com.quasavex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasavex.utils.CDInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Performance feature settings are stored in CDSDK_Settings and reach the decoder. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceFeaturesTest {

    private CDPerformanceFeatures features;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CDInitProvider.class);
        features = CDPerformanceFeatures.shared;
        // Opening CDSDK_Settings here gives the same file the features write into, so stored
        // values can be read back directly.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CDSDK_Settings", Context.MODE_PRIVATE);
    }

    @Test
    public void dataParsingIsStoredAndSent() {
        features.setDataParsing(CDPerformanceFeatures.CDDataParsing.gs1Parsing, "rule");
        // gs1Parsing is stored as the int 5 and the rule string under its own key; the default 0
        // in getInt makes a missing write fail the assertion.
        assertEquals(5, prefs.getInt("cdsdk_format_output_option_validation", 0));
        assertEquals("rule", prefs.getString("CDSDK_PERF_GS1Parsing_String", ""));
        assertEquals(CDPerformanceFeatures.CDDataParsing.gs1Parsing, features.getDataParsing());
        // The decoder gets the same 5 under 811, and the rule text comes back as bytes under 806,
        // read with length 4, the length of "rule".
        assertEquals(5, NativeLib.shared.getValue(811, 0));
        assertEquals("rule", new String(NativeLib.shared.getBytes(806, 4)));
    }

    @Test
    public void dpmIsStoredAndSetsOnlyItsOption() {
        // Two DPM calls in a row: the preference keeps only the last choice, stored by its enum
        // name.
        features.setDPM(CDPerformanceFeatures.CDDPM.laserChemEtch);
        features.setDPM(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark);
        assertEquals("dotPeenLightOnDark", prefs.getString("CDSDK_PERF_DPM", ""));
        assertEquals(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark, features.getDPM());
        // Once both calls are done the test expects 1 under 360 and 0 under 361, matching the rule
        // that a choice sets only its own option.
        assertEquals(1, NativeLib.shared.getValue(360, 0));
        assertEquals(0, NativeLib.shared.getValue(361, 0));
    }

    @Test
    public void verificationIsStoredAndSent() {
        features.setVerification(CDPerformanceFeatures.CDVerifier.aimdpm);
        // aimdpm is stored as the int 2 and sent as 2 under id 35.
        assertEquals(2, prefs.getInt("CDSDK_PERF_VERIFICATION_TYPE_INT", 0));
        assertEquals(CDPerformanceFeatures.CDVerifier.aimdpm, features.getVerification());
        assertEquals(2, NativeLib.shared.getValue(35, 0));
    }
}
