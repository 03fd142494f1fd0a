package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A zoomed page or region of PageFlipView: draws its bitmap through imageMatrix, which one finger
 * drags and two fingers scale. baseMatrix is the fitted position the flip view computes.
 */
class ZoomImageView extends ImageView
{
    /**
     * baseMatrix is set by PageFlipView; only imageMatrix is used for drawing here.
     */
    final Matrix baseMatrix = new Matrix();
    final Matrix imageMatrix = new Matrix();
    private final PageFlipView owner;
    private Bitmap bitmap;
    private Bitmap source;
    private float lastX;
    private float lastY;
    private float lastSpan;

    ZoomImageView(Context context, int width, int height, PageFlipView owner)
    {
        super(context);
        this.owner = owner;
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    /** Shows the zoomed bitmap; the source picture it was made from is kept beside it. */
    void setBitmaps(Bitmap zoomed, Bitmap source)
    {
        this.bitmap = zoomed;
        this.source = source;
        // A new bitmap starts unscaled and unmoved.
        imageMatrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A missing or recycled bitmap is skipped, since drawing a recycled one throws.
        if (bitmap != null && !bitmap.isRecycled())
        {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
    }

    boolean handleTouch(MotionEvent event)
    {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // With two or more fingers only the first two count and only scaling happens; dragging
        // waits for one finger.
        if (event.getPointerCount() >= 2)
        {
            float span = span(event);
            if (action == MotionEvent.ACTION_POINTER_UP)
            {
                // When one finger lifts, dragging goes on from a finger that stays, so the picture
                // does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                // 0 means no span yet; the next two-finger event only records one instead of
                // scaling.
                lastSpan = 0;
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN || lastSpan == 0)
            {
                lastSpan = span;
            }
            else if (action == MotionEvent.ACTION_MOVE && span > 0)
            {
                // Ratio to the last span, e.g. fingers 200 px apart moving to 220 scale by 1.1
                // about their midpoint.
                float scale = span / lastSpan;
                imageMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
                // postScale compounds, so each move scales only by the change since the last span.
                lastSpan = span;
                invalidate();
            }
            return true;
        }
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            lastSpan = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves by the change since the last event, not since the finger went down.
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            lastSpan = 0;
            break;
        }
        return true;
    }

    private static float span(MotionEvent event)
    {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Distance between the first two fingers.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
