/*
 * Gives share rows a pressed look: a down event tints the row with the press color, and up or
 * cancel resets it to plain white. Move events leave the color as it is.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.zensario.client.R;

class ShareDialogTouchListener implements View.OnTouchListener {
    final ShareDialog dialog;

    ShareDialogTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(this.dialog.context.getResources().getColor(R.color.share_list_dialog_button_background_press));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires.
        return false;
    }
}
