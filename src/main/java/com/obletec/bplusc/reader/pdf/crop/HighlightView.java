/*
 * Draws and edits a crop frame laid over a view. The frame lives in image coordinates in cropRect,
 * and the matrix given to setup maps it to the screen rectangle displayRect. getHitHandle turns a
 * touch into a handle bit mask, then adjustByDrag uses that mask to move or resize cropRect
 * through moveBy and growBy. Those two keep the frame inside imageRect, recompute displayRect and
 * invalidate the view. setup must come before drawing or hit testing, because it sets the matrix,
 * rectangles and corner images.
 */
package com.obletec.bplusc.reader.pdf.crop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

public class HighlightView {
	View view;

	boolean hidden;
	private final String TAG = "HighlightView";
	/**
	 * Bit flags returned by getHitHandle. FLAG_BOTTOM << 1 (0x20) means drag the whole frame,
	 * while FLAG_MOVE alone means the touch missed the frame.
	 */
	private final int FLAG_MOVE = 0x1;
	private final int FLAG_LEFT = 0x2;
	private final int FLAG_RIGHT = 0x4;
	private final int FLAG_TOP = 0x8;
	private final int FLAG_BOTTOM = 0x10;
	private DragMode mode = DragMode.None;
	private boolean circular = false;

	private Drawable cornerTopLeft;
	private Drawable cornerTopRight;
	private Drawable cornerBottomLeft;
	private Drawable cornerBottomRight;
	
	public Rect displayRect; // 屏幕上的图片裁剪框
	public RectF cropRect; // 基于图片内容时的裁剪框

	Matrix matrix;

	private RectF imageRect; // 基于图片内容时的显示图片框
	private final Paint fillPaint = new Paint();
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint();

	boolean selected;

	public HighlightView(View ctx) {
		view = ctx;
	}
	
	private void loadCornerDrawables() {
		Resources res = view.getResources();
		cornerTopLeft = res.getDrawable(R.drawable.crop_top_left);
		cornerTopRight = res.getDrawable(R.drawable.crop_top_right);
		cornerBottomLeft = res.getDrawable(R.drawable.crop_bottom_left);
		cornerBottomRight = res.getDrawable(R.drawable.crop_bottom_right);
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean sel) {
		selected = sel;
	}

