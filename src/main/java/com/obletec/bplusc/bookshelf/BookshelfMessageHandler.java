package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.TextFileUtil;

/**
 * Replies to the start-up requests: 29 the client configuration, 105 the terminal upload (whose
 * reply file tells the IMEI the account last used).
 */
class BookshelfMessageHandler extends Handler
{
    final LocalLoginUtil util;

    BookshelfMessageHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 29)
        {
            // For code 29 msg.obj must be a ResponseData or null.
            util.handleConfigResult(msg.arg1, (ResponseData) msg.obj);
        }
        else if (msg.what == 105)
        {
            String body = null;
            try
            {
                // msg.obj is the path of the reply file; with no path or an unreadable file the
                // body is null, and the result code is still handed on.
                body = msg.obj == null ? null : TextFileUtil.readFile((String) msg.obj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            util.handleImeiChange(msg.arg1, body);
        }
    }
}
