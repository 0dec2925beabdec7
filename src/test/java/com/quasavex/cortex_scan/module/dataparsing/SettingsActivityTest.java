/*
 * Walks the data-parsing settings screen opened from the scan screen and makes one choice on each
 * page: parsing, formatting, symbologies, camera and result. After returning, it checks both the
 * stored preferences and the shared decoder-side singletons. setUp gives camera "0" a nonzero
 * minimum focus distance before any screen opens, and teardown closes the settings helper before
 * the scan helper. The settings screen is reopened once before the asserts, to check that the
 * chosen example survives being built again.
 */
package com.quasavex.cortex_scan.module.dataparsing;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.CDDevice;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.constant.DataParingConfigString;
import com.quasavex.cortex_scan.view.symbology.code1d.CodabarView;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.dataparsing.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        home("dataparsing");
        // the camera can also be focused at a fixed distance
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // The value goes onto the characteristics Robolectric returns for camera "0". It is set in
        // setUp, before any activity opens and reads the camera, and the test later relies on it
        // to pick the fixed focus option.
        Shadow.<ShadowCameraCharacteristics>extract(cameras.getCameraCharacteristics("0"))
                .set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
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

        // String match and replace is selected first, because the example clicked next is one of
        // the string examples.
        settings.findViewById(R.id.fragment_common_data_parsing_string_match_replace).performClick();
        // Clicking string_example_2 is stored as 5 in common_data_parsing_example and selects
        // DATA_PARSING_EXAMPLES[5]. The button's number is not the stored index, and the asserts
        // below fix that offset.
        settings.findViewById(R.id.fragment_common_data_parsing_string_example_2).performClick();
        // The formatting button maps straight to DATA_FORMATTING_EXAMPLES[2] and turns formatting
        // on, unlike the offset parsing example above.
        settings.findViewById(R.id.fragment_common_data_formatting_example_2).performClick();
        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // Tapping the title of the Codabar row turns Codabar off, as the CDSymbology.Codabar check
        // shows.
        toggle(find(symbologies, CodabarView.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        // The focus spinner is set by enum ordinal, while the preference holds the text "fixed".
        // Both forms are checked below.
        choose(camera.findViewById(R.id.fragment_camera_settings_focus), CDCamera.CDFocus.fixed.ordinal());
        View result = page(settings, R.id.fragment_common_setting_result);
        // Beep position 1 comes out as 2 in CDDevice.shared.getBeep(), so the list position and
        // the device value differ by one.
        choose(result.findViewById(R.id.fragment_result_setting_beep_type), 1);
        back(screen);
        // opening the page again keeps the chosen example
        openFrom(screen);
        back(screen);

        // The default of 0 here cannot be mistaken for the expected 5, so a missing key fails.
        assertEquals(5, PrefUtils.getIntData("dataparsing", "common_data_parsing_example", 0));
        assertEquals(CDPerformanceFeatures.CDDataParsing.strMatchReplace, CDPerformanceFeatures.shared.getDataParsing());
        assertEquals(DataParingConfigString.DATA_PARSING_EXAMPLES[5],
                CDPerformanceFeatures.shared.getConfigStringForDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace));
        assertTrue(CDPerformanceFeatures.shared.getDataFormatting());
        assertEquals(DataParingConfigString.DATA_FORMATTING_EXAMPLES[2], CDPerformanceFeatures.shared.getConfigStringForDataFormatting());
        assertFalse(CDSymbology.Codabar.getCodabar());
        assertEquals("fixed", PrefUtils.getStringData("dataparsing", "camera_focus", ""));
        assertEquals(CDCamera.CDFocus.fixed, CDCamera.shared.getFocus());
        assertEquals(2, CDDevice.shared.getBeep());
    }
}
