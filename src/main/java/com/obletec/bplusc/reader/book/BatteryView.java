/*
 * Draws a battery icon with four lines for the body outline, a filled bar whose width follows a
 * 0–100 level, and a small terminal nub to the right of the body. onSizeChanged derives the
 * padding and body half-height from the view size, and onDraw uses them. setLevel stores the level
 * and calls invalidate so onDraw runs again with the new value.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a battery outline with a charge bar.
 */
public class BatteryView extends ImageView
{
    private int height = 0;

    private int width = 0;

    private int charge = -1;

    private int level = 0;

    private Paint paint = new Paint();

    private float padding = 0;

    /**
     * half of battery body height,unit pixel
     */
    private float bodyHalfHeight = 0;

    /**
     * extra left inset of the charge bar while the level is below 96<br>
     * unit pixel
     */
    private float tipOffset = 1.8f;

    public BatteryView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	height = h;
    	width = w;
    	// The padding is a tenth of the width and also sets the nub's width; e.g. width 50 gives
    	// padding 5, a body right edge at 50 - 10 = 40, and a nub from 40 to 45.
    	padding = (this.width / 10f);
    	bodyHalfHeight = (height / 3f);
    }

    public void setLevel(int level)
    {
    	this.level = level;
    	invalidate();
    }

    public void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);

    	float batteryLeft = padding;
    	float batteryRight = width - (padding * 2f);
    	float batteryTop = (height / 2f) - bodyHalfHeight - 1f;
    	float batteryBottom = (height / 2f) + bodyHalfHeight + 1f;

    	canvas.drawLine(batteryLeft, batteryTop, batteryRight, batteryTop, paint);
    	canvas.drawLine(batteryLeft, batteryBottom, batteryRight, batteryBottom, paint);
    	canvas.drawLine(batteryLeft, batteryTop, batteryLeft, batteryBottom, paint);
    	canvas.drawLine(batteryRight, batteryTop, batteryRight, batteryBottom, paint);

    	float chargePointLeft = batteryLeft;
    	// Below level 96 the bar starts 1.8 px further right.
    	chargePointLeft += (level >= 96) ? 0 : tipOffset;
    	float chargePointTop = batteryTop + 2f;
    	// The bar covers a level-percent share of the span from its own left edge to the body's
    	// right edge; e.g. level 100 with left 5 and right 40 gives 5 + 35 - 1 = 39.
    	float chargePointRight = chargePointLeft + ((batteryRight - chargePointLeft) / 100f) * (float) level - 1;
    	float chargePointBottom = batteryBottom - 1;

    	canvas.drawRect(chargePointLeft + 1f, chargePointTop, chargePointRight, chargePointBottom, paint);

    	// The nub is inset from the body's top and bottom by 0.4 of the half-height.
    	canvas.drawRect(batteryRight, batteryTop + .4f*bodyHalfHeight, batteryRight + padding, batteryBottom - .4f*bodyHalfHeight, paint);
    }
}
