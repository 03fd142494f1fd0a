package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Replies of the personal-data (200) and discovery-data (202) pages.
 */
class WebDataHandler extends Handler
{
    final LocalLoginUtil util;

    WebDataHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Every message goes to LocalLoginUtil, which tells 200 from 202. This class only brings
        // them to its thread.
        util.handleMessage(msg);
    }
}
