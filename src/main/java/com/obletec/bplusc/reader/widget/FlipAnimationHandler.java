/*
 * Poll loop for BookFlipAnimationLayout: each message either re-queues itself after delayMillis
 * while the overlay is shown, or, once hidden, stops the loop and tears the overlay down.
 */
package com.obletec.bplusc.reader.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;

class FlipAnimationHandler extends Handler {
    
    final BookFlipAnimationLayout layout;
    
    FlipAnimationHandler(BookFlipAnimationLayout parent) {
        layout = parent;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null handler field marks a destroyed layout, so queued messages do nothing.
        if(layout.handler != null){
            if(layout.hidden){
                // Cancels polls still queued so the loop ends here.
                layout.handler.removeMessages(0);
                if(layout.animation != null)
                    layout.animation.setVisible(false, false);
                layout.setVisibility(View.GONE);
                if(layout.activity instanceof ComicReader) {
                    layout.showForReader(ReaderHintLayout.paperReaderMode);
                }
                layout.recycleBackground();
            } else if(!layout.hidden) {
                layout.handler.sendEmptyMessageDelayed(0, layout.delayMillis);
            }
        }
    }

}
