/*
 * On its first draw, this text view measures the pixel width of its text with its own paint and
 * stores that width with the view's width, next to scroll state and a handler built around this
 * view.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
	boolean scrolling = false;
	private boolean measured = false;
	private float scrollSpeed = 2;
	int textWidth;
	int scrollOffset;
	private int viewWidth;
	int offset = 0;
	
	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Measure once, after super has drawn and the view has been laid out; text set later is
		// not measured again.
		if(!measured) {
			measureText();
			measured = true;
		}
	}
	
	Handler scrollHandler = new MarqueeHandler(this);
	
	private void measureText() {
		Paint p = this.getPaint();
		String str = getText().toString();
		textWidth = (int) p.measureText(str);
		this.viewWidth = this.getWidth();
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
