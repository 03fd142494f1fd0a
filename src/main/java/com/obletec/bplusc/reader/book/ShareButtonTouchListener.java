/*
 * Recolors a button's text while it is pressed. On press the text takes a highlight color, night
 * or day depending on the theme setting. On release or cancel it returns to the tool bar's normal
 * text color. Every branch casts the view to Button, so the listener can only be set on buttons.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * 按钮触摸时切换文字颜色
 */
class ShareButtonTouchListener implements View.OnTouchListener {
    final ShareToolBar toolBar;

    ShareButtonTouchListener(ShareToolBar shareToolBar) {
        this.toolBar = shareToolBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (PreferenceStore.isNightTheme()) {
                    ((Button) view).setTextColor(this.toolBar.getResources().getColor(
                                R.color.booklist_title_click_night_color));
                } else {
                    ((Button) view).setTextColor(this.toolBar.getResources().getColor(R.color.blue));
                }
                break;
            case MotionEvent.ACTION_UP:
                ((Button) view).setTextColor(this.toolBar.normalTextColor);
                break;
            case MotionEvent.ACTION_CANCEL:
                ((Button) view).setTextColor(this.toolBar.normalTextColor);
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling and
        // click listener still run.
        return false;
    }
}
