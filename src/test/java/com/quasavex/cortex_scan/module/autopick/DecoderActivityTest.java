/*
 * Robolectric tests of auto pick's scan screen. Each test starts from
 * ScanTestSupport.home("autopick") and writes preferences and filter conditions before open(),
 * because the caption and decoder checks come right after opening. Each test then activates, taps
 * and passes barcode formats and texts to ScanTestSupport.show or showAll. The checks cover the
 * result panel, the shared CDDecoder and CDPerformanceFeatures singletons, the numbers on the
 * finder overlays, and the history list. The priority, filter and multi-frame tests share the
 * text-plus-length conditions that conditions() saves.
 */
package com.quasavex.cortex_scan.module.autopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.autopick.activity.DecoderActivity;
import com.quasavex.cortex_scan.objs.ConditionObj;
import com.quasavex.cortex_scan.utils.FilterConditionsUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.BarcodeFinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Auto pick's scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("autopick");
    }

    @After
    public void tearDown() {
        // Closing here means the next test never inherits an open scan screen.
        ScanTestSupport.close();
    }

    @Test
    public void scanBehindTheLicenseWithoutPriorityOpensTheHistory() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        assertTrue(ShadowToast.showedToast("License Invalid"));
        // Behind the invalid license the preview has no children yet, before any frame is shown.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());
        // With no mode preference written, the caption reads "no Priority".
        assertEquals("no Priority", caption(screen));

        // Activation and the tap come before any frame is shown; show then returns the panel's
        // fields.
        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.EAN_13, "4006381333931");

        assertEquals("4006381333931", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.ean13), panel[1]);
        // panel[3] holds a duration ending in "ms"; panel[2] is not checked.
        assertTrue(panel[3].endsWith("ms"));
        assertEquals(Collections.singletonList("4006381333931 *"), ScanTestSupport.history(screen));
    }

    @Test
    public void priorityModeSendsTheOrderFilterAndNumbersEachOutputCode() throws Exception {
        // The stored conditions are "AP" text and length 4. Below, "ZZZZ" meets the length entry
        // and "AP-12" meets the text entry, which comes first, so the history lists "AP-12" before
        // "ZZZZ".
        ArrayList<ConditionObj> conditions = conditions();
        // Mode 1 is the one captioned "with Priority"; mode 0 below is "with MultiFrame".
        PrefUtils.setIntData("autopick", "common_auto_pick_mode", 1);
        PrefUtils.setIntData("autopick", "common_barcodes_to_decode", 2);
        PrefUtils.setIntData("autopick", "common_barcodes_to_output", 2);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);

        assertEquals("with Priority", caption(screen));
        assertTrue(CDDecoder.shared.getMultiCodeOutputByPriority());
        assertEquals(CDPerformanceFeatures.CDDataParsing.strMatchReplace, CDPerformanceFeatures.shared.getDataParsing());
        // The parsing config must be exactly the string buildConfigOrderOutput makes from the same
        // stored conditions.
        assertEquals(FilterConditionsUtils.buildConfigOrderOutput(conditions),
                CDPerformanceFeatures.shared.getConfigStringForDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace));

        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        // frame order: the length entry's code, then the text entry's
        ScanTestSupport.showAll(() -> shadowOf(screen).peekNextStartedActivity() != null, BarcodeFormat.QR_CODE, "ZZZZ", BarcodeFormat.QR_CODE, "AP-12");

        ViewGroup preview = screen.findViewById(R.id.activity_decoder_preview);
        List<Integer> numbers = new ArrayList<>();
        // mIndex is private and read by reflection, so renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field index = BarcodeFinderView.class.getDeclaredField("mIndex");
        index.setAccessible(true);
        for (int i = 0; i < preview.getChildCount(); i++) {
            // Only finder overlays are counted; other preview children are skipped.
            if (preview.getChildAt(i) instanceof BarcodeFinderView) numbers.add(index.getInt(preview.getChildAt(i)));
        }
        // The overlays are numbered 1 and 2, in the order they sit under the preview.
        assertEquals(Arrays.asList(1, 2), numbers);
        // in the order of the entries they meet
        assertEquals(Arrays.asList("AP-12 *", "ZZZZ *"), ScanTestSupport.history(screen));
    }

    @Test
    public void aTextConditionLeavesOutACodeThatDoesNotMeetIt() throws Exception {
        ConditionObj text = new ConditionObj();
        text.setText("AP");
        text.enableText(true);
        // A single text entry is saved: of the two frames, "ZZ-9" does not meet "AP" and is
        // dropped, and "AP-1" is kept.
        FilterConditionsUtils.saveConditions("autopick", new ArrayList<>(Collections.singletonList(text)));
        PrefUtils.setIntData("autopick", "common_barcodes_to_decode", 2);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        ScanTestSupport.showAll(() -> shadowOf(screen).peekNextStartedActivity() != null, BarcodeFormat.QR_CODE, "ZZ-9", BarcodeFormat.QR_CODE, "AP-1");
        assertEquals(Collections.singletonList("AP-1 *"), ScanTestSupport.history(screen));
    }

    @Test
    public void aCode128AndADataMatrixInOneFrameAreBothReadWithQrOn() throws Exception {
        PrefUtils.setIntData("autopick", "common_barcodes_to_decode", 2);
        PrefUtils.setIntData("autopick", "common_barcodes_to_output", 2);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        // QR is checked as on first, so the test shows that a Code 128 and a Data Matrix are still
        // both read while QR is enabled.
        assertTrue(CDSymbology.QRCode.getQR());
        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        ScanTestSupport.showAll(() -> shadowOf(screen).peekNextStartedActivity() != null, BarcodeFormat.CODE_128, "C128-1", BarcodeFormat.DATA_MATRIX, "DM-2");
        // The two results are compared as sets, because their order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("C128-1 *", "DM-2 *")), new HashSet<>(ScanTestSupport.history(screen)));
    }

    @Test
    public void multiFrameModeCollectsCodesOverFramesUnderTheFilter() throws Exception {
        ArrayList<ConditionObj> conditions = conditions();
        PrefUtils.setIntData("autopick", "common_auto_pick_mode", 0);
        PrefUtils.setIntData("autopick", "common_barcodes_to_decode", 2);
        PrefUtils.setIntData("autopick", "common_barcodes_to_output", 2);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);

        assertEquals("with MultiFrame", caption(screen));
        assertEquals(FilterConditionsUtils.buildConfigMultiFrame(conditions),
                CDPerformanceFeatures.shared.getConfigStringForDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace));

        ScanTestSupport.activate();
        ScanTestSupport.tap(screen);
        // With a decode count of 2, one code only raises the "Decode Count: 1" toast, and the
        // panel's text stays empty.
        ScanTestSupport.showAll(() -> ShadowToast.showedToast("Decode Count: 1"), BarcodeFormat.QR_CODE, "MF-1");
        assertEquals("", ScanTestSupport.panel(screen)[0]);
        // The second code, shown in a later frame, brings the count to 2, and the screen then
        // starts another activity.
        ScanTestSupport.showAll(() -> shadowOf(screen).peekNextStartedActivity() != null, BarcodeFormat.QR_CODE, "MF-2");

        assertTrue(ShadowToast.showedToast("Decode Count: 2"));
        assertEquals(Arrays.asList("MF-1 *", "MF-2 *"), ScanTestSupport.history(screen));
    }

    /** Two filter conditions as the filter page stores them: a text and a length. */
    private static ArrayList<ConditionObj> conditions() {
        ConditionObj text = new ConditionObj();
        text.setText("AP");
        text.enableText(true);
        ConditionObj length = new ConditionObj();
        // Length 4 is met by four-character codes such as "ZZZZ".
        length.setLength(4);
        length.enableLength(true);
        ArrayList<ConditionObj> conditions = new ArrayList<>(Arrays.asList(text, length));
        // The conditions are saved before returning, so a screen opened afterwards reads them.
        FilterConditionsUtils.saveConditions("autopick", conditions);
        return conditions;
    }

    private static String caption(Activity screen) {
        return ((TextView) screen.findViewById(R.id.view_header_caption)).getText().toString();
    }
}
