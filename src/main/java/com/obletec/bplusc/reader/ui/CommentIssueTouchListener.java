package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps where the comment box was last touched; the touch goes on to the box.
 */
class CommentIssueTouchListener implements View.OnTouchListener
{
    final CommentIssue issue;

    CommentIssueTouchListener(CommentIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        issue.touchX = event.getX();
        issue.touchY = event.getY();
        // Returning false leaves the event unconsumed, so the box still gets focus, caret moves
        // and scrolling.
        return false;
    }
}
