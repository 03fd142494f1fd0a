/*
 * Closes a VipFloatView when tapped: it sends its handler message 0, or 3 when finishOnClose is
 * set, then removes the view. removeFromWindow follows with message 1, so the handler receives two
 * messages in that order.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class FloatViewClickListener implements View.OnClickListener {
    private final VipFloatView owner;

    FloatViewClickListener(final VipFloatView owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (!owner.finishOnClose) {
            owner.handler.sendEmptyMessage(0);
        } else {
            owner.handler.sendEmptyMessage(3);
        }
        try {
            owner.removeFromWindow();
            owner.view = null;
            this.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
