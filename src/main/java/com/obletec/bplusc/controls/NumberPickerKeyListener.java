/*
 * Key listener for a NumberPicker's text field: it allows only the picker's ACCEPTED_CHARS, and it
 * rejects any edit whose resulting text parses to more than the picker's maxValue.
 */
package com.obletec.bplusc.controls;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

class NumberPickerKeyListener extends NumberKeyListener {

    final NumberPicker picker;

    NumberPickerKeyListener(NumberPicker picker) {

        this.picker = picker;
    }

    @Override
    public int getInputType() {

        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    protected char[] getAcceptedChars() {

        return NumberPicker.ACCEPTED_CHARS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {

        // A null result from the base filter means the whole source range is accepted unchanged.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);

        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }

        // Builds the field's text as it would be after the edit. For example, if dest is "12" and
        // "5" is inserted at index 2, the result is "125".
        String result = "" + dest.subSequence(0, dstart) + filtered
                + dest.subSequence(dend, dest.length());

        // An edit that leaves the field empty, such as deleting every digit, is always allowed.
        if ("".equals(result)) {
            return result;
        }

        int val = picker.parseValue(result);

        // Reject input that would exceed the maximum value.
        if (val > picker.maxValue) {
            // With maxValue 100, "125" parses to 125 and returns "", which drops the typed
            // characters.
            return "";
        } else {
            return filtered;
        }
    }
}
