package com.neusoft.graphics;

import android.graphics.Paint;

/**
 * A paint made with the given flags.
 */
public class FlagPaint extends Paint {
	public FlagPaint(int flags) {
		// The flags are android.graphics.Paint flag bits, such as Paint.ANTI_ALIAS_FLAG.
		super(flags);
	}
}
