/*
 * Holds two offsets, mebOffset and layoutOffset, that have getters but no setters. The no-argument
 * constructor leaves both at 0, and the two-argument one logs the values.
 */
package com.obletec.bplusc.reader.book;

import android.util.Log;

public class PageOffset {
	
	private int mebOffset;
	private int layoutOffset;
	
	public PageOffset() {
	}
	
	public PageOffset(int mebOffset, int layoutOffset) {
		this.mebOffset = mebOffset;
		this.layoutOffset = layoutOffset;
		Log.i("", "zxc mebOffset = " + mebOffset + " layoutOffset = " + layoutOffset);
	}

	public int getMebOffset() {
		return mebOffset;
	}

	public int getLayoutOffset() {
		return layoutOffset;
	}

}