	/**
	 * When not selected, only a black outline is stroked. When selected, everything outside the
	 * rectangle or circle is shaded translucent gray by clipping the frame away, and the corner
	 * handles are drawn on top.
	 */
	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		canvas.save();
		Path path = new Path();
		if (!getSelected()) {
			borderPaint.setColor(Color.BLACK);
			canvas.drawRect(displayRect, borderPaint);
		} else {
			Rect r = new Rect();
			view.getDrawingRect(r);
			
			if (circular) {
				float width = displayRect.width();
				float height = displayRect.height();

				path.addCircle(displayRect.left + (width / 2), displayRect.top
						+ (height / 2), width / 2, Path.Direction.CW);
				borderPaint.setColor(0xFFEF04D6);
			} else {
				path.addRect(new RectF(displayRect), Path.Direction.CW);
				borderPaint.setColor(0xFFFF8A00);
			}
			
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(r, getSelected() ? fillPaint : dimPaint);
			canvas.restore();
			drawCornerHandles(canvas);
		}
	}

	public void setMode(DragMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * For a circle, a touch within 20px of the edge picks an edge on the dominant axis, a touch
	 * inside picks whole-frame drag, and a touch outside returns FLAG_MOVE. For a rectangle, an
	 * edge counts when the touch is up to 20px outside it or up to one corner size inside, and the
	 * result always carries FLAG_MOVE.
	 */
	public int getHitHandle(float x, float y) {
		int flag = FLAG_MOVE;
		Rect displayRect = computeDisplayRect();
		if (circular) {
			float dx = x - displayRect.centerX();
			float dy = y - displayRect.centerY();
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			
			int r = this.displayRect.width()/2;
			if (Math.abs(distance - r) <= 20) {
				if (Math.abs(dy) > Math.abs(dx)) {
					if (dy < 0) {
						flag = FLAG_TOP;
					} else {
						flag = FLAG_BOTTOM;
					}
				} else {
					if (dx < 0) {
						flag = FLAG_LEFT;
					} else {
						flag = FLAG_RIGHT;
					}
				}
			} else if (distance < r) {
				// inside the circle: drag the whole frame
				flag = FLAG_BOTTOM << 1;
			} else {
				flag = FLAG_MOVE;
			}
		} else {
			int horizontalMargin = 20;
			int verticalMargin = 20;
			
			boolean left = (x >= displayRect.left - horizontalMargin) && (x <= displayRect.left + this.getCornerWidth());
			boolean right = (x <= displayRect.right + horizontalMargin) && (x >= displayRect.right - this.getCornerWidth());
			boolean top = (y >= displayRect.top - verticalMargin) && (y <= displayRect.top + this.getCornerHeight());
			boolean bottom = (y <= displayRect.bottom + verticalMargin) && (y > displayRect.bottom - this.getCornerHeight() );
			// Example: a frame spanning 100..300 on both axes with a 30px corner. A touch at (90,
			// 200) hits only the left edge and gives 0x1 | 0x2 = 0x3. At (200, 200) nothing is
			// hit, so the inside check turns 0x1 into 0x20.
			flag = FLAG_MOVE | (left ? FLAG_LEFT : 0) | (right ? FLAG_RIGHT : 0) | (top ? FLAG_TOP : 0) | (bottom ? FLAG_BOTTOM : 0);
			
			// no edge hit but inside the frame: drag the whole frame
			if (flag == FLAG_MOVE && displayRect.contains((int) x, (int) y)) {
				flag = FLAG_BOTTOM << 1;
			}
		}
		return flag;
	}

	/**
	 * left and top are drag deltas in screen pixels, scaled to image units by cropRect size over
	 * display size. Edge drags halve the delta because growBy widens both sides. Dragging the
	 * right edge 20px at scale 1 gives dx 10; growBy adds 10 per side, then moveBy shifts 10
	 * right, so only the right edge moves, by 20.
	 */
	public void adjustByDrag(int handle, float left, float top, float right, float bottom) {
		Logger.debug(TAG, "----start-----");
		Logger.debug(TAG, "input dx:"+left+" dy:"+top);
		
		final Rect r = computeDisplayRect();
		float dx = 0;
		float dy = 0;
		
		// touch outside the frame: nothing to adjust
		if (handle == FLAG_MOVE) {
			return;
		}
		
		if (handle == FLAG_BOTTOM << 1) {
			moveBy(cropRect.width()/r.width()*left, cropRect.height()/r.height()*top);
			return;
		}
		
		dx = (handle & (FLAG_LEFT | FLAG_RIGHT)) == 0 ? 0 : left;
		dy = (handle & (FLAG_TOP | FLAG_BOTTOM)) == 0 ? 0 : top;
		
		dx = cropRect.width()/r.width()*dx/2;
		dy = cropRect.height()/r.height()*dy/2;
		
		Logger.debug(TAG, "mCropRect:"+cropRect);
		// A left or top handle reverses the sign, so dragging it outward with a negative delta
		// still grows the frame.
		float growByWidth = ((handle & FLAG_LEFT) != 0 ? -1 : 1) * dx;
		float growByHeight = ((handle & FLAG_TOP) == 0 ? 1 : -1) * dy;
		// Shrinking is refused once the height would fall below twice the corner height, or the
		// width below three times the corner width.
		if ((cropRect.bottom - cropRect.top + growByHeight < this.getCornerHeight()*2)
				&& (growByHeight < 0)
			||((cropRect.right - cropRect.left + growByWidth < this.getCornerWidth()*3) 
					&& (growByWidth < 0) ) ) {
            return;
		}
		
		growBy(growByWidth, growByHeight);
		// 0x6 is FLAG_LEFT | FLAG_RIGHT, so only axes whose edge was grabbed are shifted.
		moveBy((handle & 0x6) == 0x0 ? 0 : dx, (handle & (FLAG_TOP | FLAG_BOTTOM)) == 0 ? 0 : dy);
	}

	/**
	 * After the offset, the frame is pushed back inside imageRect, left and top first, then right
	 * and bottom. Example: in an image 0..600 wide, a frame moved to 550..650 is shifted by -50 to
	 * 500..600.
	 */
	void moveBy(float dx, float dy) {
		Logger.debug(TAG, "move dx:"+dx+" dy:"+dy);
		cropRect.offset(dx, dy);
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));

		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));

		displayRect = computeDisplayRect();
		view.invalidate();
	}

	/**
	 * Positive growth per side is capped at what fills the image, the width is raised to at least
	 * 105 image units, and the result is shifted back inside imageRect. Example: a 500-wide frame
	 * in a 600-wide image with dx 80 would reach 660, so dx becomes 50 and the width 600.
	 */
	void growBy(float dx, float dy) {
		RectF r = new RectF(cropRect);
		
		if(dx > 0 && (r.width()+2*dx) > imageRect.width()){
			dx = (imageRect.width()-r.width())/2f;
		}
		if(dy > 0 && (r.height()+2*dy) > imageRect.height()){
			dy = (imageRect.height()-r.height())/2f;
		}
		r.inset(-dx, -dy);
		if(r.width()<105){
			r.inset(-(105-r.width())/2f, 0);
		}
		if(r.left < imageRect.left){
			r.offset(imageRect.left-r.left, 0);
		}else if(r.right > imageRect.right){
			r.offset(-(r.right - imageRect.right), 0);
		}
		
		if(r.top < imageRect.top){
			r.offset(0, imageRect.top - r.top);
		}else if(r.bottom > imageRect.bottom){
			r.offset(0, -(r.bottom - imageRect.bottom));
		}
		cropRect.set(r);
		Logger.debug(TAG, "grow mCropRect:"+cropRect);
		displayRect = computeDisplayRect();
		view.invalidate();
	}

	public Rect getCropBounds()
	{
		return new Rect((int)cropRect.left, (int)cropRect.top, (int)cropRect.right, (int)cropRect.bottom);
	}
	
	/**
	 * Maps cropRect through the matrix and rounds each edge to whole pixels.
	 */
	public Rect computeDisplayRect() {
		RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right,
				cropRect.bottom);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * matrix and imageRect are copied, but cropRect is kept by reference, so moves and growth
	 * change the caller's RectF.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle) {
		Logger.debug(TAG, "Matrix: " + m);
		matrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageRect = new RectF(imageRect);
		
		this.circular = circle;

		displayRect = computeDisplayRect();

		fillPaint.setARGB(125, 50, 50, 50);
		dimPaint.setARGB(125, 50, 50, 50);
		
		borderPaint.setStrokeWidth(3.0f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		mode = DragMode.None;
		
		loadCornerDrawables();
	}
	
	/**
	 * Rounds to the nearest pixel: 10dp at density 1.75 gives 17.5 + 0.5 = 18.
	 */
	public int dpToPx(float dp)
	{
		final float scale = view.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Each corner image sits 12dp outside the frame corners, with an extra 12px on the right and
	 * bottom. Its size is its intrinsic size passed through dpToPx.
	 */
	private void drawCornerHandles(Canvas canvas)
	{
		int left = displayRect.left;
		int right = displayRect.right+12;
		int top = displayRect.top;
		int bottom = displayRect.bottom+12;
		
		int offset = dpToPx(12);
		int width = dpToPx(cornerTopLeft.getIntrinsicWidth());
		int height = dpToPx(cornerTopLeft.getIntrinsicHeight());

		left -= offset;
		top -= offset;
		right += offset;
		bottom += offset;
		
		Drawable drawable = null;
		
		drawable = cornerTopLeft;
		drawable.setBounds(left, top, left+width, top+height);
		drawable.draw(canvas);
		
		drawable = cornerTopRight;
		drawable.setBounds(right-width, top, right, top+height);
		drawable.draw(canvas);

		drawable = cornerBottomLeft;
		drawable.setBounds(left, bottom-height, left+width, bottom);
		drawable.draw(canvas);
		
		drawable = cornerBottomRight;
		drawable.setBounds(right-width, bottom-height, right, bottom);
		drawable.draw(canvas);
	}

	/**
	 * These corner sizes in pixels serve as hit margins in getHitHandle and as minimum sizes in
	 * adjustByDrag.
	 */
	public int getCornerWidth() {
		return dpToPx(cornerTopLeft.getIntrinsicWidth());
	}
	
	public int getCornerHeight() {
		return dpToPx(cornerTopLeft.getIntrinsicHeight());
	}
}
