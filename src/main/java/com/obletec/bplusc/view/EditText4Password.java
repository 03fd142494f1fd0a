package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password field of the register and password screens.
 */
public class EditText4Password extends EditTextWithDel
{
    public EditText4Password(Context context, AttributeSet attrs)
    {
        // Behaves as EditTextWithDel; the input type, such as hidden text, comes from attrs.
        super(context, attrs);
    }
}
