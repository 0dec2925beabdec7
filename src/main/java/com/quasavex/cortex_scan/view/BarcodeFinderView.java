/*
 * Both constructors copy four corners into mPoints, subtracting yOffset once, and init sets up the
 * stroke and text paints. setIndex and setBorderColor store a value and call invalidate so onDraw
 * repaints; setBarcodeData only attaches data for callers to read back. onDraw strokes the closed
 * four-sided outline in the current border colour and, for a positive index, centres the number on
 * the mean of the corners. onMeasure asks for the preview size, limited by what the parent allows.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.quasavex.cortex_scan.objs.BarcodeData;

import java.util.List;

/**
 * Overlay added over the camera preview that outlines one decoded barcode through its four corners
 * and, when it has an index above 0, shows that number in the middle. The corners are preview
 * pixels; yOffset is how far the preview reaches above the layout that holds this view, so every
 * corner is drawn that much higher.
 */
public class BarcodeFinderView extends View {
    /**
     * Alpha 150 of 255, so the outline is partly see-through; this is the border a new view starts
     * with, and YELLOW_COLOR is the other colour callers can pass to setBorderColor.
     */
    public static final int GREEN_COLOR = Color.argb(150, 50, 205, 50);
    public static final int YELLOW_COLOR = Color.argb(200, 255, 200, 0);

    private static final float BORDER_WIDTH = 10f;
    private static final float INDEX_TEXT_SIZE = 60f;

    /**
     * Always four corners, held with yOffset already subtracted, so onDraw and get4Point use them
     * as they are.
     */
    private final Point[] mPoints = new Point[4];
    private final int mPreviewWidth;
    private final int mPreviewHeight;

    private int mIndex;
    private int mBorderColor = GREEN_COLOR;
    private BarcodeData mBarcodeData;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * coordinates holds the corners as x0, y0, x1, y1, x2, y2, x3, y3.
     */
    public BarcodeFinderView(Context context, int[] coordinates, int previewWidth, int previewHeight, int yOffset) {
        super(context);
        for (int i = 0; i < 4; i++) {
            // coordinates needs at least eight entries. Example: x0 10, y0 200 with yOffset 50
            // gives corner 0 at (10, 150).
            mPoints[i] = new Point(coordinates[i * 2], coordinates[i * 2 + 1] - yOffset);
        }
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        init();
    }

    public BarcodeFinderView(Context context, List<PointF> points, int previewWidth, int previewHeight, int yOffset) {
        super(context);
        for (int i = 0; i < 4; i++) {
            // The cast applies to y before the offset is subtracted, so fractions are dropped
            // first: y 120.7 with yOffset 50 becomes 120 - 50 = 70. The list needs at least four
            // points.
            mPoints[i] = new Point((int) points.get(i).x, (int) points.get(i).y - yOffset);
        }
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);

        mIndexPaint.setColor(Color.WHITE);
        mIndexPaint.setTextSize(INDEX_TEXT_SIZE);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        mIndexPaint.setFakeBoldText(true);
        mIndexPaint.setShadowLayer(4f, 0f, 0f, Color.BLACK);
    }

    /**
     * 0 draws no number.
     */
    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    /**
     * No invalidate here, because the data is never drawn.
     */
    public void setBarcodeData(BarcodeData barcodeData) {
        mBarcodeData = barcodeData;
    }

    public BarcodeData getBarcodeData() {
        return mBarcodeData;
    }

    /**
     * The four corners in drawing order, in this view's coordinates (the offset applied).
     */
    public Point[] get4Point() {
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            // Copies, so a caller changing a returned Point does not move the drawn outline.
            points[i] = new Point(mPoints[i]);
        }
        return points;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As large as the preview, within what the parent allows.
        setMeasuredDimension(resolveSize(mPreviewWidth, widthMeasureSpec),
                resolveSize(mPreviewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set on every draw, because setBorderColor only stores the colour.
        mBorderPaint.setColor(mBorderColor);
        Path path = new Path();
        path.moveTo(mPoints[0].x, mPoints[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(mPoints[i].x, mPoints[i].y);
        }
        // close adds the fourth edge, from corner 3 back to corner 0.
        path.close();
        canvas.drawPath(path, mBorderPaint);

        if (mIndex > 0) {
            // The centre is the mean of the corners: (0,0), (100,0), (100,50), (0,50) give (50,
            // 25). The sums are ints and are divided as floats, so no fraction is lost.
            float centerX = (mPoints[0].x + mPoints[1].x + mPoints[2].x + mPoints[3].x) / 4f;
            float centerY = (mPoints[0].y + mPoints[1].y + mPoints[2].y + mPoints[3].y) / 4f;
            // The text's baseline sits below the centre by half its height.
            canvas.drawText(String.valueOf(mIndex), centerX,
                    centerY - (mIndexPaint.descent() + mIndexPaint.ascent()) / 2, mIndexPaint);
        }
    }
}
