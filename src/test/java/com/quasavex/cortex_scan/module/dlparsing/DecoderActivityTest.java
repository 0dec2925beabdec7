/*
 * Tests the driver's-license parsing scan screen. One test shows a PDF417 license payload after a
 * tap and reads the result panel and the history. The other follows the parsing rule sent to
 * CDPerformanceFeatures as the stored type changes. Each test begins from home("dlparsing") and
 * ends with close(), and preference writes are followed by resume() before the features are read.
 */
package com.quasavex.cortex_scan.module.dlparsing;

import static com.quasavex.cortex_scan.module.ScanTestSupport.activate;
import static com.quasavex.cortex_scan.module.ScanTestSupport.close;
import static com.quasavex.cortex_scan.module.ScanTestSupport.history;
import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.ScanTestSupport.open;
import static com.quasavex.cortex_scan.module.ScanTestSupport.panel;
import static com.quasavex.cortex_scan.module.ScanTestSupport.resume;
import static com.quasavex.cortex_scan.module.ScanTestSupport.showAll;
import static com.quasavex.cortex_scan.module.ScanTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDPerformanceFeatures.CDDataParsing;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.constant.DataParingConfigString;
import com.quasavex.cortex_scan.module.dlparsing.activity.DecoderActivity;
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
        home("dlparsing");
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aTapDecodesTheLicenseIntoTheElementsAskedForAndOpensTheHistory() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        activate();
        tap(screen);
        // After the header, the payload holds one element per line: a three-letter code followed
        // by its value.
        showAll(() -> !panel(screen)[0].isEmpty(), BarcodeFormat.PDF_417,
                "@\n\u001e\rANSI 636000090002DL00410278ZV03190008DLDAQD1234567\nDCSSMITH\nDACJOHN\nDBB01311990\nDAGMAIN ST\r");
        String[] panel = panel(screen);
        // The input also carries DAG (MAIN ST), which is missing here. Only DAQ, DCS, DAC and DBB
        // come out, each written as code, colon, space and value. They are joined by newlines,
        // with no trailing newline.
        String elements = "DAQ: D1234567\nDCS: SMITH\nDAC: JOHN\nDBB: 01311990";
        assertEquals(elements, panel[0]);
        // PDF417 is reported under the library's pdf417 name, not under a literal string.
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.pdf417), panel[1]);
        assertFalse(panel[2].isEmpty());
        // Only the unit suffix of the time field is checked, since its value varies.
        assertTrue(panel[3].endsWith("ms"));
        // freeze is off: the history page opens by itself
        assertEquals(Arrays.asList(elements + " *"), history(screen));
    }

    @Test
    public void theParsingChoiceSendsItsRule() {
        CDPerformanceFeatures features = CDPerformanceFeatures.shared;
        open(DecoderActivity.class);
        // Opening with nothing stored gives DL parsing with example 1.
        assertEquals(CDDataParsing.dlParsing, features.getDataParsing());
        assertEquals(DataParingConfigString.DL_PARSING_STRING_EXAMPLES[1], features.getConfigStringForDataParsing(CDDataParsing.dlParsing));

        // With the example left at its default, JSON parsing gets DL_PARSING_STRING_EXAMPLES[2],
        // one entry past the DL default of [1].
        PrefUtils.setIntData("dlparsing", "common_parsing_type", CDDataParsing.jsonParsing.ordinal());
        resume();
        assertEquals(CDDataParsing.jsonParsing, features.getDataParsing());
        assertEquals(DataParingConfigString.DL_PARSING_STRING_EXAMPLES[2], features.getConfigStringForDataParsing(CDDataParsing.jsonParsing));

        // Disabling is checked on the type alone. No rule string is read for it.
        PrefUtils.setIntData("dlparsing", "common_parsing_type", CDDataParsing.disable.ordinal());
        resume();
        assertEquals(CDDataParsing.disable, features.getDataParsing());
    }
}
