/*
 * Hides the soft keyboard when Enter is pressed in the activity's search input.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyListener implements View.OnKeyListener {

    final ContactsActivity activity;

    EnterKeyListener(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // There is no action check, so both key-down and key-up for Enter reach this branch.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputManager = (InputMethodManager)activity.searchInput.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning true consumes Enter, so default handling skips it. Other keys return false
            // and pass through.
            returnValue = true;
        }
        return returnValue;
    }

}
