/*
 * On click, saves the changes if isSavePending reports any; otherwise closes the PresentBook
 * screen at once.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class PresentBookClickListener implements android.view.View.OnClickListener {

    final PresentBook book;
    
    PresentBookClickListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        if (book.isSavePending()) {
            book.saveChanges(); 
        } else {
            book.finish();
        }
    }
}
