/*
 * Gives MoreView's toolbar buttons a pressed background while a finger is down or moving on them
 * and clears it otherwise. A down or move event puts the pressed drawable, chosen for day or night
 * theme, on the touched button; any other action, such as up or cancel, removes the background
 * from every button that exists. Returning false lets the touch continue to the view's own click
 * handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class MoreViewTouchListener implements View.OnTouchListener {
    final MoreView host;
    
    MoreViewTouchListener(MoreView moreView) {
        host = moreView;
    }
    
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE){
            int drawableIndex = R.drawable.tools_bar_icon_bg_pressed;
            if (PreferenceStore.isNightTheme()) {                
                drawableIndex = R.drawable.tools_bar_icon_bg_pressed_night;
            }
            // Buttons are matched by equals against the six stored fields, so a touched view that
            // is none of them gets no highlight.
            if (view.equals(host.presentButton)) {
                host.presentButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            } else if (view.equals(host.commentButton)) {
                host.commentButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            } else if (view.equals(host.detailButton)) {
                host.detailButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            } else if (view.equals(host.downloadButton)) {
                host.downloadButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            } else if (view.equals(host.shareButton)) {
                host.shareButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            }  else if (view.equals(host.bookmarkButton)) {
                host.bookmarkButton.setBackgroundDrawable(host.context.getResources().getDrawable(drawableIndex));
            }
        } else {
            // Each field is null-checked before clearing, and all buttons are cleared rather than
            // only the touched one.
            if(host.presentButton != null) {
                host.presentButton.setBackgroundDrawable(null);
            }
            if(host.commentButton != null) {
                host.commentButton.setBackgroundDrawable(null);
            }
            if(host.detailButton != null) {
                host.detailButton.setBackgroundDrawable(null);
            }
            if(host.downloadButton != null) {
                host.downloadButton.setBackgroundDrawable(null);
            }
            if(host.shareButton != null) {
                host.shareButton.setBackgroundDrawable(null);
            }
            if(host.bookmarkButton != null) {
                host.bookmarkButton.setBackgroundDrawable(null);
            }
        }
        
        return false;
    }
}
