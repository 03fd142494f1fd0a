/*
 * On each timer tick, posts a message with code 1 to the pagination view's handler, so the
 * follow-up work runs on that handler's thread rather than on the timer thread.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时通知杂志翻页控件的Task
 * 
 *
 */
class PaginationTimerTask extends TimerTask {

    final PaginationView paginationView;

    @Override
    public void run()
    {
        Message message = new Message();
        message.what = 1;
        paginationView.handler.sendMessage(message);
    }

    PaginationTimerTask(PaginationView view)
    {
        super();
        paginationView = view;
    }
}
