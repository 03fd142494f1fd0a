/*
 * Closes the chapter list by asking the host, as a ReaderCallback, to go back and then dismissing
 * the loading dialog.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ChapterListCloseClickListener implements View.OnClickListener {
    final ChapterListView chapterListView;

    ChapterListCloseClickListener(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void onClick(View v) {
        ((ReaderCallback) chapterListView.context).goBack();
        chapterListView.dismissLoadingDialog();
    }
}
