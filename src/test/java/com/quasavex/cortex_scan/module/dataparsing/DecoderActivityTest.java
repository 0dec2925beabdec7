package com.quasavex.cortex_scan.module.dataparsing;

import static com.quasavex.cortex_scan.module.ScanTestSupport.activate;
import static com.quasavex.cortex_scan.module.ScanTestSupport.close;
import static com.quasavex.cortex_scan.module.ScanTestSupport.history;
import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.ScanTestSupport.open;
import static com.quasavex.cortex_scan.module.ScanTestSupport.resume;
import static com.quasavex.cortex_scan.module.ScanTestSupport.show;
import static com.quasavex.cortex_scan.module.ScanTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDPerformanceFeatures.CDDataParsing;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.constant.DataParingConfigString;
import com.quasavex.cortex_scan.module.dataparsing.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {

    @Before
    public void setUp() throws Exception {
        home("dataparsing");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aTapDecodesTheCodeShownAndOpensTheHistory() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        tap(screen);
        String[] panel = show(screen, BarcodeFormat.QR_CODE, "0104012345678901");
        assertEquals("0104012345678901", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.qrCode), panel[1]);
        assertFalse(panel[2].isEmpty());
        assertTrue(panel[3].endsWith("ms"));
        // freeze is off: the history page opens by itself
        assertEquals(Arrays.asList("0104012345678901 *"), history(screen));
    }

    @Test
    public void theParsingAndFormattingChoicesSendTheirRules() {
        CDPerformanceFeatures features = CDPerformanceFeatures.shared;
        open(DecoderActivity.class);
        assertEquals(CDDataParsing.gs1Parsing, features.getDataParsing());
        assertEquals(DataParingConfigString.DATA_PARSING_EXAMPLES[1], features.getConfigStringForDataParsing(CDDataParsing.gs1Parsing));
        assertTrue(features.getDataFormatting());
        assertEquals(DataParingConfigString.DATA_FORMATTING_EXAMPLES[1], features.getConfigStringForDataFormatting());

        // as the settings page stores "string match and replace", its example 5, and formatting off
        PrefUtils.setIntData("dataparsing", "common_parsing_type", CDDataParsing.strMatchReplace.ordinal());
        PrefUtils.setIntData("dataparsing", "common_data_parsing_example", 5);
        PrefUtils.setIntData("dataparsing", "common_data_formatting_example", 0);
        resume();
        assertEquals(CDDataParsing.strMatchReplace, features.getDataParsing());
        assertEquals(DataParingConfigString.DATA_PARSING_EXAMPLES[5], features.getConfigStringForDataParsing(CDDataParsing.strMatchReplace));
        assertFalse(features.getDataFormatting());

        PrefUtils.setIntData("dataparsing", "common_parsing_type", CDDataParsing.disable.ordinal());
        resume();
        assertEquals(CDDataParsing.disable, features.getDataParsing());
    }
}
