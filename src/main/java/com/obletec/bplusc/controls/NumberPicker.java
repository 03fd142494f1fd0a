package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A number field that takes only digits and no value above maxValue.
 */
public class NumberPicker extends LinearLayout
{
    static final char[] ACCEPTED_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Integer.MAX_VALUE means no limit below the int range.
     */
    int maxValue = Integer.MAX_VALUE;

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        EditText text = new EditText(context);
        text.setKeyListener(new NumberPickerKeyListener(this));
        addView(text);
    }

    /**
     * The number in text; a value too large for an int counts as above any maximum.
     */
    int parseValue(String text)
    {
        try
        {
            // Anything parseInt rejects, such as "2147483648" or non-digits, becomes MAX_VALUE, so
            // it is never below a set maximum.
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            return Integer.MAX_VALUE;
        }
    }
}
