/*
 * Auto-hide timer for VipFloatView: any message, posted after displayDuration by addToWindow,
 * removes the view from the window, which also clears the shared instance.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class FloatViewHandler extends Handler {
    private final VipFloatView owner;

    FloatViewHandler(final VipFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            owner.removeFromWindow();
            owner.view = null;
            this.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
