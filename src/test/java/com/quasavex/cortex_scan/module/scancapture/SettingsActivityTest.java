/*
 * Toggles the Code 39 row and picks a character encoding on the scan & capture settings screen,
 * then returns to the scan screen. It checks that the preferences stored under "scancapture" and
 * the SDK's CDSymbology and CDDecoder state all hold the new values.
 */
package com.quasavex.cortex_scan.module.scancapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDDecoder;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.scancapture.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.symbology.code1d.Code39View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scan & capture's settings screen: only the symbologies, camera and result pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("scancapture");
    }

    @After
    public void tearDown() {
        // The settings support is closed before the scan support it was opened from.
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void aSymbologyRowAndTheEncodingReachTheDecoderWhenTheScanScreenResumes() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = SettingsTestSupport.openFrom(screen);

        View symbologies = SettingsTestSupport.page(settings, R.id.fragment_common_setting_symbologies);
        SettingsTestSupport.toggle(SettingsTestSupport.find(symbologies, Code39View.class));
        View result = SettingsTestSupport.page(settings, R.id.fragment_common_setting_result);
        // Index 6 in the encoding list is expected to give Shift_JIS; the retail test uses index 3
        // for UTF-16.
        SettingsTestSupport.choose(result.findViewById(R.id.fragment_result_setting_char_encoding), 6);
        SettingsTestSupport.back(screen);

        // A default of true makes an absent key fail, so a stored false is required and the toggle
        // must have turned Code 39 off.
        assertFalse(PrefUtils.getBooleanData("scancapture", "Code39", true));
        assertEquals("Shift_JIS", PrefUtils.getStringData("scancapture", "result_char_encoding", ""));
        assertFalse(CDSymbology.Code39.getCode39());
        assertEquals("Shift_JIS", CDDecoder.shared.getEncodingCharsetName());
    }
}
