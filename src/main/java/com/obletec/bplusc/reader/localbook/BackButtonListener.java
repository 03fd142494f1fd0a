/*
 * Click listener that closes the hosting reader's chapter panel; the chapter list's context must
 * be a LocalBookReader, or the cast throws.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

class BackButtonListener implements android.view.View.OnClickListener {

    final LocalBookChapterList chapterList;

    BackButtonListener(LocalBookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onClick(View view) {
        ((LocalBookReader) chapterList.context).chapterPanel.close();
    }
}
