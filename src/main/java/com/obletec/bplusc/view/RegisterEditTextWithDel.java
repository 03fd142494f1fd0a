package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The phone number / code field of registering, with a delete mark; it cannot be edited while
 * the number is being checked.
 */
public class RegisterEditTextWithDel extends EditTextWithDel
{
    public RegisterEditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        // Forwards to the parent's five-argument setDrawables with true as the last argument.
        setDrawables(left, top, right, bottom, true);
    }

    public void onCheckStart()
    {
        // The field stays disabled until onCheckFinish runs, so every check, even one that fails,
        // must end with it.
        setEnabled(false);
    }

    public void onCheckFinish()
    {
        setEnabled(true);
    }
}
