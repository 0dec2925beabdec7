/*
 * Draws a draggable, resizable rectangle over the view and reports it to a CDDecoder as its region
 * of interest. The geometry lives in one static array of eight handle points. onLayout seeds it as
 * a centred square, onTouchEvent changes it, and the draw helpers and buildViewRect read it. A
 * touch on a handle resizes the frame through judgementXandY, getoffsetXandoffsetY and
 * changePositions, while a touch elsewhere inside the frame shifts all eight points. Each move
 * step ends in invalidate, which both redraws the view and re-sends the rectangle, so the decoder
 * must be set before the first layout.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;

import java.util.Arrays;
import java.util.List;

public class CropFrameView extends View {
	private static final String TAG = "CropFrameView";

	/**
	 * the rect BORDER_LENGTH
	 */
	private int BORDER_LENGTH = 300;
	// rect border with
	private int RECT_BORDER_WITH = 5;
	// rect Corner line with
	private int RECT_CORNER_WITH = 6;
	// rect Corner Height
	private int RECT_CORNER_HEIGHT = 4 * 5;
	// the minimum border width
	private int MIN_BORDER_LENGTH = RECT_CORNER_HEIGHT * 5;
	// click position x
	private int lastX = 0;
	// click position y
	private int lastY = 0;
	// offset x
	private int offsetX = 0;
	// offset y
	private int offsetY = 0;
	// view height
	private int VIEW_HEIGHT;
	// view width
	private int VIEW_WIDTH;
	// move or zoom
	private static boolean MOVE_OR_ZOOM_STATE = true;
	// state(increase or decrease)
	private int POINT_STATE = -1;
	// click vertex position
	private static int point = -1;
	// variation
	private static int max;
	// eight coordinate positions
	public static float four_corner_coordinate_positions[][];

	/**
	 * Colour shared by the corner discs and the midpoint bars; the border itself is drawn in
	 * yellow.
	 */
	private int CORNER_LINE_COLOR = Color.WHITE;

	private CDDecoder mCDDecoder;

	private CDCamera mCDCamera;

	/**
	 * Compared against "pickone" in buildViewRect, where it decides the second flag passed to
	 * setRegionOfInterest.
	 */
	private String mModuleName = "";

	private Context mContext;

	public CropFrameView(Context context) {
		this(context, null);
	}

	public CropFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Log.i(TAG, "");
		setFocusable(true);
		setFocusableInTouchMode(true);
		mCDCamera = CDCamera.shared;
	}

	/**
	 * Must be called before the view is first laid out, because onLayout ends in buildViewRect,
	 * which calls the decoder as soon as the handle points exist.
	 */
	public void setCortexDecoderLibrary(CDDecoder decoder) {
		mCDDecoder = decoder;
	}

	public void setModuleName(String moduleName) {
		mModuleName = moduleName;
	}

	/**
	 * Every redraw request also re-sends the frame to the decoder, so the decoder's region follows
	 * each drag step without a separate notification.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		buildViewRect();
	}

	/**
	 * Builds an integer Rect from the frame spanned by handle 0 (top-left) and handle 3
	 * (bottom-right); while the view is not visible it sends an empty rect with the second flag
	 * false instead.
	 */
	private void buildViewRect() {
		if (four_corner_coordinate_positions == null) return;  // onLayout hasn't been called yet

		if (this.getVisibility() == View.VISIBLE) {
			Rect roiRect;
			RectF rect = new RectF(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1], four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1]);
			// Float coordinates are truncated toward zero, so a corner at (383.7, 803.2) gives
			// left 383 and top 803.
			int left = (int)rect.left;
			int top = (int)rect.top;
			int right = (int)(rect.width() + rect.left);
			int bottom = (int)(rect.height() + rect.top);
			roiRect = new Rect(left, top, right, bottom);
			// The second flag is true for every module name except "pickone"; the third flag is
			// always true here.
			mCDDecoder.setRegionOfInterest(roiRect, !(mModuleName.equals("pickone")), true);
		} else {
			mCDDecoder.setRegionOfInterest(new Rect(0, 0, 0, 0), false, true);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only becoming visible re-sends the frame here; hiding the view sends the empty rect only
		// on the next invalidate.
		if (visibility == View.VISIBLE) {
			buildViewRect();
		}
	}

	/**
	 * Handles one pointer: DOWN picks move or resize mode, MOVE applies one step, and UP returns
	 * to move mode.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The frame is taken from handles 0 and 3 only; handles 4 to 7 lie on its edges.
				RectF rect = new RectF(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1], four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1]);

				// Handles are tested before the frame body, so a touch within a handle's hit
				// radius resizes even when it also falls inside the frame. A touch that is neither
				// on a handle nor inside the frame returns false, so the view receives no further
				// events of that gesture.
				if ( -1 != isInTheCornerCircle(event.getX(), event.getY())) {
					MOVE_OR_ZOOM_STATE = false;
					// point keeps this index after release; a later move-mode drag still passes it
					// to judgementXandY, but only the resize branch uses the resulting
					// POINT_STATE.
					point = isInTheCornerCircle(event.getX(), event.getY());
				} else if ( !rect.contains(event.getX(), event.getY())) {
					return false;
				}

				// Recorded in both modes, so the first MOVE measures its offset from the
				// touch-down position.
				lastX = currentX;
				lastY = currentY;
				return true;
			}

			case MotionEvent.ACTION_MOVE: {
				// Offsets are per event rather than from touch-down, because lastX and lastY are
				// updated at the end of every MOVE.
				offsetX = currentX - lastX;
				offsetY = currentY - lastY;

				// judgment x and y
				judgementXandY();

				// In move mode getoffsetXandoffsetY zeroes any axis whose step would push an edge
				// to or past the view border, then all eight points shift by the same amount.
				// Example: left edge at 3 with offsetX = -5 gives -2 <= 0, so offsetX becomes 0
				// while offsetY may still apply.
				if (MOVE_OR_ZOOM_STATE) {
					getoffsetXandoffsetY();
					for (int i = 0; i < four_corner_coordinate_positions.length; i++) {
						four_corner_coordinate_positions[i][0] = four_corner_coordinate_positions[i][0] + offsetX;
						four_corner_coordinate_positions[i][1] = four_corner_coordinate_positions[i][1] + offsetY;
						invalidate();
					}
				} else {
					// Determine variation
					max = Math.abs(Math.abs(offsetX) >= Math.abs(offsetY) ? offsetX : offsetY);

					// Determine the scope of the current rectangle
					if (POINT_STATE == 0) {
						// max is the magnitude of the larger offset, so offsetX = -7 with offsetY
						// = 3 gives 7. When enlarging, the step is cancelled if the dragged handle
						// would move by max to or past the view edge.
						getoffsetXandoffsetY();
					} else if (POINT_STATE == 1) {
						// the minimum border width
						if (BORDER_LENGTH - max <= MIN_BORDER_LENGTH) max = 0;
						// When shrinking, xl and yl are the width (handle 0 to handle 1) and
						// height (handle 0 to handle 2) left after removing max. Either one under
						// four disc radii (80 with the default radius of 20) cancels the step, as
						// does the check against MIN_BORDER_LENGTH above.
						float xl = four_corner_coordinate_positions[1][0] - max - four_corner_coordinate_positions[0][0];
						float yl = four_corner_coordinate_positions[2][1] - max - four_corner_coordinate_positions[0][1];

						if (xl < (RECT_CORNER_HEIGHT * 4)) max = 0;
						if (yl < (RECT_CORNER_HEIGHT * 4)) max = 0;
					}
					// changePositions reads the sign of the raw offsets to pick a direction and
					// uses max as the distance. notifyNowBorderLength then stores the new top-edge
					// width for the next minimum-size check.
					changeEightCoordinatePositions(point, offsetX, offsetY);
					notifyNowBorderLength();
					invalidate();
				}
				lastX = currentX;
				lastY = currentY;
				return true;
			}
			// Release always returns to move mode, so the next touch inside the frame moves it
			// unless it lands on a handle.
			case MotionEvent.ACTION_UP: {
				MOVE_OR_ZOOM_STATE = true;
				invalidate();
				return true;
			}
		}

		// Other actions, such as a cancel, are consumed without leaving resize mode.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRect(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Calculate and reset to default box size only when the layout changed
		if ( !changed) {
			// Only a real change of bounds reseeds the frame, so a relayout with the same bounds
			// keeps the user's adjustments.
			return;
		}
		// Get control height and width
		VIEW_HEIGHT = getHeight();
		VIEW_WIDTH = getWidth();

		// Clamps BORDER_LENGTH against the new view size before it is used to centre the square.
		validateSize();
		int b = BORDER_LENGTH;

		// Example for a 1080×1920 view with b = 300: handle 0 (390, 810), 1 (690, 810), 2 (390,
		// 1110), 3 (690, 1110), 4 (540, 810), 5 (690, 960), 6 (390, 960), 7 (540, 1110). Each
		// division is an int division done before the float store, so odd differences drop half a
		// pixel.
		float[] v1 = new float[2];
		v1[0] = (VIEW_WIDTH - b) / 2;
		v1[1] = (VIEW_HEIGHT - b) / 2;

		float[] v2 = new float[2];
		v2[0] = (VIEW_WIDTH + b) / 2;
		v2[1] = (VIEW_HEIGHT - b) / 2;

		float[] v3 = new float[2];
		v3[0] = (VIEW_WIDTH - b) / 2;
		v3[1] = (VIEW_HEIGHT + b) / 2;

		float[] v4 = new float[2];
		v4[0] = (VIEW_WIDTH + b) / 2;
		v4[1] = (VIEW_HEIGHT + b) / 2;

		float[] v5 = new float[2];
		v5[0] = (VIEW_WIDTH - b) / 2 + b / 2;
		v5[1] = (VIEW_HEIGHT - b) / 2;

		float[] v6 = new float[2];
		v6[0] = (VIEW_WIDTH + b) / 2;
		v6[1] = (VIEW_HEIGHT - b) / 2 + b / 2;

		float[] v7 = new float[2];
		v7[0] = (VIEW_WIDTH - b) / 2;
		v7[1] = (VIEW_HEIGHT - b) / 2 + b / 2;

		float[] v8 = new float[2];
		v8[0] = (VIEW_WIDTH - b) / 2 + b / 2;
		v8[1] = (VIEW_HEIGHT + b) / 2;

		// Index layout the other methods rely on: 0 top-left, 1 top-right, 2 bottom-left, 3
		// bottom-right, 4 top midpoint, 5 right midpoint, 6 left midpoint, 7 bottom midpoint. The
		// field is static, so every instance of this class shares the array.
		four_corner_coordinate_positions = new float[][] {v1, v2, v3, v4, v5, v6, v7, v8};

		buildViewRect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes regardless of mode, so under an at-most spec the view uses all the
		// space offered.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	/**
	 * Applies, in order, a lower bound, an upper bound from the shorter view side, and a smaller
	 * disc radius when the frame is too small for the current one.
	 */
	private void validateSize() {
		if (BORDER_LENGTH < MIN_BORDER_LENGTH) {
			BORDER_LENGTH = MIN_BORDER_LENGTH;
		}
		// the maximum border width
		if ( (BORDER_LENGTH + RECT_CORNER_WITH * 2) >= Math.min(VIEW_WIDTH, VIEW_HEIGHT)) {
			BORDER_LENGTH = Math.min(VIEW_WIDTH, VIEW_HEIGHT) - RECT_CORNER_HEIGHT * 3;
		}
		if ( (RECT_CORNER_HEIGHT * 3) >= (BORDER_LENGTH)) {
			// Shrinking RECT_CORNER_HEIGHT to a fifth of the side also shrinks the hit radius and
			// the midpoint bars, since both derive from it.
			RECT_CORNER_HEIGHT = BORDER_LENGTH / 5;
		}
	}

	/**
	 * Drawing rectangular frame
	 */
	private void drawRect(Canvas canvas) {
		// Drawing order sets the stacking: background bands first, then the border, then the discs
		// and bars on top of it.
		drawAlphaBg(canvas);
		drawBorderRect(canvas);
		drawCornerLine(canvas);
		drawMiddleLine(canvas);

	}

	/**
	 * set into alpha background
	 */
	private void drawAlphaBg(Canvas canvas) {
		// style
		Paint alphaBgPaint = new Paint();
		// Four bands surround the frame without overlapping it: full-width bands above handle 0's
		// y and below handle 2's y, and between them one band from the left view edge to handle
		// 2's x and one from handle 1's x to the right edge.
		alphaBgPaint.setColor(Color.TRANSPARENT);
		alphaBgPaint.setStyle(Paint.Style.FILL);
		// TOP
		canvas.drawRect(0, 0, getWidth(), four_corner_coordinate_positions[0][1], alphaBgPaint);
		// BOTTOM
		canvas.drawRect(0, four_corner_coordinate_positions[2][1], getWidth(), getHeight(), alphaBgPaint);
		// LEFT
		canvas.drawRect(0, four_corner_coordinate_positions[0][1], four_corner_coordinate_positions[2][0], four_corner_coordinate_positions[2][1], alphaBgPaint);
		// RIGHT
		canvas.drawRect(four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[1][1], getWidth(), four_corner_coordinate_positions[3][1], alphaBgPaint);

		alphaBgPaint.reset();

	}

	/**
	 * Draw a rectangular Border
	 */
	private void drawBorderRect(Canvas canvas) {
		// style
		Paint BorderRectPaint = new Paint();
		// The stroke is centred on the frame edge, so half its width falls inside the frame.
		BorderRectPaint.setColor(Color.YELLOW);
		BorderRectPaint.setStrokeWidth(RECT_BORDER_WITH);

		BorderRectPaint.setAntiAlias(true);
		BorderRectPaint.setStyle(Paint.Style.STROKE);
		// body
		canvas.drawRect(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1], four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1], BorderRectPaint);

		BorderRectPaint.reset();
	}

	/**
	 * drawCornerLine
	 */
	private void drawCornerLine(Canvas canvas) {
		// style
		Paint CornerLinePaint = new Paint();
		// Discs use the default fill style and radius RECT_CORNER_HEIGHT, centred on handles 0 to
		// 3.
		CornerLinePaint.setColor(CORNER_LINE_COLOR);
		CornerLinePaint.setStrokeWidth(RECT_CORNER_WITH);
		CornerLinePaint.setAntiAlias(true);
		// body
		canvas.drawCircle(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1], RECT_CORNER_HEIGHT, CornerLinePaint);
		canvas.drawCircle(four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[1][1], RECT_CORNER_HEIGHT, CornerLinePaint);
		canvas.drawCircle(four_corner_coordinate_positions[2][0], four_corner_coordinate_positions[2][1], RECT_CORNER_HEIGHT, CornerLinePaint);
		canvas.drawCircle(four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1], RECT_CORNER_HEIGHT, CornerLinePaint);
		CornerLinePaint.reset();
	}

	private void drawMiddleLine(Canvas canvas) {
		// style
		Paint middleLinePaint = new Paint();
		// Each bar is RECT_CORNER_HEIGHT long, centred on its midpoint handle and shifted outward
		// by half a stroke (3 px with the default width of 6), so it sits outside the border.
		middleLinePaint.setColor(CORNER_LINE_COLOR);
		middleLinePaint.setStrokeWidth(RECT_CORNER_WITH);
		middleLinePaint.setAntiAlias(true);
		// body
		canvas.drawLine(four_corner_coordinate_positions[4][0] - RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[4][1] - RECT_CORNER_WITH / 2, four_corner_coordinate_positions[4][0] + RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[4][1] - RECT_CORNER_WITH / 2, middleLinePaint);
		// The right bar's lower end uses handle 6's y, which equals handle 5's y: corners 0 and 1,
		// and corners 2 and 3, are always moved together on y.
		canvas.drawLine(four_corner_coordinate_positions[5][0] + RECT_CORNER_WITH / 2, four_corner_coordinate_positions[5][1] - RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[5][0] + RECT_CORNER_WITH / 2, four_corner_coordinate_positions[6][1] + RECT_CORNER_HEIGHT / 2, middleLinePaint);

		canvas.drawLine(four_corner_coordinate_positions[6][0] - RECT_CORNER_WITH / 2, four_corner_coordinate_positions[6][1] - RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[6][0] - RECT_CORNER_WITH / 2, four_corner_coordinate_positions[6][1] + RECT_CORNER_HEIGHT / 2, middleLinePaint);
		canvas.drawLine(four_corner_coordinate_positions[7][0] - RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[7][1] + RECT_CORNER_WITH / 2, four_corner_coordinate_positions[7][0] + RECT_CORNER_HEIGHT / 2, four_corner_coordinate_positions[7][1] + RECT_CORNER_WITH / 2, middleLinePaint);

		middleLinePaint.reset();
	}

	/**
	 * Returns the index of the handle under the given point, or -1
	 **/
	private int isInTheCornerCircle(float xpoint, float ypoint) {
		// center(x2,y2) distance(L)= {(x1,y1)}=((x2-x1)^2+(y2-y1)^2)^(1/2)
		return isInTheCornerCircle(xpoint, ypoint, four_corner_coordinate_positions, RECT_CORNER_HEIGHT + 10, null);
	}

	/**
	 * Decides whether the current drag enlarges or shrinks the frame
	 */
	private void judgementXandY() {

		// For the four corners only the sign of offsetX decides, since each two-part test reduces
		// to it; for the midpoints the offset across their own edge decides. 0 means enlarge and 1
		// means shrink; a point of -1 leaves POINT_STATE unchanged.
		switch (point) {
			case 0:
				// Example: handle 0 dragged by (-4, 9) has offsetX <= 0, so it enlarges even
				// though the vertical motion points inward.
				if ( (offsetX <= 0 && offsetY <= 0) || (offsetX <= 0 && offsetY >= 0)) {
					// increase
					POINT_STATE = 0;
				} else {
					// decrease
					POINT_STATE = 1;
				}
				break;

			case 1:
				if ( (offsetX >= 0 && offsetY <= 0) || (offsetX >= 0 && offsetY >= 0)) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 2:
				if ( (offsetX <= 0 && offsetY >= 0) || (offsetX <= 0 && offsetY <= 0)) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 3:
				if ( (offsetX >= 0 && offsetY >= 0) || (offsetX >= 0 && offsetY <= 0)) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 4:
				if (offsetY <= 0) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 5:
				if (offsetX >= 0) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 6:
				if (offsetX <= 0) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;

			case 7:
				if (offsetY >= 0) {
					POINT_STATE = 0;
				} else {
					POINT_STATE = 1;
				}
				break;
		}
	}

	/**
	 * Clears the offset or variation that would push the frame out of the view
	 */
	private void getoffsetXandoffsetY() {
		// moving the whole frame
		if (MOVE_OR_ZOOM_STATE) {

			// Move mode checks the left and top edges against 0 and the right and bottom edges
			// against the view size, each axis independently.
			if ( (four_corner_coordinate_positions[0][0] + offsetX) <= 0 || (four_corner_coordinate_positions[1][0] + offsetX) >= VIEW_WIDTH) {
				offsetX = 0;
			}

			if ( (four_corner_coordinate_positions[0][1] + offsetY) <= 0 || (four_corner_coordinate_positions[2][1] + offsetY) >= VIEW_HEIGHT) {
				offsetY = 0;
			}
		} else {
			// This branch runs only when enlarging, so each case tests its handle's outward
			// direction; corners move on both axes and test both.
			switch (point) {
				case 0:
					// Example: handle 0 at (390, 810) with max 7 gives 383 and 803, both above 0,
					// so max stays 7.
					if ( (four_corner_coordinate_positions[0][0] - max) <= 0 || (four_corner_coordinate_positions[0][1] - max) <= 0) {
						max = 0;
					}
					break;

				case 1:
					if ( (four_corner_coordinate_positions[1][0] + max) >= VIEW_WIDTH || (four_corner_coordinate_positions[1][1] - max) <= 0) {
						max = 0;
					}
					break;

				case 2:
					if ( (four_corner_coordinate_positions[2][0] - max) <= 0 || (four_corner_coordinate_positions[2][1] + max) >= VIEW_HEIGHT) {
						max = 0;
					}
					break;

				case 3:
					if ( (four_corner_coordinate_positions[3][0] + max) >= VIEW_WIDTH || (four_corner_coordinate_positions[3][1] + max) >= VIEW_HEIGHT) {
						max = 0;
					}
					break;

				case 4:
					if ( (four_corner_coordinate_positions[4][1] - max) <= 0) {
						max = 0;
					}
					break;

				case 5:
					if ( (four_corner_coordinate_positions[5][0] + max) >= VIEW_WIDTH) {
						max = 0;
					}
					break;

				case 6:
					if ( (four_corner_coordinate_positions[6][0] - max) <= 0) {
						max = 0;
					}
					break;

				case 7:
					if ( (four_corner_coordinate_positions[7][1] + max) >= VIEW_HEIGHT) {
						max = 0;
					}
					break;
			}
		}
	}

	/**
	 * modify coordinate positions
	 **/
	private void changeEightCoordinatePositions(int point, int x, int y) {
		// Uses the instance's max as the step size and the handle chosen on touch-down.
		changePositions(point, x, y, four_corner_coordinate_positions, max);

	}

	/**
	 * Recalculates the current border length
	 */
	private void notifyNowBorderLength() {
		// Corners 0 and 1 share y, so this distance is the top edge width, truncated to int; after
		// side-handle drags it can differ from the height.
		float x1 = four_corner_coordinate_positions[0][0];
		float y1 = four_corner_coordinate_positions[0][1];
		float x2 = four_corner_coordinate_positions[1][0];
		float y2 = four_corner_coordinate_positions[1][1];
		double border = Math.sqrt((float) Math.pow((x1 - x2), 2) + (float) Math.pow((y1 - y2), 2));

		BORDER_LENGTH = (int) border;
	}

	/**
	 * Returns the index of the first point within radius of the given point,
	 * skipping the excluded indexes, or -1 if there is none.
	 */
	public static int isInTheCornerCircle(float xpoint, float ypoint, float[][] floatarray, int radius,
										  Integer[] excludes) {

		int point = -1;

		List list = null;
		// Arrays.asList wraps the Integer array so that contains(i) can match the autoboxed loop
		// index.
		if (excludes != null && excludes.length > 0) list = Arrays.asList(excludes);
		
		// Points are scanned in index order and the first hit wins, so a corner beats a midpoint
		// when both are in range.
		for (int i = 0; i < floatarray.length; i++) {

			if (null != list) {
				if (list.size() > 0 && list.contains(i)) continue;
			}

			float x = floatarray[i][0];
			float y = floatarray[i][1];

			double l = Math.sqrt((float) Math.pow((xpoint - x), 2) + (float) Math.pow((ypoint - y), 2));

			// The test is inclusive; the instance wrapper passes RECT_CORNER_HEIGHT + 10, which is
			// 30 by default, so a touch exactly 30 px from a handle still counts.
			if (radius >= l) {
				point = i;
				break;
			}
		}

		return point;
	}

	/**
	 * modify coordinate positions
	 */
	public static void changePositions(int point, int x, int y, float[][] myposition, float max) {

		// Moves the dragged handle and the edges it owns by max, then recomputes only the
		// midpoints whose edges moved. A corner shifts x and y by the same max, so width and
		// height change by equal amounts.
		switch (point) {
			case 0:
				// Only the sign of x counts, as in judgementXandY, so a pure horizontal drag (x = 5,
				// y = 0) moves the corner inward by max.
				if (x > 0) {
					myposition[0][0] = myposition[0][0] + max;
					myposition[0][1] = myposition[0][1] + max;
					myposition[1][1] = myposition[1][1] + max;
					myposition[2][0] = myposition[2][0] + max;

				} else {
					// Example: handle 0 at (390, 810) with x = -7 and max 7 becomes (383, 803);
					// handle 1's y becomes 803, handle 2's x becomes 383, and handle 4 becomes
					// (536.5, 803).
					myposition[0][0] = myposition[0][0] - max;
					myposition[0][1] = myposition[0][1] - max;
					myposition[1][1] = myposition[1][1] - max;
					myposition[2][0] = myposition[2][0] - max;
				}
				// Handle 5's x is left alone because the right edge did not move.
				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[4][1] = myposition[0][1];
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][0] = myposition[0][0];
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;

				break;

			case 1:
				// Positive x grows the frame to the right and up. Unlike handle 0, this case needs
				// a nonzero y: with x = 5 and y = 0 neither branch runs and only the midpoints are
				// refreshed.
				if ( (x > 0 && y < 0) || (x > 0 && y > 0)) {
					myposition[1][0] = myposition[1][0] + max;
					myposition[1][1] = myposition[1][1] - max;
					myposition[0][1] = myposition[0][1] - max;
					myposition[3][0] = myposition[3][0] + max;

				} else if ( (x < 0 && y > 0) || (x < 0 && y < 0)) {
					myposition[1][0] = myposition[1][0] - max;
					myposition[1][1] = myposition[1][1] + max;
					myposition[0][1] = myposition[0][1] + max;
					myposition[3][0] = myposition[3][0] - max;
				}
				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[4][1] = myposition[0][1];
				myposition[5][0] = myposition[1][0];
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;
				myposition[7][1] = myposition[2][1];
				break;

			case 2:
				// Positive x moves handle 2 right and up, shrinking the frame; otherwise it grows
				// left and down.
				if (x > 0) {
					myposition[2][0] = myposition[2][0] + max;
					myposition[2][1] = myposition[2][1] - max;
					myposition[0][0] = myposition[0][0] + max;
					myposition[3][1] = myposition[3][1] - max;

				} else {
					myposition[2][0] = myposition[2][0] - max;
					myposition[2][1] = myposition[2][1] + max;
					myposition[0][0] = myposition[0][0] - max;
					myposition[3][1] = myposition[3][1] + max;
				}
				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][0] = myposition[0][0];
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;
				myposition[7][1] = myposition[2][1];

				break;

			case 3:
				// Here x = 0 counts as enlarging, matching judgementXandY's test for handle 3.
				if (x >= 0) {
					myposition[3][0] = myposition[3][0] + max;
					myposition[3][1] = myposition[3][1] + max;
					myposition[1][0] = myposition[1][0] + max;
					myposition[2][1] = myposition[2][1] + max;

				} else {
					myposition[3][0] = myposition[3][0] - max;
					myposition[3][1] = myposition[3][1] - max;
					myposition[1][0] = myposition[1][0] - max;
					myposition[2][1] = myposition[2][1] - max;
				}
				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[5][0] = myposition[1][0];
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;
				myposition[7][1] = myposition[2][1];
				break;

			case 4:
				// Midpoint handles move only their own edge: a negative y raises the top edge,
				// otherwise it is lowered.
				if (y < 0) {
					myposition[0][1] = myposition[0][1] - max;
					myposition[1][1] = myposition[1][1] - max;
				} else {
					myposition[0][1] = myposition[0][1] + max;
					myposition[1][1] = myposition[1][1] + max;
				}
				myposition[4][1] = myposition[0][1];
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				break;

			case 5:
				// A negative x pulls the right edge left, shrinking the frame; otherwise the edge
				// moves right.
				if (x < 0) {
					myposition[1][0] = myposition[1][0] - max;
					myposition[3][0] = myposition[3][0] - max;
				} else {
					myposition[1][0] = myposition[1][0] + max;
					myposition[3][0] = myposition[3][0] + max;
				}

				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[5][0] = myposition[1][0];
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;
				break;

			case 6:
				// A negative x pushes the left edge further left, enlarging the frame; otherwise
				// the edge moves right.
				if (x < 0) {
					myposition[0][0] = myposition[0][0] - max;
					myposition[2][0] = myposition[2][0] - max;
				} else {
					myposition[0][0] = myposition[0][0] + max;
					myposition[2][0] = myposition[2][0] + max;
				}

				myposition[4][0] = (myposition[0][0] + myposition[1][0]) / 2;
				myposition[6][0] = myposition[0][0];
				myposition[7][0] = (myposition[2][0] + myposition[3][0]) / 2;
				break;

			case 7:
				// A negative y raises the bottom edge, shrinking the frame; otherwise the edge
				// moves down.
				if (y < 0) {
					myposition[2][1] = myposition[2][1] - max;
					myposition[3][1] = myposition[3][1] - max;

				} else {
					myposition[2][1] = myposition[2][1] + max;
					myposition[3][1] = myposition[3][1] + max;
				}
				myposition[5][1] = (myposition[1][1] + myposition[3][1]) / 2;
				myposition[6][1] = (myposition[0][1] + myposition[2][1]) / 2;
				myposition[7][1] = myposition[2][1];
				break;
		}
	}

}
