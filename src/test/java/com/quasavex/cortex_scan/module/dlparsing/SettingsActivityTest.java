/*
 * Tests the license-parsing settings screen reached from the scan screen. The first test makes one
 * choice on each page, then checks the stored example and the shared CDPerformanceFeatures,
 * CDSymbology, CDCamera and CDDevice state after returning. The second switches the parsing type
 * to JSON and then to none, and checks that each choice reaches the features after a return.
 * Teardown closes the settings helper before the scan helper.
 */
package com.quasavex.cortex_scan.module.dlparsing;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.CDDevice;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.constant.DataParingConfigString;
import com.quasavex.cortex_scan.view.symbology.code2d.PDF417View;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.dlparsing.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        home("dlparsing");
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

        // Unlike the string examples on the data-parsing page, dl_example_2 is stored as 2 and
        // selects DL_PARSING_STRING_EXAMPLES[2]. No parsing type is clicked, so DL parsing stays
        // selected.
        settings.findViewById(R.id.fragment_common_data_parsing_dl_example_2).performClick();
        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // Tapping the PDF417 row's title switches that symbology off, which the CDSymbology.PDF417
        // check confirms.
        toggle(find(symbologies, PDF417View.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        // Resolution is chosen by enum ordinal. Only the CDCamera value is checked afterwards, not
        // the stored text.
        choose(camera.findViewById(R.id.fragment_camera_settings_resolution), CDCamera.CDResolution.res1280x720.ordinal());
        View result = page(settings, R.id.fragment_common_setting_result);
        // The beep enable switch maps to CDDevice audio, which ends up false.
        toggle(result.findViewById(R.id.fragment_result_setting_beep_enable));
        // Every page is filled before this single return, so all the asserts below see the state
        // after one round trip.
        back(screen);

        assertEquals(2, PrefUtils.getIntData("dlparsing", "common_dl_parsing_example", 0));
        assertEquals(CDPerformanceFeatures.CDDataParsing.dlParsing, CDPerformanceFeatures.shared.getDataParsing());
        assertEquals(DataParingConfigString.DL_PARSING_STRING_EXAMPLES[2],
                CDPerformanceFeatures.shared.getConfigStringForDataParsing(CDPerformanceFeatures.CDDataParsing.dlParsing));
        assertFalse(CDSymbology.PDF417.getPDF417());
        assertEquals(CDCamera.CDResolution.res1280x720, CDCamera.shared.getResolution());
        assertFalse(CDDevice.shared.getAudio());
    }

    @Test
    public void jsonOrNoParsingHidesTheExamplesAndReachesTheDecoder() {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = openFrom(screen);
        settings.findViewById(R.id.fragment_common_data_parsing_json_dl_parsing).performClick();
        // The example list hides as soon as JSON is clicked, before any return to the scan screen.
        assertEquals(View.GONE, settings.findViewById(R.id.fragment_common_data_parsing_dl_example_layout).getVisibility());
        back(screen);
        assertEquals(CDPerformanceFeatures.CDDataParsing.jsonParsing, CDPerformanceFeatures.shared.getDataParsing());

        // A new settings activity is opened for the second choice. The one used above is not
        // reused after back.
        settings = openFrom(screen);
        settings.findViewById(R.id.fragment_common_data_parsing_no_parsing).performClick();
        back(screen);
        // Choosing no parsing reaches the features as disable once the scan screen is back.
        assertEquals(CDPerformanceFeatures.CDDataParsing.disable, CDPerformanceFeatures.shared.getDataParsing());
    }
}
