/*
 * Tests the data-parsing scan screen. One test feeds a GS1 code through the tap-to-scan path and
 * reads the result panel and the history. The other checks which parsing and formatting rules
 * reach the shared CDPerformanceFeatures as the stored preferences change. Each test starts with
 * home("dataparsing"), the same group the PrefUtils writes target, and close() runs after each.
 * Every batch of preference writes is followed by resume() before the asserts read the features.
 */
package com.quasavex.cortex_scan.module.dataparsing;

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
    public void aTapDecodesAGs1CodeIntoItsElementsInTheChosenFormatAndOpensTheHistory() throws Exception {
        DecoderActivity screen = open(DecoderActivity.class);
        // activate() and tap(screen) both run before any code is shown, the same order the other
        // tap-driven scan tests use.
        activate();
        tap(screen);
        // a GS1-128: FNC1, then GTIN, expiry date and batch
        showAll(() -> !panel(screen)[0].isEmpty(), BarcodeFormat.CODE_128, "\u00f101095011015300031725123110BARS42");
        String[] panel = panel(screen);
        // The digits are split at the GS1 application identifiers. 01 takes a fixed 14 digits
        // (09501101530003), 17 takes a fixed 6 (251231), and 10 takes the rest (BARS42). Each
        // identifier is bracketed and the line ends with CRLF.
        assertEquals("(01)09501101530003(17)251231(10)BARS42\r\n", panel[0]);
        // The symbology is compared with the library's own name for code128, not with a literal,
        // so the check follows whatever text that call returns.
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.code128), panel[1]);
        assertFalse(panel[2].isEmpty());
        // The fourth field is a time. Only its unit suffix is checked, because its value changes
        // from run to run.
        assertTrue(panel[3].endsWith("ms"));
        // freeze is off: the history page opens by itself
        assertEquals(Arrays.asList("(01)09501101530003(17)251231(10)BARS42\r\n *"), history(screen));
    }

    @Test
    public void theParsingAndFormattingChoicesSendTheirRules() {
        CDPerformanceFeatures features = CDPerformanceFeatures.shared;
        open(DecoderActivity.class);
        // With nothing stored, opening the screen already selects GS1 parsing with example 1, and
        // formatting is on with example 1. These are the defaults the test starts from.
        assertEquals(CDDataParsing.gs1Parsing, features.getDataParsing());
        assertEquals(DataParingConfigString.DATA_PARSING_EXAMPLES[1], features.getConfigStringForDataParsing(CDDataParsing.gs1Parsing));
        assertTrue(features.getDataFormatting());
        assertEquals(DataParingConfigString.DATA_FORMATTING_EXAMPLES[1], features.getConfigStringForDataFormatting());

        // as the settings page stores "string match and replace", its example 5, and formatting off
        PrefUtils.setIntData("dataparsing", "common_parsing_type", CDDataParsing.strMatchReplace.ordinal());
        // The stored indexes map straight into the constant arrays, as the asserts below show. A
        // formatting example of 0 turns formatting off rather than picking entry 0.
        PrefUtils.setIntData("dataparsing", "common_data_parsing_example", 5);
        PrefUtils.setIntData("dataparsing", "common_data_formatting_example", 0);
        resume();
        assertEquals(CDDataParsing.strMatchReplace, features.getDataParsing());
        assertEquals(DataParingConfigString.DATA_PARSING_EXAMPLES[5], features.getConfigStringForDataParsing(CDDataParsing.strMatchReplace));
        assertFalse(features.getDataFormatting());

        // Only the parsing type changes here. The example and formatting values written above stay
        // stored, and this step checks just that the new type reaches the features.
        PrefUtils.setIntData("dataparsing", "common_parsing_type", CDDataParsing.disable.ordinal());
        resume();
        assertEquals(CDDataParsing.disable, features.getDataParsing());
    }
}
