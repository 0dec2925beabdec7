package com.quasavex.cortex_scan.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import com.quasavex.cortex_scan.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Pick One matches a touch on the preview against each highlighted barcode's outline. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeFinderViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void outlineIsShiftedUpByTheOffset() {
        BarcodeFinderView view = new BarcodeFinderView(context, Arrays.asList(new PointF(100, 200),
                new PointF(300, 200), new PointF(300, 400), new PointF(100, 400)), 720, 1280, 50);

        assertTrue(Util.checkPointInPolygon(view.get4Point(), 200, 160));
        assertFalse(Util.checkPointInPolygon(view.get4Point(), 200, 380));
    }

    @Test
    public void coordinateArrayHoldsXYPairs() {
        BarcodeFinderView view = new BarcodeFinderView(context, new int[]{100, 200, 300, 250, 250, 450, 80, 400}, 720, 1280, 0);

        assertTrue(Util.checkPointInPolygon(view.get4Point(), 200, 380));
        assertFalse(Util.checkPointInPolygon(view.get4Point(), 200, 150));
        assertFalse(Util.checkPointInPolygon(view.get4Point(), 90, 220));
    }
}
