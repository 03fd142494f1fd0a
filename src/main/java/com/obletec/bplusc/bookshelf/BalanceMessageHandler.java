package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.TextFileUtil;

/**
 * The monthly-ticket reply (117): its result code and the text of its reply file.
 */
class BalanceMessageHandler extends Handler
{
    final LocalLoginUtil util;

    BalanceMessageHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        String body = null;
        try
        {
            // obj is the path of the reply file. No path or a failed read leaves body null, and
            // the reply is still passed on.
            body = msg.obj == null ? null : TextFileUtil.readFile((String) msg.obj);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // arg1 is the result code, passed on as a string; what is passed as it came.
        util.handleTicketResponse(String.valueOf(msg.arg1), msg.what, body);
    }
}
