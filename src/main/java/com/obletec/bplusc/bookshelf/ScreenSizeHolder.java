/*
 * Holds the single ScreenSizeHelper, created when this class is first initialized.
 */
package com.obletec.bplusc.bookshelf;

class ScreenSizeHolder {
    static final ScreenSizeHelper instance = new ScreenSizeHelper();
}
