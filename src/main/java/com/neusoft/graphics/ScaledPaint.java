package com.neusoft.graphics;

import android.graphics.Paint;

/**
 * A paint that also knows the screen density it draws for.
 */
public class ScaledPaint extends Paint {
	/**
	 * Stays 1 until setDensity is called, so a paint never given a density reports 1.
	 */
	private float mDensity = 1;

	public ScaledPaint(int flags) {
		super(flags);
	}

	public void setDensity(float density) {
		mDensity = density;
	}

	public float getDensity() {
		return mDensity;
	}
}
