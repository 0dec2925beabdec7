/*
 * Drives the pick-one scan screen under Robolectric using the "pickone" preference key. The mode
 * comes from the int "common_pick_one_mode", which is stored before the screen opens. With no mode
 * stored the screen uses the scan button; the tests also use 1 for the frame drag, 2 for a touch
 * decode and 3 for select-one-from-many. Decoding is driven through ScanTestSupport.activate,
 * resume, show and showAll, or by passing CDResult arrays straight to getCDResult. Results are
 * read from the panel, the history page, the BarcodeFinderView overlays added to the preview
 * layout, and private view fields reached by reflection.
 */
package com.quasavex.cortex_scan.module.pickone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDResult;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.pickone.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.utils.Util;
import com.quasavex.cortex_scan.view.BarcodeFinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pick one's scan screen. */
@RunWith(RobolectricTestRunner.class)
public class DecoderActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("pickone");
    }

    @After
    public void tearDown() {
        ScanTestSupport.close();
    }

    /**
     * With no stored mode, the scan button and aim cross are shown and the decoder's picklist mode
     * is 0. After activation, a click on the scan button decodes the QR code shown.
     */
    @Test
    public void scanButtonModeDecodesTheAimedCodeBehindTheLicense() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        assertTrue(ShadowToast.showedToast("License Invalid"));
        // Before activate(), the preview layout has no children; the preview at index 0 used by
        // the other tests appears only after activate() and resume().
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_scanbutton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_barcode_aim_cross).getVisibility());
        assertEquals(0, CDDecoder.shared.getPicklistMode());

        ScanTestSupport.activate();
        ScanTestSupport.resume();
        screen.findViewById(R.id.activity_decoder_scanbutton).performClick();
        // show() returns the panel texts: [0] is the data, [1] the symbology name and [3] a time
        // ending in "ms".
        String[] panel = ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "PO-0");

        assertEquals("PO-0", panel[0]);
        assertEquals(CDSymbology.getStringFromSymbologyType(CDSymbology.CDSymbologyType.qrCode), panel[1]);
        assertTrue(panel[3].endsWith("ms"));
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        // The history entry is the data followed by " *", which marks the latest code.
        assertEquals(Collections.singletonList("PO-0 *"), ScanTestSupport.history(screen));
    }

    /**
     * In mode 3, every code found is outlined in yellow, video capture stops and the panel stays
     * empty. A touch on one outline keeps only that overlay, turns it green and sends its data to
     * the panel and the history.
     */
    @Test
    public void selectModeHighlightsEveryCodeAndATouchAddsJustThatOne() throws Exception {
        PrefUtils.setIntData("pickone", "common_pick_one_mode", 3);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        ScanTestSupport.resume();
        ViewGroup layout = screen.findViewById(R.id.activity_decoder_preview);
        View preview = layout.getChildAt(0);
        // A first touch near the corner starts the scan; showAll then shows both codes until its
        // predicate sees two overlays.
        touch(preview, 1, 1);
        ScanTestSupport.showAll(() -> overlays(layout).size() == 2, BarcodeFormat.QR_CODE, "PO-A", BarcodeFormat.QR_CODE, "PO-B");

        List<BarcodeFinderView> highlighted = overlays(layout);
        assertEquals(2, highlighted.size());
        for (BarcodeFinderView view : highlighted) assertEquals(BarcodeFinderView.YELLOW_COLOR, color(view));
        assertFalse(CDCamera.shared.getVideoCapturing());
        assertEquals("", ScanTestSupport.panel(screen)[0]);

        // The test does not fix the order of the overlays, so the chosen one is picked by its
        // data.
        BarcodeFinderView chosen = highlighted.get(0).getBarcodeData().getData().equals("PO-B") ? highlighted.get(0) : highlighted.get(1);
        BarcodeFinderView other = chosen == highlighted.get(0) ? highlighted.get(1) : highlighted.get(0);
        Point[] corners = chosen.get4Point();
        // The touch point is the midpoint of the diagonal from corner 0 to corner 2. For example,
        // corners at (10,10) and (60,60) give (35,35).
        int x = (corners[0].x + corners[2].x) / 2, y = (corners[0].y + corners[2].y) / 2;
        // Each outline lies where its code is shown, so the touch is on the chosen code only.
        assertTrue(Util.checkPointInPolygon(corners, x, y));
        assertFalse(Util.checkPointInPolygon(other.get4Point(), x, y));
        touch(preview, x, y);

        // Only the chosen overlay remains in the layout.
        assertEquals(Collections.singletonList(chosen), overlays(layout));
        assertEquals(BarcodeFinderView.GREEN_COLOR, color(chosen));
        assertEquals("PO-B", ScanTestSupport.panel(screen)[0]);
        screen.findViewById(R.id.activity_decoder_barcode_result_history).performClick();
        assertEquals(Collections.singletonList("PO-B *"), ScanTestSupport.history(screen));
    }

    /**
     * Mode 2 hides the scan button. A touch at the centre of the preview decodes the code, and the
     * region of interest then reads as an empty Rect.
     */
    @Test
    public void touchModeDecodesTheCodeUnderTheFinger() throws Exception {
        PrefUtils.setIntData("pickone", "common_pick_one_mode", 2);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        ScanTestSupport.resume();
        assertEquals(View.GONE, screen.findViewById(R.id.activity_decoder_scanbutton).getVisibility());
        View preview = ((ViewGroup) screen.findViewById(R.id.activity_decoder_preview)).getChildAt(0);
        // The looper is advanced 100 ms before the touch and 300 ms after it, so main-thread work
        // posted with delays up to those spans runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The code is shown in the middle of the frame, which is the middle of the preview.
        touch(preview, preview.getWidth() / 2, preview.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("PO-2", ScanTestSupport.show(screen, BarcodeFormat.QR_CODE, "PO-2")[0]);
        assertEquals(new Rect(0, 0, 0, 0), CDDecoder.shared.getRegionOfInterest());
    }

    /**
     * The failed entry comes first in the batch. Only the successful entry may get an overlay, and
     * that overlay must use its own data and corners, not those at index 0.
     */
    @Test
    public void aBatchWithAFailedEntryHighlightsTheSuccessfulCodeWithItsOwnData() throws Exception {
        PrefUtils.setIntData("pickone", "common_pick_one_mode", 3);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        CDResult failed = new CDResult();
        failed.status = CDResult.CDDecodeStatus.noDecode;
        // The failed square starts at (200,200) and the read one at (10,10), so picking up the
        // wrong entry's corners would show in the corner check.
        failed.previewCoordinates = square(200);
        CDResult read = new CDResult();
        read.status = CDResult.CDDecodeStatus.success;
        read.barcodeData = "PO-OK";
        read.rawSymbology = CDSymbology.CDSymbologyType.qrCode;
        read.previewCoordinates = square(10);

        screen.getCDResult(new CDResult[] {failed, read});
        // getCDResult is called directly, so idle() runs the resulting main-looper work before the
        // overlays are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<BarcodeFinderView> highlighted = overlays(screen.findViewById(R.id.activity_decoder_preview));
        assertEquals(1, highlighted.size());
        assertEquals("PO-OK", highlighted.get(0).getBarcodeData().getData());
        // Corner 0 matches the first point of square(10), so here the preview coordinates map one
        // to one onto overlay points.
        assertEquals(new Point(10, 10), highlighted.get(0).get4Point()[0]);
    }

    /**
     * In the default mode, a batch with only noDecode entries must leave the panel data empty.
     */
    @Test
    public void aBatchWithNoSuccessfulEntryClearsTheResult() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        ScanTestSupport.activate();
        CDResult[] batch = {new CDResult(), new CDResult()};
        for (int i = 0; i < batch.length; i++) {
            batch[i].status = CDResult.CDDecodeStatus.noDecode;
            // The squares start at 10 and 210 and are 50 wide, so they never overlap.
            batch[i].previewCoordinates = square(10 + 200 * i);
        }

        screen.getCDResult(batch);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ScanTestSupport.panel(screen)[0]);
    }

    @Test
    public void theCentreOfATiltedCodeIsInsideItsOutline() {
        // The row through the centre meets the outline at a corner.
        Point[] tilted = {new Point(50, 0), new Point(100, 50), new Point(50, 100), new Point(0, 50)};
        assertTrue(Util.checkPointInPolygon(tilted, 50, 50));
        // (120,50) lies on the same row as the centre but beyond the right corner at x=100, so it
        // must be outside.
        assertFalse(Util.checkPointInPolygon(tilted, 120, 50));
    }

    /**
     * In mode 1, reads the ROI view's corner array by reflection and drags the top-left corner 10
     * px to the right. A move in x alone must move the corner by 10 in both x and y.
     */
    @Test
    public void draggingTheTopLeftCornerStraightInwardShrinksTheFrame() throws Exception {
        PrefUtils.setIntData("pickone", "common_pick_one_mode", 1);
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        View frame = screen.findViewById(R.id.activity_decoder_roi);
        Field positions = frame.getClass().getDeclaredField("four_corner_coordinate_positions");
        positions.setAccessible(true);
        float[] corner = ((float[][]) positions.get(frame))[0];
        float x = corner[0], y = corner[1];

        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is sent at the corner itself; MOVE and UP are sent 10 px to the right, and y
            // never changes.
            float dx = action == MotionEvent.ACTION_DOWN ? 0 : 10;
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, y, 0));
        }

        assertEquals(x + 10, corner[0], 0);
        assertEquals(y + 10, corner[1], 0);
    }

    /**
     * Builds a 50-px square with corners in clockwise order, starting at (at,at).
     */
    private static List<PointF> square(int at) {
        return Arrays.asList(new PointF(at, at), new PointF(at + 50, at), new PointF(at + 50, at + 50), new PointF(at, at + 50));
    }

    /**
     * Sends only ACTION_DOWN, which is enough for the screen to react, then idles so that the
     * posted work runs.
     */
    private static void touch(View preview, int x, int y) {
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the BarcodeFinderView children of the preview layout in child order, skipping the
     * preview itself and any other view.
     */
    private static List<BarcodeFinderView> overlays(ViewGroup layout) {
        List<BarcodeFinderView> views = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof BarcodeFinderView) views.add((BarcodeFinderView) layout.getChildAt(i));
        }
        return views;
    }

    /**
     * Reads the private mBorderColor field so the outline colour can be compared with YELLOW_COLOR
     * and GREEN_COLOR.
     */
    private static int color(BarcodeFinderView view) throws Exception {
        Field color = BarcodeFinderView.class.getDeclaredField("mBorderColor");
        color.setAccessible(true);
        return color.getInt(view);
    }
}
