/*
 * Draws a page-curl turn anchored at a right-hand corner of the page. A drag or a programmatic
 * flip moves touchPoint, and each frame the fold geometry is rebuilt from it and used to draw the
 * current page, the uncovered next page, the mirrored back of the curl and the gradient shadows.
 * handleTouch chooses the direction once the drag passes a threshold, and it tracks whether the
 * user pulled back far enough to abort. On release, startAnimation hands the touch point to a
 * Scroller, and onFrameDrawn feeds the scroll positions back until finishFlip.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region.Op;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class SimulateFlipAnimation extends PageFlipAnimation {

	/**
	 * Midpoint between the touch point and the corner. The fold line is the perpendicular bisector
	 * through this point.
	 */
	float midX;

	float midY;

	/**
	 * Fold angle in degrees. drawFoldBack sets it and drawBackShadow reuses it, so drawFoldBack
	 * has to run first.
	 */
	float foldAngle;

	/**
	 * Distance from the touch point to the corner. A quarter of it is the width of the shadow cast
	 * on the next page.
	 */
	float touchDistance;

	/**
	 * True when the top corner is curled. It picks which side of each fold line the shadow strips
	 * and gradients lie on.
	 */
	boolean isForward;

	/**
	 * When true, calcBezierPoints pins the touch y next to the corner's edge, so the page turns
	 * straight across instead of tilting.
	 */
	boolean isDiagonal;

	int[] frontColors;

	int[] backColors;

	GradientDrawable leftEdgeShadow;

	GradientDrawable rightEdgeShadow;

	GradientDrawable foldLeftShade;

	GradientDrawable foldRightShade;

	GradientDrawable bottomFoldShade;

	GradientDrawable topFoldShade;

	/**
	 * Folded path shadow and the remainder of the curled piece 左右.
	 */
	GradientDrawable leftCurlShade;
	/**
	 * Folded path shadow and the remainder of the curled piece 上下.
	 */
	GradientDrawable rightCurlShade;

	/**
	 * The x coordinate of the curl corner.
	 */
	private int cornerX = 0;
	/**
	 * The y coordinate of the curl corner.
	 */
	private int cornerY = 0;

	/**
	 * Start of the lower curl curve on the corner's horizontal edge. It lies 1.5 times as far from
	 * the corner as foldControl.
	 */
	PointF foldStart = new PointF();

	/**
	 * Control point of the horizontal-edge curve: the place where the perpendicular bisector of
	 * touch and corner crosses that edge.
	 */
	PointF foldControl = new PointF();

	/**
	 * Bezier midpoint (t = 0.5) of the horizontal-edge curve, used as one end of the fold line
	 * when clipping.
	 */
	PointF shadowStart = new PointF();

	/**
	 * Intersection of the line from the touch point to foldControl with the segment foldStart to
	 * foldEnd. The first curve ends here.
	 */
	PointF foldCurveEnd = new PointF();

	/**
	 * End of the vertical-edge curve. It lies 1.5 times as far from the corner as foldTop,
	 * mirroring foldStart.
	 */
	PointF foldEnd = new PointF();

	/**
	 * Control point on the corner's vertical edge, where the perpendicular bisector of touch and
	 * corner crosses x = cornerX.
	 */
	PointF foldTop = new PointF();

	/**
	 * Bezier midpoint of the vertical-edge curve, paired with shadowStart.
	 */
	PointF shadowEnd = new PointF();

	/**
	 * Intersection of the line from the touch point to foldTop with the segment foldStart to
	 * foldEnd. The second curve starts here.
	 */
	PointF foldCurveStart = new PointF();

	/**
	 * Value array for a 3x3 Matrix. drawBackShadow writes a reflection into its top-left 2x2
	 * block, and the last row stays 0, 0, 1.
	 */
	float[] colorMatrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, };

	/**
	 * 一个页面的对角线长度.
	 */
	float maxLength = (float) Math.hypot(width, height);

	/**
	 * Outline of the curled piece. drawCurrentPage rebuilds it, and the later helpers in drawPage
	 * clip against it.
	 */
	private Path clipFront = new Path();
	/**
	 * Scratch path that each drawing helper rebuilds before it clips.
	 */
	private Path clipBack = new Path();

	/**
	 * Keeps RGB unchanged and scales alpha by 0.8, so the back of the curl is drawn translucent.
	 */
	ColorMatrixColorFilter shadowFilter;

	/**
	 * Maps the current page bitmap onto the back of the curl.
	 */
	Matrix bitmapMatrix;

	public SimulateFlipAnimation(Context context, PageFlipCallback flipCallback) {
		super(context, flipCallback);
		initGradients();
		this.paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		ColorMatrix colorMatrix = new ColorMatrix();
		float e = 0.8f;
		float m[] = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, e,
				0, };
		colorMatrix.set(m);
		this.shadowFilter = new ColorMatrixColorFilter(colorMatrix);
		// set up the transformation matrix
		bitmapMatrix = new Matrix();
		// Decelerating scroller that drives the touch point during the release or programmatic
		// animation.
		scroller = new Scroller(context, new DecelerateInterpolator(1.3f));
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
		// Scroll duration in milliseconds for one full page width. startAnimation scales it by the
		// distance actually travelled.
		this.dragLimit = 450;
	}

	@Override
	public AnimationType getAnimationType() {
		return AnimationType.ANIM_SIMULATE;
	}

	/**
	 * The corner is always on the right edge: the top corner for touches in the upper half of the
	 * page, the bottom corner otherwise.
	 */
	public void setCornerFromTouch(float x, float y) {
		cornerX = width;
		if (y <= height / 2) {
			cornerY = 0;
		} else {
			cornerY = height;
		}
		// Because cornerX is always width, isForward is true exactly when the top corner is
		// chosen.
		if ((cornerX == 0 && cornerY == height)
				|| (cornerX == width && cornerY == 0)) {
			// Corner is forward if it's left bottom or right top.
			isForward = true;
		} else {
			isForward = false;
		}

		// Touches in the middle third of the height, or any backward flip, set isDiagonal, which
		// flattens the turn in calcBezierPoints.
		if ((y > height / 3 && y < height * 2 / 3)
				|| flipDirection == PageFlipDirection.PRE_PAGE) {
			isDiagonal = true;
		} else {
			isDiagonal = false;
		}
	}

	@Override
	public boolean handleTouch(MotionEvent ev) {
		// Returns true to keep receiving the gesture. It returns false once a direction is
		// refused, and later moves are then ignored until the next ACTION_DOWN.
		boolean result = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stops any running flip animation so the new touch takes over the touch point.
			abortScroll();
			touchPoint.x = ev.getX();
			touchPoint.y = ev.getY();
			touchDownX = x;
			touchDownY = y;
			isFlipping = false;
			canFlip = true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!canFlip) {
				return false;
			}
			if (!isFlipping) {
				/*
				 * Before flipping, there must be a threshold drag.
				 */
				if (Math.abs(touchDownX - x) < flipThreshold) {
					// Until the horizontal drag reaches flipThreshold, the event is consumed
					// without starting a flip.
					return true;
				} else {
					if (touchDownX - x >= flipThreshold) {
						if (!canFlipTo(PageFlipDirection.NEXT_PAGE)) {
							canFlip = false;
							return false;
						}
						flipDirection = PageFlipDirection.NEXT_PAGE;
						isFlipping = true;
						// pageWidth and pageHeight here store where the flip began. From then on
						// pageWidth tracks the farthest x reached in the flip direction.
						this.pageWidth = x;
						this.pageHeight = y;
						setCornerFromTouch(x, y);
						// Forward flip: the current page curls away over the next page.
						setPages(getPageBitmap(PageFlipDirection.CUR_PAGE),
								getPageBitmap(flipDirection));
					} else if (touchDownX - x <= -flipThreshold) {
						if (!canFlipTo(PageFlipDirection.PRE_PAGE)) {
							canFlip = false;
							return false;
						}
						flipDirection = PageFlipDirection.PRE_PAGE;
						isFlipping = true;
						this.pageWidth = x;
						this.pageHeight = y;
						setCornerFromTouch(x, y);
						// Backward flip: the previous page is the curled one, laid over the
						// current page.
						setPages(getPageBitmap(flipDirection),
								getPageBitmap(PageFlipDirection.CUR_PAGE));
					}
				}
			}
			/*
			 * Flipping begins.
			 */
			if (flipDirection == PageFlipDirection.NEXT_PAGE) {
				// Example: the farthest x reached is 100 and the finger moves back to 180. If 80
				// exceeds maxFlipThreshold, isAborting is set and the release springs the page
				// back.
				if (x < this.pageWidth) {
					this.pageWidth = x;
				}
				if (x - this.pageWidth > maxFlipThreshold) {
					this.isAborting = true;
				} else {
					this.isAborting = false;
				}
			} else if (flipDirection == PageFlipDirection.PRE_PAGE) {
				// Mirror of the forward case: pageWidth keeps the largest x, and moving left past
				// it by more than maxFlipThreshold aborts.
				if (x > this.pageWidth) {
					this.pageWidth = x;
				}
				if (this.pageWidth - x > maxFlipThreshold) {
					this.isAborting = true;
				} else {
					this.isAborting = false;
				}
			}
			touchPoint.x = ev.getX();
			touchPoint.y = ev.getY();
			notifyChanged();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (!isFlipping) {
				// A release with no flip started goes to the base class handling.
				return super.handleTouch(ev);
			}
			// The release position gets the same abort test as a move, before the animation is
			// chosen.
			if (flipDirection == PageFlipDirection.NEXT_PAGE) {
				if (x < this.pageWidth) {
					this.pageWidth = x;
				}
				if (x - this.pageWidth > maxFlipThreshold) {
					this.isAborting = true;
				} else {
					this.isAborting = false;
				}
			} else if (flipDirection == PageFlipDirection.PRE_PAGE) {
				if (x > this.pageWidth) {
					this.pageWidth = x;
				}
				if (this.pageWidth - x > maxFlipThreshold) {
					this.isAborting = true;
				} else {
					this.isAborting = false;
				}
			}
			startAnimation();
			notifyChanged();
			// Resets the gesture state while the scroll animation continues on its own.
			this.isFlipping = false;
			canFlip = true;
		}
		result = true;
		return result;
	}

	/**
	 * Intersect two lines.
	 * 
	 * @param pt1
	 *            line 1 start point
	 * @param pt2
	 *            line 1 end point
	 * @param pt3
	 *            line 2 start point
	 * @param pt4
	 *            line 2 end point
	 * @return the intersection point of two lines
	 */
	public PointF intersect(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
		// Solves y = k1*x + b1 against y = k2*x + b2, with each intercept b taken as (x1*y2 -
		// x2*y1)/(x1 - x2). Both lines must be non-vertical and not parallel.
		PointF pt = new PointF();
		// slope and y-intercept of both lines
		float k1 = (pt2.y - pt1.y) / (pt2.x - pt1.x);
		float b1 = (pt1.x * pt2.y - pt2.x * pt1.y) / (pt1.x - pt2.x);
		float k2 = (pt4.y - pt3.y) / (pt4.x - pt3.x);
		pt.x = ((pt3.x * pt4.y - pt4.x * pt3.y) / (pt3.x - pt4.x) - b1)
				/ (k1 - k2);
		pt.y = k1 * pt.x + b1;

		return pt;
	}

	/**
	 * This method calculates the coordinates of all key points in <b>Bezier</b>
	 * curves.
	 */
	private void calcBezierPoints() {
		if (isDiagonal) {
			if (isForward) {
				// The touch y is held 0.1 inside the corner's edge rather than exactly on it,
				// which keeps cornerY - midY nonzero in the divisions below.
				touchPoint.y = 0.1f;
			} else {
				touchPoint.y = height - 0.1f;
			}
		}
		// Example: width 480, corner (480,0), touch (400,60). This gives mid (440,30),
		// foldControl.x = 440 - 900/40 = 417.5, foldTop.y = 30 + 1600/30 ≈ 83.3, foldStart.x =
		// 417.5 - 62.5/2 = 386.25 and foldEnd.y ≈ 125.
		midX = (touchPoint.x + cornerX) / 2f;
		midY = (touchPoint.y + cornerY) / 2f;

		foldControl.x = midX - (cornerY - midY) * (cornerY - midY)
				/ (cornerX - midX);
		foldControl.y = cornerY;
		foldTop.x = cornerX;
		foldTop.y = midY - (cornerX - midX) * (cornerX - midX)
				/ (cornerY - midY);
		foldStart.x = foldControl.x - (cornerX - foldControl.x) / 2;
		foldStart.y = cornerY;
		// If foldStart falls outside the page, the touch point is pulled toward the corner along
		// the same line and the points are recomputed. Example: foldStart.x = -120 becomes 600.
		// For touch x 100, the move 380 scales by 480/600 to 304, giving touch x 176, and y scales
		// by the same 0.8.
		if (touchPoint.x > 0 && touchPoint.x < width) {
			if (foldStart.x < 0 || foldStart.x > width) {
				// Pull the touch point toward the corner so the fold stays
				// inside the page.
				if (foldStart.x < 0) {
					// A negative x is mirrored past the right edge, so width/foldStart.x is below
					// one in both cases and the touch point only moves closer to the corner.
					foldStart.x = width - foldStart.x;
				}
				float touchMoveX = Math.abs(cornerX - touchPoint.x);
				float newMoveX = width * touchMoveX / foldStart.x;
				touchPoint.x = Math.abs(cornerX - newMoveX);
				float newMoveY = Math.abs(cornerX - touchPoint.x)
						* Math.abs(cornerY - touchPoint.y) / touchMoveX;
				touchPoint.y = Math.abs(cornerY - newMoveY);
				midX = (touchPoint.x + cornerX) / 2;
				midY = (touchPoint.y + cornerY) / 2;
				foldControl.x = midX - (cornerY - midY) * (cornerY - midY)
						/ (cornerX - midX);
				foldControl.y = cornerY;
				foldTop.x = cornerX;
				foldTop.y = midY - (cornerX - midX) * (cornerX - midX)
						/ (cornerY - midY);
				foldStart.x = foldControl.x - (cornerX - foldControl.x) / 2;
			}
		}
		foldEnd.x = cornerX;
		foldEnd.y = foldTop.y - (cornerY - foldTop.y) / 2;
		touchDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y
				- cornerY);

		foldCurveEnd = intersect(touchPoint, foldControl, foldStart, foldEnd);
		foldCurveStart = intersect(touchPoint, foldTop, foldStart, foldEnd);
		// Quadratic Bezier point at t = 0.5: (P0 + 2*P1 + P2) / 4.
		shadowStart.x = (foldStart.x + 2 * foldControl.x + foldCurveEnd.x) / 4;
		shadowStart.y = (foldControl.y * 2 + foldStart.y + foldCurveEnd.y) / 4;
		shadowEnd.x = (foldEnd.x + foldTop.x * 2 + foldCurveStart.x) / 4;
		shadowEnd.y = (foldTop.y * 2 + foldEnd.y + foldCurveStart.y) / 4;

	}

	/**
	 * Draw the current page outside the curled piece.
	 * 
	 * @param canvas
	 *            current canvas
	 * @param bitmap
	 *            the page bitmap
	 * @param path
	 *            the path of the curl piece clip path
	 */
	private void drawCurrentPage(Canvas canvas, Bitmap bitmap, Path path) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		// clipFront outlines the curl: a curve from foldStart to foldCurveEnd, the touch point, a
		// curve from foldCurveStart to foldEnd, then the corner.
		clipFront.reset();
		clipFront.moveTo(foldStart.x, foldStart.y);
		clipFront.quadTo(foldControl.x, foldControl.y, foldCurveEnd.x,
				foldCurveEnd.y);
		clipFront.lineTo(touchPoint.x, touchPoint.y);
		clipFront.lineTo(foldCurveStart.x, foldCurveStart.y);
		clipFront.quadTo(foldTop.x, foldTop.y, foldEnd.x, foldEnd.y);
		clipFront.lineTo(cornerX, cornerY);
		clipFront.close();

		canvas.save();
		// XOR against the full canvas clip leaves only the area outside the curl, so the current
		// page shows everywhere except under the curl.
		canvas.clipPath(path, Op.XOR);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * Draw the bottom page.
	 * 
	 * @param canvas
	 *            current canvas
	 * @param bitmap
	 *            the page bitmap
	 */
	private void drawFoldBack(Canvas canvas, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		// Polygon from foldStart through both Bezier midpoints to foldEnd and the corner: the area
		// between the corner and the fold line.
		clipBack.reset();
		clipBack.moveTo(foldStart.x, foldStart.y);
		clipBack.lineTo(shadowStart.x, shadowStart.y);
		clipBack.lineTo(shadowEnd.x, shadowEnd.y);
		clipBack.lineTo(foldEnd.x, foldEnd.y);
		clipBack.lineTo(cornerX, cornerY);
		clipBack.close();

		foldAngle = (float) Math.toDegrees(Math.atan2(foldControl.x - cornerX,
				foldTop.y - cornerY));

		int left;
		int right;

		GradientDrawable gradientDrawable;

		if (isForward) {
			left = (int) (foldStart.x);
			right = (int) (foldStart.x + touchDistance / 4);
			gradientDrawable = leftEdgeShadow;
		} else {
			left = (int) (foldStart.x - touchDistance / 4);
			right = (int) foldStart.x;
			gradientDrawable = rightEdgeShadow;
		}
		canvas.save();
		// The curl region intersected with that polygon is the uncovered part of the next page.
		canvas.clipPath(clipFront);
		canvas.clipPath(clipBack, Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Rotating about foldStart aligns the gradient strip with the fold line. The strip is
		// touchDistance/4 wide and lies on the corner side or the other side depending on
		// isForward.
		canvas.rotate(foldAngle, foldStart.x, foldStart.y);
		gradientDrawable.setBounds(left, (int) foldStart.y, right,
				(int) (foldStart.y + maxLength));
		gradientDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * The first bitmap is drawn flat and curled, and the second is revealed beneath it. Backward
	 * flips pass the previous page first.
	 */
	public void setPages(Bitmap curPage, Bitmap nextPage) {
		curPageBitmap = curPage;
		nextPageBitmap = nextPage;
	}

	@Override
	public void drawPage(Canvas canvas) {
		canvas.drawColor(this.backgroundColor);
		// Order matters: the points come first, drawCurrentPage rebuilds clipFront for the later
		// clips, and drawFoldBack sets foldAngle for drawBackShadow.
		calcBezierPoints();
		drawCurrentPage(canvas, curPageBitmap, clipFront);
		drawFoldBack(canvas, nextPageBitmap);
		this.drawFoldShadows(canvas);
		drawBackShadow(canvas, curPageBitmap);

	}

	private void initGradients() {
		// Each gradient runs from its first colour to its second. The front and back shadow pairs
		// fade to fully transparent.
		int mFoldColor[] = { 0x333333, 0x80333333 };
		foldRightShade = new GradientDrawable(Orientation.RIGHT_LEFT,
				mFoldColor);
		foldRightShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldLeftShade = new GradientDrawable(Orientation.LEFT_RIGHT, mFoldColor);
		foldLeftShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		int frontShadowColor[] = { 0x80111111, 0x00111111 };
		frontColors = frontShadowColor;
		// right
		rightEdgeShadow = new GradientDrawable(Orientation.RIGHT_LEFT,
				frontShadowColor);
		rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// left
		leftEdgeShadow = new GradientDrawable(Orientation.LEFT_RIGHT,
				frontShadowColor);
		leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		int backShadowColor[] = { 0x30111111, 0x00111111 };
		backColors = backShadowColor;
		leftCurlShade = new GradientDrawable(Orientation.LEFT_RIGHT,
				backShadowColor);
		leftCurlShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightCurlShade = new GradientDrawable(Orientation.RIGHT_LEFT,
				backShadowColor);
		rightCurlShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		topFoldShade = new GradientDrawable(Orientation.TOP_BOTTOM,
				backShadowColor);
		topFoldShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bottomFoldShade = new GradientDrawable(Orientation.BOTTOM_TOP,
				backShadowColor);
		bottomFoldShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * Draw the small strip shadows of the peeling page.
	 * 
	 * @param canvas
	 *            current canvas
	 */
	public void drawFoldShadows(Canvas canvas) {

		double degree;
		// Angle of the curl's lower edge, from the touch point to foldControl, taken from π/4. The
		// y difference is negated for bottom-corner curls.
		if (isForward) {
			degree = Math.PI
					/ 4
					- Math.atan2(foldControl.y - touchPoint.y, touchPoint.x
							- foldControl.x);
		} else {
			degree = Math.PI
					/ 4
					- Math.atan2(touchPoint.y - foldControl.y, touchPoint.x
							- foldControl.x);
		}
		// Offsets the touch point by 35.35 px to get a shared vertex for the two quadrilaterals
		// that bound the narrow shadow strips along the curl's edges.
		double d1 = 35.35 * Math.cos(degree);
		double d2 = 35.35 * Math.sin(degree);
		float x = (float) (touchPoint.x + d1);
		float y;
		if (isForward) {
			y = (float) (touchPoint.y + d2);
		} else {
			y = (float) (touchPoint.y - d2);
		}
		clipBack.reset();
		clipBack.moveTo(x, y);
		clipBack.lineTo(touchPoint.x, touchPoint.y);
		clipBack.lineTo(foldControl.x, foldControl.y);
		clipBack.lineTo(foldStart.x, foldStart.y);
		clipBack.close();

		canvas.save();
		// XOR with clipFront keeps only the area outside the curl, so each strip shades the
		// current page just beside the curl edge.
		canvas.clipPath(clipFront, Op.XOR);
		canvas.clipPath(clipBack, Op.INTERSECT);

		int left;
		int right;
		GradientDrawable gradientDrawable;
		if (isForward) {
			left = (int) (foldControl.x);
			right = (int) foldControl.x + 25;
			gradientDrawable = leftCurlShade;
		} else {
			left = (int) (foldControl.x - 25);
			right = (int) foldControl.x + 1;
			gradientDrawable = rightCurlShade;
		}
		// Turns the 25 px vertical strip so it lies along the edge from foldControl to the touch
		// point. It spans maxLength so it covers the whole edge.
		float rotateDegrees = (float) Math.toDegrees(Math.atan2(touchPoint.x
				- foldControl.x, foldControl.y - touchPoint.y));
		canvas.rotate(rotateDegrees, foldControl.x, foldControl.y);
		gradientDrawable.setBounds(left,
				(int) (foldControl.y - maxLength), right,
				(int) (foldControl.y));
		gradientDrawable.draw(canvas);
		canvas.restore();

		clipBack.reset();
		clipBack.moveTo(x, y);
		clipBack.lineTo(touchPoint.x, touchPoint.y);
		clipBack.lineTo(foldTop.x, foldTop.y);
		clipBack.lineTo(foldEnd.x, foldEnd.y);
		clipBack.close();

		canvas.save();
		canvas.clipPath(clipFront, Op.XOR);
		canvas.clipPath(clipBack, Op.INTERSECT);
		int top;
		int bottom;
		if (isForward) {
			top = (int) (foldTop.y);
			bottom = (int) (foldTop.y + 25);
			gradientDrawable = topFoldShade;
		} else {
			top = (int) (foldTop.y - 25);
			bottom = (int) (foldTop.y + 1);
			gradientDrawable = bottomFoldShade;
		}
		// Same treatment for the edge from the touch point to foldTop, using a horizontal strip
		// rotated about foldTop.
		rotateDegrees = (float) Math.toDegrees(Math.atan2(foldTop.y
				- touchPoint.y, foldTop.x - touchPoint.x));
		canvas.rotate(rotateDegrees, foldTop.x, foldTop.y);

		int offset;
		float temp;
		// When foldTop is above the page, height is subtracted before its distance from the origin
		// is measured.
		if (foldTop.y < 0) {
			temp = foldTop.y - height;
		} else {
			temp = foldTop.y;
		}

		int hypot = (int) Math.hypot(foldTop.x, temp);
		// If that distance exceeds the page diagonal, the strip is shifted left by it. Otherwise
		// it spans maxLength leftward, ending at foldTop.
		if (hypot > maxLength) {
			offset = hypot;
			left = (int) (foldTop.x - 25) - offset;
			right = (int) (foldTop.x + maxLength) - offset;
			gradientDrawable.setBounds(left, top, right, bottom);
		} else {
			left = (int) (foldTop.x - maxLength);
			right = (int) (foldTop.x);
			gradientDrawable.setBounds(left, top, right, bottom);
		}
		gradientDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Draw the back side of the curled page and its shadow.
	 * 
	 * @param canvas
	 *            current canvas
	 * @param bitmap
	 *            page bitmap
	 */
	private void drawBackShadow(Canvas canvas, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		// The strip width is the smaller of the half-gaps between foldStart and foldControl and
		// between foldEnd and foldTop. With the earlier example, min(|401 - 417.5|, |104 - 83.3|)
		// = 16.5, with integer division after each int cast.
		float width = Math.min(
				Math.abs((int) (foldStart.x + foldControl.x) / 2 - foldControl.x),
				Math.abs((int) (foldEnd.y + foldTop.y) / 2 - foldTop.y));
		clipBack.reset();
		// Polygon from the fold line's Bezier midpoints to the curl tip: the visible back of the
		// curled page.
		clipBack.moveTo(shadowEnd.x, shadowEnd.y);
		clipBack.lineTo(shadowStart.x, shadowStart.y);
		clipBack.lineTo(foldCurveEnd.x, foldCurveEnd.y);
		clipBack.lineTo(touchPoint.x, touchPoint.y);
		clipBack.lineTo(foldCurveStart.x, foldCurveStart.y);
		clipBack.close();

		int left;
		int right;
		GradientDrawable gradientDrawable;
		if (isForward) {
			left = (int) (foldStart.x - 1);
			right = (int) (foldStart.x + width + 1);
			gradientDrawable = foldLeftShade;
		} else {
			left = (int) (foldStart.x - width - 1);
			right = (int) (foldStart.x + 1);
			gradientDrawable = foldRightShade;
		}
		canvas.save();
		canvas.clipPath(clipFront);
		canvas.clipPath(clipBack, Op.INTERSECT);

		// Unit vector along the fold from foldControl toward foldTop. ux2, xy2 and uy2 equal
		// x²-y², 2xy and y²-x², which is the reflection across that direction.
		float ratio_x = cornerX - foldControl.x;
		float ratio_y = foldTop.y - cornerY;
		float ratio = (float) Math.hypot(ratio_x, ratio_y);
		ratio_x = ratio_x / ratio;
		ratio_y = ratio_y / ratio;
		float ux2 = 1 - 2 * ratio_y * ratio_y;
		float xy2 = 2 * ratio_x * ratio_y;
		float uy2 = 1 - 2 * (ratio_x * ratio_x);

		colorMatrixValues[0] = ux2;
		colorMatrixValues[1] = xy2;
		colorMatrixValues[3] = xy2;
		colorMatrixValues[4] = uy2;

		bitmapMatrix.reset();
		bitmapMatrix.setValues(colorMatrixValues);

		float shiftX = ux2 * progress;
		float shiftY = ratio_y * (ratio_x * (progress * 2));

		// Moving foldControl to the origin, reflecting, and moving it back mirrors the page across
		// the fold line. shiftX and shiftY add an offset scaled by progress.
		bitmapMatrix.preTranslate(-foldControl.x, -foldControl.y);

		bitmapMatrix.postTranslate(foldControl.x + shiftX, foldControl.y
				+ shiftY);

		paint.setColorFilter(this.shadowFilter);

		canvas.drawBitmap(bitmap, bitmapMatrix, paint);

		// The filter is cleared so later draws with the shared paint are not faded.
		paint.setColorFilter(null);
		canvas.rotate(foldAngle, foldStart.x, foldStart.y);
		gradientDrawable.setBounds(left, (int) (foldStart.y), right,
				(int) (foldStart.y + maxLength));
		gradientDrawable.draw(canvas);
		canvas.restore();

	}

	@Override
	public void onFrameDrawn() {
		// While the scroller runs, each frame moves the touch point and requests a redraw.
		if (isScrolling && scroller != null && scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			touchPoint.x = x;
			touchPoint.y = y;
			notifyChanged();
		} else if (isScrolling) {
			// After the last scroll step, finishFlip is told whether the flip was aborted.
			finishFlip(isAborting);
		}
	}

	private void startAnimation() {

		// A forward flip sends the touch point to x = 1 - width, past the left edge, and an abort
		// sends it back to the corner at width. Backward flips swap these targets. Example: width
		// 480, touch x 300, forward: dx = -779, and the duration is 450*779/480 ≈ 730 ms.
		int dx = 0, dy = 0;
		int duration = this.dragLimit;
		if (cornerX > 0) {
			if (flipDirection == PageFlipDirection.PRE_PAGE) {
				if (isAborting) {
					dx = -(int) (width + touchPoint.x - 1);
				} else {
					dx = (int) (width - touchPoint.x);
				}
			} else {
				if (isAborting) {
					dx = (int) (width - touchPoint.x);
				} else {
					dx = -(int) (width + touchPoint.x - 1);
				}
			}
		} else {
			dx = (int) (width - touchPoint.x + width);
		}
		// dy ends the scroll one pixel inside the corner's edge, at height - 1 or at 1.
		if (cornerY > 0) {
			dy = (int) (height - touchPoint.y - 1);
		} else {
			dy = (int) (1 - touchPoint.y);
		}

		duration = (int) (duration * (Math.abs(dx) * 1.0f) / width);
		scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy,
				duration);
		isScrolling = true;
	}

	@Override
	protected void startFlip(PageFlipDirection direction) {

		// A flip started without a drag. CUR_PAGE requests and callback refusals do nothing.
		if (direction == PageFlipDirection.CUR_PAGE)
			return;

		if (callback != null && !callback.isFlipAllowed(direction))
			return;

		this.flipDirection = direction;

		switch (direction) {
		case PRE_PAGE:
			touchDownX = 0;
			touchDownY = 0;
			// Starts near the top-left corner, so the scroll carries the previous page across onto
			// the right-hand corner.
			touchPoint.x = 0.1f;
			touchPoint.y = 0.1f;
			setCornerFromTouch(touchDownX, touchDownY);
			// Set after setCornerFromTouch, so a programmatic flip always turns straight.
			this.isDiagonal = true;
			setPages(getPageBitmap(flipDirection),
					getPageBitmap(PageFlipDirection.CUR_PAGE));
			startAnimation();
			break;
		case NEXT_PAGE:
			touchDownX = width;
			touchDownY = 0;
			// Starts at the top-right corner, from which startAnimation sweeps the current page
			// off to the left.
			touchPoint.x = width;
			touchPoint.y = 0.1f;
			setCornerFromTouch(touchDownX, touchDownY);
			this.isDiagonal = true;
			setPages(getPageBitmap(PageFlipDirection.CUR_PAGE),
					getPageBitmap(flipDirection));
			startAnimation();
			break;

		default:
			break;
		}

		notifyChanged();

	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Shadow strips are sized by maxLength to span the page diagonal, so it follows each new
		// size.
		maxLength = (float) Math.hypot(this.width,this.height);
	}
}
