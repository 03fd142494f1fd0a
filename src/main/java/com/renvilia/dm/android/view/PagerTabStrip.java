package com.renvilia.dm.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerTitleStrip;
import android.widget.TextView;

/**
 * 带指示线的页标题条：当前页标题下画指示线，可选整条底线。
 */
public class PagerTabStrip extends PagerTitleStrip
{
    private final Paint paint = new Paint();

    private boolean drawFullUnderline = false;

    public PagerTabStrip(Context context)
    {
        super(context);
        // A ViewGroup skips onDraw by default; without this the lines are never drawn.
        setWillNotDraw(false);
        paint.setColor(0xff33b5e5);
    }

    public void setTextColor(int color)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) instanceof TextView)
            {
                ((TextView) getChildAt(i)).setTextColor(color);
            }
        }
    }

    public void setTabIndicatorColor(int color)
    {
        paint.setColor(color);
        invalidate();
    }

    public void setDrawFullUnderline(boolean full)
    {
        drawFullUnderline = full;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        if (drawFullUnderline)
        {
            // Full underline is 1 dp high; at density 2 that is a 2 px strip along the bottom.
            canvas.drawRect(0, h - density, getWidth(), h, paint);
        }
        if (getChildCount() > 1)
        {
            // PagerTitleStrip keeps previous, current and next titles as children 0, 1, 2, so
            // child 1 is the current page.
            TextView current = (TextView) getChildAt(1);
            // Indicator is 3 dp high under the current title only.
            canvas.drawRect(current.getLeft(), h - 3 * density, current.getRight(), h, paint);
        }
    }
}
