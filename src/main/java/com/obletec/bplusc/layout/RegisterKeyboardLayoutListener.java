/*
 * Global-layout listener that judges on every layout pass whether the soft keyboard is up and
 * passes the answer to its callback.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class RegisterKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final RegisterSoftKeyboardUtil owner;
	final View decorView;
	final BooleanCallback listener;

	RegisterKeyboardLayoutListener(RegisterSoftKeyboardUtil owner, View decorView, BooleanCallback listener) {
		this.owner = owner;
		this.decorView = decorView;
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        this.decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.bottom - visibleFrame.top;
        // The keyboard counts as shown once no more than 80% of the view stays visible
        boolean mostlyVisible = ((double)visibleHeight) / this.decorView.getHeight() > 0.8 ? true : false;
        // For example, a visible height of 1500 in a 2000-pixel view gives 0.75, which is not
        // above 0.8, so the callback receives true.
        this.listener.onResult(!mostlyVisible);
	}
}
