package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An edit field whose keyboard connection is an EditInputConnection: delete clears the field
 * and enter closes the keyboard.
 */
public class CMEditText extends EditText
{
    final InputMethodManager inputMethodManager;

    public CMEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        // The super call fills outAttrs (input type and IME options). Its own connection is
        // dropped in favour of an EditInputConnection.
        super.onCreateInputConnection(outAttrs);
        return new EditInputConnection(this, this);
    }
}
