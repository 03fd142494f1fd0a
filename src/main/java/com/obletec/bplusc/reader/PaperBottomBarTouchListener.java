/*
 * Gives the bottom bar's font size, TTS, share and comment buttons a pressed background while a
 * finger is down or moving on a button or its label, and clears all four otherwise.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.zensario.client.R;

class PaperBottomBarTouchListener implements View.OnTouchListener {
    final PaperBottomBar bottomBar;
    PaperBottomBarTouchListener(PaperBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching a label or its button highlights the button, so each pair acts as one control.
        if((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {

            if(v.equals(bottomBar.fontSizeLabel) || v.equals(bottomBar.fontSizeButton)) {
                bottomBar.fontSizeButton.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if(v.equals(bottomBar.ttsLabel) || v.equals(bottomBar.ttsButton)) {
                bottomBar.ttsButton.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if(v.equals(bottomBar.shareLabel) || v.equals(bottomBar.shareButton)) {
                bottomBar.shareButton.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if(v.equals(bottomBar.commentLabel) || v.equals(bottomBar.commentButton)) {
                bottomBar.commentButton.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }
        } else {
            // Any other action, such as up or cancel, clears all four backgrounds, not only the
            // pressed one; the null checks skip buttons that are null.
            if(bottomBar.fontSizeButton != null) {
                bottomBar.fontSizeButton.setBackgroundDrawable(null);
            }
            if(bottomBar.ttsButton != null) {
                bottomBar.ttsButton.setBackgroundDrawable(null);
            }
            if(bottomBar.shareButton != null) {
                bottomBar.shareButton.setBackgroundDrawable(null);
            }
            if(bottomBar.commentButton != null) {
                bottomBar.commentButton.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event unconsumed, so click listeners still get the tap.
        return false;
    }
}
