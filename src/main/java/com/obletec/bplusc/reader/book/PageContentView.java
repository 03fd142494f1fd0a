package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.html.LayoutView;
import com.neusoft.reader.ui.pageflip.PageFrame;
import com.obletec.bplusc.reader.page.PageInfo;

/**
 * Draws the page laid out by the html engine (through PageRenderer), with the hint line and the
 * battery state at its foot.
 */
public class PageContentView extends View
{
    private PageRenderer renderer;
    private LayoutView layoutView;
    private PageInfo content;
    private PageFrame pageFrame;
    private String hintText;
    private int backgroundColor;
    private int batteryLevel;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BatteryLevelReceiver batteryReceiver;
    private PageContentReceiver timeReceiver;

    public PageContentView(Context context)
    {
        this(context, null);
    }

    public PageContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        renderer = new PageRenderer(context);
    }

    public void bindLayoutView(boolean flipEnabled, LayoutView layoutView)
    {
        this.layoutView = layoutView;
        // Hint text is 12 scaled by the screen density, so density 2 gives 24 px. It is set before
        // setup because the offset point below reads it.
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
        // The offset's y equals the text size, so the renderer gets one hint line's height.
        renderer.setup(flipEnabled, layoutView, textPaint, new Point(0, (int) textPaint.getTextSize()),
                highlightPaint);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Both receivers are registered on attach and removed together on detach. Each battery
        // change or minute tick only triggers a redraw.
        batteryReceiver = new BatteryLevelReceiver(this);
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        timeReceiver = new PageContentReceiver(this);
        getContext().registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Both receivers exist or neither does, so checking one covers both. Nulling them stops a
        // second detach from unregistering twice, which Android rejects with an exception.
        if (batteryReceiver != null)
        {
            getContext().unregisterReceiver(batteryReceiver);
            getContext().unregisterReceiver(timeReceiver);
            batteryReceiver = null;
            timeReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.setViewSize(w, h, 0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (content != null)
        {
            renderer.drawPage(canvas, content);
        }
        else
        {
            renderer.drawBackground(canvas);
        }
        if (hintText != null)
        {
            // The baseline is the height minus the descent, so descenders end at the bottom edge.
            canvas.drawText(hintText, 0, getHeight() - textPaint.descent(), textPaint);
        }
    }

    public void setContent(PageInfo content, boolean backFlip)
    {
        this.content = content;
        // A null page leaves the layout view's current page as it is, and the view still redraws
        // to the background.
        if (layoutView != null && content != null)
        {
            // the page that a selection is made on
            layoutView.setPageContent(content.getPageEntry());
        }
        invalidate();
    }

    public PageInfo getContent()
    {
        return content;
    }

    public void setPageFrame(PageFrame pageFrame, boolean backFlip)
    {
        this.pageFrame = pageFrame;
        invalidate();
    }

    public void setPageFrameContent(PageFrame pageFrame, PageInfo content, boolean backFlip)
    {
        this.pageFrame = pageFrame;
        setContent(content, backFlip);
    }

    public void resetContent()
    {
        content = null;
        pageFrame = null;
        invalidate();
    }

    public String getPageText()
    {
        // With no page, the result is an empty string rather than null.
        if (content == null || content.getPageEntry() == null)
        {
            return "";
        }
        return content.getPageEntry().getPageCharacterContent();
    }

    public void setHintText(String hintText)
    {
        this.hintText = hintText;
        invalidate();
    }

    public void setPageBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public void refreshBackground()
    {
        renderer.setBackground(0, null, backgroundColor, 0, textPaint.getColor());
        invalidate();
    }

    public void applyTheme(int theme, Bitmap background, int backgroundColor, int textColor, int sideTextColor)
    {
        this.backgroundColor = backgroundColor;
        // The side text colour goes to the hint paint, and the page text colour goes to the
        // renderer.
        textPaint.setColor(sideTextColor);
        renderer.setBackground(theme, background, backgroundColor, 0, textColor);
        invalidate();
    }

    public void updateBatteryState(int level, int icon)
    {
        batteryLevel = level;
        invalidate();
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public void handleReceivedBroadcast()
    {
        invalidate();
    }

    /**
     * Receivers are not touched here; onDetachedFromWindow removes them.
     */
    public void release()
    {
        content = null;
        pageFrame = null;
        renderer.release();
    }
}
