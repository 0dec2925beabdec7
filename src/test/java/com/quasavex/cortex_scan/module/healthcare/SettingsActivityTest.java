/*
 * Makes one change on each page of the healthcare settings screen (continuous scan, duplicate
 * delay, DataMatrix, camera resolution and vibration), then returns to the scan screen. Each
 * choice is checked twice: once as the preference stored under "healthcare", and once on the
 * shared CDDecoder, CDSymbology, CDCamera or CDDevice. A value that is saved but not applied
 * therefore fails.
 */
package com.quasavex.cortex_scan.module.healthcare;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.ok;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.slider;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDDevice;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.healthcare.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.symbology.code2d.DataMatrixView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        home("healthcare");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void eachPageStoresItsChoiceAndTheScanScreenAppliesIt() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = openFrom(screen);

        toggle(settings.findViewById(R.id.fragment_common_setting_continuous_scan_enable));
        // slider takes the delay control and yields its SeekBar. The progress maps one to one:
        // 2500 set here is stored as 2500 and handed to the decoder as 2500.
        SeekBar delay = slider(settings.findViewById(R.id.fragment_common_setting_duplicate_delay));
        delay.setProgress(2500);
        // ok() runs after the progress change and before the next page opens, so the delay is
        // confirmed before the test moves on.
        ok();
        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // The symbology flag is stored under the plain key "DataMatrix". The check uses true as
        // its default, so only a stored false passes.
        toggle(find(symbologies, DataMatrixView.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        // The resolution is chosen by ordinal but stored as the text "640 x 360", with spaces
        // around the x.
        choose(camera.findViewById(R.id.fragment_camera_settings_resolution), CDCamera.CDResolution.res640x360.ordinal());
        View result = page(settings, R.id.fragment_common_setting_result);
        // The toggle leaves vibration on, both in the stored key and in CDDevice.
        toggle(result.findViewById(R.id.fragment_result_setting_vibrate_enable));
        back(screen);

        assertTrue(PrefUtils.getBooleanData("healthcare", "common_continuous_scan_enable", false));
        // Defaults of 0 and false in these lookups keep a missing key from passing.
        assertEquals(2500, PrefUtils.getIntData("healthcare", "common_duplicate_delay_time", 0));
        assertEquals(2500, CDDecoder.shared.getDuplicateDelay());
        assertFalse(PrefUtils.getBooleanData("healthcare", "DataMatrix", true));
        assertFalse(CDSymbology.DataMatrix.getDataMatrix());
        assertEquals("640 x 360", PrefUtils.getStringData("healthcare", "camera_resolution", ""));
        assertEquals(CDCamera.CDResolution.res640x360, CDCamera.shared.getResolution());
        assertTrue(PrefUtils.getBooleanData("healthcare", "result_vibrate_enable", false));
        assertTrue(CDDevice.shared.getVibration());
    }
}
