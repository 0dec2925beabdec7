/*
 * Draws a closed, stroked quadrilateral from four points on the camera preview.
 * createTargetLocator2 builds an overlay, adds it to a caller-supplied list and to the given
 * layout, and removeLocatorOverlays2 empties such a list and detaches each view from CDCamera's
 * preview layout. The outline colour is static, so every overlay draws with the colour given in
 * the most recent create call. Both static helpers catch exceptions and only log them under
 * TextRecognitionManager's class name.
 */
package com.quasavex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quasavex.internal.Debug;
import com.quasavex.utils.PrefUtil;

import java.util.Iterator;
import java.util.List;

/**
 * View that outlines a four-point region on the camera preview.
 */
class LocatorOverlay extends View {
    
    private float pointOneX;
    private float pointOneY;
    private float pointTwoX;
    private float pointTwoY;
    private float pointThreeX;
    private float pointThreeY;
    private float pointFourX;
    private float pointFourY;
    
    /**
     * Shared by all instances; createTargetLocator2 overwrites it, and existing overlays pick up
     * the new colour on their next redraw. The default is semi-transparent green with alpha 150.
     */
    private static int overlayColor = Color.argb(150, 50, 205, 50);
    
    /**
     * Private, so overlays are only made through createTargetLocator2; the context comes from
     * PrefUtil rather than from the target layout.
     */
    private LocatorOverlay(List<PointF> points) {
        super(PrefUtil.getContext());
        setPoints(points);
    }
    
    /**
     * Reads indexes 0 to 3 only, so at least four points are needed; fewer throws
     * IndexOutOfBoundsException, which createTargetLocator2 catches, and any extra points are
     * ignored.
     */
    private void setPoints(List<PointF> points) {
        pointOneX = points.get(0).x;
        pointOneY = points.get(0).y;
        pointTwoX = points.get(1).x;
        pointTwoY = points.get(1).y;
        pointThreeX = points.get(2).x;
        pointThreeY = points.get(2).y;
        pointFourX = points.get(3).x;
        pointFourY = points.get(3).y;
    }
    
    public static void removeLocatorOverlays2(List<LocatorOverlay> overlays) {
        if (overlays != null && overlays.size() > 0) {
            try {
                // Each overlay is removed from the list before the layout is looked up, so the
                // list loses every entry even when the layout is null. An exception, such as the
                // preview not being a RelativeLayout, ends the loop with the remaining entries
                // still in the list.
                Iterator<LocatorOverlay> iterator = overlays.listIterator();
                while (iterator.hasNext()) {
                    LocatorOverlay overlay = iterator.next();
                    iterator.remove();
                    RelativeLayout layout = (RelativeLayout) CDCamera.shared.getCameraPreview2();
                    if (layout == null) {
                        continue;
                    }
                    layout.removeView(overlay);
                }
            } catch (Exception e) {
                Debug.debug(TextRecognitionManager.class.getName(), "removeLocatorOverlays() " + e.getMessage());
            }
            
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The WindowManager is only checked for null; if it is missing, nothing is drawn.
        WindowManager windowManager = (WindowManager) PrefUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        
        drawOutline(canvas);
        
    }
    
    private void drawOutline(Canvas canvas) {
        
        Paint paint = new Paint();
        paint.setColor(overlayColor);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels and the style is stroke only, so the inside of the
        // quadrilateral stays clear.
        paint.setStrokeWidth(10);
        
        Path path = new Path();
        path.moveTo(pointOneX, pointOneY);
        path.lineTo(pointTwoX, pointTwoY);
        path.lineTo(pointThreeX, pointThreeY);
        path.lineTo(pointFourX, pointFourY);
        // The last segment returns to the first point to close the outline; the points are joined
        // in list order, so four points given in crossing order draw a bow-tie shape.
        path.lineTo(pointOneX, pointOneY);
        
        canvas.drawPath(path, paint);
    }
    
    public static void createTargetLocator2(List<PointF> pointFList, RelativeLayout layout, List<LocatorOverlay> overlaysToAddTo, int overlayColor) {
        if (overlaysToAddTo != null && pointFList != null) {
            // The colour is set before construction, so it changes even if building the view then
            // fails.
            LocatorOverlay.overlayColor = overlayColor;
            try {
                LocatorOverlay view = new LocatorOverlay(pointFList);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(param);
                // The view joins the list before it is added to the layout, so if addView throws,
                // the list holds a view that is not in the layout.
                overlaysToAddTo.add(view);
                layout.addView(view);
                layout.invalidate();
            } catch (Exception e) {
                Debug.debug(TextRecognitionManager.class.getName(), "createTargetLocator() " + e.getMessage());
            }
        }
    }
    
}
