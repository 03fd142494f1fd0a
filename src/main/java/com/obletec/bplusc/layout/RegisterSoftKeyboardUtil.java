/*
 * Registers a keyboard-visibility listener on an activity's decor view and hands each layout pass
 * to RegisterKeyboardLayoutListener, which reports through the given callback.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.View;

public class RegisterSoftKeyboardUtil {
	public final String TAG;
	final WLanRegister registerActivity;

	public RegisterSoftKeyboardUtil(WLanRegister registerActivity) {
		this.registerActivity = registerActivity;
		this.TAG = "SoftKeyboardUtil";
	}

	public void setKeyboardListener(Activity activity, BooleanCallback callback) {
        View decorView = activity.getWindow().getDecorView();
        // Each call adds another listener; this class has no way to remove one.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new RegisterKeyboardLayoutListener(this, decorView, callback));
	}
}
