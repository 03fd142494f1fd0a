package com.obletec.bplusc.reader.pdf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the password dialog only while something is typed.
 */
class PasswordTextWatcher implements TextWatcher
{
    final PasswordDialog dialog;

    PasswordTextWatcher(PasswordDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Nothing happens when the dialog has no clear button.
        if (dialog.clearButton != null)
        {
            // INVISIBLE rather than GONE, so the button keeps its space and the layout does not
            // shift as text comes and goes.
            dialog.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
