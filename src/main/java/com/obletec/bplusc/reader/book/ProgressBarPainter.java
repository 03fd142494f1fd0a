/*
 * Draws a flat horizontal progress bar on a Canvas. The background colour fills the bounds, then
 * the foreground colour fills a width in proportion to progress over max. Callers set the bounds
 * and optionally the theme, max and progress before draw. The defaults are max 100 and progress 0.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ProgressBarPainter {
	
	private int backgroundColor;
	private int foregroundColor;
	private float maxValue;
	private float progressValue;

	/**
	 * One anti-aliased Paint is reused for both rectangles, with its colour switched between them.
	 */
	private Paint paint;

	private float width;
	private float height;
	private float originX;
	private float originY;

	
	public ProgressBarPainter() {
		this.maxValue = 100f;
		this.progressValue = 0f;
		this.backgroundColor = 0xffe6e6e3;
		this.foregroundColor = 0xff12c1c2;

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
	}
	/**
	 * Themes 0, 3 and any unknown value use the same default colour pair the constructor sets.
	 */
	public void setTheme(int theme) {
		switch (theme) {
		case 0:
			this.backgroundColor = 0xffe6e6e3;
			this.foregroundColor = 0xff12c1c2;
			break;
		case 1:
			this.backgroundColor = 0xff6f777a;
			this.foregroundColor = 0xff8b8d92;
			break;
		case 2:
			this.backgroundColor = 0xffd3bda3;
			this.foregroundColor = 0xff8c7252;
			break;
		case 3:
			this.backgroundColor = 0xffe6e6e3;
			this.foregroundColor = 0xff12c1c2;
			break;
		case 4:
			this.backgroundColor = 0xff312a21;
			this.foregroundColor = 0xff3f372e;
			break;
		case 5:
			this.backgroundColor = 0xff3a3a3a;
			this.foregroundColor = 0xff494848;
			break;
		default:
			this.backgroundColor = 0xffe6e6e3;
			this.foregroundColor = 0xff12c1c2;
			break;
		}
	}
	public void setBounds(float x, float y, float w, float h) {
		this.width = w;
		this.height = h;
		this.originX = x;
		this.originY = y;
	}
	public void draw(Canvas canvas) {
		this.paint.setColor(this.backgroundColor);
		canvas.drawRect(this.originX, this.originY, this.originX + this.width,
				this.originY + this.height, this.paint);
		this.paint.setColor(this.foregroundColor);
		// The foreground's right edge is originX + width * progress / max, e.g. width 200,
		// progress 25 and max 100 give a filled part 50 wide.
		canvas.drawRect(this.originX, this.originY, this.originX + this.width
				* this.progressValue / this.maxValue, this.originY + this.height, this.paint);
	}
	public void setMaxValue(float max) {
		this.maxValue = max;
	}
	/**
	 * Values above the current max are clamped to it, e.g. 150 with max 100 stores 100. Set the
	 * max first, since a later setMaxValue does not clamp again.
	 */
	public void setProgress(float value) {
		this.progressValue = (value > maxValue) ? maxValue : value;
	}
}
