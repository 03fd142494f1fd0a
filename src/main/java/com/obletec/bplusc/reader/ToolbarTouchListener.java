/*
 * Gives the toolbar back area a pressed look while it is touched. onTouch returns false, so the
 * event is not consumed and the view's own touch handling still runs.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.zensario.client.R;

class ToolbarTouchListener implements View.OnTouchListener {
    final ChapterListView chapterListView;

    ToolbarTouchListener(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    /**
     * Any action other than down or move, such as up or cancel, clears backLayout's background. A
     * down or move on either the store button or the back layout sets the pressed drawable on
     * backLayout.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Show toolbar press style
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            if (chapterListView.backLayout != null) {
                chapterListView.backLayout.setBackgroundDrawable(null);
            }
        } else if (v.equals(chapterListView.onlineStoreButton) || v.equals(chapterListView.backLayout)) {
            chapterListView.backLayout.setBackgroundDrawable(chapterListView.context.getResources().
                    getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
        }
        return false;
    }
}
