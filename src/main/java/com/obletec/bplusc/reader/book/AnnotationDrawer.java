package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the note marks layer: a thin line along the foot of the text area of a page that carries
 * notes. Picture pages get no marks.
 */
class AnnotationDrawer implements AnnotationRenderer
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left;
    private float right;
    private float bottom;
    private int height;

    AnnotationDrawer(Context context)
    {
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setColors(int background, int foreground)
    {
        paint.setColor(foreground);
    }

    @Override
    public void setViewSize(int width, int height, float left, float top, float right, float bottom)
    {
        this.height = height;
        this.left = left;
        // The right inset is turned into an x coordinate: a view 1080 wide with an inset of 40
        // ends the line at x 1040.
        this.right = width - right;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, boolean imagePage)
    {
        BookReader reader = BookReader.getInstance();
        if (imagePage || reader == null || reader.getBookNotes().isEmpty())
        {
            return;
        }
        // The bottom inset is measured up from the view's foot: a height of 1920 with an inset of
        // 60 puts the line at y 1860.
        float y = height - bottom;
        canvas.drawLine(left, y, right, y, paint);
    }

    @Override
    public void release()
    {
    }
}
