/*
 * Click handler that clears isToolbarVisible and dismisses connectRetryDialog. It then calls
 * loadPrevChapter if built with true, or pauseIfPlaying if built with false.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ConditionalClickListener implements View.OnClickListener {
    final BookReader reader;

    final boolean forward;

    ConditionalClickListener(BookReader r, boolean b) {
        reader = r;
        forward = b;
    }

    @Override
    public void onClick(View v) {
        reader.isToolbarVisible = false;
        reader.connectRetryDialog.dismiss();
        if (forward) {
            reader.loadPrevChapter();
        } else {
            reader.pauseIfPlaying();
        }
    }
}
