/*
 * Removes every character that is not an ASCII digit or letter from the text the login account
 * field reports, writing each shortened string back into the activity's accountEdit. It then puts
 * the cursor where the last character was cut. Only onTextChanged does any work; the before and
 * after callbacks are empty.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

class AlphanumericInputWatcher implements TextWatcher {
    final LoginActivity activity;
    AlphanumericInputWatcher(LoginActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String tempString = s.toString();
        // Only text of 1 to 19 characters is filtered; empty text and text of 20 or more
        // characters return unchanged.
        if (tempString.length() <= 0 || tempString.length() >= 20) {
            return;
        }
        boolean letterHasEntered = false;
        int removePosition = 0;
        // the index only advances past kept characters, a removed one shifts the next into its place
        for (int i = 0; i < tempString.length(); ) {
            char tempChar = tempString.charAt(i);
            // Example: for "a-b", the '-' at index 1 is cut to give "ab" and the field is set. i
            // stays 1, so 'b' is checked next and kept, and the loop ends with the cursor placed
            // at 1.
            if (!((tempChar >= '0' && tempChar <= '9')
                        || (tempChar >= 'A' && tempChar <= 'Z')
                        || (tempChar >= 'a' && tempChar <= 'z'))) {
                letterHasEntered = true;
                removePosition = i;
                if (i == 0) {
                    tempString = tempString.substring(removePosition + 1);
                    activity.accountEdit.setText(tempString);
                    removePosition = i;
                    continue;
                }
                // else
                tempString = tempString.substring(0, removePosition)
                        + tempString.substring(removePosition + 1);
                activity.accountEdit.setText(tempString);
                removePosition = i;
            } else {
                ++i;
            }
        }
        if (letterHasEntered) {
            //Before the input text does not meet the requirements, to modify the position of the cursor
            activity.accountEdit.setSelection(removePosition);
        }
    }
}
