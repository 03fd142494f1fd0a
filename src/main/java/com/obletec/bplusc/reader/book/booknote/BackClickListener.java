package com.obletec.bplusc.reader.book.booknote;

/**
 * An input page that is told of the back button and of the soft keyboard opening and closing.
 */
public interface BackClickListener
{
    void onBackClickListener();

    /**
     * screenHeight is the new layout height; keyboardHeight is the change in height.
     */
    void onKeyboardStateChanged(boolean isShowing, int screenHeight, int keyboardHeight);
}
