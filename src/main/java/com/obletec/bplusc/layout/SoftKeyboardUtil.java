/*
 * Attaches a KeyboardLayoutListener to an Activity's decor view, so the given BooleanCallback
 * hears on each layout pass whether the soft keyboard looks visible.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.View;

public class SoftKeyboardUtil {
    /**
     * 短信验证码
     */
    final SMSCodeRetrievePassword owner;

    public SoftKeyboardUtil(SMSCodeRetrievePassword smsCodeRetrievePassword) {
        owner = smsCodeRetrievePassword;
        tag = "SoftKeyboardUtil";
    }

    public void addKeyboardListener(Activity activity, BooleanCallback listener) {
        final View decorView = activity.getWindow().getDecorView();
        // Each call registers one more listener; the owner page kept by the constructor is not
        // used here.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, decorView, listener));
    }

    public final String tag;

}
